/*
 * Stand-in for the Aliyun OSS object store (the app's bucket on *.aliyuncs.com), which can't be had.
 * A small HTTPS server on 127.0.0.1 that the real OSS Android SDK talks to: PUT stores an object,
 * GET returns it. Its certificate is self-signed (made at start); trustSelf() makes a JVM use it.
 *
 * Why the endpoint is a name and not 127.0.0.1: the SDK (2.9.x) refuses "https://" + a numeric
 * host (OSSImpl: "endpoint should not be format with https://ip."), and under Robolectric every
 * name that resolves counts as numeric (ShadowInetAddressUtils parses with InetAddress.getByName).
 * So the STS endpoint is HOST:port, a name that never resolves (".invalid", RFC 6761), and
 * trustSelf() installs a default ProxySelector that sends that host to a CONNECT tunnel on
 * 127.0.0.1, which forwards to the HTTPS server. For a name that is not an OSS origin host the SDK
 * builds https://HOST:port/KEY (bucket not in the URL; RequestMessage.buildCanonicalURL); "/KEY",
 * "//KEY" (its IP style) and "/BUCKET/KEY" are all taken as KEY.
 */
package com.norreza.mistakescol.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

public class OssServer {

    /** Host name put into the STS endpoint; never resolved: trustSelf() routes it to the tunnel on 127.0.0.1. */
    public static final String HOST = "mistakescol-oss.invalid";

    private static final char[] PASSWORD = "oss-stand-in".toCharArray();
    private static KeyPair keyPair;
    private static X509Certificate certificate;
    private static SSLContext trustContext;
    /** Port of the CONNECT tunnel of the last started server (where HOST is routed). */
    private static volatile int tunnelPort;

    private HttpsServer server;
    private ServerSocket tunnel;
    private final String bucket;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, String> types = new ConcurrentHashMap<>();
    private final Set<String> accessKeyIds = Collections.synchronizedSet(new HashSet<String>());

    public OssServer(String bucket) {
        this.bucket = bucket;
    }

    public synchronized void start(int port) throws IOException {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            ks.setKeyEntry("oss", keyPair().getPrivate(), PASSWORD, new Certificate[]{certificate()});
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        final ExecutorService executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        tunnelPort = tunnel.getLocalPort();
        final ServerSocket listening = tunnel;
        final int target = getPort();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (!listening.isClosed()) {
                    try {
                        final Socket client = listening.accept();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                tunnel(client, target, executor);
                            }
                        });
                    } catch (IOException e) {
                        return;
                    } catch (RuntimeException e) {
                        return; // executor shut down
                    }
                }
            }
        });
    }

    /** Answers one HTTP CONNECT and then copies bytes both ways between the client and the HTTPS server. */
    private static void tunnel(final Socket client, int target, ExecutorService executor) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            int c;
            while ((c = in.read()) >= 0) {
                head.append((char) c);
                if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) {
                    break;
                }
            }
            OutputStream out = client.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes("US-ASCII"));
                client.close();
                return;
            }
            final Socket upstream = new Socket(InetAddress.getByName("127.0.0.1"), target);
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
            out.flush();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    pipe(upstream, client);
                }
            });
            pipe(client, upstream);
        } catch (Exception e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // closed already
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // the other side closed
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
                // closed already
            }
        }
    }

    public synchronized void stop() {
        if (server != null) {
            try {
                tunnel.close();
            } catch (IOException ignored) {
                // closed already
            }
            server.stop(0);
            ((ExecutorService) server.getExecutor()).shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The value for the STS reply's endpoint: the app connects to "https://" + it (see trustSelf). */
    public String getEndpoint() {
        return HOST + ":" + getPort();
    }

    public String getBucket() {
        return bucket;
    }

    /** Credentials handed out by the backend's STS endpoint; only these may put and get. */
    public void allowAccessKey(String accessKeyId) {
        accessKeyIds.add(accessKeyId);
    }

    /** The stored object under this key (null when there is none). */
    public byte[] getObject(String key) {
        return objects.get(key);
    }

    /** Stores an object as a PUT would (e.g. an avatar a test wants the app to download). */
    public void putObject(String key, byte[] data) {
        objects.put(key, data);
    }

    public Set<String> keys() {
        return new HashSet<>(objects.keySet());
    }

    private void serve(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        // "//key" (the IP style) parses as an authority, so take the raw text up to the query
        String raw = uri.getScheme() == null ? uri.getRawSchemeSpecificPart() : uri.getRawPath();
        if (uri.getScheme() == null && uri.getRawQuery() != null) {
            raw = raw.substring(0, raw.length() - uri.getRawQuery().length() - 1);
        }
        // The query string never reaches the key, so subresource requests such as ?acl or ?uploads
        // act on the object itself here. OSS treats them as separate operations.
        String key = objectKey(raw);
        String method = ex.getRequestMethod();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String id = auth != null && auth.startsWith("OSS ") && auth.indexOf(':') > 4
                ? auth.substring(4, auth.indexOf(':')) : null;
        byte[] body = readAll(ex.getRequestBody());
        // Only the access key id before the colon in the Authorization header is checked against
        // the allowed set; the signature after it and any x-oss-security-token header are ignored.
        // Aliyun OSS verifies that signature against the secret (SignatureDoesNotMatch on a
        // mismatch) and checks the STS security token.
        if (id == null || !accessKeyIds.contains(id)) {
            error(ex, 403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
            return;
        }
        if (key.isEmpty()) {
            error(ex, 400, "InvalidObjectName", "The object name is empty.");
            return;
        }
        // A PUT always stores the body and never checks a Content-MD5 header. OSS compares that
        // header with the body and rejects a mismatch (InvalidDigest).
        if ("PUT".equals(method)) {
            objects.put(key, body);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            types.put(key, type == null ? "application/octet-stream" : type);
            ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", requestId());
            ex.sendResponseHeaders(200, -1);
        } else if ("GET".equals(method) || "HEAD".equals(method)) {
            // A Range header is ignored, so a GET always returns the whole object with 200. OSS
            // honours Range and answers 206 with only the requested bytes.
            byte[] data = objects.get(key);
            if (data == null) {
                error(ex, 404, "NoSuchKey", "The specified key does not exist.");
                return;
            }
            SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            rfc822.setTimeZone(TimeZone.getTimeZone("GMT"));
            ex.getResponseHeaders().set("Content-Type", types.containsKey(key) ? types.get(key) : "application/octet-stream");
            ex.getResponseHeaders().set("ETag", "\"" + md5(data) + "\"");
            // Last-Modified here is the time of this request. OSS reports when the object was last
            // written.
            ex.getResponseHeaders().set("Last-Modified", rfc822.format(new Date()));
            ex.getResponseHeaders().set("x-oss-request-id", requestId());
            if ("HEAD".equals(method)) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
                ex.sendResponseHeaders(200, -1);
            } else {
                ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
                OutputStream out = ex.getResponseBody();
                out.write(data);
                out.close();
            }
        } else if ("DELETE".equals(method)) {
            objects.remove(key);
            ex.sendResponseHeaders(204, -1);
        } else {
            // POST gets 405 here, while OSS accepts POST for operations such as AppendObject and
            // starting a multipart upload.
            error(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    private String objectKey(String rawPath) throws IOException {
        String path = URLDecoder.decode(rawPath == null ? "" : rawPath.replace("+", "%2B"), "UTF-8");
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (bucket != null && path.startsWith(bucket + "/")) {
            path = path.substring(bucket.length() + 1);
        }
        return path;
    }

    private static void error(HttpExchange ex, int code, String ossCode, String message) throws IOException {
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + ossCode
                + "</Code>\n  <Message>" + message + "</Message>\n  <RequestId>" + requestId()
                + "</RequestId>\n</Error>").getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        ex.getResponseHeaders().set("x-oss-request-id", requestId());
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, xml.length);
        OutputStream out = ex.getResponseBody();
        out.write(xml);
        out.close();
    }

    private static String requestId() {
        return Long.toHexString(System.nanoTime()).toUpperCase(Locale.US);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Makes this JVM reach and trust the stand-in; call it before the app builds its OSSClient
     * (OkHttp takes the proxy selector and trust manager when the SDK builds its client):
     * - the default ProxySelector sends HOST through the CONNECT tunnel on 127.0.0.1;
     * - the default trust store (javax.net.ssl.trustStore, read by OkHttp's platform trust manager
     *   and by Conscrypt's under Robolectric) holds the JDK's CAs plus this certificate;
     *   SSLContext.setDefault and HttpsURLConnection's default socket factory use it;
     * - HttpsURLConnection's default HostnameVerifier, which the SDK's client asks, accepts this
     *   certificate for HOST, localhost and 127.0.0.1.
     */
    public static synchronized SSLContext trustSelf() {
        if (trustContext != null) {
            return trustContext;
        }
        try {
            KeyStore ts = KeyStore.getInstance("PKCS12");
            ts.load(null, null);
            File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
            if (cacerts.isFile()) {
                KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType());
                try (InputStream in = new FileInputStream(cacerts)) {
                    jdk.load(in, null);
                    for (Enumeration<String> e = jdk.aliases(); e.hasMoreElements(); ) {
                        String alias = e.nextElement();
                        if (jdk.isCertificateEntry(alias)) {
                            ts.setCertificateEntry(alias, jdk.getCertificate(alias));
                        }
                    }
                } catch (Exception ignored) {
                    // without the JDK's CAs only the stand-in is trusted
                }
            }
            ts.setCertificateEntry("mistakescol-oss-stand-in", certificate());
            File file = File.createTempFile("oss-stand-in-trust", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                ts.store(out, PASSWORD);
            }
            System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ts);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(ctx);
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
            final ProxySelector previousProxy = ProxySelector.getDefault();
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    if (uri != null && HOST.equalsIgnoreCase(uri.getHost()) && tunnelPort > 0) {
                        return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                                new InetSocketAddress("127.0.0.1", tunnelPort)));
                    }
                    return previousProxy != null ? previousProxy.select(uri)
                            : Collections.singletonList(Proxy.NO_PROXY);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                    if (previousProxy != null) {
                        previousProxy.connectFailed(uri, sa, ioe);
                    }
                }
            });
            final HostnameVerifier previous = HttpsURLConnection.getDefaultHostnameVerifier();
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    if (HOST.equalsIgnoreCase(hostname) || "localhost".equalsIgnoreCase(hostname)
                            || "127.0.0.1".equals(hostname)) {
                        try {
                            Certificate[] peer = session.getPeerCertificates();
                            if (peer.length > 0 && Arrays.equals(peer[0].getEncoded(), certificate().getEncoded())) {
                                return true;
                            }
                        } catch (SSLPeerUnverifiedException e) {
                            return false;
                        } catch (Exception e) {
                            return false;
                        }
                    }
                    return previous.verify(hostname, session);
                }
            });
            trustContext = ctx;
            return ctx;
        } catch (Exception e) {
            throw new IllegalStateException("cannot trust the OSS stand-in's certificate", e);
        }
    }

    private static synchronized KeyPair keyPair() throws Exception {
        if (keyPair == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            keyPair = gen.generateKeyPair();
        }
        return keyPair;
    }

    /** A self-signed X.509 v3 certificate for CN=HOST, SAN DNS:HOST, DNS:localhost and IP:127.0.0.1, made once per JVM. */
    public static synchronized X509Certificate certificate() throws Exception {
        if (certificate != null) {
            return certificate;
        }
        KeyPair kp = keyPair();
        byte[] sha256WithRsa = der(0x30, cat(oid(1, 2, 840, 113549, 1, 1, 11), new byte[]{0x05, 0x00}));
        byte[] name = der(0x30, der(0x31, der(0x30, cat(oid(2, 5, 4, 3), der(0x0C, HOST.getBytes("UTF-8"))))));
        SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        byte[] validity = der(0x30, cat(der(0x17, utc.format(new Date(now - 86400000L)).getBytes("US-ASCII")),
                der(0x17, utc.format(new Date(now + 3650L * 86400000L)).getBytes("US-ASCII"))));
        byte[] san = der(0x30, cat(der(0x82, HOST.getBytes("US-ASCII")), der(0x82, "localhost".getBytes("US-ASCII")),
                der(0x87, new byte[]{127, 0, 0, 1})));
        byte[] extensions = der(0xA3, der(0x30, der(0x30, cat(oid(2, 5, 29, 17), der(0x04, san)))));
        byte[] tbs = der(0x30, cat(der(0xA0, der(0x02, new byte[]{2})),
                der(0x02, BigInteger.valueOf(now).toByteArray()), sha256WithRsa, name, validity, name,
                kp.getPublic().getEncoded(), extensions));
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(kp.getPrivate());
        signer.update(tbs);
        byte[] cert = der(0x30, cat(tbs, sha256WithRsa, der(0x03, cat(new byte[]{0}, signer.sign()))));
        certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new java.io.ByteArrayInputStream(cert));
        return certificate;
    }

    private static byte[] der(int tag, byte[] content) {
        int len = content.length;
        byte[] head;
        if (len < 0x80) {
            head = new byte[]{(byte) tag, (byte) len};
        } else if (len < 0x100) {
            head = new byte[]{(byte) tag, (byte) 0x81, (byte) len};
        } else if (len < 0x10000) {
            head = new byte[]{(byte) tag, (byte) 0x82, (byte) (len >> 8), (byte) len};
        } else {
            head = new byte[]{(byte) tag, (byte) 0x83, (byte) (len >> 16), (byte) (len >> 8), (byte) len};
        }
        return cat(head, content);
    }

    private static byte[] oid(int... arcs) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(arcs[0] * 40 + arcs[1]);
        for (int i = 2; i < arcs.length; i++) {
            int v = arcs[i];
            int shift = 28;
            while (shift > 0 && (v >> shift) == 0) {
                shift -= 7;
            }
            for (; shift > 0; shift -= 7) {
                bos.write(0x80 | ((v >> shift) & 0x7F));
            }
            bos.write(v & 0x7F);
        }
        return der(0x06, bos.toByteArray());
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            bos.write(p, 0, p.length);
        }
        return bos.toByteArray();
    }
}
