/*
 * Base for Robolectric tests. Before each test it starts a BackendServer on the shipped data
 * folder and points the app at it. After each test it restores settings and the default proxy
 * selector, stops the server and checks every call it recorded. Subclasses drive screens through
 * the static helpers, which consume started activities and scanner requests from Robolectric's
 * queues in the order the screen issued them.
 */
package com.midenex.hp1.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.midenex.hp1.backend.BackendServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the back-end stand-in on the shipped data for each test and points the app at it. */
public abstract class AppTestBase {

    protected BackendServer server;

    /**
     * Captured once when the class loads, so refuseNetworkOnMainThread can delegate to the JVM's
     * selector and stopBackend can put it back before the next test.
     */
    private static final ProxySelector PROXIES = ProxySelector.getDefault();

    @Before
    public void startBackend() throws IOException {
        server = BackendServer.start(new File("stubs/server/data"), 0);
        server.pointAppHere();
    }

    /** Stops the stand-in; a password that the app sent must have come over TLS. */
    @After
    public void stopBackend() {
        BackendServer.restoreSettings();
        ProxySelector.setDefault(PROXIES);
        server.stop();
        // Checked after stop so every call of the test is seen. Since && binds tighter than ||, a
        // call passes when it was secure or carries neither clave nor clavesidpol; a plain call
        // with only codigo passes.
        for (BackendServer.Call call : server.calls()) {
            assertTrue(call + " came over plain http",
                    call.secure || !call.params.containsKey("clave") && !call.params.containsKey("clavesidpol"));
        }
    }

    /** Restarts the stand-in on a copy of these TSVs of the shipped data; returns the copy's folder, to add files to. */
    protected Path serveOwnData(String... tsvs) throws IOException {
        // Only the named TSVs are copied into a fresh temporary folder, so the restarted server
        // knows nothing else and tests can add files without touching the shipped data. The field
        // is replaced so that stopBackend stops the new server.
        Path data = Files.createTempDirectory("data");
        for (String tsv : tsvs) {
            Files.copy(Paths.get("stubs/server/data", tsv), data.resolve(tsv));
        }
        server.stop();
        server = BackendServer.start(data.toFile(), 0);
        server.pointAppHere();
        return data;
    }

    /** Makes a connection opened on the main thread throw, as on a device: a screen must not wait there on the network. */
    protected static void refuseNetworkOnMainThread() {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // java.net connections ask the default selector for a proxy before connecting, so
                // one opened on the main thread throws here, while other threads get the saved
                // selector's answer.
                if (Looper.getMainLooper().isCurrentThread()) {
                    throw new NetworkOnMainThreadException();
                }
                return PROXIES.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                PROXIES.connectFailed(uri, address, e);
            }
        });
    }

    /** Writes one of the app's private files, as the screen that saves it would. */
    protected static void writeFile(String name, String text) throws IOException {
        // Private mode replaces the file's content, in the same folder openFileInput reads, so
        // MainActivity.denuncias or Main2Activity.leerFichero would see this text.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One of the app's private files, or null when it was never written. */
    protected static String readFile(String name) throws IOException {
        File f = RuntimeEnvironment.getApplication().getFileStreamPath(name);
        if (!f.exists()) {
            return null;
        }
        // An existing empty file returns an empty string, which stays distinct from the null for a
        // file never written.
        try (FileInputStream in = new FileInputStream(f)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Gives up after 10 seconds. Each pass idles the looper so queued onPostExecute results
        // run, tests the condition, then sleeps 20 ms so background threads can progress.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out waiting");
    }

    protected static String text(Activity screen, int id) {
        // The view must be a TextView or a subclass such as EditText or Button, or the cast
        // throws.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** Taps the shown view with exactly this text. */
    protected static void tapText(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any text containing the search, ignoring case, so looser
        // matches are dropped and the first exact one is clicked; with none left, get(0) throws.
        found.removeIf(v -> !text.contentEquals(((TextView) v).getText()));
        found.get(0).performClick();
    }

    /** Opens the screen that the activity started, with the intent it gave. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent from the queue, so each call consumes one
        // start; the target is built with that intent so its extras arrive as sent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Answers the scanner the screen started: a read code, or a cancelled scan when code is null. */
    protected static void scan(Activity screen, String code) {
        Intent scanner = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        // receiveResult hands the result to the screen's onActivityResult for that request; a
        // cancel carries no data intent.
        shadowOf(screen).receiveResult(scanner, code == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                code == null ? null : new Intent().putExtra("SCAN_RESULT", code));
    }
}
