/*
 * Exercises the document list screen that the orders board opens for DIRECTIVA. Setup stores the
 * credential files and opens TableroOrdenes. It then clicks btnDirectiva, builds Ordenes from the
 * intent the board started, and waits until the list adapter has rows. Every test starts from that
 * filled list and from the server's recorded calls. The tests cover the row fields, search
 * filtering and row taps, a cached JSON shorter than the list, and the reload, back and key
 * handling.
 */
package com.midenex.hp1.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.mobilesiri.volleycustomlistviewSS.R;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrdenesTest extends AppTestBase {

    private Ordenes screen;
    private ListView list;

    @Before
    public void openDirectivasFromTheBoard() throws Exception {
        // Called first so it is in force before the board and the list screen are created.
        refuseNetworkOnMainThread();
        // These files are written before any screen is built, so their values are already on disk
        // when the screens start.
        writeFile("cip.txt", "12345678");
        writeFile("clave.txt", "1234");
        writeFile("imei.txt", "356938035643809");
        TableroOrdenes board = Robolectric.buildActivity(TableroOrdenes.class).setup().get();
        board.findViewById(R.id.btnDirectiva).performClick();
        // Building from the board's own started intent keeps whatever extras the board sets,
        // instead of hand-made ones.
        screen = Robolectric.buildActivity(Ordenes.class, shadowOf(board).getNextStartedActivity()).setup().get();
        list = (ListView) screen.findViewById(R.id.list);
        // The list fills asynchronously, and every test assumes the rows are already there.
        waitUntil(() -> list.getAdapter().getCount() > 0);
    }

    private String text(int row, int id) {
        // A fresh row is inflated with no recycled view, so its text shows the adapter's current
        // data, filter included.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheDocumentsOfItsKindUnderItsTitle() {
        assertEquals("DIRECTIVA", ((TextView) screen.findViewById(R.id.lblPrincipal)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("DIRECTIVA 001-2024-EJEMPLO", text(0, R.id.name));
        assertEquals("PATRULLAJE INTEGRADO DE PRUEBA", text(0, R.id.worth));
        assertEquals("SECTOR: ORDEN PUBLICO", text(0, R.id.source));
        assertEquals("DOCUMENTO ACTUALIZADO: ", text(0, R.id.inYear));
        // The first recorded server call carries the list title as tipo.
        assertEquals("DIRECTIVA", server.calls().get(0).params.get("tipo"));
    }

    @Test
    public void searchFiltersAndTappingOpensTheDocumentPage() {
        EditText search = (EditText) screen.findViewById(R.id.etSearchbox);
        search.setText("002");
        // Filtering applies as soon as the text changes: 002 keeps one of the two rows, and
        // clearing the box brings both back.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("DIRECTIVA 002-2024-EJEMPLO", text(0, R.id.name));
        search.setText("");
        assertEquals(2, list.getAdapter().getCount());
        // Clearing the search box also starts Ordenes again, as the end of this test shows. That
        // start is dropped here so the next read sees only the row tap.
        shadowOf(screen).clearNextStartedActivities();
        search.setText("002");
        shadowOf(list).performItemClick(0);
        Intent started = shadowOf(screen).getNextStartedActivity();
        // Row 0 of the filtered list is the 002 document, and its title goes out as NOMBRE.
        assertEquals("DIRECTIVA 002-2024-EJEMPLO", started.getStringExtra("NOMBRE"));
        Directivas22 page = Robolectric.buildActivity(Directivas22.class, started).setup().get();
        // The page loads a fixed address with the title appended after titulo=/, spaces left as
        // they are.
        assertEquals("http://services.example/ordenes/consultaapp.aspx?titulo=/DIRECTIVA 002-2024-EJEMPLO",
                shadowOf((WebView) page.findViewById(R.id.web1)).getLastLoadedUrl());
        search.setText("");
        // Emptying the box again starts exactly one Ordenes screen and nothing else.
        assertEquals(Ordenes.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void everyDocumentIsListedWhenTheJsonIsShorter() throws Exception {
        Path data = serveOwnData("servicioHoy.tsv", "users.tsv");
        Files.createDirectories(data.resolve("files/orbit"));
        // The cached JSON holds one entry while the server still lists two documents. The list
        // must still reach two rows, so the row count does not follow the JSON's length.
        Files.write(data.resolve("files/orbit/json2.json"), "[{\"InYear\": 2024}]".getBytes(StandardCharsets.UTF_8));
        // A second Ordenes built from the same intent reads the shorter file.
        Ordenes again = Robolectric.buildActivity(Ordenes.class, screen.getIntent()).setup().get();
        ListView rows = (ListView) again.findViewById(R.id.list);
        waitUntil(() -> rows.getAdapter().getCount() == 2);
    }

    @Test
    public void listButtonReloadsAndBackButtonReturnsToTheBoard() {
        screen.findViewById(R.id.btnListado).performClick();
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(Ordenes.class.getName(), again.getComponent().getClassName());
        assertEquals("DIRECTIVA", again.getStringExtra("NOMBRE"));
        assertEquals("http://app.example/APP247/imagenes/directivas.png", again.getStringExtra("RUTA"));
        screen.findViewById(R.id.btnVolver).performClick();
        assertEquals(TableroOrdenes.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Volume up starts nothing, and Back starts the board just as btnVolver does.
        BoardsTest.press(screen, KeyEvent.KEYCODE_VOLUME_UP);
        assertNull(shadowOf(screen).getNextStartedActivity());
        BoardsTest.press(screen, KeyEvent.KEYCODE_BACK);
        assertEquals(TableroOrdenes.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
