// Stand-in for ksoap2's org.ksoap2.SoapEnvelope (ksoap2 is not served here): the SOAP 1.1
// envelope around a request body (bodyOut) and an answer body (bodyIn).
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        // Stored only; the SOAP 1.1 namespace is always written, where ksoap2 takes the envelope
        // namespace from the version.
        this.version = version;
    }

    /** Writes soap:Envelope / soap:Body around what writeBody writes. */
    public void write(XmlSerializer writer) throws IOException {
        writer.startDocument("UTF-8", null);
        writer.setPrefix("soap", ENV);
        writer.startTag(ENV, "Envelope");
        writer.startTag(ENV, "Body");
        writeBody(writer);
        writer.endTag(ENV, "Body");
        writer.endTag(ENV, "Envelope");
        writer.endDocument();
    }

    /** Reads the answer: a Fault in the Body becomes a SoapFault in bodyIn, anything else goes to parseBody. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, null, "Envelope");
        parser.nextTag();
        if ("Header".equals(parser.getName())) {
            // Skipped here; ksoap2 keeps the header in headerIn, a field this class lacks.
            skip(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, null, "Body");
        bodyIn = null;
        if (parser.nextTag() != XmlPullParser.START_TAG) {
            return;
        }
        if ("Fault".equals(parser.getName())) {
            String code = null;
            String text = null;
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                if ("faultcode".equals(parser.getName())) {
                    code = parser.nextText();
                } else if ("faultstring".equals(parser.getName())) {
                    text = parser.nextText();
                } else {
                    skip(parser);
                }
            }
            // Only faultcode and faultstring are read; ksoap2 also keeps faultactor and detail.
            bodyIn = new SoapFault(code, text);
        } else {
            parseBody(parser);
        }
    }

    protected void writeBody(XmlSerializer writer) throws IOException {
    }

    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        skip(parser);
    }

    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        for (int depth = 1; depth > 0; ) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }
}
