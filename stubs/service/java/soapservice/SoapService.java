// Stand-in of the app's SOAP service (Service_NGND.asmx), written from the app's calls: this part is
// the HTTP and SOAP 1.1 front (.NET style, namespace http://tempuri.org/) on 127.0.0.1 only.
package soapservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.xml.parsers.DocumentBuilderFactory;

public final class SoapService {
    public static final String NAMESPACE = "http://tempuri.org/";
    public static final String PATH = "/Service_NGND.asmx";
    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final HttpServer server;
    private final ExecutorService pool;
    private final String seedJson;
    private volatile ServiceData data;

    private SoapService(int port, String seedJson) throws IOException {
        this.seedJson = seedJson;
        data = new ServiceData(seedJson);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "soap-service");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) with fresh data from /service-data.json on the class path. */
    public static SoapService start(int port) throws IOException {
        InputStream in = SoapService.class.getResourceAsStream("/service-data.json");
        if (in == null) {
            File f = new File("stubs/service/data/service-data.json");
            if (!f.isFile()) throw new IOException("service-data.json is neither on the class path nor in stubs/service/data");
            return start(port, f.toPath());
        }
        try {
            return new SoapService(port, new String(readAll(in), StandardCharsets.UTF_8));
        } finally {
            in.close();
        }
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) with fresh data from the given file. */
    public static SoapService start(int port, Path dataFile) throws IOException {
        return new SoapService(port, new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
    }

    public int getPort() { return server.getAddress().getPort(); }

    /** The address to give the app as Constants.WEBSERVICE_URL. */
    public String getUrl() { return "http://127.0.0.1:" + getPort() + PATH; }

    /** Drops everything the calls made: the data is as the data file gives it again. */
    public void reset() {
        data = new ServiceData(seedJson);
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Arguments: [port, default 8085] [data file, default the class path's /service-data.json]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        SoapService s = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("SOAP service stand-in listening at " + s.getUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                String path = ex.getRequestURI().getPath();
                byte[] file = data.file(path.substring(path.lastIndexOf('/') + 1));
                if (file == null) send(ex, 404, "text/plain", "Not found");
                else send(ex, 200, path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream", file);
            } else if ("POST".equals(ex.getRequestMethod())) {
                answer(ex);
            } else {
                send(ex, 405, "text/plain", "Method not allowed");
            }
        } catch (Exception e) {
            try {
                // Every exception, including one thrown while the data answers a call, is sent
                // back as a soap:Client fault with only the exception's message as its text. An
                // ASMX service instead reports an exception thrown inside its web method as a
                // soap:Server fault.
                fault(ex, String.valueOf(e.getMessage()));
            } catch (IOException | RuntimeException ignored) { // the answer had already begun
            }
        } finally {
            ex.close();
        }
    }

    private void answer(HttpExchange ex) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element envelope = f.newDocumentBuilder().parse(new ByteArrayInputStream(readAll(ex.getRequestBody()))).getDocumentElement();
        Element call = firstElement(firstElement(envelope, "Body"), null);
        if (call == null) {
            fault(ex, "The SOAP Body holds no method");
            return;
        }
        String method = ex.getRequestHeaders().getFirst("SOAPAction");
        method = method == null ? "" : method.replace("\"", "").trim();
        if (method.startsWith(NAMESPACE)) method = method.substring(NAMESPACE.length());
        if (method.isEmpty()) method = call.getLocalName();
        Map<String, String> params = new HashMap<>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) params.put(n.getLocalName(), n.getTextContent());
        String result = data.call(method, params);
        if (result == null) {
            fault(ex, "Server did not recognize the value of HTTP Header SOAPAction: " + NAMESPACE + method + ".");
            return;
        }
        send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV
                + "\"><soap:Body><" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>" + escape(result)
                + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>");
    }

    private static Element firstElement(Element parent, String localName) {
        if (parent == null) return null;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) return (Element) n;
        return null;
    }

    private static void fault(HttpExchange ex, String message) throws IOException {
        send(ex, 500, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV
                + "\"><soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(message)
                + "</faultstring><detail /></soap:Fault></soap:Body></soap:Envelope>");
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static String escape(String s) {
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '\r': b.append("&#13;"); break;
                default: if (c >= 0x20 || c == '\t' || c == '\n') b.append(c);
            }
        }
        return b.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
