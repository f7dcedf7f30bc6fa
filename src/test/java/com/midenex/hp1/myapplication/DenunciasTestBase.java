package com.midenex.hp1.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.io.IOException;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The complaint screens, reached from the main menu after sign-in. */
public abstract class DenunciasTestBase extends AppTestBase {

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
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    protected static Menudenuncias menu() {
        return open(Robolectric.buildActivity(MainActivity.class).setup().get(), "DENUNCIAS", Menudenuncias.class);
    }

    protected static void tapText(Activity screen, String text) {
        find(screen.getWindow().getDecorView(), text).performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static int count(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    protected static String row(ListView list, int i) {
        return list.getAdapter().getItem(i).toString();
    }

    protected static void tapRow(ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
