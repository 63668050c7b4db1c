/*
 * Stand-in for the app's backend (http(s)://server.example/apps/..., http(s)://api.example/apps/...) and
 * its OSS buckets (https://<bucket>.oss-cn-beijing.aliyuncs.com, public https://<bucket>.oss.example),
 * which can't be had. It is a small HTTP/1.1 proxy on 127.0.0.1: the JVM reaches it through
 * http(s).proxyHost/Port (installProxy()), plain http arrives in absolute form, https as CONNECT
 * followed by TLS with a certificate made at start with the JDK's keytool.
 * This file: sockets, HTTP, TLS, the OSS object store and the public API for tests and the start.
 * The app's endpoints are in AppBackend.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers the app's network traffic inside the test JVM instead of passing it on. One accept loop
 * gives each connection to a pooled daemon thread, where serve reads requests one after another. A
 * CONNECT turns the same socket into a server-side TLS socket, and serve then recurses with the
 * target host. Any other request goes to route, which sends bucket hosts to the in-memory object
 * map and /apps/ paths on the two API hosts to AppBackend, noting those that came without TLS.
 * makeCertificate has to run before any TLS; it runs once per JVM and is shared across class
 * loaders through a system property. Each start gives a fresh object map and backend.
 */
public class StubServer {

    /** A task as the app's TaskBean reads it; the transient fields are the server's own. */
    public static final class Task {
        public String taskid;
        public int type;
        public int statue;
        public String content;
        public String createtimestr;
        public String localfile;
        public transient String userid;
        public transient long created;
        public transient long seq;
        /** the recognised text without whitespace, compared by checkRepeatTask */
        public transient String text;
    }

    private static final String PASS = "changeit";
    private static SSLContext tls;
    private static Path trustStore;

    private final ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    /** OSS objects by "bucket/objectKey" */
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final AppBackend backend;
    /** the /apps/<path>s that came as plain http, not through TLS */
    private final Set<String> clearText = ConcurrentHashMap.newKeySet();

    private StubServer() throws IOException {
        backend = new AppBackend(this);
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::acceptLoop);
    }

    // ---------------------------------------------------------------- public API

    /** Starts a server with fresh state on 127.0.0.1 and an ephemeral port. */
    public static StubServer start() {
        try {
            makeCertificate();
            return new StubServer();
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        open.forEach(this::close);
        pool.shutdownNow();
    }

    /** Points this JVM's http and https traffic at the server and makes it trust its certificate. */
    public StubServer installProxy() {
        String port = String.valueOf(serverSocket.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        installTrustStore();
        return this;
    }

    /** Makes the JVM trust the server's certificate (and the JDK's usual ones); call before any TLS. */
    public static void installTrustStore() {
        try {
            makeCertificate();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** Adds to a user's balance: the only way money arrives (billing stays unpaid). */
    public void credit(String userid, int amount) {
        backend.credit(userid, amount);
    }

    public int balance(String userid) {
        return backend.balance(userid);
    }

    /** The userid of an account name (logintype 2), WeChat code (0) or QQ openid (1), or null. */
    public String userId(String loginName) {
        return backend.userId(loginName);
    }

    /** Makes getversion offer this version; the APK bytes are served at its download URL. */
    public void publishVersion(int vcode, boolean forced, byte[] apk) {
        backend.publishVersion(vcode, forced, apk);
    }

    /** The parameters of every request to /apps/<path> so far, e.g. calls("callback/addCallback"). */
    public List<Map<String, String>> calls(String path) {
        return backend.calls(path);
    }

    /** The /apps/<path>s that were sent as plain http, e.g. to see that no token is sent in the clear. */
    public Set<String> clearText() {
        return clearText;
    }

    /** A user's tasks, newest first. */
    public List<Task> tasks(String userid) {
        return backend.tasksOf(userid);
    }

    /** The orders createorder made (orderid, userid, priceid, price, prepayId, paid). */
    public List<Map<String, String>> orders() {
        return backend.orders();
    }

    /** An uploaded object, or null. */
    public byte[] object(String bucket, String objectKey) {
        return objects.get(bucket + "/" + objectKey);
    }

    // ---------------------------------------------------------------- TLS certificate

    private static synchronized void makeCertificate() throws Exception {
        if (tls != null) {
            return;
        }
        // one certificate per JVM, even when another class loader (a Robolectric sandbox) made it
        String made = System.getProperty("stubserver.keystore");
        Path keys = made != null ? Path.of(made) : Files.createTempDirectory("stubserver").resolve("server.p12");
        trustStore = keys.resolveSibling("trust.p12");
        if (made == null) {
            String san = "SAN=dns:*.oss-cn-beijing.aliyuncs.com,dns:oss-cn-beijing.aliyuncs.com,"
                    + "dns:*.oss.example,dns:server.example,dns:api.example";
            Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stub server", "-ext", san, "-storetype", "PKCS12",
                    "-keystore", keys.toString(), "-storepass", PASS, "-keypass", PASS).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new IOException("keytool: " + out);
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) {
            ks.load(in, PASS.toCharArray());
        }
        if (made == null) {
            // the trust store: the JDK's CA certificates plus the server's own
            KeyStore trust = KeyStore.getInstance("PKCS12");
            Path cacerts = Path.of(System.getProperty("java.home"), "lib", "security", "cacerts");
            try (InputStream in = Files.exists(cacerts) ? Files.newInputStream(cacerts) : null) {
                trust.load(in, null);
            }
            trust.setCertificateEntry("stubserver", ks.getCertificate("stub"));
            try (OutputStream o = Files.newOutputStream(trustStore)) {
                trust.store(o, PASS.toCharArray());
            }
            System.setProperty("stubserver.keystore", keys.toString());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        setUpJsse(ctx);
        tls = ctx;
    }

    /**
     * The JDK's TLS sets up its key exchange groups once per JVM with the first provider of "EC"
     * parameters. Robolectric puts Conscrypt first, whose parameters refuse the binary curves, and
     * then no TLS socket of the JDK can be made. So the groups are set up without Conscrypt.
     */
    private static void setUpJsse(SSLContext ctx) {
        Provider conscrypt = Security.getProvider("Conscrypt");
        int position = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
        if (conscrypt != null) {
            Security.removeProvider(conscrypt.getName());
        }
        try {
            ctx.createSSLEngine();
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, position);
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    static final class Request {
        String method, host, path, rawQuery = "";
        boolean tls;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        /** the query string and form body parameters, or the members of a JSON body (https posts) */
        Map<String, String> params() {
            Map<String, String> m = new LinkedHashMap<>();
            boolean json = String.valueOf(header("content-type")).startsWith("application/json");
            if (json && body.length > 0) {
                m.putAll(new Gson().<Map<String, String>>fromJson(new String(body, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, String>>() { }.getType()));
            }
            String form = rawQuery + (json ? "" : "&" + new String(body, StandardCharsets.UTF_8));
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            return m;
        }
    }

    static final class Response {
        final int code;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Response json(String json) {
            return new Response(200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        static Response notFound() {
            return new Response(404, "text/plain;charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                open.add(s);
                pool.execute(() -> {
                    try {
                        s.setSoTimeout(120_000);
                        serve(s, new BufferedInputStream(s.getInputStream()), s.getOutputStream(), null);
                    } catch (IOException | RuntimeException ignored) {
                        // the client went away, or spoke no HTTP
                    } finally {
                        close(s);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private void close(Socket s) {
        open.remove(s);
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    /** Serves the requests of one connection; tlsHost is the CONNECT target once TLS is spoken. */
    private void serve(Socket s, InputStream in, OutputStream rawOut, String tlsHost) throws IOException {
        OutputStream out = new BufferedOutputStream(rawOut);
        for (Request req; (req = readRequest(in, out, tlsHost)) != null; ) {
            if ("CONNECT".equals(req.method) && tlsHost == null) {
                // Every CONNECT target is accepted here, whatever its host and port, and TLS is
                // then spoken with the server's own certificate instead of tunnelling to the
                // target as a real proxy would. A host that the certificate's SAN list does not
                // name fails the client's hostname check.
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                byte[] consumed = in.readNBytes(in.available());
                Socket ssl = tls.getSocketFactory().createSocket(s, new ByteArrayInputStream(consumed), true);
                open.add(ssl);
                try {
                    serve(ssl, new BufferedInputStream(ssl.getInputStream()), ssl.getOutputStream(), req.host);
                } finally {
                    close(ssl);
                }
                return;
            }
            Response resp;
            try {
                resp = route(req);
            } catch (RuntimeException e) {
                e.printStackTrace();
                resp = new Response(500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            boolean close = "close".equalsIgnoreCase(req.header("connection"))
                    || "close".equalsIgnoreCase(req.header("proxy-connection"));
            // The reason phrase is "OK" for every code below 300 and "Error" for all others, not
            // the standard phrase; HTTP clients go by the number.
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(resp.code).append(resp.code < 300 ? " OK" : " Error")
                    .append("\r\nDate: ").append(DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)))
                    .append("\r\nContent-Type: ").append(resp.type)
                    .append("\r\nContent-Length: ").append(resp.body.length)
                    .append("\r\nConnection: ").append(close ? "close" : "keep-alive");
            resp.headers.forEach((k, v) -> head.append("\r\n").append(k).append(": ").append(v));
            out.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
            if (!"HEAD".equals(req.method)) {
                out.write(resp.body);
            }
            out.flush();
            if (close) {
                return;
            }
        }
    }

    private static Request readRequest(InputStream in, OutputStream out, String tlsHost) throws IOException {
        String line = readLine(in);
        while (line != null && line.isEmpty()) {
            line = readLine(in);
        }
        if (line == null) {
            return null;
        }
        String[] parts = line.split(" ");
        if (parts.length < 3) {
            throw new IOException("bad request line: " + line);
        }
        Request r = new Request();
        r.method = parts[0];
        r.tls = tlsHost != null;
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            int c = h.indexOf(':');
            if (c > 0) {
                r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
            }
        }
        String target = parts[1];
        if ("CONNECT".equals(r.method)) {
            r.host = target;
        } else {
            int start = target.indexOf("://");
            if (start >= 0) { // absolute form, as a client sends it to a proxy
                int slash = target.indexOf('/', start + 3);
                r.host = target.substring(start + 3, slash < 0 ? target.length() : slash);
                target = slash < 0 ? "/" : target.substring(slash);
            } else {
                r.host = r.header("host") != null ? r.header("host") : tlsHost;
            }
            int q = target.indexOf('?');
            r.path = q < 0 ? target : target.substring(0, q);
            r.rawQuery = q < 0 ? "" : target.substring(q + 1);
        }
        r.host = r.host == null ? "" : r.host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);

        if ("100-continue".equalsIgnoreCase(r.header("expect"))) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        String encoding = r.header("transfer-encoding");
        if (encoding != null && encoding.toLowerCase(Locale.ROOT).contains("chunked")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int n; (n = Integer.parseInt(String.valueOf(readLine(in)).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                body.write(readFully(in, n));
            }
            for (String t = readLine(in); t != null && !t.isEmpty(); t = readLine(in)) {
                // trailers are dropped
            }
            r.body = body.toByteArray();
        } else if (r.header("content-length") != null) {
            r.body = readFully(in, Integer.parseInt(r.header("content-length")));
        }
        return r;
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = in.readNBytes(n);
        if (b.length < n) {
            throw new IOException("truncated body");
        }
        return b;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            line.write(c);
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        String s = line.toString(StandardCharsets.UTF_8);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    /** URL-decodes UTF-8; a '+' in a path stays a '+'. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // a stray '%' is kept as sent
        }
    }

    private static String decodePath(String path) {
        return decode(path.replace("+", "%2B")).replaceFirst("^/", "");
    }

    // ---------------------------------------------------------------- routing and OSS

    private Response route(Request r) {
        String host = r.host;
        if (host.endsWith(".oss-cn-beijing.aliyuncs.com") || host.endsWith(".oss.example")) {
            String bucket = host.substring(0, host.indexOf('.'));
            String key = decodePath(r.path);
            // Objects can only be written with a PUT to the aliyuncs endpoint. The public domain
            // is read-only here. Other OSS operations such as DELETE, multipart upload or listing
            // get 405 or 404, unlike OSS, which carries them out.
            if ("PUT".equals(r.method) && host.endsWith(".aliyuncs.com")) {
                return putObject(r, bucket, key);
            }
            if (!"GET".equals(r.method) && !"HEAD".equals(r.method)) {
                return ossError(405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
            }
            byte[] data = objects.get(bucket + "/" + key);
            // A Range header is ignored, so the whole object always comes back with 200, unlike
            // OSS, which answers a satisfiable range with 206 Partial Content. A GET of the bucket
            // root looks up the empty key and gets NoSuchKey, where OSS would list the bucket.
            return data == null ? ossError(404, "NoSuchKey", "The specified key does not exist.")
                    : ossAnswer(new Response(200, contentType(key), data), data);
        }
        if ((host.equals("server.example") || host.equals("api.example")) && r.path.startsWith("/apps/")) {
            if (!r.tls) {
                clearText.add(r.path.substring("/apps/".length()));
            }
            return backend.handle(r.path.substring("/apps/".length()), r.params());
        }
        // Requests for any other host get this plain 404 and are never forwarded, unlike a real
        // proxy, so any traffic outside the imitated hosts fails.
        return Response.notFound();
    }

    private Response putObject(Request r, String bucket, String key) {
        // "OSS <accessKeyId>:<signature>": the signature is not checked, the key id must be one getSts gave
        String auth = String.valueOf(r.header("authorization"));
        int colon = auth.indexOf(':');
        if (!auth.startsWith("OSS ") || colon < 4 || !backend.isIssuedKey(auth.substring(4, colon))) {
            return ossError(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
        }
        String md5 = r.header("content-md5");
        if (md5 != null && !md5.equals(Base64.getEncoder().encodeToString(md5(r.body)))) {
            return ossError(400, "InvalidDigest", "The Content-MD5 you specified is not valid.");
        }
        objects.put(bucket + "/" + key, r.body);
        return ossAnswer(new Response(200, "application/xml", new byte[0]), r.body);
    }

    private static Response ossAnswer(Response resp, byte[] object) {
        resp.headers.put("ETag", "\"" + HexFormat.of().withUpperCase().formatHex(md5(object)) + "\"");
        resp.headers.put("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(object)));
        resp.headers.put("x-oss-request-id", requestId());
        return resp;
    }

    private static Response ossError(int code, String name, String message) {
        String id = requestId();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + name + "</Code><Message>" + message
                + "</Message><RequestId>" + id + "</RequestId><HostId>oss-cn-beijing.aliyuncs.com</HostId></Error>";
        Response resp = new Response(code, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
        resp.headers.put("x-oss-request-id", id);
        return resp;
    }

    /** The stored object that a public URL (https://<bucket>.oss.example/<key>) names, or null. */
    byte[] objectByUrl(String url) {
        String rest = url == null || !url.startsWith("https://") ? "" : url.substring("https://".length());
        int dot = rest.indexOf('.'), slash = rest.indexOf('/');
        return dot < 0 || slash < dot ? null : objects.get(rest.substring(0, dot) + "/" + decodePath(rest.substring(slash)));
    }

    /** The stored object fpcx/<objectkey>.<ext> of any bucket as {key, bytes}, or null. */
    Object[] objectByKey(String objectkey) {
        for (Map.Entry<String, byte[]> e : objects.entrySet()) {
            String key = e.getKey().substring(e.getKey().indexOf('/') + 1);
            if (key.startsWith("fpcx/" + objectkey + ".")) {
                return new Object[]{key, e.getValue()};
            }
        }
        return null;
    }

    static String contentType(String name) {
        String type = URLConnection.guessContentTypeFromName(name.toLowerCase(Locale.ROOT));
        return type != null ? type : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
    }

    // ---------------------------------------------------------------- small helpers

    private static String requestId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT).substring(0, 24);
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** CRC-64/XZ (ECMA-182 polynomial, reflected, init and xorout all ones), as OSS reports it. */
    static long crc64(byte[] data) {
        long crc = -1L;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int k = 0; k < 8; k++) {
                crc = (crc >>> 1) ^ (0xC96C5795D7870F42L & -(crc & 1));
            }
        }
        return ~crc;
    }

    /** A solid-colour PNG of w x h pixels. */
    static byte[] png(int w, int h, int rgb) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
