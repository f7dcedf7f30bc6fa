/*
 * Stand-in for the app's back end, which can't be reached here: its SOAP web services (.asmx),
 * the JSON files and the photo URLs. One small HTTP server on 127.0.0.1 answers them from a data
 * directory:
 *   <Method>.tsv    one table per SOAP method; line 1 = column names (`name` or `name=param`),
 *                   in the order the app reads them by index; a header starting with `#text`
 *                   makes the answer a text;
 *                   a cell `*` matches any value, in rows used only when no other row matches;
 *   users.tsv       (cip, clave): a request with usuario/cip and clave must match one of them,
 *                   unless the method's own table filters on clave (a login answers for itself);
 *   nil.tsv         (method): methods that answer no Result element (.NET's null) when no row matches;
 *   writes.tsv      (method, table): write methods store their parameters as a row of `table`;
 *   files/<path>    answers GET <path> (also in the absolute form a proxy receives).
 * https for any host comes as a proxy CONNECT to a second loopback port; the tunnel is joined to a TLS
 * server answering the same services and files, with a key and certificate that keytool makes into target/
 * once a run.
 * Test code only: plain JDK, no third-party libraries.
 */
package com.midenex.hp1.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BackendServer {

    /** One SOAP request as received: the method, its parameters in order, and whether it came over TLS. */
    public static class Call {
        public final String method;
        public final Map<String, String> params;
        public final boolean secure;

        Call(String method, Map<String, String> params, boolean secure) {
            this.method = method;
            this.params = Collections.unmodifiableMap(params);
            this.secure = secure;
        }

        @Override
        public String toString() {
            return method + params;
        }
    }

    /** A table: the columns (element name and the parameter it filters on) and the rows. */
    private static class Table {
        final List<String> names = new ArrayList<>();
        final List<String> params = new ArrayList<>();
        final List<String[]> rows = new ArrayList<>();

        void addColumn(String cell) {
            int eq = cell.indexOf('=');
            names.add(eq < 0 ? cell.trim() : cell.substring(0, eq).trim());
            params.add(eq < 0 ? cell.trim() : cell.substring(eq + 1).trim());
        }

        boolean isText() {
            return names.get(0).equals("#text");
        }
    }

    private static final File KEY_STORE = new File("target/backend-tls.p12");
    private static final String STORE_PASSWORD = "backend";
    private static boolean keyMade;
    private static SSLSocketFactory appSocketFactory;
    private static HostnameVerifier appVerifier;

    private final HttpServer server;
    private final HttpsServer tlsServer;
    private final ServerSocket tunnel;
    private final Certificate certificate;
    private final Path filesDir;
    private final Map<String, Table> tables = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String> writes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final List<String[]> users = new ArrayList<>();
    private final List<String> nil = new ArrayList<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    private final List<Socket> tunnels = Collections.synchronizedList(new ArrayList<>());

    private BackendServer(File dataDir, int port) throws IOException {
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".tsv"));
        if (files == null) {
            throw new IOException("No data directory: " + dataDir);
        }
        for (File f : files) {
            String name = f.getName().substring(0, f.getName().length() - 4);
            Table t = readTsv(f.toPath());
            if (name.equalsIgnoreCase("users")) {
                users.addAll(t.rows);
            } else if (name.equalsIgnoreCase("nil")) {
                for (String[] row : t.rows) {
                    nil.add(row[0].trim().toLowerCase());
                }
            } else if (name.equalsIgnoreCase("writes")) {
                for (String[] row : t.rows) {
                    writes.put(row[0].trim(), row[1].trim());
                }
            } else {
                tables.put(name, t);
            }
        }
        filesDir = new File(dataDir, "files").toPath().toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        try {
            KeyStore keys = keyStore();
            certificate = keys.getCertificate("backend");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, STORE_PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        tlsServer.createContext("/", this::handle);
        tlsServer.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(this::acceptTunnels);
    }

    /** The stand-in's TLS key and self-signed certificate, made with the JDK's keytool once a run. */
    private static synchronized KeyStore keyStore() throws IOException, GeneralSecurityException {
        if (!keyMade) {
            Files.deleteIfExists(KEY_STORE.toPath());
            KEY_STORE.getAbsoluteFile().getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                    "-dname", "CN=backend stand-in", "-storetype", "PKCS12", "-keystore", KEY_STORE.getPath(),
                    "-storepass", STORE_PASSWORD).redirectErrorStream(true).start();
            String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            try {
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool: " + output);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            keyMade = true;
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keys.load(in, STORE_PASSWORD.toCharArray());
        }
        return keys;
    }

    /** Takes each https proxy CONNECT, whatever host it names, and joins it to the TLS server. */
    private void acceptTunnels() {
        while (true) {
            Socket client;
            try {
                client = tunnel.accept();
            } catch (IOException closed) {
                return;
            }
            tunnels.add(client);
            daemon(() -> {
                try (Socket c = client) {
                    InputStream in = c.getInputStream();
                    StringBuilder head = new StringBuilder();
                    for (int b; !head.toString().endsWith("\r\n\r\n") && (b = in.read()) >= 0; ) {
                        head.append((char) b);
                    }
                    if (!head.toString().startsWith("CONNECT ")) {
                        c.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n"
                                .getBytes(StandardCharsets.US_ASCII));
                        return;
                    }
                    try (Socket tls = new Socket(InetAddress.getLoopbackAddress(), tlsServer.getAddress().getPort())) {
                        tunnels.add(tls);
                        c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                                .getBytes(StandardCharsets.US_ASCII));
                        Thread up = daemon(() -> pump(in, tls));
                        pump(tls.getInputStream(), c);
                        up.join();
                    }
                } catch (IOException | InterruptedException e) {
                    // the client or the server went away: the tunnel ends
                }
            });
        }
    }

    /** Copies one direction of a tunnel until it ends, then ends that direction at the far side. */
    private static void pump(InputStream from, Socket to) {
        try {
            from.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // the far side closed
        }
    }

    private static Thread daemon(Runnable work) {
        Thread t = new Thread(work, "backend-tunnel");
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Starts a server on the given data directory; port 0 takes any free port. */
    public static BackendServer start(File dataDir, int port) throws IOException {
        return new BackendServer(dataDir, port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Stops the servers and ends every open tunnel, so that no connection waits on a stopped server. */
    public void stop() {
        server.stop(0);
        tlsServer.stop(0);
        try {
            tunnel.close();
            synchronized (tunnels) {
                for (Socket s : tunnels) {
                    s.close();
                }
            }
        } catch (IOException e) {
            // already closed
        }
    }

    /** Every SOAP request received so far, in order. */
    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /**
     * Points the app's plain-http and https connections (SOAP calls and downloads) here through the proxy
     * settings; https connections trust this server's certificate, for whatever host they name.
     */
    public void pointAppHere() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        try {
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("backend", certificate);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, tmf.getTrustManagers(), null);
            if (appSocketFactory == null) {
                appSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
                appVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            }
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
        // the certificate names no host: it is taken for any host the app names
        HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> {
            try {
                return certificate.equals(session.getPeerCertificates()[0]);
            } catch (SSLPeerUnverifiedException e) {
                return false;
            }
        });
    }

    public static void restoreSettings() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        if (appSocketFactory != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(appSocketFactory);
            HttpsURLConnection.setDefaultHostnameVerifier(appVerifier);
        }
    }

    private static Table readTsv(Path file) throws IOException {
        Table t = new Table();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] cells = line.split("\t", -1);
            if (t.names.isEmpty()) {
                for (String cell : cells) {
                    t.addColumn(cell);
                }
            } else {
                String[] row = new String[t.names.size()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = i < cells.length ? cells[i] : "";
                }
                t.rows.add(row);
            }
        }
        return t;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String verb = ex.getRequestMethod();
            if (verb.equals("POST")) {
                soap(ex);
            } else if (verb.equals("GET")) {
                file(ex);
            } else {
                send(ex, 405, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode>"
                    + "<faultstring>" + esc(String.valueOf(e)) + "</faultstring></soap:Fault>").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Path f = filesDir.resolve(path == null ? "" : path.replaceFirst("^/+", "")).normalize();
        if (!f.startsWith(filesDir) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String n = f.getFileName().toString().toLowerCase();
        String type = n.endsWith(".json") ? "application/json; charset=utf-8"
                : n.endsWith(".png") ? "image/png"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".html") || n.endsWith(".htm") ? "text/html; charset=utf-8"
                : n.endsWith(".txt") ? "text/plain; charset=utf-8"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f));
    }

    private void soap(HttpExchange ex) throws Exception {
        byte[] body = ex.getRequestBody().readAllBytes();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Element root = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
        // The method comes from the first element in the Body and the SOAPAction header is never
        // read, while an ASP.NET .asmx service routes by SOAPAction by default.
        Element methodEl = firstChild(firstChild(root, "Body"), null);
        String method = methodEl.getLocalName();
        String ns = methodEl.getNamespaceURI() == null ? "http://tempuri.org/" : methodEl.getNamespaceURI();
        Map<String, String> params = new LinkedHashMap<>();
        for (Node n = methodEl.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                params.put(n.getLocalName(), n.getTextContent());
            }
        }
        calls.add(new Call(method, params, ex instanceof HttpsExchange));

        Table own = tables.get(method);
        boolean ownCheck = own != null && own.params.stream().anyMatch("clave"::equalsIgnoreCase);
        String result = ownCheck || userAllowed(params) ? answer(method, params) : "";
        String xml = envelope("<" + method + "Response xmlns=\"" + esc(ns) + "\">"
                + (result.isEmpty() && nil.contains(method.toLowerCase()) ? ""
                : result.isEmpty() ? "<" + method + "Result/>"
                : "<" + method + "Result>" + result + "</" + method + "Result>")
                + "</" + method + "Response>");
        send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** A request carrying usuario or cip, and clave, must name a stored user. */
    private boolean userAllowed(Map<String, String> params) {
        String user = param(params, "cip");
        if (user == null) {
            user = param(params, "usuario");
        }
        String clave = param(params, "clave");
        if (user == null || clave == null) {
            return true;
        }
        for (String[] u : users) {
            if (u[0].trim().equals(user.trim()) && u[1].trim().equals(clave.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The inside of MethodResult: rows, a text, or "" when nothing matches. */
    private String answer(String method, Map<String, String> params) {
        String target = writes.get(method);
        synchronized (tables) {
            if (target != null) {
                Table t = tables.get(target);
                if (t == null) {
                    t = new Table();
                    for (String p : params.keySet()) {
                        t.addColumn(p);
                    }
                    tables.put(target, t);
                }
                String[] row = new String[t.names.size()];
                for (int i = 0; i < row.length; i++) {
                    String v = param(params, t.params.get(i));
                    row[i] = v == null ? "" : v;
                }
                t.rows.add(row);
                return "1";
            }
            Table t = tables.get(method);
            // A method with no table gets no rows, so it answers an empty Result (or none, when
            // listed in nil.tsv) with status 200, where an .asmx service answers a method it does
            // not have with a soap:Fault.
            if (t == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            boolean exact = t.rows.stream().anyMatch(row -> matches(t, row, params, false));
            for (String[] row : t.rows) {
                if (!matches(t, row, params, !exact)) {
                    continue;
                }
                if (t.isText()) {
                    return esc(row[0]);
                }
                sb.append("<Table>");
                for (int i = 0; i < row.length; i++) {
                    sb.append('<').append(t.names.get(i)).append('>').append(esc(row[i]))
                            .append("</").append(t.names.get(i)).append('>');
                }
                sb.append("</Table>");
            }
            return sb.toString();
        }
    }

    /** Whether the row matches the parameters; a `*` cell matches any value only when wildcards are taken. */
    private static boolean matches(Table t, String[] row, Map<String, String> params, boolean wildcards) {
        for (int i = 0; i < row.length; i++) {
            String v = param(params, t.params.get(i));
            boolean any = row[i].trim().equals("*");
            if (v != null && (any ? !wildcards : !v.trim().equalsIgnoreCase(row[i].trim()))) {
                return false;
            }
        }
        return true;
    }

    private static String param(Map<String, String> params, String name) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("No element " + (localName == null ? "in " : localName + " in ")
                + parent.getLocalName());
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
