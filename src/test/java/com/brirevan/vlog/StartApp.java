/*
 * Plays the launcher tap: it finds the package's LAUNCHER activity, builds it and lets the main
 * thread run. It repeats this for each activity the shown one starts, then renders the last
 * activity's decor view to a PNG and prints its visible texts. NATIVE graphics mode makes draw
 * produce real pixels. The config fixes a 320x360 dp mdpi screen and the StartedFirst application,
 * and the rule only stops the server that application started.
 */
package com.brirevan.vlog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: does the host's part. The manifest's application starts after the stand-ins (seeded
 * from the file named by the property vlog.seed, if given); this starts the LAUNCHER activity, lets
 * the main thread run, then writes the screen to target/start-screen.png and its visible texts to
 * stdout. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h360dp-mdpi", application = StandIns.StartedFirst.class)
public class StartApp {

    @Rule
    public final StandIns standIns = StandIns.startedFirst();

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first matching activity is taken, and get(0) throws if the package has none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        // Makes the intent explicit, so getComponent is set when the loop reads the class name.
        Intent intent = launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = null;
        View decor = null;
        List<String> texts = new ArrayList<>();
        // an activity that the shown one starts comes on top, as the system would show it
        while (intent != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> activityClass =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            decor = activity.getWindow().getDecorView();
            texts.clear();
            // Runs at least 30 rounds, 3 s of looper time, and then continues until some text is
            // visible, up to 600 rounds. For example, text first seen in round 5 still runs to
            // round 30, and no text at all runs all 600.
            for (int i = 0; i < 600 && (texts.isEmpty() || i < 30); i++) {
                // the main thread's clock goes on as the time passes
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
                // Cleared each round so only the last round's texts are kept.
                texts.clear();
                collectTexts(decor, texts);
            }
            // getNextStartedActivity pops the intent. A null ends the loop and keeps the current
            // activity and its texts.
            intent = shadowOf(activity).getNextStartedActivity();
        }

        // The decor must be laid out, since a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory, and the target folder must already exist, because
        // FileOutputStream does not create it.
        File png = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getName() + " -> " + png.getAbsolutePath());
        for (String text : texts) {
            System.out.println("text: " + text);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole. Texts come in depth-first tree order, and empty ones are left out.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
