// Stands in for the app's remote servers: starts the API, translation and OCR stand-ins on this machine.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;

/** Starts and stops the three servers; paths are relative to the project root (the working directory). */
public final class StubServers {
    private static final List<HttpServer> running = new ArrayList<>();
    private static ExecutorService pool;

    /** Starts the servers (once; later calls do nothing until stop()), loading the data files afresh. */
    public static synchronized void start() {
        if (!running.isEmpty()) return;
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(Path.of("src/main/assets/config.properties"))) {
            p.load(in);
        } catch (IOException ignored) {
            // the fixed ports below
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        // Started from a daemon thread, so the servers' dispatcher threads are daemons too.
        FutureTask<Void> task = new FutureTask<>(() -> {
            ApiServer.load();
            TranslateServer.load();
            open(port(p, "apiBaseUrl", 18080), "/api/", ApiServer::handle);
            open(port(p, "translateBaseUrl", 18081), "/translate", TranslateServer::handle);
            open(port(p, "ocrBaseUrl", 18082), "/ocr", OcrServer::handle);
            return null;
        });
        Thread t = new Thread(task, "stub-server-start");
        t.setDaemon(true);
        t.start();
        try {
            task.get();
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stub servers did not start", e);
        }
    }

    public static synchronized void stop() {
        for (HttpServer s : running) s.stop(0);
        running.clear();
        if (pool != null) pool.shutdownNow();
        pool = null;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub servers running: " + running.size());
        new CountDownLatch(1).await();
    }

    private static void open(int port, String path, HttpHandler h) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext(path, h);
        s.setExecutor(pool);
        s.start();
        running.add(s);
    }

    /** The port of a plain local address such as http://127.0.0.1:18080/, else the fixed one. */
    private static int port(Properties p, String key, int fixed) {
        try {
            URI u = URI.create(p.getProperty(key, ""));
            boolean local = "127.0.0.1".equals(u.getHost()) || "localhost".equals(u.getHost());
            return local && "http".equals(u.getScheme()) && u.getPort() > 0 ? u.getPort() : fixed;
        } catch (IllegalArgumentException e) {
            return fixed;
        }
    }

    /** The query and form-urlencoded body fields. */
    static Map<String, String> form(HttpExchange x) throws IOException {
        Map<String, String> m = new HashMap<>();
        String q = x.getRequestURI().getRawQuery();
        String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String s : ((q == null ? "" : q) + "&" + body).split("&")) {
            if (s.isEmpty()) continue;
            int i = s.indexOf('=');
            String k = i < 0 ? s : s.substring(0, i);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(s.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static JsonObject reply(int code, String key, String value) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty(key, value);
        return r;
    }

    static void send(HttpExchange x, JsonElement json) throws IOException {
        byte[] b = json.toString().getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(200, b.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(b);
        }
    }
}
