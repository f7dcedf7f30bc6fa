/*
 * Robolectric tests that the main menu and the complaints menu each start exactly one screen per
 * button, in the order the buttons sit in the layout. clickAll walks the activity's decor view
 * depth-first to gather every Button, clicks each one and takes the next started intent after
 * every click. assertOpens then compares the target class names of those intents with an expected
 * list. Because each click is paired with one taken intent, a button that starts nothing gives a
 * null entry, and assertOpens then stops with a NullPointerException rather than a list mismatch.
 */
package com.midenex.hp1.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import com.mobilesiri.volleycustomlistviewSS.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    /** Clicks every button of the screen, in layout order, and gives the intents they started. */
    static List<Intent> clickAll(Activity screen) {
        List<Button> buttons = new ArrayList<>();
        // Starting at the decor view finds buttons anywhere in the window, not only in the content
        // layout.
        collect(screen.getWindow().getDecorView(), buttons);
        List<Intent> started = new ArrayList<>();
        for (Button b : buttons) {
            b.performClick();
            // Taking the intent right after each click keeps the two lists aligned, so entry i is
            // what button i started.
            started.add(shadowOf(screen).getNextStartedActivity());
        }
        return started;
    }

    private static void collect(View v, List<Button> out) {
        // A Button is collected without looking inside it, and subclasses such as CheckBox count
        // too. Other ViewGroups are searched child by child in index order, which gives the layout
        // order that the expected lists rely on.
        if (v instanceof Button) {
            out.add((Button) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Class names are compared as strings in order, so a missing, extra or reordered start fails
     * the assertion.
     */
    static void assertOpens(List<Intent> started, Class<?>... screens) {
        List<String> names = new ArrayList<>();
        for (Intent i : started) {
            names.add(i.getComponent().getClassName());
        }
        List<String> expected = new ArrayList<>();
        for (Class<?> c : screens) {
            expected.add(c.getName());
        }
        assertEquals(expected, names);
    }

    @Test
    public void mainMenuOpensEveryScreenAndPassesTheTypedNumber() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) menu.findViewById(R.id.txtNumero)).setText("12345678");
        // The number is typed before any click, so every button that forwards it sees the same
        // value.
        List<Intent> started = clickAll(menu);
        assertOpens(started, Aguila6.class, formato.class, Vehi.class, Licencias.class, Reniec.class,
                EscanerReniec.class, Salvoconducto.class, Sunarp_vehiculo.class, Lunas1.class, Lunasplaca.class,
                menuQr2.class, escanerEventos.class, Login2.class, TableroOrdenes.class, Login.class,
                Amber.class, Directorio_telefonico.class, ConsultaSunarp.class, Consulta_osiptel.class,
                esinpolmovil.class, Control.class, Control2.class, SidpolSirdic.class, Main4Activity.class,
                Consultas.class, Tablero.class);
        // Only the first two buttons are checked for the typed number: the first sends it as
        // NOMBRE, and the second sends it as DNI with TIPO set to the identity-document text.
        assertEquals("12345678", started.get(0).getStringExtra("NOMBRE"));
        assertEquals("12345678", started.get(1).getStringExtra("DNI"));
        assertEquals("DOCUMENTO NACIONAL DE IDENTIDAD", started.get(1).getStringExtra("TIPO"));
    }

    @Test
    public void complaintsMenuOpensEveryComplaintsScreen() {
        Menudenuncias menu = Robolectric.buildActivity(Menudenuncias.class).setup().get();
        assertOpens(clickAll(menu), denunciapordni.class, denunciafechas.class, PendientesUsuario.class,
                Denunciadiausuario.class, Denunciasresueltasusuario.class, conDenunica.class, Bandeja.class,
                SegundoMenu.class, Main5Activity.class, Escanersidpol.class);
    }
}
