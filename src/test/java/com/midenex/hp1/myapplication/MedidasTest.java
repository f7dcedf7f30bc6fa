/*
 * Tests the location screen Gps5 and the protection-measure scanner Escanermedidas, after logging
 * in through LoginAguila in most tests. The screens do their requests in AsyncTasks, so
 * finishTasks waits for the serial executor and drains the main looper before each assertion, and
 * last picks the most recent server call of a method. openGps grants fine location before building
 * Gps5. openScanner passes the coordinates and CODCIA that Gps5's map button sends. The tests
 * check panel fields, toasts and the grabarDatosMedidas parameters for visits, person-not-found
 * reports and network failures.
 */
package com.midenex.hp1.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import com.midenex.hp1.backend.BackendServer;
import com.mobilesiri.volleycustomlistviewSS.R;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Gps5 and Escanermedidas (protection measures), as a user works them after logging in. */
@RunWith(RobolectricTestRunner.class)
public class MedidasTest extends AppTestBase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in on the launcher, which saves cip.txt and clave.txt. */
    private void logIn() throws Exception {
        LoginAguila login = Robolectric.buildActivity(LoginAguila.class).setup().get();
        ((EditText) login.findViewById(R.id.txtCip)).setText("12345678");
        ((EditText) login.findViewById(R.id.txtClave)).setText("1234");
        login.findViewById(R.id.btnAceptar).performClick();
        // Login counts as finished once datos1.txt exists, so the screens opened afterwards find
        // what it saved.
        waitUntil(() -> app().getFileStreamPath("datos1.txt").exists());
    }

    /** Waits until the screen's background tasks (run one after another) are done and have posted back. */
    private static void finishTasks() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // A task queued on SERIAL_EXECUTOR runs only after every task queued before it, so this
        // countdown means those tasks have finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // If the 10 s run out, the await returns without failing. The idle that follows runs the
        // callbacks the tasks posted to the main thread.
        done.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BackendServer.Call last(String method) {
        BackendServer.Call found = null;
        for (BackendServer.Call c : server.calls()) {
            // Each match overwrites the earlier one, so the last matching call wins; null is
            // returned when none matches.
            found = method.equals(c.method) ? c : found;
        }
        return found;
    }

    private static Gps5 openGps() {
        // The permission is granted before the activity is built, so the screen can use location
        // from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(Gps5.class).setup().get();
    }

    private static Escanermedidas openScanner() {
        Intent i = new Intent(app(), Escanermedidas.class)
                .putExtra("LATITUD", "-12.0464").putExtra("LONGITUD", "-77.0428").putExtra("CODCIA", "C0001");
        return Robolectric.buildActivity(Escanermedidas.class, i).setup().get();
    }

    @Test
    public void positionIsShownAndTheMapButtonOpensTheScanner() throws Exception {
        logIn();
        Gps5 screen = openGps();
        finishTasks();
        // The cip typed at login is sent to TraerdatosUsuariomedidas.
        assertEquals("12345678", last("TraerdatosUsuariomedidas").params.get("cip"));

        screen.findViewById(R.id.btnActualizar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-12.0464);
        here.setLongitude(-77.0428);
        // The simulated fix goes to the location manager, and the main looper must idle for the
        // screen to receive it and update its labels and map.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-12.0464", text(screen, R.id.lblLatitud));
        assertEquals("-77.0428", text(screen, R.id.lblLongitud));
        assertEquals("https://maps.google.com/?q=-12.0464,-77.0428",
                shadowOf((WebView) screen.findViewById(R.id.web2)).getLastLoadedUrl());

        View map = screen.findViewById(R.id.btnMapa);
        // Once a position is known, the map button is visible. It passes the position on as
        // strings, together with CODCIA.
        assertEquals(View.VISIBLE, map.getVisibility());
        map.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Escanermedidas.class.getName(), next.getComponent().getClassName());
        assertEquals("-12.0464", next.getStringExtra("LATITUD"));
        assertEquals("-77.0428", next.getStringExtra("LONGITUD"));
        assertEquals("C0001", next.getStringExtra("CODCIA"));
    }

    @Test
    public void withoutAPositionItAsksToTryAgain() {
        Gps5 screen = openGps();
        // Without a fix, the latitude label keeps its unknown text and the update button asks the
        // user to try again.
        assertEquals("Latitud: (desconocida)", text(screen, R.id.lblLatitud));
        assertEquals("no se encontro ubicacion intente de nuevo presione aqui", text(screen, R.id.btnActualizar));
    }

    @Test
    public void scannedPersonCodeFillsThePanel() throws Exception {
        logIn();
        Escanermedidas screen = openScanner();
        screen.findViewById(R.id.btnActivar).performClick();
        scan(screen, "P0001");
        finishTasks();
        assertEquals("ROSA ELENA", text(screen, R.id.lblNombreag));
        assertEquals("FICTICIA", text(screen, R.id.lblApellidopat));
        assertEquals("MODELO", text(screen, R.id.lblApellidomat));
        // The scanned person code fills the name fields and shows panelC only after the tasks have
        // finished.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.panelC).getVisibility());
    }

    @Test
    public void tooLongOrCancelledScan() {
        Escanermedidas screen = openScanner();
        screen.findViewById(R.id.btnActivar).performClick();
        // Thirteen characters are rejected. A cancelled scan here returns to Eventos1, whereas the
        // other scanners return to the main activity.
        scan(screen, "P000100000001");
        assertEquals("codigo invalido", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.btnActivar).performClick();
        scan(screen, null);
        assertEquals(Eventos1.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typedDniFillsThePanelAndAVisitIsRecorded() throws Exception {
        logIn();
        Escanermedidas screen = openScanner();
        ((EditText) screen.findViewById(R.id.txtDni)).setText("40000012");
        // Searching by the typed DNI loads that person's record, and the visit below uses its
        // codes.
        screen.findViewById(R.id.btnBuscarDni22).performClick();
        finishTasks();
        assertEquals("ANA LUCIA", text(screen, R.id.lblNombreag));

        screen.findViewById(R.id.rbdContinuar).performClick();
        ((EditText) screen.findViewById(R.id.txtComentarios)).setText("Sin novedad");
        screen.findViewById(R.id.btnRegistrar).performClick();
        finishTasks();
        assertEquals("SE REGISTRO LA VISITA CORRECTAMENTE", ShadowToast.getTextOfLatestToast());
        // The visit sends the loaded person and measure codes, the chosen option's text as
        // datoSolicitado, the comment, and CODCIA and latitude from the intent.
        BackendServer.Call visit = last("grabarDatosMedidas");
        assertEquals("P0002", visit.params.get("codPersona"));
        assertEquals("MP-0002", visit.params.get("codMedida"));
        assertEquals("continuar con las visitas", visit.params.get("datoSolicitado"));
        assertEquals("Sin novedad", visit.params.get("comentario"));
        assertEquals("C0001", visit.params.get("codcia"));
        assertEquals("-12.0464", visit.params.get("latitud"));
    }

    @Test
    public void personNotFoundIsRecordedWithTheTypedCode() throws Exception {
        logIn();
        Escanermedidas screen = openScanner();
        screen.findViewById(R.id.btnNo).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing rbdNo makes datoSolicitado "2". The typed code is sent as both codMedida and
        // codPersona.
        dialog.findViewById(R.id.rbdNo).performClick();
        ((EditText) dialog.findViewById(R.id.txtDni2)).setText("40000099");
        ((EditText) dialog.findViewById(R.id.txtObs)).setText("Domicilio cerrado");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the dialog's button handler start its task, and finishTasks then waits for
        // that task.
        shadowOf(Looper.getMainLooper()).idle();
        finishTasks();
        assertEquals("SE GRABÓ CORRECTAMENTE", ShadowToast.getTextOfLatestToast());
        BackendServer.Call measure = last("grabarDatosMedidas");
        assertEquals("40000099", measure.params.get("codMedida"));
        assertEquals("40000099", measure.params.get("codPersona"));
        assertEquals("2", measure.params.get("datoSolicitado"));
        assertEquals("Domicilio cerrado", measure.params.get("comentario"));
    }

    @Test
    public void personNotFoundKeepingYesSendsIt() throws Exception {
        Escanermedidas screen = openScanner();
        screen.findViewById(R.id.btnNo).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtDni2)).setText("40000099");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        finishTasks();
        // Without login and without changing the option, the default choice sends datoSolicitado
        // "1".
        assertEquals("1", last("grabarDatosMedidas").params.get("datoSolicitado"));
    }

    @Test
    public void failedSavesAreNotShownAsDone() throws Exception {
        Escanermedidas screen = openScanner();
        System.setProperty("https.proxyPort", "1"); // the network fails
        // Registering while the network fails must show the error toast and keep the success
        // message label gone.
        screen.findViewById(R.id.btnRegistrar).performClick();
        finishTasks();
        assertEquals("error de servicio", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.lblMensaje).getVisibility());
        screen.findViewById(R.id.btnNo).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtDni2)).setText("40000099");
        // Reset so the next assertion sees only the toast from the dialog's own save, not the
        // earlier one.
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        finishTasks();
        assertEquals("error de servicio", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void personNotFoundWithoutACodeAsksForIt() {
        Escanermedidas screen = openScanner();
        screen.findViewById(R.id.btnNo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming with no code typed asks for the DNI of the person or the measure code.
        assertEquals("INGRESE DNI DE LA PERSONA NO ENCONTRADA O CODIGO DE LA MEDIDA DE PROTECCION",
                ShadowToast.getTextOfLatestToast());
    }
}
