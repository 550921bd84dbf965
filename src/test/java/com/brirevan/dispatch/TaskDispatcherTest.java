/*
 * Checks that the dispatcher holds a task back until the task it depends on has finished, even
 * when the dependent task is added first. Both tasks add their name to a shared list and count
 * down a shared latch of two. The test starts the dispatcher, waits on the latch, and then reads
 * the completion order from the list.
 */
package com.brirevan.dispatch;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.brirevan.dispatch.sort.IDepend;
import com.brirevan.dispatch.task.AbsTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskDispatcherTest {

    /**
     * Synchronized because the tasks may finish on threads other than the test's. The order of the
     * adds is the completion order checked at the end.
     */
    private static final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Two, one count per task. The latch is static because the tasks reach it from their own
     * executeTask.
     */
    private static final CountDownLatch done = new CountDownLatch(2);

    public static class SlowTask extends AbsTask {
        public SlowTask() {
            setThreadType(2);
        }

        @Override
        protected void executeTask(RequestValues requestValues) {
            try {
                // If the dependency were ignored, the 300 ms sleep gives DependentTask time to
                // finish first, which makes the order in ran meaningful.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ran.add("slow");
            done.countDown();
        }
    }

    public static class DependentTask extends AbsTask {
        public DependentTask() {
            setThreadType(2);
        }

        @Override
        protected void executeTask(RequestValues requestValues) {
            ran.add("dependent");
            done.countDown();
        }

        @Override
        public List<Class<? extends IDepend>> dependsOn() {
            List<Class<? extends IDepend>> list = new ArrayList<>();
            list.add(SlowTask.class);
            return list;
        }
    }

    @Test
    public void taskRunsAfterWhatItDependsOn() throws InterruptedException {
        // The dependent task is added first, so insertion order alone would run it first. Only the
        // dependency puts slow ahead.
        TaskDispatcher.createInstance(RuntimeEnvironment.getApplication())
                .addTask(new DependentTask())
                .addTask(new SlowTask())
                .start();

        // The result of await is not checked. If a task never finishes, the size assert below
        // fails after 60 s instead.
        done.await(60, TimeUnit.SECONDS);
        assertEquals(2, ran.size());
        assertEquals("slow", ran.get(0));
        assertEquals("dependent", ran.get(1));
    }
}
