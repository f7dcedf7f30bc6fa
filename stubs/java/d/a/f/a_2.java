// Stand-in for ksoap2: d.a.f.a_2 is the short (decompiled) name of
// org.ksoap2.transport.HttpTransportSE, kept so its callers stay unchanged.
package d.a.f;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class a_2 extends HttpTransportSE {
    public a_2(String url) {
        super(url);
    }

    /** call */
    public void a(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        call(soapAction, envelope);
    }
}
