/*
 * Launches StartActivity under Robolectric with native graphics and reports which of the four
 * main-menu tabs is drawn bold. It then prints every non-empty text in the visible part of the
 * window's view tree and saves the drawn window as a PNG. The test asserts nothing: its results
 * are the console listing and the image file.
 */
package com.lanremex.baseballlineup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric is the app's host here. It launches StartActivity as a launcher does,
 * prints what the first screen shows and writes a screenshot of the window to target/start-screen.png.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Runs the tasks the activity posted during start-up, so the screen is settled before
        // anything is read from it.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();

        for (int id : new int[] {R.id.mainMenuButton1, R.id.mainMenuButton2, R.id.mainMenuButton3, R.id.mainMenuButton4}) {
            Button tab = (Button) activity.findViewById(id);
            Typeface face = tab.getTypeface();
            // The selected tab is found by its bold typeface; getTypeface may return null, which
            // is why that case is skipped first.
            if (face != null && face.isBold()) {
                System.out.println("Selected tab: " + tab.getText());
            }
        }
        System.out.println("Visible texts:");
        printTexts(root);

        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view skips its whole subtree, so no text under it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
