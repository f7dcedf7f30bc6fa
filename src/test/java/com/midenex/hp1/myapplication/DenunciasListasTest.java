/*
 * Drives the complaint list screens reached from the menu (by DNI, by month, pending, of the day,
 * resolved, and the per-user consultation) through their list-then-detail cycle against the
 * recorded server. Each test opens a screen from the menu and triggers or awaits its query. It
 * then waits for the ListView adapter to reach an expected row count and compares rows by their
 * toString text. Tapping a summary row swaps the list for a single detail row, and tapping that
 * row brings the list back, so counts are checked on both sides of each tap. Some tests also
 * filter through the search box, and three stop the server to check that the progress dialog is
 * dismissed.
 */
package com.midenex.hp1.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import com.cases.data.model.CaseItem;
import com.mobilesiri.volleycustomlistviewSS.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DenunciasListasTest extends DenunciasTestBase {

    @Test
    public void porDniListaYMuestraContenido() throws Exception {
        // The DNI is typed before CONSULTAR is tapped, so the query that the tap starts carries
        // it.
        denunciapordni s = open(menu(), "DENUNCIAS POR DNI", denunciapordni.class);
        ((EditText) s.findViewById(R.id.txtdni)).setText("40000101");
        tapText(s, "CONSULTAR");
        ListView list = (ListView) s.findViewById(R.id.listapordni);
        // This DNI has two complaints, so two summary rows are expected. Each row's text is its
        // item's toString, with space-padded labels and every field ending in a newline.
        waitUntil(() -> count(list) == 2);
        assertEquals("NRO DENUNCIA:    24000101\nDELITO:       ROBO AGRAVADO\nSITUACION:  EN INVESTIGACION"
                + "\nNOMBRE:  LUIS ALBERTO EJEMPLO DEMO\n", row(list, 0));
        // Tapping a summary row shows the hint toast at once and replaces the list with one detail
        // row for the tapped complaint, here the second one.
        tapRow(list, 1);
        assertEquals("presione denuncia para volver al listado", toast());
        waitUntil(() -> count(list) == 1);
        assertEquals("DELITO:       LESIONES LEVES\n\nCONTENIDO:  EL DENUNCIANTE REFIERE HABER SIDO AGREDIDO"
                + " FISICAMENTE POR UN VECINO EN LA VIA PUBLICA.\nEN INVESTIGACION\n", row(list, 0));
        // Tapping the detail row restores the two-row summary list, closing the cycle.
        tapRow(list, 0);
        waitUntil(() -> count(list) == 2);
    }

    @Test
    public void porDniSinDenunciasDiceSinDatos() throws Exception {
        denunciapordni s = open(menu(), "DENUNCIAS POR DNI", denunciapordni.class);
        ((EditText) s.findViewById(R.id.txtdni)).setText("40000199");
        tapText(s, "CONSULTAR");
        // A DNI without complaints gives the "sin datos" toast and an adapter with zero rows
        // rather than no adapter, which count would report as -1.
        waitUntil(() -> "sin datos".equals(toast()));
        assertEquals(0, count((ListView) s.findViewById(R.id.listapordni)));
    }

    @Test
    public void porMesListaFiltraYMuestraContenido() throws Exception {
        denunciafechas s = open(menu(), "DENUNCIAS POR FECHAS", denunciafechas.class);
        ((Spinner) s.findViewById(R.id.CmbOpciones)).setSelection(2);
        // The condition is always true, so this only lets the selection be processed before BUSCAR
        // is tapped.
        waitUntil(() -> true);
        tapText(s, "BUSCAR");
        ListView list = (ListView) s.findViewById(R.id.listafechas);
        // Three complaints come back for the month. This screen labels the number ID_DENUNCIA,
        // where the DNI screen uses NRO DENUNCIA.
        waitUntil(() -> count(list) == 3);
        assertEquals("ID_DENUNCIA:       24000105\nDELITO:       DAÑOS MATERIALES\nSITUACION:  EN INVESTIGACION"
                + "\nNOMBRE:  PEDRO JOSE MODELO FICTICIO\n", row(list, 2));
        // The month query is the first recorded server call, so its mes parameter shows how the
        // spinner choice was sent.
        assertEquals("03", server.calls().get(0).params.get("mes"));
        ((EditText) s.findViewById(R.id.etSearchbox)).setText("24000105");
        // Typing a complaint number into the search box narrows the adapter to the single matching
        // row.
        waitUntil(() -> count(list) == 1);
        tapRow(list, 0);
        // The detail row replaces the filtered row. Only its start is compared, because the
        // content text runs on past it.
        waitUntil(() -> row(list, 0).contains("CONTENIDO"));
        assertTrue(row(list, 0).startsWith("\nDELITO:       DAÑOS MATERIALES\n\nCONTENIDO:  EL DENUNCIANTE REFIERE QUE SU VEHICULO"));
    }

    @Test
    public void pendientesFiltraMuestraYRecarga() throws Exception {
        PendientesUsuario s = open(menu(), "DENUNCIAS PENDIENTES", PendientesUsuario.class);
        ListView list = (ListView) s.findViewById(R.id.listapendiente);
        // The pending screen loads on opening, with no button. Its rows show the number, modality
        // and registration date, then the name on a line of its own.
        waitUntil(() -> count(list) == 2);
        assertEquals("NRO DE DENUNCIA:  24000101\nMODALIDAD: ARREBATO\nFECHA REGISTRO:  05/03/2024\nLUIS ALBERTO EJEMPLO DEMO\n",
                row(list, 0));
        ((EditText) s.findViewById(R.id.etSearchbox)).setText("VEHICULO");
        // Filtering by a word leaves one row, whose detail then contains that word.
        waitUntil(() -> count(list) == 1);
        tapRow(list, 0);
        waitUntil(() -> row(list, 0).contains("CONTENIDO"));
        assertTrue(row(list, 0).startsWith("\nDELITO:       DAÑOS MATERIALES\n\nCONTENIDO:  EL DENUNCIANTE REFIERE QUE SU VEHICULO"));
        // The detail text ends with the complaint's situation on its own line.
        assertTrue(row(list, 0).endsWith("\nEN INVESTIGACION\n"));
        tapRow(list, 0);
        // The second tap restores the full two-row list even though the search box still holds
        // VEHICULO, and the first row is a summary again.
        waitUntil(() -> count(list) == 2 && row(list, 0).startsWith("NRO DE DENUNCIA"));
    }

    @Test
    public void delDiaListaYMuestraContenido() throws Exception {
        Denunciadiausuario s = open(menu(), "DENUNCIAS DEL DIA", Denunciadiausuario.class);
        ListView list = (ListView) s.findViewById(R.id.listadenuncia);
        // The day's list has four rows. Row 1 is tapped, which shows that the detail belongs to
        // the tapped position and not to the first row.
        waitUntil(() -> count(list) == 4);
        assertEquals("ID_DENUNCIA:  24000102\nDELITO:       HURTO SIMPLE\nSITUACION:  CONCLUIDA\nNOMBRE:  ROSA MARIA MUESTRA PRUEBA\n",
                row(list, 1));
        tapRow(list, 1);
        waitUntil(() -> count(list) == 1);
        // This screen's detail row starts with an empty line before DELITO.
        assertEquals("\nDELITO:       HURTO SIMPLE\n\nCONTENIDO:  LA DENUNCIANTE REFIERE QUE LE SUSTRAJERON SU BILLETERA"
                + " CON DOCUMENTOS PERSONALES EN EL MERCADO DE PRUEBA.\nCONCLUIDA\n", row(list, 0));
    }

    @Test
    public void resueltasFiltraYMuestraDocumentoResultado() throws Exception {
        Denunciasresueltasusuario s = open(menu(), "DENUNCIAS RESUELTAS", Denunciasresueltasusuario.class);
        ListView list = (ListView) s.findViewById(R.id.listaresuelta);
        // The resolved screen loads two rows on opening and labels them ID DENUNCIA, MODALIDAD,
        // FECHA REGISTRO and DENUNCIANTE.
        waitUntil(() -> count(list) == 2);
        assertEquals("ID DENUNCIA:       24000106\nMODALIDAD:       ROBO DE AUTOPARTES\nFECHA REGISTRO:  14/02/2024"
                + "\nDENUNCIANTE:  ROSA MARIA MUESTRA PRUEBA\n", row(list, 1));
        ((EditText) s.findViewById(R.id.etSearchbox)).setText("AUTOPARTES");
        waitUntil(() -> count(list) == 1);
        tapRow(list, 0);
        // The detail button becomes visible as soon as the row is tapped, before the detail row
        // arrives.
        assertEquals(View.VISIBLE, s.findViewById(R.id.btnDetalle).getVisibility());
        // The resolved detail starts with the complaint number instead of a blank line. After the
        // content it adds a DOCUMENTO RESULTADO block with the document number, subject,
        // destination and conclusions.
        waitUntil(() -> row(list, 0).contains("DOCUMENTO RESULTADO"));
        assertEquals("24000106\nDELITO:       HURTO AGRAVADO\n\nCONTENIDO:  LA DENUNCIANTE REFIERE QUE LE SUSTRAJERON LOS ESPEJOS"
                + " LATERALES DE SU VEHICULO ESTACIONADO EN EL JR. LAS PRUEBAS.\nDOCUMENTO RESULTADO\n\nNRO DOC RESULTADO:  INFORME NRO"
                + " 106-2024-CPC\nASUNTO:   RESULTADO DE LA INVESTIGACION POR HURTO AGRAVADO\nDESTINO:  FISCALIA PROVINCIAL PENAL DE PRUEBA"
                + "\nCONCLUSIONES:  NO SE IDENTIFICO A LOS AUTORES Y SE ARCHIVO LO ACTUADO\n", row(list, 0));
    }

    @Test
    public void consultaPorUsuarioFiltraMuestraYRelista() throws Exception {
        conDenunica s = open(menu(), "CONSULTA DE DENUNCIAS", conDenunica.class);
        ListView list = (ListView) s.findViewById(R.id.list);
        waitUntil(() -> count(list) == 3);
        // On this screen the first list holds users as CaseItem objects: the full name is read
        // through getWorth and the photo link through getThumbnailUrl.
        CaseItem user = (CaseItem) list.getAdapter().getItem(0);
        assertEquals("JUAN CARLOS PRUEBA EJEMPLO", user.getWorth());
        assertEquals("https://photos.example/fotostit/8/12345678.jpg", user.getThumbnailUrl());
        // The one-element array lets the anonymous observer count notifications, since a captured
        // local variable must be effectively final.
        int[] changed = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0]++;
            }
        });
        tapText(s, "LISTAR");
        // LISTAR reloads the same three users. Exactly one change notification arrives and the
        // count stays at three.
        waitUntil(() -> changed[0] == 1);
        assertEquals(3, count(list));
        tapRow(list, 0);
        // Tapping a user replaces the user list with that user's four complaints. In these rows
        // the name keeps its double space.
        waitUntil(() -> count(list) == 4 && row(list, 0).startsWith("ID DENUNCIA"));
        assertEquals("ID DENUNCIA:       24000101\nMODALIDAD:       ARREBATO\nFECHA REGISTRO:  05/03/2024"
                + "\nDENUNCIANTE:    LUIS ALBERTO  EJEMPLO DEMO\n", row(list, 0));
        ((EditText) s.findViewById(R.id.etSearchbox)).setText("VEHICULO");
        waitUntil(() -> count(list) == 1);
        tapRow(list, 0);
        waitUntil(() -> row(list, 0).startsWith("DELITO"));
        assertTrue(row(list, 0).startsWith("DELITO:       DAÑOS MATERIALES\n\nCONTENIDO:  EL DENUNCIANTE REFIERE QUE SU VEHICULO"));
        // Counts only the usuariospendientes requests among all recorded calls: exactly two have
        // been made by this point in the flow.
        assertEquals(2, server.calls().stream().filter(c -> c.method.equals("usuariospendientes")).count());
        tapRow(list, 0);
        // Tapping the detail row goes straight back to the user list: three rows are counted at
        // once, with no wait, and item 1's getName is MAYOR.
        assertEquals(3, count(list));
        assertEquals("MAYOR", ((CaseItem) list.getAdapter().getItem(1)).getName());
        tapRow(list, 0);
        // Tapping the first user again loads its four complaints once more.
        waitUntil(() -> count(list) == 4 && row(list, 0).startsWith("ID DENUNCIA"));
    }

    /** The service can't be reached: the screen says so and takes its progress dialog away. */
    private void sinServicio(String button, Class<? extends Activity> screen) throws Exception {
        // The menu is opened while the server still runs and the server is stopped only
        // afterwards, so only the chosen screen's own request fails.
        Menudenuncias m = menu();
        server.stop();
        open(m, button, screen);
        // The toast is compared ignoring case, so either capitalisation of "sin datos" passes.
        waitUntil(() -> "sin datos".equalsIgnoreCase(toast()));
        // The latest dialog must no longer be showing once the failure has been reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pendientesSinServicioQuitaElDialogo() throws Exception {
        sinServicio("DENUNCIAS PENDIENTES", PendientesUsuario.class);
    }

    @Test
    public void delDiaSinServicioQuitaElDialogo() throws Exception {
        sinServicio("DENUNCIAS DEL DIA", Denunciadiausuario.class);
    }

    @Test
    public void resueltasSinServicioQuitaElDialogo() throws Exception {
        sinServicio("DENUNCIAS RESUELTAS", Denunciasresueltasusuario.class);
    }
}
