/*
 * Starts MainActivity on a 360 by 640 dp xhdpi screen with native graphics and waits through
 * AppTestSupport.waitFor for the decor view to hold more than ten texts. It then draws that view
 * into an ARGB_8888 bitmap the size of the window, saves it as a PNG under target, and prints the
 * path and the texts found.
 */
package com.zenbefen.android.factory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start run (see README): MainActivity on the API server stand-in, a screenshot of the first
 * screen in target/start.png and the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {
    @Test
    public void start() throws Exception {
        AppTestSupport.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        final View root = activity.getWindow().getDecorView();
        AppTestSupport.waitFor("the first page", () -> AppTestSupport.texts(root).size() > 10);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create parent
        // directories and throws FileNotFoundException without them.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        System.out.println("On screen: " + AppTestSupport.texts(root));
    }
}
