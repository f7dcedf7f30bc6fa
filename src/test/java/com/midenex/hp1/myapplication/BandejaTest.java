/*
 * Robolectric tests of the Bandeja tray, built on DenunciasTestBase's menu, open, row and toast
 * helpers. Rating an attention sends its code, date, comment and stars, after which it lists under
 * CALIFICADAS. Cancelling sends nothing, a failed send shows an error, and rated rows never open
 * the rating panel.
 */
package com.midenex.hp1.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import com.mobilesiri.volleycustomlistviewSS.R;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BandejaTest extends DenunciasTestBase {

    /** Opens the tray, taps the first attended (or pending) attention, rates it and presses CALIFICAR. */
    private Bandeja calificar(boolean atendida) throws Exception {
        Bandeja s = open(menu(), "BANDEJA", Bandeja.class);
        ListView list = (ListView) s.findViewById(R.id.listadiligencias);
        tapText(s, "PENDIENTES");
        // Rows load in the background, so the test waits for the two pending rows before reading
        // them.
        waitUntil(() -> count(list) == 2);
        assertTrue(row(list, 1).startsWith("PATRULLERO :  PL-10235\nCODIGO           : AT-0002\n"));
        if (atendida) {
            tapText(s, "ATENDIDAS");
            // Waiting on row content confirms the attended list has replaced the pending one
            // before row 0 is tapped.
            waitUntil(() -> row(list, 0).contains("AT-0003"));
        }
        tapRow(list, 0);
        assertEquals(View.VISIBLE, s.findViewById(R.id.listaCalificacion).getVisibility());
        ((RatingBar) s.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) s.findViewById(R.id.txtComentarios)).setText("LLEGARON A TIEMPO");
        tapText(s, "CALIFICAR");
        assertEquals("ESTA SEGURO DE ENVIAR LA INFORMACION?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        return s;
    }

    @Test
    public void calificaUnaAtencionYQuedaEnCalificadas() throws Exception {
        Bandeja s = calificar(true);
        // The tapped row's patrol, code and date fill textView1 to textView3, and the code and
        // date are the values the send later carries.
        assertEquals("PL-10230 AT-0003 02/06/2024", ((TextView) s.findViewById(R.id.textView1)).getText() + " "
                + ((TextView) s.findViewById(R.id.textView2)).getText() + " " + ((TextView) s.findViewById(R.id.textView3)).getText());
        // Item 0 confirms: the screen starts Menudenuncias at once, while the toast waits for the
        // background send.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Menudenuncias.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        waitUntil(() -> "SE GRABO CORRECTAMENTE".equals(toast()));
        // The last recorded call is the rating; the RatingBar's 4 arrives as 4.0, the float's
        // text.
        Map<String, String> sent = server.calls().get(server.calls().size() - 1).params;
        assertEquals("AT-0003 02/06/2024 LLEGARON A TIEMPO 4.0", sent.get("codigo") + " " + sent.get("fechaden") + " "
                + sent.get("comentario") + " " + sent.get("calificacion"));

        // A fresh tray reads CALIFICADAS from the server again, where AT-0003 now follows AT-0005.
        Bandeja again = open(menu(), "BANDEJA", Bandeja.class);
        ListView list = (ListView) again.findViewById(R.id.listadiligencias);
        tapText(again, "CALIFICADAS");
        waitUntil(() -> count(list) == 2);
        assertTrue(row(list, 0).startsWith("PATRULLERO  :  PL-10229\nCODIGO            : AT-0005\n"));
        assertTrue(row(list, 1).contains("CODIGO            : AT-0003\nCONTENIDO     :  LLEGARON A TIEMPO\n"
                + "FECHA DEN.    :  02/06/2024\nCALIFICACIÓN:  4.0\n"));
    }

    @Test
    public void cancelarNoEnviaNada() throws Exception {
        Bandeja s = calificar(false);
        assertEquals("AT-0001", ((TextView) s.findViewById(R.id.textView2)).getText().toString());
        // Item 1 cancels. Idling first lets any queued work run, so an empty start queue and no
        // grabarCalificacion call show that nothing was sent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(s).getNextStartedActivity());
        assertTrue(server.calls().stream().noneMatch(c -> c.method.equals("grabarCalificacion")));
    }

    @Test
    public void calificacionQueNoLlegaNoDiceQueSeGrabo() throws Exception {
        calificar(false);
        // Stopping the server before confirming makes the send fail, which must end in the error
        // toast, not the success text.
        server.stop();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil(() -> "error de servicio".equals(toast()));
    }

    @Test
    public void calificadasNoAbrenLaCalificacionDeOtraLista() throws Exception {
        Bandeja s = open(menu(), "BANDEJA", Bandeja.class);
        ListView list = (ListView) s.findViewById(R.id.listadiligencias);
        tapText(s, "PENDIENTES");
        waitUntil(() -> count(list) == 2);
        tapText(s, "CALIFICADAS");
        waitUntil(() -> row(list, 0).contains("CALIFICACIÓN"));
        // The rated rows are reached by switching tabs from PENDIENTES, and tapping one must keep
        // listaCalificacion GONE.
        tapRow(list, 0);
        assertEquals(View.GONE, s.findViewById(R.id.listaCalificacion).getVisibility());
    }
}
