package com.midenex.hp1.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.mobilesiri.volleycustomlistviewSS.R;
import java.util.ArrayList;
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
        waitUntil(() -> app.getFileStreamPath("clave.txt").exists());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        Robolectric.buildActivity(Control.class).setup();
        shadowOf(app).clearNextStartedActivities();
    }

    /** Types the number into the menu's field, clicks the button with this text and opens the screen it starts. */
    protected static <T extends Activity> T fromMenu(String button, String number, Class<T> screen) {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) menu.findViewById(R.id.txtNumero)).setText(number);
        ArrayList<View> found = new ArrayList<>();
        menu.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !button.contentEquals(((TextView) v).getText()));
        found.get(0).performClick();
        return follow(menu, screen);
    }

    /** Opens the screen that the activity started, with the intent it gave. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Answers the scanner the screen started: a read code, or a cancelled scan when code is null. */
    protected static void scan(Activity screen, String code) {
        Intent scanner = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        shadowOf(screen).receiveResult(scanner, code == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code));
    }

    /** Width of the bitmap an ImageView shows, or 0 when it shows none. */
    protected static int photoWidth(Activity screen, int id) {
        Drawable d = ((ImageView) screen.findViewById(id)).getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }
}
