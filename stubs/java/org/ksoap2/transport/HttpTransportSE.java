// Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE (ksoap2 is not served here):
// POSTs the envelope as SOAP 1.1 over HttpURLConnection and reads the answer into it.
// Setting: system property ksoap2.endpoint (e.g. http://127.0.0.1:8089). When set, every call
// goes to that address with the service URL's path and query kept; unset, to the URL given.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {
    private static final int TIMEOUT = 20000;

    protected String url;

    /**
     * There is no timeout argument, debug flag or requestDump/responseDump here; ksoap2's
     * HttpTransportSE has them, and here the timeout is fixed at 20 seconds.
     */
    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        XmlSerializer writer = factory.newSerializer();
        writer.setOutput(request, "UTF-8");
        envelope.write(writer);
        writer.flush();
        byte[] body = request.toByteArray();

        HttpURLConnection connection = (HttpURLConnection) new URL(target()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            if (status >= 300 && status != HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            // a soap:Fault comes with status 500
            try (InputStream in = status < 300 ? connection.getInputStream() : connection.getErrorStream()) {
                if (in == null) {
                    throw new IOException("HTTP request failed, HTTP status: " + status);
                }
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(in, null);
                envelope.parse(parser);
            }
        } finally {
            connection.disconnect();
        }
    }

    private String target() throws IOException {
        String endpoint = System.getProperty("ksoap2.endpoint");
        if (endpoint == null || endpoint.isEmpty()) {
            return url;
        }
        return endpoint.replaceAll("/+$", "") + new URL(url).getFile();
    }
}
