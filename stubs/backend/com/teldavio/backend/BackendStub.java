/*
 * Backend stand-in, not the real backend: a small HTTP server (JDK com.sun.net.httpserver and Gson)
 * that answers the app's form-encoded POSTs to /js/... under any host name, always with HTTP 200 and
 * {"errorCode", "message", ...}. It keeps accounts, SMS codes, levels, papers and answer records in
 * memory and takes its levels, papers, units, plan tasks and topics from stubs/backend/bank.json
 * (read relative to the working directory, the project root). SMS codes are printed instead of sent.
 * Tests start it in-process with start(port); a person runs main() (port 18089, or args[0]).
 */
package com.teldavio.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BackendStub {

    static final String BANK_FILE = "stubs/backend/bank.json";
    static final Gson GSON = new Gson();

    // errorCode values: 1001-1005 as the app's ApiUtils knows them, the others the stand-in's own
    static final int ERR_EMPTY_ACCOUNT = 1001;
    static final int ERR_EMPTY_PWD = 1002;
    static final int ERR_ACCOUNT_EXISTS = 1004;
    static final int ERR_LOGIN_FAILED = 1005;
    static final int ERR_PARAMS = 2001;
    static final int ERR_NOT_FOUND = 3001;
    static final int ERR_WRONG_CODE = 3002;
    static final int ERR_NOT_VERIFIED = 3003;

    private final HttpServer server;
    private final UserApi userApi;
    private final LevelApi levelApi;
    private final ExamApi examApi;
    private final TrainingApi trainingApi;

    private BackendStub(HttpServer server, Bank bank) {
        this.server = server;
        userApi = new UserApi();
        levelApi = new LevelApi(bank, userApi);
        examApi = new ExamApi(bank, userApi);
        trainingApi = new TrainingApi(bank, userApi);
        server.createContext("/", this::handle);
    }

    /** Binds localhost:port and starts answering. */
    public static BackendStub start(int port) {
        try {
            Bank bank = Bank.load(BANK_FILE);
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            BackendStub stub = new BackendStub(server, bank);
            server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code "sent" to phone, or null: what the user would read on the phone. */
    public synchronized String lastSmsCode(String phone) {
        return userApi.lastSmsCode(phone);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        start(port);
        System.out.println("[backend stand-in] listening on http://localhost:" + port + "/js/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith("/js/")) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        String name = path.substring("/js/".length());
        Map<String, String> params = new HashMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), params);
        readForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);

        if ("tutor/index".equals(name) || "page/content/reg".equals(name)) {
            send(exchange, 200, "text/html", page(name, params));
            return;
        }
        JsonObject answer;
        synchronized (this) {
            answer = userApi.answer(name, params);
            if (answer == null) {
                answer = levelApi.answer(name, params);
            }
            if (answer == null) {
                answer = examApi.answer(name, params);
            }
            if (answer == null) {
                answer = trainingApi.answer(name, params);
            }
        }
        if (answer == null) {
            answer = result(ERR_PARAMS, "unknown path: " + path);
        }
        send(exchange, 200, "application/json", GSON.toJson(answer));
    }

    /** The pages the app's WebViews load. */
    private static String page(String name, Map<String, String> params) {
        String body;
        if ("tutor/index".equals(name)) {
            String who = params.get("nickName");
            if (who == null || who.isEmpty()) {
                who = params.containsKey("uID") ? params.get("uID") : "";
            }
            body = "<h1>HSK tutor</h1><p>Hello " + escape(who)
                    + ". Tutors of this stand-in answer questions on HSK listening, reading and writing.</p>";
        } else {
            body = "<h1>User agreement</h1><p>By registering you agree to use this HSK practice service"
                    + " for your own study and to keep your password to yourself.</p>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>HSK</title></head><body>"
                + body + "</body></html>";
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void readForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static JsonObject result(int errorCode, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", errorCode);
        answer.addProperty("message", message);
        return answer;
    }

    static JsonObject ok() {
        return result(0, "ok");
    }

    /** Adds key: value (turned into JSON by Gson) to answer and returns answer. */
    static JsonObject with(JsonObject answer, String key, Object value) {
        answer.add(key, GSON.toJsonTree(value));
        return answer;
    }

    static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    static int toInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
