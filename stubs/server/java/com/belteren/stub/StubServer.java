/*
 * Stand-in for the app's backend servers. It listens on one local port that the app reaches as its
 * HTTP proxy: absolute-form requests ("GET http://host/path HTTP/1.1") are answered directly, and
 * "CONNECT host:443" is answered with TLS (a keystore of its own) before the request inside it.
 * Every reply is computed from the in-memory Store by the handlers that the *Api classes register.
 */
package com.belteren.stub;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StubServer {

    /** Answers one request; args are the path segments after the registered prefix. */
    public interface Handler {
        String handle(Request request) throws Exception;
    }

    public static class Request {
        public String method;
        public String host;
        public String path;
        public List<String> args = new ArrayList<String>();
        public Map<String, String> params = new LinkedHashMap<String, String>();

        public String arg(int i) {
            return i < args.size() ? args.get(i) : "";
        }

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    private final TreeMap<String, Handler> routes = new TreeMap<String, Handler>();
    private final Store store;
    private ServerSocket serverSocket;
    private SSLContext ssl;
    private ExecutorService pool;

    public StubServer(Store store) {
        this.store = store;
        Apis.registerAll(this, store);
    }

    public Store store() {
        return store;
    }

    /** Registers a handler for every path that starts with prefix ("/api/fpgl/query_fp"). */
    public void route(String prefix, Handler handler) {
        routes.put(prefix, handler);
    }

    public void start(int port, String keystore) throws Exception {
        if (keystore != null && new java.io.File(keystore).exists()) {
            KeyStore ks = KeyStore.getInstance("JKS");
            FileInputStream in = new FileInputStream(keystore);
            ks.load(in, "changeit".toCharArray());
            in.close();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // Robolectric later puts Conscrypt first among the JVM's providers, and the JDK's TLS
            // server then fails to set up its EC groups; set them up now, with the JDK's own.
            Class.forName("sun.security.ssl.NamedGroup");
        }
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool = Executors.newCachedThreadPool();
        Thread accept = new Thread(new Runnable() {
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket s = serverSocket.accept();
                        pool.execute(new Runnable() {
                            public void run() {
                                serve(s);
                            }
                        });
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        }, "stub-server");
        accept.setDaemon(true);
        accept.start();
        System.out.println("[stub] backend stand-in on 127.0.0.1:" + port);
    }

    public void stop() throws IOException {
        if (serverSocket != null) {
            serverSocket.close();
        }
        if (pool != null) {
            pool.shutdownNow();
        }
    }

    private void serve(Socket socket) {
        try {
            Socket s = socket;
            while (true) {
                InputStream in = s.getInputStream();
                String line = readLine(in);
                if (line == null || line.isEmpty()) {
                    break;
                }
                String[] first = line.split(" ");
                Map<String, String> headers = readHeaders(in);
                if ("CONNECT".equals(first[0])) {
                    s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    s.getOutputStream().flush();
                    SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(s, null, s.getPort(), true);
                    tls.setUseClientMode(false);
                    tls.startHandshake();
                    s = tls;
                    continue;
                }
                int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length").trim()) : 0;
                byte[] body = new byte[length];
                int read = 0;
                while (read < length) {
                    int n = in.read(body, read, length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                Request request = parse(first[0], first[1], headers, new String(body, StandardCharsets.UTF_8));
                if (!(s instanceof SSLSocket)) {
                    store.cleartext.add(request.path);
                }
                String reply;
                int status = 200;
                try {
                    reply = dispatch(request);
                    if (reply == null) {
                        status = 404;
                        reply = "not found";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    status = 500;
                    reply = "error";
                }
                System.out.println("[stub] " + request.method + " " + request.host + request.path + " " + request.params + " -> " + status + " " + (reply.length() > 300 ? reply.substring(0, 300) + "..." : reply));
                byte[] out = store.replyBytes(reply);
                OutputStream os = s.getOutputStream();
                os.write(("HTTP/1.1 " + status + " OK\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: " + out.length + "\r\nConnection: keep-alive\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                os.write(out);
                os.flush();
            }
        } catch (Exception e) {
            // connection ended
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    private Request parse(String method, String target, Map<String, String> headers, String body) throws Exception {
        Request r = new Request();
        r.method = method;
        String rest = target;
        int scheme = rest.indexOf("://");
        if (scheme >= 0) {
            rest = rest.substring(scheme + 3);
            int slash = rest.indexOf('/');
            r.host = slash < 0 ? rest : rest.substring(0, slash);
            rest = slash < 0 ? "/" : rest.substring(slash);
        } else {
            r.host = headers.get("host");
        }
        int q = rest.indexOf('?');
        if (q >= 0) {
            parseForm(rest.substring(q + 1), r.params);
            rest = rest.substring(0, q);
        }
        r.path = rest;
        String type = headers.get("content-type");
        if (type == null || type.contains("x-www-form-urlencoded")) {
            parseForm(body, r.params);
        }
        return r;
    }

    private static void parseForm(String text, Map<String, String> into) throws Exception {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "utf-8"), URLDecoder.decode(v, "utf-8"));
        }
    }

    /** Finds the longest registered prefix that the path starts with, on a segment boundary. */
    String dispatch(Request r) throws Exception {
        String path = r.path.replaceAll("/+", "/");
        for (String p = path; !p.isEmpty(); p = p.substring(0, Math.max(0, p.lastIndexOf('/')))) {
            Handler h = routes.get(p);
            if (h != null) {
                String rest = path.substring(p.length());
                for (String seg : rest.split("/")) {
                    if (!seg.isEmpty()) {
                        r.args.add(URLDecoder.decode(seg.replace("+", "%2B"), "utf-8"));
                    }
                }
                return h.handle(r);
            }
        }
        return null;
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<String, String>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int c = line.indexOf(':');
            if (c > 0) {
                headers.put(line.substring(0, c).trim().toLowerCase(), line.substring(c + 1).trim());
            }
        }
        return headers;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            if (b != '\r') {
                buf.write(b);
            }
        }
        if (b == -1 && buf.size() == 0) {
            return null;
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Starts the stand-in alone: java com.belteren.stub.StubServer [port] [keystore] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        String keystore = args.length > 1 ? args[1] : "target/stub/keystore.jks";
        new StubServer(Store.seeded()).start(port, keystore);
        Thread.currentThread().join();
    }

}
