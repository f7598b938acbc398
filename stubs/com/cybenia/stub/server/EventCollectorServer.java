// Stand-in for the event collector (ini WANXIANG_URL; a game's server, not the real one): options, time and signed event batches over https on this machine.
package com.cybenia.stub.server;

import com.cybenia.module.datareport.protect.SignUtil;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET api/v1/track/options answers the reporting options, GET api/v1/track/time the server's
 * epoch ms, POST api/v1/track/events checks X-Sign (HMAC-SHA256 over time, nonce and the body's
 * SHA-256, as SignUtil computes it) and keeps each accepted batch once per nonce. The batch stays
 * encrypted: only the client's public key is known here.
 */
public class EventCollectorServer {

    /** The HMAC secret the SDK signs with (DataReportWanXiang.HMAC_SECRET). */
    public static final String HMAC_SECRET = "YOUR_HMAC_SECRET";

    /** The options answered to the SDK. */
    public final JSONObject options;

    private final Map<String, Batch> batches = new LinkedHashMap<>();

    /** One accepted POST: its headers and the still encrypted Base64 body. */
    public static class Batch {
        public final long time;
        public final String nonce, mask, compression, body;

        Batch(long time, String nonce, String mask, String compression, String body) {
            this.time = time;
            this.nonce = nonce;
            this.mask = mask;
            this.compression = compression;
            this.body = body;
        }
    }

    EventCollectorServer(HttpServer server) throws JSONException {
        this.options = new JSONObject().put("disabled.events", new JSONArray())
                .put("heartbeat.interval.seconds", 60).put("batch.size", 100).put("batch.bytes", 1572864)
                .put("batch.interval.seconds", 5).put("retry.interval.seconds", 10).put("retry.max.duration.hours", 60);
        server.createContext("/", this::exchange);
    }

    public synchronized List<Batch> batches() {
        return new ArrayList<>(batches.values());
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String method = ex.getRequestMethod();
        int status;
        String out;
        if (method.equals("GET") && path.equals("api/v1/track/options")) {
            synchronized (this) {
                status = 200;
                out = options.toString();
            }
        } else if (method.equals("GET") && path.equals("api/v1/track/time")) {
            status = 200;
            out = String.valueOf(System.currentTimeMillis());
        } else if (method.equals("POST") && path.equals("api/v1/track/events")) {
            status = accept(ex.getRequestHeaders(), new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            out = "{\"code\":" + (status == 200 ? 0 : status) + "}";
            System.out.println("[collector] events -> " + status);
        } else {
            status = 404;
            out = "{\"code\":404}";
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** 200 for a correctly signed batch (kept once per nonce), 400 when a header is missing, 401 for a wrong sign. */
    private synchronized int accept(Headers h, String body) {
        String time = h.getFirst("X-Time");
        String nonce = h.getFirst("X-Nonce");
        String sign = h.getFirst("X-Sign");
        String mask = h.getFirst("X-Mask");
        if (time == null || nonce == null || sign == null || mask == null || body.isEmpty()) {
            return 400;
        }
        long t;
        try {
            t = Long.parseLong(time);
        } catch (NumberFormatException e) {
            return 400;
        }
        if (!SignUtil.sign(t, nonce, body, HMAC_SECRET).equalsIgnoreCase(sign)) {
            return 401;
        }
        batches.putIfAbsent(nonce, new Batch(t, nonce, mask, h.getFirst("X-Comp"), body));
        return 200;
    }
}
