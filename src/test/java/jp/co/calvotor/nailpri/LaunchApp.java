package jp.co.calvotor.nailpri;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import nailapi.NailApiServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start. Not part of the test suite (its name matches none of Surefire's default includes).
 * Run with:  mvn -q -Plaunch test     (or: mvn test -Dtest=LaunchApp)
 *
 * Resolves the LAUNCHER activity from the manifest like a home screen would, starts it in
 * Robolectric, lets its work finish, follows the activities it starts (the splash starts the top
 * screen), and for each prints the view tree and writes a PNG of it (target/launch-N.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no LAUNCHER activity in the manifest", info);
        intent.setClassName(app.getPackageName(), info.activityInfo.name);
        System.out.println("[launch] application=" + app.getClass().getName()
                + " package=" + app.getPackageName() + " launcher=" + info.activityInfo.name);

        // The app's animations repeat forever: frames run only as the clock below moves on.
        AppTestSupport.pauseFrames();
        // The app's image loads need the picture server.
        NailApiServer server = AppTestSupport.startPictureServer();
        for (int screen = 1; intent != null && screen <= 3; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity activity = controller.get();
            activity.onWindowFocusChanged(true);

            // Let real background threads (the splash's sleeping start-up thread, image loads)
            // finish and post back while the clock moves on with real time, until the activity
            // hands on to the next one or the time is up.
            Intent next = null;
            long deadline = System.nanoTime() + 10_000_000_000L;
            while (next == null && System.nanoTime() < deadline) {
                Thread.sleep(100);
                AppTestSupport.idleFor(100);
                next = shadowOf(activity).getNextStartedActivity();
            }
            report(activity, screen);
            intent = next;
        }
        server.stop();
    }

    private static void report(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("[launch] screen " + screen + ": " + activity.getClass().getName() + " view tree:");
        dump(activity, root, "  ");

        int w = root.getWidth() > 0 ? root.getWidth() : 320;
        int h = root.getHeight() > 0 ? root.getHeight() : 480;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/launch-" + screen + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("[launch] screenshot " + w + "x" + h + " -> " + out.getAbsolutePath());
    }

    private static void dump(Activity a, View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(a.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // framework id without a name
            }
        }
        if (v instanceof TextView) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(a, g.getChildAt(i), indent + "  ");
            }
        }
    }
}
