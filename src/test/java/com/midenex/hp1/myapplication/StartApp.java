/*
 * Runs the app by hand and checks nothing. It starts BackendServer on the stubs/server/data folder
 * with port 0 and has pointAppHere aim the app's settings at it. It then launches LoginAguila
 * through Robolectric, prints every visible text or hint in the view tree and renders the decor
 * view to target/start.png. The finally block puts the settings back and stops the server even
 * when the launch, print or drawing throws.
 */
package com.midenex.hp1.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.midenex.hp1.backend.BackendServer;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: the back-end stand-in on its shipped data, the settings that point the app at it,
 * then the launcher LoginAguila under Robolectric. Prints the texts on screen and writes target/start.png.
 * Kept out of the default test run; run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(new File("stubs/server/data"), 0);
        server.pointAppHere();
        try {
            LoginAguila screen = Robolectric.buildActivity(LoginAguila.class).setup().get();
            // Runs the work queued on the main looper so that tasks posted during launch finish
            // before the tree is read and drawn.
            shadowOf(Looper.getMainLooper()).idle();
            View root = screen.getWindow().getDecorView();
            System.out.println("== " + screen.getClass().getSimpleName() + " (back end on port " + server.port() + ")");
            print(root);
            // The bitmap takes the size the decor view got from layout; NATIVE graphics mode makes
            // the draw produce real pixels.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: target/start.png");
        } finally {
            // Settings are restored before the server stops, and both happen whether or not the
            // screenshot was written.
            server.restoreSettings();
            server.stop();
        }
    }

    private static void print(View v) {
        // A hidden or gone view returns at once, so its whole subtree is skipped, because the
        // recursion below is never reached.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Empty text falls back to the hint in brackets, so an empty field with hint DNI
            // prints [DNI]; with no hint as well, the view prints nothing.
            String text = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? null : "[" + t.getHint() + "]";
            if (text != null) System.out.println(v.getClass().getSimpleName() + ": " + text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
