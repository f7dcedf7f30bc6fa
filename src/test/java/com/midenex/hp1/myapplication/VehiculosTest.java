/*
 * Drives the vehicle query screens Vehi, Sunarp_vehiculo, Lunas1 and Lunasplaca under Robolectric.
 * Each test opens its screen with the base class's fromMenu by menu label, fills fields, clicks
 * buttons and then blocks in waitUntil until the asynchronous answer shows on screen. Only after
 * that does it check labels, panels, toasts and the last request that the base class's server
 * recorded. Several tests stop that server partway through, so every request after stop() in that
 * test must take the error path. The expected strings follow the served data exactly, including
 * the padding inside the labels.
 */
package com.midenex.hp1.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import com.mobilesiri.volleycustomlistviewSS.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VehiculosTest extends QueryScreensTestBase {

    @Test
    public void vehiShowsRequisitoriaOfPlate() throws Exception {
        Vehi vehi = fromMenu("CONSULTA VEHICULAR", "", Vehi.class);
        type(vehi, R.id.txtUsuario, "PRB-101");
        vehi.findViewById(R.id.btnBuscar).performClick();
        // The result panel turns visible only after the answer has been applied, so waiting on it
        // keeps the label checks below from running early.
        waitUntil(() -> vehi.findViewById(R.id.panel1q).getVisibility() == View.VISIBLE);
        // Each label has a padded caption before the colon, so the expected strings must keep
        // exactly that spacing.
        assertEquals("COLOR               :ROJO", text(vehi, R.id.lblColor69));
        assertEquals("AÑO                    :2015", text(vehi, R.id.lblAnio69));
        assertEquals("DELITO              :ROBO AGRAVADO", text(vehi, R.id.lblDelito69));
        assertEquals("ESTADO            :VIGENTE", text(vehi, R.id.lblEstado69));
        assertEquals("AUTORIDAD    :3ER JUZGADO PENAL DE EJEMPLO", text(vehi, R.id.lblAutoridad69));
        assertEquals(View.VISIBLE, vehi.findViewById(R.id.btnLimpiar).getVisibility());
        // The last recorded call is the search just made; besides the plate it must carry these
        // usuario and imei parameters.
        assertEquals("12345678", server.calls().get(server.calls().size() - 1).params.get("usuario"));
        assertEquals("356938035643809", server.calls().get(server.calls().size() - 1).params.get("imei"));
    }

    @Test
    public void vehiSaysPlateWithoutRecordHasNoRequisitoria() throws Exception {
        Vehi vehi = fromMenu("CONSULTA VEHICULAR", "", Vehi.class);
        type(vehi, R.id.txtUsuario, "PRB-202");
        vehi.findViewById(R.id.btnBuscar).performClick();
        // A plate with no record answers with a toast instead of the panel, which therefore stays
        // GONE.
        waitUntil(() -> ShadowToast.showedToast("el vehiculo consultado no tiene requsitorias"));
        assertEquals(View.GONE, vehi.findViewById(R.id.panel1q).getVisibility());
        // With the server stopped, the same search must fail, so the second click has to end in
        // the service-error toast rather than the no-record one.
        server.stop();
        vehi.findViewById(R.id.btnBuscar).performClick();
        waitUntil(() -> ShadowToast.showedToast("error de servicio"));
    }

    @Test
    public void vehiOpeningDialogAnswersBothOptions() {
        String[] toasts = {"UD PODRA REALIZAR HASTA 5 CONSULTAS DIARIAS. SEA RESPONSABLE CON LA INFORMACION",
                "APLICACION DESARROLLADA POR LA AGENCIA CENTRAL DE SEGURIDAD CON COLABORACION DE LA EMPRESA SOFTEJEMPLO"};
        // Each pass opens the screen again so that the dialog shown on opening is the latest one;
        // clicking item i must show toasts[i].
        for (int item = 0; item < 2; item++) {
            fromMenu("CONSULTA VEHICULAR", "", Vehi.class);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The same index is passed as both position and row id, with no row view.
            dialog.getListView().performItemClick(null, item, item);
            assertEquals(toasts[item], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void sunarpEachSearchKindFillsVehiclePanel() throws Exception {
        Sunarp_vehiculo sunarp = fromMenu("SUNARP VEHICULAR", "", Sunarp_vehiculo.class);
        // These four arrays are parallel. Index k pairs a search-kind radio button with its search
        // button, a value of that kind and the server method it must reach. For example, k = 3
        // selects rPartida, types 50000101, clicks btnBuscarPartida and expects
        // SunarpVehicularxPartida.
        int[] kinds = {R.id.rSerie, R.id.rMotor, R.id.rVin, R.id.rPartida, R.id.rPlaca};
        int[] buttons = {R.id.btnBuscarSerie, R.id.btnBuscarMotor, R.id.btnBuscarVin, R.id.btnBuscarPartida, R.id.btnBuscarplaca};
        String[] values = {"SERPRB0000000101", "MOTPRB0101", "VINPRB00000000101", "50000101", "PRB-101"};
        String[] methods = {"SunarpVehicularxSerie", "SunarpVehicularxMotor", "SunarpVehicularxVin", "SunarpVehicularxPartida", "SunarpVehicularxPlaca"};
        for (int k = 0; k < kinds.length; k++) {
            sunarp.findViewById(kinds[k]).performClick();
            for (int b = 0; b < buttons.length; b++) {
                // Choosing a kind must leave only that kind's search button visible and hide the
                // other four.
                assertEquals(b == k ? View.VISIBLE : View.GONE, sunarp.findViewById(buttons[b]).getVisibility());
            }
            // From the second pass on, the panel is still showing the previous result, so this
            // checks that choosing a kind hides it and that the wait below sees only the new
            // answer.
            assertEquals(View.GONE, sunarp.findViewById(R.id.panel1).getVisibility());
            type(sunarp, R.id.txtBuscar, values[k]);
            sunarp.findViewById(buttons[k]).performClick();
            waitUntil(() -> sunarp.findViewById(R.id.panel1).getVisibility() == View.VISIBLE);
            assertEquals(methods[k], server.calls().get(server.calls().size() - 1).method);
            // All five search values name the same vehicle, so the same plate, VIN, year and owner
            // are expected for every kind.
            assertEquals("PRB-101", text(sunarp, R.id.lblPlaca));
            assertEquals("VINPRB00000000101", text(sunarp, R.id.lblVin));
            assertEquals("2014", text(sunarp, R.id.lblFabricacion));
            assertEquals("LUIS ALBERTO EJEMPLO DEMO", text(sunarp, R.id.lblPropietario));
        }
    }

    @Test
    public void sunarpRequisitoriaButtonListsCapturas() throws Exception {
        Sunarp_vehiculo sunarp = fromMenu("SUNARP VEHICULAR", "", Sunarp_vehiculo.class);
        type(sunarp, R.id.txtBuscar, "PRB-101");
        sunarp.findViewById(R.id.btnBuscarplaca).performClick();
        waitUntil(() -> sunarp.findViewById(R.id.panel1).getVisibility() == View.VISIBLE);
        sunarp.findViewById(R.id.btnRqVehicular).performClick();
        ListView list = (ListView) sunarp.findViewById(R.id.listaRq);
        // The list gets its adapter only when the answer arrives, so the count and item checks
        // wait on it.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Item 1 is the plate's second requisitoria: a multi-line string that ends in a newline
        // and has two spaces after ESTADO: and AUTORIDAD:.
        assertEquals("PLACA: PRB-101\nDELITO: HURTO AGRAVADO\nESTADO:  LEVANTADA\nAUTORIDAD:  2DO JUZGADO PENAL DE PRUEBA\n",
                list.getAdapter().getItem(1));
        server.stop();
        sunarp.findViewById(R.id.btnRqVehicular).performClick();
        // This compares the latest toast rather than using showedToast, so the service error must
        // be the last toast shown.
        waitUntil(() -> "error de servicio".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void lunasScannedPlateWithoutRecordSaysSo() throws Exception {
        Lunas1 lunas = fromMenu("LUNAS OSCURECIDAS", "", Lunas1.class);
        // The accept button is clicked first, and the base class's scan then hands the plate to
        // the screen.
        lunas.findViewById(R.id.btnAceptar11).performClick();
        scan(lunas, "PRB-999");
        waitUntil(() -> ShadowToast.showedToast("No existe datos para esta placa"));
    }

    @Test
    public void lunasScannedPlateFillsVehicleOwnerAndPhotos() throws Exception {
        Lunas1 lunas = fromMenu("LUNAS OSCURECIDAS", "", Lunas1.class);
        lunas.findViewById(R.id.btnAceptar11).performClick();
        scan(lunas, "PRB-101");
        // The photos arrive after the text fields, so the wait is on their decoded widths of 32
        // and 48, which come from the served images.
        waitUntil(() -> photoWidth(lunas, R.id.img44) == 32 && photoWidth(lunas, R.id.img443) == 48);
        assertEquals(View.VISIBLE, lunas.findViewById(R.id.panel1).getVisibility());
        assertEquals("PRB-101", text(lunas, R.id.lblDniD));
        assertEquals("MARCA EJEMPLO", text(lunas, R.id.lblMarca));
        assertEquals("LUIS ALBERTO", text(lunas, R.id.lblNombre));
        assertEquals("40000101", text(lunas, R.id.lblMaterno));
        assertEquals("VENCIMIENTO 31/12/2025", text(lunas, R.id.lblPermiso));
        assertEquals(32, photoWidth(lunas, R.id.person_photo11));
        assertEquals(48, photoWidth(lunas, R.id.person_photo));
        // Parallel arrays: clicking clicks[i] must leave only shown[i] visible among the three
        // panels. For example, person_photo11 shows panel2, person_photo shows panel3, and img44
        // or img443 return to panel1.
        int[] clicks = {R.id.person_photo11, R.id.img44, R.id.person_photo, R.id.img443};
        int[] shown = {R.id.panel2, R.id.panel1, R.id.panel3, R.id.panel1};
        for (int i = 0; i < clicks.length; i++) {
            lunas.findViewById(clicks[i]).performClick();
            for (int panel : new int[] {R.id.panel1, R.id.panel2, R.id.panel3}) {
                assertEquals(panel == shown[i] ? View.VISIBLE : View.GONE, lunas.findViewById(panel).getVisibility());
            }
        }
    }

    @Test
    public void lunasPlacaTypedPlateFillsVehicleOwnerAndPhotos() throws Exception {
        Lunasplaca lunas = fromMenu("LUNAS OSCURECIDAS POR PLACA", "", Lunasplaca.class);
        type(lunas, R.id.txtBuscar, "PRB-101");
        lunas.findViewById(R.id.btnBuscarplaca).performClick();
        waitUntil(() -> lunas.findViewById(R.id.panel1).getVisibility() == View.VISIBLE);
        assertEquals("PRB-101", text(lunas, R.id.lblDniD));
        assertEquals("MODELO DEMO", text(lunas, R.id.lblModelo));
        assertEquals("EJEMPLO", text(lunas, R.id.lblPaterno));
        assertEquals("40000101", text(lunas, R.id.lblMaterno));
        assertEquals("VENCIMIENTO 31/12/2025", text(lunas, R.id.lblPermiso));
        // Here the photo wait comes after the text checks, since the panel can become visible
        // before the images are loaded.
        waitUntil(() -> photoWidth(lunas, R.id.img44) == 32 && photoWidth(lunas, R.id.img443) == 48);
    }
}
