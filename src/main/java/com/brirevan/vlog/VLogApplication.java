/*
 * Bootstraps the application process: on creation it builds the task dispatcher, hands the
 * application to the service router, runs component discovery and requests the gateway URL, then
 * queues a fixed series of startup tasks and starts them. The database task gets a callback that
 * opens the two database managers, so database setup happens when that task invokes it rather than
 * directly in onCreate.
 */
package com.brirevan.vlog;

import android.support.multidex.MultiDexApplication;

import com.brirevan.discovery.ComponentDiscovery;
import com.brirevan.discovery.ServiceRouter;
import com.brirevan.dispatch.TaskDispatcher;
import com.brirevan.httplib.net.BaseUrlManager;
import com.brirevan.log.Log;
import com.brirevan.production.module.manager.resources.ProductionResDbManager;
import com.brirevan.vlog.account.provider.VLogDbManager;
import com.brirevan.vlog.module.task.InitBaseConfigTask;
import com.brirevan.vlog.module.task.InitBigDataTask;
import com.brirevan.vlog.module.task.InitDataBaseTask;
import com.brirevan.vlog.module.task.InitFloatViewTask;
import com.brirevan.vlog.module.task.InitFolderTask;
import com.brirevan.vlog.module.task.InitFunctionCenterTask;
import com.brirevan.vlog.module.task.InitLogTask;
import com.brirevan.vlog.module.task.InitOtherTask;
import com.brirevan.vlog.module.task.InitPreLoadViewTask;
import com.brirevan.vlog.module.task.InitProduceTask;
import com.brirevan.vlog.module.task.InitSwitchTask;

public class VLogApplication extends MultiDexApplication {

    private static final String TAG = "VLogApplication";

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG, "VLogApplication onCreate");
        // The dispatcher must exist before any task is added, and the chained addTask calls queue
        // the tasks in the order written here.
        TaskDispatcher dispatcher = TaskDispatcher.createInstance(this);

        ServiceRouter.setApplication(this);
        // Components register their services before any task runs, so a task such as
        // InitProduceTask always finds the service it asks for.
        ComponentDiscovery.discoveryComponent(this);

        BaseUrlManager.getGatewayUrl(this);

        dispatcher.addTask(new InitLogTask())
                .addTask(new InitBaseConfigTask(this))
                .addTask(new InitPreLoadViewTask(this))
                .addTask(new InitFolderTask())
                .addTask(new InitFloatViewTask(this))
                .addTask(new InitFunctionCenterTask())
                .addTask(new InitDataBaseTask(new InitDataBaseTask.OnStartInitDataBaseCallBack() {
                    @Override
                    public void StartInitDataBaseCallBack() {
                        initDb();
                    }
                }))
                .addTask(new InitOtherTask(this))
                .addTask(new InitBigDataTask(this, true))
                .addTask(new InitProduceTask(this))
                .addTask(new InitSwitchTask(this))
                .start();

    }

    /**
     * Touches both database singletons so they exist. For VLogDbManager the first call opens
     * vlog.db, registers its tables and starts the background asset copy.
     */
    private void initDb() {
        VLogDbManager.getInstance(this);
        ProductionResDbManager.getInstance(this);
    }
}
