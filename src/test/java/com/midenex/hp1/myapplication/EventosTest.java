/*
 * Exercises the attended-emergencies list, the single event screen and the event scanner as a user
 * works them. openEmergencies writes the user's files before building Eventos1 and waits for its
 * three rows. openEvent builds Eventos with the coordinates, address, id and NAVEGA extras that
 * the list passes. Tests check what each screen shows, which activity it starts next, and the
 * method and parameters of the recorded server calls, including a dictated report confirmed in a
 * dialog. A request the service does not record, or one that fails, must show "error de servicio"
 * and not move on.
 */
package com.midenex.hp1.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.design.widget.NavigationView;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.midenex.hp1.backend.BackendServer;
import com.mobilesiri.volleycustomlistviewSS.R;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Eventos1 / Atenciones, Eventos and escanerEventos, as a user works them. */
@RunWith(RobolectricTestRunner.class)
public class EventosTest extends AppTestBase {

    private Eventos1 openEmergencies() throws Exception {
        // Set before the activity is built, so it covers the requests the screen makes while
        // starting.
        refuseNetworkOnMainThread();
        // The DNI is sent to the server as codigo, and completo.txt becomes the user name in the
        // drawer header, as the first test checks.
        writeFile("dni.txt", "40000001");
        writeFile("completo.txt", "SO2 PRUEBA EJEMPLO JUAN CARLOS");
        writeFile("ruta.txt", "http://portal.example/centrales/fotos/40000001.png");
        Eventos1 screen = Robolectric.buildActivity(Eventos1.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        return screen;
    }

    /**
     * NAVEGA chooses where the exit button returns: "a" goes to Atenciones and "e" to Eventos1, as
     * clearEmptiesTheNotesAndExitReturnsByNavega shows.
     */
    private Eventos openEvent(String navega) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Eventos.class)
                .putExtra("LATITUD", "-12.0500").putExtra("LONGITUD", "-77.0300")
                .putExtra("DIRECCION", "JR. PRUEBA 456, LIMA").putExtra("ID", "EV-0002").putExtra("NAVEGA", navega);
        return Robolectric.buildActivity(Eventos.class, i).setup().get();
    }

    @Test
    public void attendedEmergenciesAreListedFilteredAndOpened() throws Exception {
        Eventos1 screen = openEmergencies();
        assertEquals("EMERGENCIAS ATENDIDAS", ((TextView) screen.findViewById(R.id.txtPantalla)).getText().toString());
        NavigationView nav = (NavigationView) screen.findViewById(R.id.nav_view);
        assertEquals("SO2 PRUEBA EJEMPLO JUAN CARLOS",
                ((TextView) nav.getHeaderView(0).findViewById(R.id.txtUsuario)).getText().toString());
        assertEquals("40000001", server.calls().get(0).params.get("codigo"));

        ((EditText) screen.findViewById(R.id.etSearchbox)).setText("TRASLADO");
        ListView list = (ListView) screen.findViewById(R.id.list);
        // populateItems makes the list create its child views, which getChildAt(0) below needs.
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("PERSONA HERIDA EN LA VIA Direccion : JR. PRUEBA 456, LIMA",
                ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // Clicking the row starts Eventos with that row's data. DIRECCION carries the whole
        // displayed text, description plus address, not the bare address, and NAVEGA is "a".
        shadowOf(list).performItemClick(0);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Eventos.class.getName(), next.getComponent().getClassName());
        assertEquals("EV-0002", next.getStringExtra("ID"));
        assertEquals("-12.0500", next.getStringExtra("LATITUD"));
        assertEquals("-77.0300", next.getStringExtra("LONGITUD"));
        assertEquals("PERSONA HERIDA EN LA VIA Direccion : JR. PRUEBA 456, LIMA", next.getStringExtra("DIRECCION"));
        assertEquals("a", next.getStringExtra("NAVEGA"));
    }

    @Test
    public void drawerOpensMenuAndEmergenciesAndBackClosesIt() throws Exception {
        Eventos1 screen = openEmergencies();
        NavigationView nav = (NavigationView) screen.findViewById(R.id.nav_view);
        // nav_camera starts the main menu, and nav_gallery starts this same list screen again.
        nav.getMenu().performIdentifierAction(R.id.nav_camera, 0);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_gallery, 0);
        assertEquals(Eventos1.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        DrawerLayout drawer = (DrawerLayout) screen.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back closes the drawer instead of finishing the activity, as the
        // two final assertions check.
        screen.onBackPressed();
        for (int frame = 0; frame < 60; frame++) { // the frames of the closing slide, which Robolectric doesn't draw
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Each pass idles 20 ms and lets the drawer advance its slide: 60 passes cover 1.2 s.
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void dictatedReportIsSentWithTheUsersDni() throws Exception {
        refuseNetworkOnMainThread();
        writeFile("dni.txt", "40000001");
        Eventos screen = openEvent("a");
        assertEquals("JR. PRUEBA 456, LIMA", ((TextView) screen.findViewById(R.id.txtTitulo)).getText().toString());
        // The web view loads a maps link built from LATITUD and LONGITUD, latitude first.
        assertEquals("https://maps.google.com/?q=-12.0500,-77.0300",
                shadowOf((WebView) screen.findViewById(R.id.web1)).getLastLoadedUrl());

        EditText notes = (EditText) screen.findViewById(R.id.txtNotas);
        notes.setText("Llegamos al lugar");
        // The speak button starts a speech recognizer intent. Its result is then delivered back to
        // the screen as RESULT_OK with one recognized phrase.
        screen.findViewById(R.id.imgHablar).performClick();
        Intent speech = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        shadowOf(screen).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("herido trasladado"))));
        // The recognized phrase is appended to the typed notes after a space.
        assertEquals("Llegamos al lugar herido trasladado", notes.getText().toString());

        screen.findViewById(R.id.imagen2).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Esta Seguro de Grabar el reporte?", shadowOf(dialog).getTitle().toString());
        // Item 0 confirms the save. The toast only appears once the request has completed, hence
        // the wait.
        shadowOf(dialog).clickOnItem(0);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        BackendServer.Call sent = server.calls().get(0);
        assertEquals("RegistroEventoApp", sent.method);
        assertEquals("EV-0002", sent.params.get("id"));
        // detalle carries the combined notes, id the ID extra, and codigo the DNI from dni.txt.
        assertEquals("Llegamos al lugar herido trasladado", sent.params.get("detalle"));
        assertEquals("40000001", sent.params.get("codigo"));
        assertEquals("Se grabo correctamente", ShadowToast.getTextOfLatestToast());
        // After a successful save the screen starts Atenciones.
        assertEquals(Atenciones.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearEmptiesTheNotesAndExitReturnsByNavega() {
        Eventos screen = openEvent("e");
        EditText notes = (EditText) screen.findViewById(R.id.txtNotas);
        notes.setText("Borrador");
        screen.findViewById(R.id.imagen4).performClick();
        // The clear button empties the notes completely.
        assertEquals("", notes.getText().toString());
        screen.findViewById(R.id.imagen3).performClick();
        assertEquals(Eventos1.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Eventos fromList = openEvent("a");
        fromList.findViewById(R.id.imagen3).performClick();
        assertEquals(Atenciones.class.getName(), shadowOf(fromList).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyAttendedEmergencyIsListedWhenTheJsonIsShorter() throws Exception {
        // A json2.json holding a single entry is placed under the returned path, yet
        // openEmergencies still requires all three rows, so the list must not be limited by that
        // file's length.
        Path data = serveOwnData("misAtenciones.tsv");
        Files.createDirectories(data.resolve("files/comisarias"));
        Files.write(data.resolve("files/comisarias/json2.json"), "[{\"InYear\": 2024}]".getBytes(StandardCharsets.UTF_8));
        openEmergencies();
    }

    @Test
    public void reportTheServiceDoesNotRecordSaysSoAndStays() throws Exception {
        serveOwnData();
        Eventos screen = openEvent("a");
        EditText notes = (EditText) screen.findViewById(R.id.txtNotas);
        notes.setText("Sin novedad");
        screen.findViewById(R.id.imagen2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The service here does not record the report, so the error toast is shown.
        assertEquals("error de servicio", ShadowToast.getTextOfLatestToast());
        // Nothing is started and the notes keep their text.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("Sin novedad", notes.getText().toString());
    }

    @Test
    public void scannedCodeRegistersTheEntryAndShowsThePhoto() throws Exception {
        escanerEventos screen = Robolectric.buildActivity(escanerEventos.class).setup().get();
        screen.findViewById(R.id.btnActivar).performClick();
        // The whole scanned code, trailing X included, is shown in the title label.
        scan(screen, "40000011X");
        assertEquals("40000011X", ((TextView) screen.findViewById(R.id.lblTituloMedida)).getText().toString());
        ImageView photo = (ImageView) screen.findViewById(R.id.person_photo67o);
        // The photo arrives later and is shown as a rounded drawable, hence the wait.
        waitUntil(() -> photo.getDrawable() instanceof RoundedBitmapDrawable);
        assertEquals("SE REGISTRO EL INGRESO CORRECTAMENTE", ShadowToast.getTextOfLatestToast());
        assertEquals("RegistroIngreso", server.calls().get(0).method);
        // The dni sent with RegistroIngreso lacks the trailing X of the scanned code.
        assertEquals("40000011", server.calls().get(0).params.get("dni"));
    }

    @Test
    public void cancelledScanGoesToTheMenu() {
        escanerEventos screen = Robolectric.buildActivity(escanerEventos.class).setup().get();
        // A scan with no result gives the cancel toast and starts the main activity.
        scan(screen, null);
        assertEquals("Accion cancelada", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registeringAVisitShowsTheMessage() {
        escanerEventos screen = Robolectric.buildActivity(escanerEventos.class).setup().get();
        screen.findViewById(R.id.rbdMasVisitas).performClick();
        ((EditText) screen.findViewById(R.id.txtComentarios)).setText("Sin novedad");
        // With the more-visits option and a comment, registering shows the message label directly,
        // with no wait.
        screen.findViewById(R.id.btnRegistrar).performClick();
        TextView message = (TextView) screen.findViewById(R.id.lblMensaje);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("SE REGISTRO LA VISITA", message.getText().toString());
    }

    // escanerEventos: a short code and a failed entry

    @Test
    public void shortScannedCodeIsRejected() {
        escanerEventos screen = Robolectric.buildActivity(escanerEventos.class).setup().get();
        // Seven characters are rejected at once, while the nine-character code in the entry test
        // is accepted.
        scan(screen, "4000001");
        assertEquals("codigo invalido", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedEntryIsNotShownAsRegistered() throws Exception {
        escanerEventos screen = Robolectric.buildActivity(escanerEventos.class).setup().get();
        System.setProperty("http.proxyPort", "1"); // the network fails
        scan(screen, "40000011X");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only the error toast appears; the entry is not reported as registered.
        assertEquals("error de servicio", ShadowToast.getTextOfLatestToast());
    }
}
