/*
 * Checks that the launcher screen runs under the app's AppController application and shows visible
 * text fields for the CIP and the password.
 */
package com.midenex.hp1.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import com.mobilesiri.volleycustomlistviewSS.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensWithCipAndPasswordFields() {
        LoginAguila screen = Robolectric.buildActivity(LoginAguila.class).setup().get();
        assertTrue(screen.getApplication() instanceof AppController);
        View cip = screen.findViewById(R.id.txtCip);
        View clave = screen.findViewById(R.id.txtClave);
        // Both fields must be editable text fields, not just views with those ids.
        assertTrue(cip instanceof EditText && clave instanceof EditText);
        assertEquals(View.VISIBLE, cip.getVisibility());
        assertEquals(View.VISIBLE, clave.getVisibility());
    }
}
