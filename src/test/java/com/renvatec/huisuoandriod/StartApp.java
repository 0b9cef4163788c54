package com.renvatec.huisuoandriod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's start under Robolectric (not a test: the README's start command runs it). It launches the
 * launcher activity the manifest declares, plays the host: builds each activity and service that the
 * app asks for, in turn (the user taps only the welcome's start button), and saves a screenshot of each screen under target/screens/. It runs the app
 * twice: the first start of a fresh install, then a later start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Numbers the screenshots in the order the screens open.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Backend.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // Both runs share one application, so what the first run stores makes the second a later
        // start.
        for (String run : new String[] {"first", "later"}) {
            System.out.println("== " + run + " start");
            host(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        }
    }

    /** Starts what the intent names, then whatever the app asks for next, until it asks for nothing. */
    private void host(Application app, Intent first) throws Exception {
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent = first;
        // At most 20 steps, so an app that keeps asking for screens cannot loop for ever.
        for (int steps = 0; intent != null && steps < 20; steps++) {
            // Services are tried first; an intent that resolves to a service is not built as an
            // activity.
            ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
            if (service != null) {
                Class<?> cls = Class.forName(service.serviceInfo.name);
                System.out.println("service " + cls.getSimpleName() + " " + intent.getAction());
                Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1);
            } else {
                // An implicit intent is given the component the package manager resolves, so the
                // class name can be loaded.
                Intent explicit = intent.getComponent() != null ? intent
                        : new Intent(intent).setComponent(app.getPackageManager().resolveActivity(intent, 0).activityInfo.getComponentName());
                Class<?> cls = Class.forName(explicit.getComponent().getClassName());
                System.out.println("activity " + cls.getSimpleName());
                Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class), explicit).setup().get();
                // Runs two seconds of posted work, enough for the splash's 1.5 s delay, before the
                // screenshot.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                screenshot(activity);
                if (activity instanceof ActivityWelcome) {
                    // The user's one tap of the run: the welcome's start button.
                    activity.findViewById(R.id.guide_next).performClick();
                }
            }
            // Pending services are taken before pending activities on each step.
            intent = shadowApp.getNextStartedService();
            if (intent == null) {
                intent = shadowApp.getNextStartedActivity();
            }
        }
    }

    private void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A finishing screen is not worth a picture, and a zero width would make
        // Bitmap.createBitmap throw.
        if (activity.isFinishing() || root.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Zero-padded numbers keep the files in order, for example 03-ActivityMain.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + file);
    }
}
