/*
 * Tests the sign-in screens against the test server. LoginAguila checks the CIP and password and
 * saves them to files, and Ingreso checks a four-digit PIN. Control and Control2 store the device
 * id and route by whether a SIDPOL password is saved. Login2 and LoginMedida sign in to SIDPOL and
 * save its files. Because the screens keep state in statics and in app files, freshProcess clears
 * the statics around each test. Steps within a test build on each other: signIn writes cip.txt and
 * clave.txt, sidpolSignIn then writes clavesidpol.txt, and after that Control routes differently.
 */
package com.midenex.hp1.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.midenex.hp1.backend.BackendServer;
import com.mobilesiri.volleycustomlistviewSS.R;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** LoginAguila, Ingreso, Login2, LoginMedida and the screens that route between them. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {

    /** The screens keep these in statics; a fresh process starts without them (and leaves none behind). */
    @Before
    @After
    public void freshProcess() {
        LoginAguila.cip = "";
        LoginAguila.estadoAguila = null;
        Login2.cipComisario = null;
        LoginMedida.cipComisario = null;
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The class of the screen the given one started, or null. */
    private static String next(Activity screen) {
        // getNextStartedActivity removes the intent it returns, so a second call for the same
        // start gives null.
        android.content.Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Signs in on LoginAguila as the user does; returns the screen. */
    private LoginAguila signIn(String cip, String clave) throws Exception {
        LoginAguila screen = open(LoginAguila.class);
        type(screen, R.id.txtCip, cip);
        type(screen, R.id.txtClave, clave);
        screen.findViewById(R.id.btnAceptar).performClick();
        // A completed sign-in is marked by both a started screen and a single-space toast. peek
        // leaves the intent queued so callers can still read it with next.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null && " ".equals(ShadowToast.getTextOfLatestToast()));
        return screen;
    }

    /** Presses Aceptar once on Login2 or LoginMedida with the SIDPOL password and waits for the screen it opens. */
    private void sidpolSignIn(Activity screen, String clavesidpol) throws Exception {
        type(screen, R.id.txtClave, clavesidpol);
        // The shared start queue is cleared first, so the wait below is met by the start this
        // click causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        screen.findViewById(R.id.btnAceptar).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
    }

    @Test
    public void goodCipAndPasswordSaveFilesOpenMainMenuAndRegisterForPush() throws Exception {
        LoginAguila screen = signIn("12345678", "1234");
        assertEquals(MainActivity.class.getName(), next(screen));
        // A good sign-in stores the CIP, the password and the user's description from the answer.
        assertEquals("12345678", readFile("cip.txt"));
        assertEquals("1234", readFile("clave.txt"));
        assertEquals("SO2 PRUEBA EJEMPLO JUAN CARLOS", readFile("datos1.txt"));
        SharedPreferences prefs = screen.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
        // Push registration finishes after the main menu has started, so its preference is waited
        // for separately.
        waitUntil(() -> prefs.contains("registration_id"));
        // The second recorded call registers the client with the CIP and the same registration id
        // that was saved in preferences.
        BackendServer.Call registro = server.calls().get(1);
        assertEquals("RegistroCliente2", registro.method);
        assertEquals("12345678", registro.params.get("cip"));
        assertEquals(prefs.getString("registration_id", null), registro.params.get("regGCM"));
        assertEquals("12345678", prefs.getString("user", null));
    }

    @Test
    public void wrongPasswordShowsMessage() throws Exception {
        LoginAguila screen = open(LoginAguila.class);
        type(screen, R.id.txtCip, "12345678");
        type(screen, R.id.txtClave, "9999");
        screen.findViewById(R.id.btnAceptar).performClick();
        TextView mensaje = screen.findViewById(R.id.txtMensajeA);
        // The message field fills when the rejection arrives; no screen starts and no cip.txt is
        // written.
        waitUntil(() -> mensaje.getText().length() > 0);
        assertEquals("CLAVE INCORRECTA O SE ENCUENTRA NO HABILITADO", mensaje.getText().toString());
        assertNull(next(screen));
        assertNull(readFile("cip.txt"));
    }

    @Test
    public void laterStartGoesToMainMenuOrToPinScreen() throws Exception {
        signIn("12345678", "1234");
        // After a saved sign-in, LoginAguila goes straight to MainActivity. Once pinv.txt says si,
        // it goes to Ingreso instead.
        assertEquals(MainActivity.class.getName(), next(open(LoginAguila.class)));
        writeFile("pinv.txt", "si");
        assertEquals(Ingreso.class.getName(), next(open(LoginAguila.class)));
    }

    private Ingreso typePin(String digits) throws Exception {
        // The stored PIN is 2468, and pinv.txt switches the PIN screen on before Ingreso opens.
        writeFile("pin.txt", "2468");
        writeFile("pinv.txt", "si");
        Ingreso screen = open(Ingreso.class);
        int[] ids = {R.id.txtUno, R.id.txtDos, R.id.txtTres, R.id.txtCuatro};
        for (int i = 0; i < 4; i++) {
            // Each field gets one digit, so for 2469 the fields hold 2, 4, 6 and 9.
            type(screen, ids[i], digits.substring(i, i + 1));
        }
        screen.findViewById(R.id.imgGrabar).performClick();
        return screen;
    }

    @Test
    public void rightPinOpensMainMenuAndClearsFields() throws Exception {
        Ingreso screen = typePin("2468");
        assertEquals(MainActivity.class.getName(), next(screen));
        assertEquals("", ((EditText) screen.findViewById(R.id.txtUno)).getText().toString());
        assertEquals("", ((EditText) screen.findViewById(R.id.txtCuatro)).getText().toString());
    }

    @Test
    public void wrongPinSaysInvalid() throws Exception {
        Ingreso screen = typePin("2469");
        assertEquals("CODIGO INVALIDO", ShadowToast.getTextOfLatestToast());
        assertNull(next(screen));
    }

    @Test
    public void confirmWithNoStoredPinSaysInvalid() throws Exception {
        writeFile("pinv.txt", "si");
        Ingreso screen = open(Ingreso.class);
        // Only the first field is filled and there is no pin.txt, and the result is still CODIGO
        // INVALIDO with no screen started.
        type(screen, R.id.txtUno, "1");
        screen.findViewById(R.id.imgGrabar).performClick();
        assertEquals("CODIGO INVALIDO", ShadowToast.getTextOfLatestToast());
        assertNull(next(screen));
    }

    @Test
    public void controlWithoutPhonePermissionAsksForIt() throws Exception {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Without the phone-state permission, Control requests it and writes no imei.txt.
        shadowOf(phone).setReadPhoneStatePermission(false);
        Control screen = open(Control.class);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        assertNull(readFile("imei.txt"));
    }

    @Test
    public void login2SavesSidpolFilesAndOpensEvents() throws Exception {
        signIn("12345678", "1234");
        Login2 screen = open(Login2.class);
        // Login2 prefills the CIP saved by the LoginAguila sign-in.
        assertEquals("12345678", ((EditText) screen.findViewById(R.id.txtCip)).getText().toString());
        sidpolSignIn(screen, "sidpol1");
        assertEquals("Usuario", ShadowToast.getTextOfLatestToast());
        assertEquals(Eventos1.class.getName(), next(screen));
        assertEquals("12345678", readFile("codigo111.txt"));
        assertEquals("COMISARIA DE PRUEBA CENTRO", readFile("nombreCia.txt"));
        assertEquals("C0001", readFile("idCia.txt"));
        assertEquals("SO2 PRUEBA EJEMPLO JUAN CARLOS", readFile("nombre.txt"));
        assertEquals("sidpol1", readFile("clavesidpol.txt"));
        // verifica.txt holds 2 after Login2, and 1 after LoginMedida in the test below.
        assertEquals("2", readFile("verifica.txt"));
        ListView list = screen.findViewById(R.id.listView33);
        // The first list row repeats the request's cip and id_comisaria parameters, indented and
        // one per line.
        assertEquals("    cip        12345678\n    id_comisaria  C0001\n", list.getAdapter().getItem(0));
    }

    @Test
    public void wrongSidpolPasswordAfterAGoodOneSaysSoAndOpensNothing() throws Exception {
        signIn("11111111", "1111");
        for (Class<? extends Activity> kind : Arrays.asList(Login2.class, LoginMedida.class)) {
            // A good SIDPOL sign-in first saves sidpol2. Toasts and starts are then reset, so only
            // the wrong attempt's effects remain.
            sidpolSignIn(open(kind), "sidpol2");
            ShadowToast.reset();
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            Activity screen = open(kind);
            type(screen, R.id.txtClave, "otra");
            screen.findViewById(R.id.btnAceptar).performClick();
            waitUntil(() -> "Clave incorrecta".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(ShadowToast.showedToast("error de login"));
            assertNull(next(screen));
            // A rejected password leaves the saved one untouched.
            assertEquals("sidpol2", readFile("clavesidpol.txt"));
        }
    }

    @Test
    public void loginMedidaSavesSidpolFilesAndOpensGps() throws Exception {
        signIn("11111111", "1111");
        LoginMedida screen = open(LoginMedida.class);
        sidpolSignIn(screen, "sidpol2");
        assertEquals(Gps5.class.getName(), next(screen));
        assertEquals("11111111", readFile("codigo111.txt"));
        assertEquals("C0001", readFile("idCia.txt"));
        assertEquals("MAY FICTICIO MODELO PEDRO", readFile("nombre.txt"));
        assertEquals("sidpol2", readFile("clavesidpol.txt"));
        assertEquals("1", readFile("verifica.txt"));
    }

    @Test
    public void controlScreensRouteByStoredSidpolCode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("356938035643809");
        // With no SIDPOL password saved, Control and SidpolSirdic send the user to Login2 and
        // Control2 sends them to LoginMedida. Control also stores the device id.
        assertEquals(Login2.class.getName(), next(open(Control.class)));
        assertEquals("356938035643809", readFile("imei.txt"));
        assertEquals(LoginMedida.class.getName(), next(open(Control2.class)));
        SidpolSirdic sidpol = open(SidpolSirdic.class);
        sidpol.findViewById(R.id.btnSidpol).performClick();
        assertEquals(Login2.class.getName(), next(sidpol));

        signIn("12345678", "1234");
        sidpolSignIn(open(Login2.class), "sidpol1");
        // Once a SIDPOL password is saved, the same screens skip the login: Control and
        // SidpolSirdic open Eventos1, and Control2 opens Gps5.
        assertEquals(Eventos1.class.getName(), next(open(Control.class)));
        assertEquals(Gps5.class.getName(), next(open(Control2.class)));
        SidpolSirdic again = open(SidpolSirdic.class);
        again.findViewById(R.id.btnSidpol).performClick();
        assertEquals(Eventos1.class.getName(), next(again));
    }
}
