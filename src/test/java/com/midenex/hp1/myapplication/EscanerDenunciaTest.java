/*
 * Covers the two QR complaint lookups, Main5Activity and Escanersidpol, fed with scanned codes. A
 * known complaint number fills a panel with its state. A concluded one also has a result document,
 * which appears when the state label is tapped; muestraDocumentoResultado checks this for both
 * screens. Unknown, too long or cancelled codes give toasts, and a failing network must leave no
 * progress dialog showing.
 */
package com.midenex.hp1.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import com.mobilesiri.volleycustomlistviewSS.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EscanerDenunciaTest extends DenunciasTestBase {

    private void muestraDocumentoResultado(Activity s) throws Exception {
        // The state label is matched by its prefix only. Tapping it is what reveals the result
        // panel checked next.
        waitUntil(() -> text(s, R.id.lblFecha1166).startsWith("LA DENUNCIA SE ENCUENTRA TRAMITADA"));
        assertEquals("24000102 HURTO SIMPLE COMISARIA DE PRUEBA CENTRO", text(s, R.id.lblColor));
        s.findViewById(R.id.lblFecha1166).performClick();
        waitUntil(() -> s.findViewById(R.id.resultado).getVisibility() == View.VISIBLE);
        assertEquals("INFORME NRO 101-2024-CPC", text(s, R.id.lblFecha116691));
        assertEquals("SE IDENTIFICO AL PRESUNTO AUTOR Y SE REMITIO LO ACTUADO", text(s, R.id.lblFecha1166913111));
    }

    @Test
    public void qrDeDenunciaMuestraEstadoYDocumento() throws Exception {
        Main5Activity s = open(menu(), "CONSULTA QR DE DENUNCIA", Main5Activity.class);
        tapText(s, "ESCANEAR");
        scan(s, "24000101");
        waitUntil(() -> s.findViewById(R.id.panel1).getVisibility() == View.VISIBLE);
        assertEquals("LA DENUNCIA SE ENCUENTRA EN PROCESO DE INVESTIGACION", text(s, R.id.lblFecha1166));
        assertEquals("LUIS ALBERTO EJEMPLO DEMO", text(s, R.id.lblDniD));
        tapText(s, "ESCANEAR");
        scan(s, "24000102");
        muestraDocumentoResultado(s);
    }

    @Test
    public void qrDeDenunciaSinDatosInvalidoYCancelado() throws Exception {
        Main5Activity s = open(menu(), "CONSULTA QR DE DENUNCIA", Main5Activity.class);
        tapText(s, "ESCANEAR");
        scan(s, "24000199");
        waitUntil(() -> "sin datos".equals(toast()));
        tapText(s, "ESCANEAR");
        // A thirteen-character code is rejected straight away, so the toast is checked without
        // waiting.
        scan(s, "2400010100001");
        assertEquals("codigo invalido", toast());
        Main5Activity otra = open(menu(), "CONSULTA QR DE DENUNCIA", Main5Activity.class);
        tapText(otra, "ESCANEAR");
        scan(otra, null);
        assertEquals("Accion cancelada", toast());
    }

    @Test
    public void menuQrAbreEscanerSidpolQueMuestraDocumento() throws Exception {
        menuQr2 qr = open(Robolectric.buildActivity(MainActivity.class).setup().get(), "MENU QR", menuQr2.class);
        // The first image only shows a maintenance toast. The second starts the scanner, which is
        // built here from the intent it recorded.
        qr.findViewById(R.id.imgCel).performClick();
        assertEquals("En Mantenimiento", toast());
        qr.findViewById(R.id.imgDoc).performClick();
        Escanersidpol s = Robolectric.buildActivity(Escanersidpol.class, shadowOf(qr).getNextStartedActivity()).setup().get();
        scan(s, "24000102");
        muestraDocumentoResultado(s);
        // The password written by the base setup (clave.txt, "1234") is sent as clave.
        assertEquals("1234", server.calls().get(0).params.get("clave"));
    }

    @Test
    public void escanerSidpolInvalidoYCancelado() throws Exception {
        Escanersidpol s = open(menu(), "ESCANEAR SIDPOL", Escanersidpol.class);
        scan(s, "2400010100001");
        assertEquals("codigo invalido", toast());
        tapText(s, "ESCANEAR");
        scan(s, null);
        assertEquals("Accion cancelada", toast());
        // Cancelling on this scanner also starts the main activity.
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void consultaFallidaCierraElDialogo() throws Exception {
        Main5Activity s = open(menu(), "CONSULTA QR DE DENUNCIA", Main5Activity.class);
        // Both screens are opened before the network is broken, so the menu steps that reach them
        // still work.
        Escanersidpol e = open(menu(), "ESCANEAR SIDPOL", Escanersidpol.class);
        System.setProperty("https.proxyPort", "1"); // la red falla
        tapText(s, "ESCANEAR");
        scan(s, "24000101");
        // Each failed lookup must dismiss its progress dialog. The second scan goes to the other
        // screen, and the last toast from the two failures is "sin datos".
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        scan(e, "24000101");
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("sin datos", toast());
    }
}
