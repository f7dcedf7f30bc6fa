/*
 * Checks the screens that only host a WebView. Each screen is launched through Robolectric, and
 * the URL it last asked its WebView to load is read from the WebView shadow, which gives null when
 * loadUrl was never called. noNetwork clears the active network on the ConnectivityManager shadow,
 * so screens that check connectivity skip loading. Robolectric resets shadow state between tests,
 * so noNetwork affects only the test that calls it.
 */
package com.midenex.hp1.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import com.mobilesiri.volleycustomlistviewSS.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * setup runs the activity through create, start and resume, so any loadUrl made in those
     * callbacks is recorded before the URL is read.
     */
    private static String page(Class<? extends Activity> screen, int webView) {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    private static void noNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void amberShowsThePosterAndItsButtonsWork() {
        Amber amber = Robolectric.buildActivity(Amber.class).setup().get();
        WebView web = (WebView) amber.findViewById(R.id.webview1);
        assertEquals("http://portal.example/CorreoDesaparecido/aficheapp.aspx", shadowOf(web).getLastLoadedUrl());
        // Loading a blank page first proves that btnUltimo loads the poster again, instead of the
        // check seeing the URL loaded at launch.
        web.loadUrl("about:blank");
        amber.findViewById(R.id.btnUltimo).performClick();
        assertEquals("http://portal.example/CorreoDesaparecido/aficheapp.aspx", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, amber.findViewById(R.id.listAmber).getVisibility());
        amber.findViewById(R.id.btnPrincipal).performClick();
        assertEquals("CARGANDO DATOS, ESTA OPCION PUEDE DEMORAR UNOS SEGUNDOS", ShadowToast.getTextOfLatestToast());
        // btnPrincipal must start appDesa; the intent is read from the ones the activity shadow
        // recorded.
        Intent started = shadowOf(amber).getNextStartedActivity();
        assertEquals(appDesa.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void appDesaLoadsItsPage() {
        assertEquals("http://desaparecidos.agencia.example/ambertelefono.aspx", page(appDesa.class, R.id.webview1));
    }

    @Test
    public void directoryLoadsItsPage() {
        assertEquals("http://telefonia.example/Directorio_Telefonico", page(Directorio_telefonico.class, R.id.webview1));
    }

    @Test
    public void consultationPagesLoadWithANetwork() {
        assertEquals("https://www.sunarp.gob.pe/ConsultaVehicular/", page(ConsultaSunarp.class, R.id.web1));
        assertEquals("http://www.osiptel.gob.pe/sistemas/sigem.html", page(Consulta_osiptel.class, R.id.web1));
        assertEquals("http://slcp.mtc.gob.pe/", page(esinpolmovil.class, R.id.web1));
    }

    @Test
    public void withoutANetworkNothingLoadsAndEsinpolSaysSo() {
        noNetwork();
        assertNull(page(ConsultaSunarp.class, R.id.web1));
        assertNull(page(Consulta_osiptel.class, R.id.web1));
        assertNull(page(esinpolmovil.class, R.id.web1));
        // Only the latest toast is checked, and it comes from esinpolmovil, the last screen
        // launched.
        assertEquals("Revise su conexion a Internet", ShadowToast.getTextOfLatestToast());
    }
}
