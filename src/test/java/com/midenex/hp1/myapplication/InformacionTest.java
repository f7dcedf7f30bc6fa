/*
 * Walks every category of the information menu, then submits the form of the last one. For each
 * row of CATEGORIAS (button label, expected NOMBRE extra, expected toast) it clears
 * informacion.txt, taps the button, and checks the toast, the file now holding "e", and the
 * started intent's extra. The last category's intent then builds Main2Activity, whose send posts
 * the text with the signed-in code.
 */
package com.midenex.hp1.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.mobilesiri.volleycustomlistviewSS.R;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InformacionTest extends DenunciasTestBase {

    /**
     * Order matters: the loop keeps only the last started intent, so the final row (TRANSITO, "a")
     * decides which form opens.
     */
    private static final String[][] CATEGORIAS = {
        {"DELITOS COMUNES", "p", "BRINDARA INFORMACION DE DELITOS CONTRA EL PATRIMONIO (ROBOS, ASALTOS,ETC, SE MANTENDRA RESERVA DE SU IDENTIDAD"},
        {"CORRUPCION", "c", "BRINDARA INFORMACION DE CORRUPCION DE FUNCIONARIOS, SE MANTENDRA RESERVA DE SU IDENTIDAD"},
        {"DROGAS", "d", "BRINDARA INFORMACION SOBRE COMERCIALIZACION ILEGAL DE DROGAS, SE MANTENDRA RESERVA DE SU IDENTIDAD"},
        {"VIOLENCIA FAMILIAR", "f", "BRINDARA INFORMACION DE VIOLENCIA FAMILIAR, SE MANTENDRA RESERVA DE SU IDENTIDAD"},
        {"TERRORISMO", "t", "BRINDARA INFORMACION DE TERRORISMO, SE MANTENDRA RESERVA DE SU IDENTIDAD"},
        {"TRANSITO", "a", "BRINDARA INFORMACION DE ACCIDENTES DE TRANSITO, SE MANTENDRA RESERVA DE SU IDENTIDAD"},
    };

    @Test
    public void cadaCategoriaAbreElFormularioQueEnviaLaInformacion() throws Exception {
        SegundoMenu s = open(menu(), "BRINDAR INFORMACION", SegundoMenu.class);
        Intent started = null;
        for (String[] c : CATEGORIAS) {
            // The file is emptied first, so each tap is seen writing "e" on its own.
            writeFile("informacion.txt", "");
            tapText(s, c[0]);
            assertEquals(c[2], toast());
            assertEquals("e", readFile("informacion.txt"));
            started = shadowOf(s).getNextStartedActivity();
            assertEquals(c[1], started.getStringExtra("NOMBRE"));
        }
        Main2Activity form = Robolectric.buildActivity(Main2Activity.class, started).setup().get();
        // The form turns NOMBRE "a" into the category title ACCIDENTES DE TRANSITO.
        assertEquals("ACCIDENTES DE TRANSITO", ((TextView) form.findViewById(R.id.lblCategoria)).getText().toString());
        ((EditText) form.findViewById(R.id.txtInformacion)).setText("CHOQUE EN LA AV. LOS EJEMPLOS");
        tapText(form, "ENVIAR");
        waitUntil(() -> "Se grabo correctamente".equals(toast()));
        Map<String, String> sent = server.calls().get(0).params;
        // Method, id, detalle and codigo are joined into one string. id is the NOMBRE extra and
        // codigo is the signed-in number from the setup files.
        assertEquals("RegistroEventoApp a CHOQUE EN LA AV. LOS EJEMPLOS 12345678",
                server.calls().get(0).method + " " + sent.get("id") + " " + sent.get("detalle") + " " + sent.get("codigo"));
    }
}
