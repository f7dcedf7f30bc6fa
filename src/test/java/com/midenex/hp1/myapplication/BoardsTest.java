/*
 * Robolectric tests of the TableroOrdenes and Login boards. Document buttons start Ordenes with a
 * NOMBRE label and a RUTA image path. btnPrincipal and the BACK key start MainActivity, while
 * other keys start nothing. TableroOrdenes' sign-in dialog opens ComGen for the accepted pair and
 * shows USUARIO NO AUTORIZADO for any other.
 */
package com.midenex.hp1.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import com.mobilesiri.volleycustomlistviewSS.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BoardsTest {

    /**
     * Fills the dialog the entry just showed, which must be a support AlertDialog holding txtCip
     * and txtClave. It then presses the positive button and idles the main looper so the resulting
     * toast or start is recorded.
     */
    private static void signIn(TableroOrdenes board, int entry, String user, String password) {
        board.findViewById(entry).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtCip)).setText(user);
        ((EditText) dialog.findViewById(R.id.txtClave)).setText(password);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void boardOpensDocumentsAndMainMenu() {
        TableroOrdenes board = Robolectric.buildActivity(TableroOrdenes.class).setup().get();
        int[] entries = {R.id.btnDirectiva, R.id.btnDirgen, R.id.btnManuales};
        String[] names = {"DIRECTIVA", "DIRGEN", "MANUALES"};
        String[] images = {"directivas.png", "ordenes.png", "manuales.png"};
        // The three arrays line up by index; for example, the second button must send DIRGEN with
        // ordenes.png at the end of its RUTA.
        for (int i = 0; i < entries.length; i++) {
            board.findViewById(entries[i]).performClick();
            Intent started = shadowOf(board).getNextStartedActivity();
            assertEquals(Ordenes.class.getName(), started.getComponent().getClassName());
            assertEquals(names[i], started.getStringExtra("NOMBRE"));
            assertEquals("http://app.example/APP247/imagenes/" + images[i], started.getStringExtra("RUTA"));
        }
        board.findViewById(R.id.btnPrincipal).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
        press(board, KeyEvent.KEYCODE_VOLUME_UP);
        // Null means the queue is empty, so a volume key must start nothing.
        assertNull(shadowOf(board).getNextStartedActivity());
        press(board, KeyEvent.KEYCODE_BACK);
        assertEquals(MainActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
    }

    /** Presses a hardware key on the screen. */
    static void press(android.app.Activity screen, int key) {
        // Calls the activity's onKeyDown directly, so only its own handler decides; no key
        // dispatch or dialog sees the event.
        screen.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
    }

    @Test
    public void acceptedPairOpensComGenWithItsPage() {
        TableroOrdenes board = Robolectric.buildActivity(TableroOrdenes.class).setup().get();
        signIn(board, R.id.btnLegislacion, "USER_ID_PLACEHOLDER", "PASSWORD_PLACEHOLDER");
        Intent started = shadowOf(board).getNextStartedActivity();
        assertEquals(ComGen.class.getName(), started.getComponent().getClassName());
        // ComGen is built with the exact intent the board sent, then its webview1's last loaded
        // URL is checked.
        ComGen page = Robolectric.buildActivity(ComGen.class, started).setup().get();
        assertEquals("http://api.example/enviarmensajes/pushApp.aspx",
                shadowOf((WebView) page.findViewById(R.id.webview1)).getLastLoadedUrl());
    }

    @Test
    public void otherPairFromThePhotoIsNotAuthorized() {
        TableroOrdenes board = Robolectric.buildActivity(TableroOrdenes.class).setup().get();
        signIn(board, R.id.person_photo11, "12345678", "1234");
        // A refused pair from the photo entry starts nothing and only shows a toast.
        assertNull(shadowOf(board).getNextStartedActivity());
        assertEquals("USUARIO NO AUTORIZADO", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginBoardOpensItsFiveEntries() {
        Login board = Robolectric.buildActivity(Login.class).setup().get();
        List<Intent> started = MenusTest.clickAll(board);
        // The started intents are checked in click order, so indexes 0 to 3 match the names.
        // Unlike TableroOrdenes, whose btnLegislacion asks for sign-in, Login opens LEGISLACION's
        // Ordenes directly with normas.png.
        MenusTest.assertOpens(started, Ordenes.class, Ordenes.class, Ordenes.class, Ordenes.class, MainActivity.class);
        String[] names = {"DIRECTIVA", "DIRGEN", "LEGISLACION", "MANUALES"};
        String[] images = {"directivas.png", "ordenes.png", "normas.png", "manuales.png"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], started.get(i).getStringExtra("NOMBRE"));
            assertEquals("http://service.example/app/imagenes/" + images[i], started.get(i).getStringExtra("RUTA"));
        }
        // VOLUME_DOWN is ignored here, as VOLUME_UP is on TableroOrdenes.
        press(board, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertNull(shadowOf(board).getNextStartedActivity());
        press(board, KeyEvent.KEYCODE_BACK);
        assertEquals(MainActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
    }
}
