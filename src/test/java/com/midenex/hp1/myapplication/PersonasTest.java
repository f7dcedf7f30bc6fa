/*
 * Signed-in tests of the person and document query screens opened from the main menu: driving
 * licence, DNI lookup, scanned DNI, safe-conduct by document and by DNI, and the Aguila 6 CIP
 * query. Each test opens its screen through fromMenu, types or scans a number, and starts the
 * query. It then waits for the result card, list, toast or photo and checks the fields filled from
 * the server's answers. Where a photo is expected, the test checks that a bitmap of the expected
 * width is shown. The server's recorded calls confirm which parameters the app sent. Two Aguila
 * tests control the photo load directly, one with a paused executor and one with native graphics.
 */
package com.midenex.hp1.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import com.mobilesiri.volleycustomlistviewSS.R;
import java.io.FileInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonasTest extends QueryScreensTestBase {

    @Test
    public void licenciasFillsLicenceCard() throws Exception {
        // The menu field is left empty here, because the DNI is typed on the screen itself.
        Licencias licencias = fromMenu("LICENCIAS DE CONDUCIR", "", Licencias.class);
        type(licencias, R.id.txtDni, "40000101");
        licencias.findViewById(R.id.btnBuscar).performClick();
        // Waiting for the card to become visible covers the asynchronous query; the fields are
        // read only after that.
        waitUntil(() -> licencias.findViewById(R.id.card_view3).getVisibility() == View.VISIBLE);
        assertEquals("LUIS ALBERTO", text(licencias, R.id.txtNombres));
        assertEquals("EJEMPLO", text(licencias, R.id.txtPaterno));
        assertEquals("Q40000101", text(licencias, R.id.txtLicencia));
        assertEquals("A-IIb", text(licencias, R.id.txtCategoria));
        assertEquals("VIGENTE", text(licencias, R.id.txtEstado));
        assertEquals("15/04/2029", text(licencias, R.id.txtRevalidacion));
        assertEquals("15/04/2019", text(licencias, R.id.txtFechaEmision));
    }

    @Test
    public void reniecFillsCardAndPhoto() throws Exception {
        Reniec reniec = fromMenu("CONSULTA DNI", "", Reniec.class);
        type(reniec, R.id.txtDni111, "40000101");
        reniec.findViewById(R.id.btnBuscar).performClick();
        waitUntil(() -> reniec.findViewById(R.id.card_view3).getVisibility() == View.VISIBLE);
        assertEquals("LUIS ALBERTO", text(reniec, R.id.txtNombres111));
        assertEquals("EJEMPLO", text(reniec, R.id.txtPaterno111));
        assertEquals("DEMO", text(reniec, R.id.txtMaterno111));
        assertEquals("JORGE EJEMPLO FICTICIO", text(reniec, R.id.txtEmail111));
        assertEquals("CARMEN DEMO MODELO", text(reniec, R.id.txtTelefono111));
        assertEquals("15/04/1985", text(reniec, R.id.txtFecNac));
        assertEquals("AV. LOS EJEMPLOS 123 - LIMA", text(reniec, R.id.txtDireccion));
        // photoWidth gives 0 when no bitmap is shown, so 16 shows that the photo was decoded and
        // set.
        assertEquals(16, photoWidth(reniec, R.id.imageView5));
    }

    @Test
    public void reniecSaysSinDatosForDniWithoutRecord() throws Exception {
        Reniec reniec = fromMenu("CONSULTA DNI", "", Reniec.class);
        // For this DNI the server has no record, so the screen toasts sin datos and the card stays
        // hidden.
        type(reniec, R.id.txtDni111, "40000199");
        reniec.findViewById(R.id.btnBuscar).performClick();
        waitUntil(() -> ShadowToast.showedToast("sin datos"));
        assertEquals(View.GONE, reniec.findViewById(R.id.card_view3).getVisibility());
    }

    @Test
    public void escanerReniecScannedDniFillsCard() throws Exception {
        EscanerReniec escaner = fromMenu("ESCANEAR DNI", "", EscanerReniec.class);
        // The last recorded call shows that the scanned value, not typed text, was sent as dni.
        scan(escaner, "40000102");
        waitUntil(() -> escaner.findViewById(R.id.card_reniec).getVisibility() == View.VISIBLE);
        assertEquals("40000102", server.calls().get(server.calls().size() - 1).params.get("dni"));
        assertEquals("ROSA MARIA", text(escaner, R.id.txtNombres));
        assertEquals("MUESTRA", text(escaner, R.id.txtPaterno));
        assertEquals("VICTOR MUESTRA INVENTADO", text(escaner, R.id.txtPadre));
        assertEquals("ELENA PRUEBA FICTICIA", text(escaner, R.id.txtMadre));
        assertEquals("JR. LAS PRUEBAS 456 - CALLAO", text(escaner, R.id.txtDireccion));
        assertEquals(16, photoWidth(escaner, R.id.imageView5));
    }

    @Test
    public void escanerReniecCancelledScanGoesBackToMenu() {
        EscanerReniec escaner = fromMenu("ESCANEAR DNI", "", EscanerReniec.class);
        // A null scan content is the cancelled case: the screen toasts and starts MainActivity.
        scan(escaner, null);
        assertEquals("Accion cancelada", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(escaner).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void salvoconductoListsDocumentAndReniecButtonFillsPerson() throws Exception {
        Salvoconducto salvo = fromMenu("SALVOCONDUCTO", "", Salvoconducto.class);
        ((Spinner) salvo.findViewById(R.id.cboTipodoc)).setSelection(2);
        ((Spinner) salvo.findViewById(R.id.cboNacionalidad)).setSelection(42);
        // The spinner selections made just above decide the TIPO DOC line of the result, which
        // reads PASAPORTE here.
        type(salvo, R.id.txtDnisalvoc, "EJ1234567");
        // Pending spinner selection callbacks run here, before the query button is pressed.
        shadowOf(salvo.getMainLooper()).idle();
        salvo.findViewById(R.id.btnConsultar).performClick();
        // Consulting opens formato2, and follow builds the screen that was started.
        formato2 lista = follow(salvo, formato2.class);
        ListView list = (ListView) lista.findViewById(R.id.lista2);
        // Waits for an adapter to be set, which happens once the answer has arrived.
        waitUntil(() -> list.getAdapter() != null);
        // Each item is one preformatted string of labelled lines. The doubled spaces and the
        // trailing newline are part of the expected text.
        assertEquals("TIPO DOC: PASAPORTE\nNRO DOC: EJ1234567\nNOMBRE Y APELLIDOS:  CARLOS ANDRES EXTRANJERO DEMO "
                + "\nEMPRESA:  DISTRIBUIDORA DEMO S.A.\nRUC:   20000000003\n", list.getAdapter().getItem(0));
        assertEquals(1, list.getAdapter().getCount());
        // btnReniec is visible for this result, and it leads to the person lookup for the listed
        // document.
        assertEquals(View.VISIBLE, lista.findViewById(R.id.btnReniec).getVisibility());
        lista.findViewById(R.id.btnReniec).performClick();
        Reniec_salvoconducto persona = follow(lista, Reniec_salvoconducto.class);
        waitUntil(() -> persona.findViewById(R.id.card_reniec).getVisibility() == View.VISIBLE);
        assertEquals("CARLOS ANDRES", text(persona, R.id.txtNombres));
        assertEquals("ANDRES EXTRANJERO MODELO", text(persona, R.id.txtPadre));
        assertEquals("01/01/1988", text(persona, R.id.txtFecNac));
        assertEquals(16, photoWidth(persona, R.id.imageView5));
        // The last call carries the device id that Control stored during sign-in.
        assertEquals("356938035643809", server.calls().get(server.calls().size() - 1).params.get("imei"));
    }

    @Test
    public void salvoconductoWithoutNetworkAsksToCheckConnection() {
        Salvoconducto salvo = fromMenu("SALVOCONDUCTO", "", Salvoconducto.class);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen shows a toast and starts nothing, so no request goes
        // out.
        shadowOf(cm).setActiveNetworkInfo(null);
        salvo.findViewById(R.id.btnConsultar).performClick();
        assertEquals("Revise su conexion a internet", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(salvo).getNextStartedActivity());
    }

    @Test
    public void formatoFillsSalvoconductoOfTypedDniWithPhoto() throws Exception {
        formato f = fromMenu("SALVOCONDUCTO POR DNI", "40000101", formato.class);
        // formato runs its query as soon as it opens, using the number forwarded from the menu, so
        // the test only waits for the photo.
        waitUntil(() -> photoWidth(f, R.id.imgFoto) == 16);
        assertEquals("DOCUMENTO NACIONAL DE IDENTIDAD", text(f, R.id.lblTipoDoc));
        assertEquals("40000101", text(f, R.id.lblNroDoc));
        assertEquals("LUIS ALBERTO EJEMPLO DEMO", text(f, R.id.lblNombre));
        assertEquals("TRANSPORTES EJEMPLO S.A.C.", text(f, R.id.lblRazon));
        assertEquals("20000000001", text(f, R.id.lblRucEmpresa));
    }

    @Test
    public void aguilaPadsSixDigitCipFillsLabelsAndRequestsPhoto() throws Exception {
        Aguila6 aguila = fromMenu("AGUILA 6 (CIP)", "222222", Aguila6.class);
        waitUntil(() -> aguila.findViewById(R.id.panel1).getVisibility() == View.VISIBLE);
        // The six-digit CIP 222222 is sent as 00222222, padded on the left with zeros to eight
        // digits.
        assertEquals("00222222", server.calls().get(server.calls().size() - 1).params.get("cipag"));
        assertEquals("OF-0003", text(aguila, R.id.lblcodofin));
        assertEquals("MARCO ANTONIO MUESTRA DEMO", text(aguila, R.id.lblEfectivo));
        assertEquals("SO3", text(aguila, R.id.lblColor));
        assertEquals("20/08/2018", text(aguila, R.id.lblFecha11));
        assertEquals("40000203", text(aguila, R.id.lblDniD));
        assertEquals("COMISARIA DE PRUEBA CENTRO", text(aguila, R.id.lblComisaria));
        // The photo request shows a progress dialog, whose message is checked while it is still
        // up.
        assertEquals("Cargando Imagen", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        // Tapping the photo shows panel2, and Aceptar then returns to MainActivity.
        aguila.findViewById(R.id.person_photo).performClick();
        assertEquals(View.VISIBLE, aguila.findViewById(R.id.panel2).getVisibility());
        aguila.findViewById(R.id.btnAceptar11).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(aguila).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aguilaClosedWhilePhotoLoadsDismissesItsDialog() throws Exception {
        PausedExecutorService tasks = new PausedExecutorService();
        // AsyncTasks run on a paused executor, so the photo load runs only when the test calls
        // runAll.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        try {
            // The screen is built directly with a NOMBRE extra instead of through the menu.
            ActivityController<Aguila6> aguila = Robolectric.buildActivity(Aguila6.class,
                    new Intent().putExtra("NOMBRE", "12345678")).setup();
            tasks.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog loading = ShadowDialog.getLatestDialog();
            // The dialog is up once the queued tasks have run and the main looper has idled.
            assertTrue(loading.isShowing());
            // Destroying the activity while the dialog is showing must dismiss it.
            aguila.destroy();
            assertFalse(loading.isShowing());
        } finally {
            // The default executor is restored and the paused one stopped, so later tests run
            // their tasks normally.
            ShadowPausedAsyncTask.overrideExecutor(null);
            tasks.shutdownNow();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aguilaSecondPanelShowsPhotoServedOverHttps() throws Exception {
        Aguila6 aguila = fromMenu("AGUILA 6 (CIP)", "12345678", Aguila6.class);
        // The expected image is decoded from the stub server's own file, by a path relative to the
        // working directory.
        Bitmap served = BitmapFactory.decodeStream(new FileInputStream("stubs/server/data/files/fotostit/8/12345678.jpg"));
        waitUntil(() -> ((ImageView) aguila.findViewById(R.id.img444)).getDrawable() instanceof BitmapDrawable);
        aguila.findViewById(R.id.person_photo).performClick();
        assertEquals(View.VISIBLE, aguila.findViewById(R.id.panel2).getVisibility());
        assertTrue(((BitmapDrawable) ((ImageView) aguila.findViewById(R.id.img444)).getDrawable()).getBitmap().sameAs(served));
    }
}
