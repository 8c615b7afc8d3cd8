/*
 * Points the HTTP client's shared base URL at the backend before anything starts, finds the
 * launcher activity through the package manager, and runs it through start-up. After a settle
 * pause, it prints the decor view's texts and draws that view into a PNG.
 */
package com.example.ane;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.example.ane.api.ApiHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): its launcher activity under Robolectric, against the backend given by
 * -Dane.backend (the stand-in: see README). Prints what the screen shows and saves a screenshot.
 * Run through JUnitCore by exec:java, which ends the JVM (Volley's threads don't stop).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiHttpClient.BASE_URL = System.getProperty("ane.backend", "http://127.0.0.1:8090");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // With no launcher activity in the manifest this gives null, and the next line throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main)
                .setup().get();
        AppTestBase.settle(1500);

        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        System.out.print(AppTestBase.texts(screen));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The drawing yields real pixels only because of the NATIVE graphics mode set on the
        // class.
        screen.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("ane.screenshot", "target/screen.png"));
        // A path with no folder part has a null parent here.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
