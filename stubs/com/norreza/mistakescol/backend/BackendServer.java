/*
 * Stand-in for the app's backend server (api.AppConfig.baseUrl), which can't be had.
 * A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) with every endpoint that
 * api.UserApi calls and real in-memory logic (Backend holds the state and the rules).
 * Every reply is {"status": int, "msg": String, "data": ...}: 1 is success; a bad or expired
 * access-token on an endpoint that needs login answers -10086. Requests come as form fields
 * (x-www-form-urlencoded or multipart body, query string for GET).
 * It also answers GET /api/page/... with a small HTML page, GET /api/image/... with a PNG and
 * GET /api/download/app.apk with bytes, and starts the OSS stand-in (OssServer) whose
 * endpoint the STS reply names. Nothing is sent anywhere: SMS codes are kept for a test to read
 * (lastSmsCode), orders stay unpaid until a test calls markOrderPaid.
 */
package com.norreza.mistakescol.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** Size of the apk served for the update download. */
    static final int APK_SIZE = 256 * 1024;

    private HttpServer server;
    private ExecutorService executor;
    private OssServer oss;
    private final Backend backend = new Backend(this);
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** Starts on 127.0.0.1 at this port (0 = any free port), with the OSS stand-in on a free port. */
    public synchronized void start(int port) throws IOException {
        oss = new OssServer(Backend.BUCKET);
        oss.start(0);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain; charset=utf-8", ("server error: " + e).getBytes("UTF-8"));
                } finally {
                    exchange.close();
                }
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
        if (oss != null) {
            oss.stop();
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** What api.AppConfig.baseUrl is set to, e.g. "http://127.0.0.1:8080/api/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/api/";
    }

    public OssServer getOssServer() {
        return oss;
    }

    /** The state and rules behind the endpoints: accounts, SMS codes, orders, messages ... */
    public Backend getBackend() {
        return backend;
    }

    // Shortcuts for a test (see Backend for the rest).

    /** The last SMS code generated for this phone and purpose ("login_mobile", "register_mobile", "find_password_mobile"), or null. */
    public String lastSmsCode(String phone, String purpose) {
        return backend.lastSmsCode(phone, purpose);
    }

    /** Marks an order paid (the only way an order becomes paid); false when there is no such order. */
    public boolean markOrderPaid(String orderId) {
        return backend.markOrderPaid(orderId);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = new BackendServer();
        server.start(port);
        System.out.println("backend stand-in at " + server.getBaseUrl()
                + ", OSS stand-in at https://" + server.getOssServer().getEndpoint());
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        if (path.startsWith("/api/")) {
            path = path.substring(5);
        } else {
            path = path.startsWith("/") ? path.substring(1) : path;
        }
        path = URLDecoder.decode(path, "UTF-8");
        String method = ex.getRequestMethod();
        if ("GET".equals(method) && path.startsWith("page/")) {
            send(ex, 200, "text/html; charset=utf-8", page(path.substring(5)).getBytes("UTF-8"));
            return;
        }
        if ("GET".equals(method) && path.startsWith("image/")) {
            send(ex, 200, "image/png", Backend.png(path));
            return;
        }
        if (("GET".equals(method) || "HEAD".equals(method)) && path.equals("download/app.apk")) {
            byte[] apk = new byte[APK_SIZE];
            apk[0] = 'P';
            apk[1] = 'K';
            apk[2] = 3;
            apk[3] = 4;
            for (int i = 4; i < apk.length; i++) {
                apk[i] = (byte) (i * 31);
            }
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=app.apk");
            if ("HEAD".equals(method)) {
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                ex.getResponseHeaders().set("Content-Length", String.valueOf(apk.length));
                ex.sendResponseHeaders(200, -1);
                return;
            }
            send(ex, 200, "application/vnd.android.package-archive", apk);
            return;
        }
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), params);
        byte[] body = OssServer.readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, type, params, files);
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, "UTF-8"), params);
        }
        String token = ex.getRequestHeaders().getFirst("access-token");
        Backend.Reply reply = backend.handle(path, params, files, token);
        if (reply == null) {
            send(ex, 404, "application/json; charset=utf-8",
                    gson.toJson(envelope(404, "接口不存在", null)).getBytes("UTF-8"));
            return;
        }
        send(ex, 200, "application/json; charset=utf-8",
                gson.toJson(envelope(reply.status, reply.msg, reply.data)).getBytes("UTF-8"));
    }

    private static Map<String, Object> envelope(int status, String msg, Object data) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        m.put("data", data == null ? new HashMap<String, Object>() : data);
        return m;
    }

    private String page(String name) {
        if (name.endsWith(".html")) {
            name = name.substring(0, name.length() - 5);
        }
        String title = Backend.PAGE_TITLES.containsKey(name) ? Backend.PAGE_TITLES.get(name) : "秒刷错题";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + "<p>" + title + "：请以页面说明为准。</p></body></html>";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static void parseMultipart(byte[] body, String type, Map<String, String> fields,
                                       Map<String, byte[]> files) throws IOException {
        int bi = type.indexOf("boundary=");
        if (bi < 0) {
            return;
        }
        String boundary = type.substring(bi + 9).trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.indexOf('"', 1));
        } else if (boundary.indexOf(';') >= 0) {
            boundary = boundary.substring(0, boundary.indexOf(';'));
        }
        byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, "UTF-8");
            int dataEnd = next - 2; // CRLF before the next delimiter
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(body, headEnd + 4, Math.max(0, dataEnd - headEnd - 4));
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            if (name != null) {
                if (filename != null) {
                    files.put(name, data.toByteArray());
                    fields.put(name, filename);
                } else {
                    fields.put(name, new String(data.toByteArray(), "UTF-8"));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        String lower = head.toLowerCase();
        int i = lower.indexOf("; " + key + "=\"");
        if (i < 0) {
            i = lower.indexOf(";" + key + "=\"");
            if (i < 0) {
                return null;
            }
            i -= 1;
        }
        int s = i + key.length() + 4;
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
