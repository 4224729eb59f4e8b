/*
 * Starts the app under Robolectric the way a launcher would, beginning with HomeActivity. It
 * follows each screen that finishes during setup to the next activity that screen started, and
 * stops at the first screen that stays open. It then prints that screen's visible text and fields
 * to stdout and draws its window to a PNG. This is meant to be run by name, not as part of the
 * test suite.
 */
package com.demo.example.border;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here (README): Robolectric, the host, launches the launcher activity the way a
 * phone does, follows the screens it hands on to, and shows the first screen that stays: its text
 * on stdout and a picture in target/start/screen.png. Not part of the test suite (run by name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class AppStart {
    /**
     * Exceptions are passed through, so a missing class or a failed file write fails the run.
     */
    @Test
    public void start() throws Exception {
        // The component is named explicitly, so no intent resolution is needed to find the first
        // activity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.demo.example.border", "com.demo.example.border.ui.HomeActivity");
        // After the loop this holds the last activity built, whether or not it finished.
        Activity screen = null;
        while (launch != null) {
            // The next class comes from the intent's component, so each hand-on must be an
            // explicit intent.
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs the activity through create, start and resume, as a phone would on
            // launch.
            screen = Robolectric.buildActivity(type, launch).setup().get();
            // Runs work posted to the main thread, so redirects and finish() calls made after
            // resume take effect before the check below.
            ShadowLooper.idleMainLooper();
            System.out.println("started " + type.getSimpleName() + (screen.isFinishing() ? " -> finished" : ""));
            // A finished screen that started nothing yields null here; the loop then ends with
            // that finished screen as the one shown.
            launch = screen.isFinishing() ? Shadows.shadowOf(screen).getNextStartedActivity() : null;
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("=== " + screen.getClass().getSimpleName() + " shows:");
        print(root);
        // With the w360dp-h740dp-xhdpi qualifiers (twice density), the window is 720 x 1480
        // pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File out = new File("target/start/screen.png");
        // Creates target/start so the stream can open the file.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("=== picture: " + out.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first, in child order.
     */
    private static void print(View v) {
        // A view that is not visible is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) return;
        // EditText is a TextView, so it is tested first, or it would print as plain text.
        if (v instanceof EditText) {
            System.out.println("[field] " + ((EditText) v).getText() + " (hint: " + ((EditText) v).getHint() + ")");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println((v.isClickable() ? "[button] " : "") + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
