// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2 is not
// served here). Writes the request SoapObject as <name> with one text child per property,
// and reads the answer's <xResponse> element; getResponse() gives its first child (<xResult>).
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET style: the parameters are written in the request's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first element inside the answer (null if none); a soap:Fault answer is thrown. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject response = (SoapObject) bodyIn;
        return response == null || response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        // Only a SoapObject bodyOut is written, each value as its toString text; ksoap2 also
        // writes KvmSerializable bodies, nests SoapObject values as elements and adds xsi:type
        // attributes unless implicitTypes is set.
        SoapObject request = (SoapObject) bodyOut;
        writer.setPrefix(dotNet ? "" : "n0", request.namespace);
        writer.startTag(request.namespace, request.name);
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String ns = dotNet ? request.namespace : "";
            Object value = request.getProperty(i);
            writer.startTag(ns, request.names.get(i));
            writer.text(value == null ? "" : value.toString());
            writer.endTag(ns, request.names.get(i));
        }
        writer.endTag(request.namespace, request.name);
    }

    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject response = new SoapObject(parser.getNamespace(), parser.getName());
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String ns = parser.getNamespace();
            String name = parser.getName();
            Object result = read(parser);
            if (result instanceof SoapPrimitive && result.toString().trim().isEmpty()) {
                result = new SoapObject(ns, name); // an empty result is an empty list
            }
            response.addProperty(name, result);
        }
        bodyIn = response;
    }

    /** Reads the element at the parser: with child elements a SoapObject of them, else a SoapPrimitive of its text. */
    private Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
        String ns = parser.getNamespace();
        String name = parser.getName();
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        // Attributes are not read, so an element with xsi:nil gives an empty text here, where
        // ksoap2 gives null.
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(ns, name);
                }
                String child = parser.getName();
                object.addProperty(child, read(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return object != null ? object : new SoapPrimitive(ns, name, text.toString());
    }
}
