/*
 * Shared setup and helpers for the tests that work through the complaint menu. Before each test it
 * writes the files that sign-in leaves behind. Its helpers open screens by tapping labelled
 * buttons and read rows straight from a ListView's adapter.
 */
package com.midenex.hp1.myapplication;

import android.app.Activity;
import android.widget.ListView;
import java.io.IOException;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The complaint screens, reached from the main menu after sign-in. */
public abstract class DenunciasTestBase extends AppTestBase {

    /**
     * Runs before every test, so any screen that reads these files finds them in place.
     */
    @Before
    public void signedIn() throws IOException {
        // the files sign-in leaves behind (LoginAguila, Login2, Control)
        writeFile("cip.txt", "12345678");
        writeFile("clave.txt", "1234");
        writeFile("imei.txt", "359000000000001");
        writeFile("codigo111.txt", "12345678");
        writeFile("idCia.txt", "C0001");
        writeFile("dni.txt", "12345678");
    }

    /** Taps the button showing this text and opens the screen it starts. */
    protected static <T extends Activity> T open(Activity from, String button, Class<T> type) {
        tapText(from, button);
        return follow(from, type);
    }

    protected static Menudenuncias menu() {
        // Every call builds a new main activity and taps DENUNCIAS, so each call returns a new
        // menu.
        return open(Robolectric.buildActivity(MainActivity.class).setup().get(), "DENUNCIAS", Menudenuncias.class);
    }

    protected static int count(ListView list) {
        // Returns -1 when the list has no adapter yet, which keeps that case apart from an empty
        // list (0).
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    protected static String row(ListView list, int i) {
        return list.getAdapter().getItem(i).toString();
    }

    protected static void tapRow(ListView list, int i) {
        // The row view is built from the adapter just for the click, so the tap doesn't depend on
        // the list having child views. Position and id are both i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
