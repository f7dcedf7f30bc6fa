/*
 * Base for tests of query screens that need a signed-in user. Before each test, signIn drives
 * LoginAguila with a CIP and password and waits until clave.txt exists. It then grants the
 * phone-state permission, sets a device id and opens Control, and finally drops every intent
 * started so far. fromMenu types a number on MainActivity, taps a button by its text and builds
 * the screen that tap started. photoWidth reads the width of the bitmap an ImageView shows.
 */
package com.midenex.hp1.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ImageView;
import com.mobilesiri.volleycustomlistviewSS.R;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Signs in as a user would (LoginAguila stores cip/clave, Control the IMEI) and opens screens from MainActivity's menu. */
public abstract class QueryScreensTestBase extends AppTestBase {

    @Before
    public void signIn() throws InterruptedException {
        LoginAguila login = Robolectric.buildActivity(LoginAguila.class).setup().get();
        ((EditText) login.findViewById(R.id.txtCip)).setText("12345678");
        ((EditText) login.findViewById(R.id.txtClave)).setText("1234");
        login.findViewById(R.id.btnAceptar).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // The password file marks the end of the asynchronous sign-in, and the later steps need it
        // on disk.
        waitUntil(() -> app.getFileStreamPath("clave.txt").exists());
        // The permission and device id are set before Control is created, because it checks them
        // when it starts. Without the permission it asks for it and stores no imei.txt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        Robolectric.buildActivity(Control.class).setup();
        // Clears the starts made by LoginAguila and Control, so a test's first read returns the
        // intent its own screen started.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Types the number into the menu's field, clicks the button with this text and opens the screen it starts. */
    protected static <T extends Activity> T fromMenu(String button, String number, Class<T> screen) {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) menu.findViewById(R.id.txtNumero)).setText(number);
        tapText(menu, button);
        return follow(menu, screen);
    }

    /** Width of the bitmap an ImageView shows, or 0 when it shows none. */
    protected static int photoWidth(Activity screen, int id) {
        Drawable d = ((ImageView) screen.findViewById(id)).getDrawable();
        // Returns 0 both for a drawable that is not a BitmapDrawable and for a BitmapDrawable
        // without a bitmap.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }
}
