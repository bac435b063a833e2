/*
 * Follows the app's start-up chain. It builds the launcher activity from the package manager's
 * launch intent, then each activity that a finishing screen starts, until a screen stays open. It
 * asserts that this screen is LoginActivity, lays it out at the configured display size and writes
 * it to a PNG. Native graphics mode is what makes draw produce real pixels. The qualifiers fix the
 * display metrics that set the bitmap's width and height.
 */
package com.normevik.harness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.normevik.elink.activity.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the phone does: the launcher activity the manifest declares, then whatever it
 * starts, with the server and the scooter as HostTest puts them; the first screen the user sees is
 * drawn to target/screens/first-screen.png. The README's start command runs only this.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp extends HostTest {

    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs the activity through create, start and resume.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next;
        // The loop goes on only while the current screen is finishing and has started another. It
        // stops at a screen that stays open, or at a finishing one that started nothing.
        while (screen.isFinishing() && (next = shadowOf(app).getNextStartedActivity()) != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
            // Advancing the clock lets the new screen's delayed messages run, and these may finish
            // it and start the next one.
            idleFor(100);
        }
        assertEquals(LoginActivity.class, screen.getClass());
        View root = screen.getWindow().getDecorView();
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        int height = screen.getResources().getDisplayMetrics().heightPixels;
        // Measuring and laying out with exact display bounds gives the decor view this size before
        // it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is resolved against the working directory, and mkdirs creates target/screens
        // when it doesn't exist yet.
        File file = new File("target/screens/first-screen.png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen (" + screen.getClass().getSimpleName() + "): " + file);
    }
}
