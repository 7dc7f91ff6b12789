// Stand-in for the app's back-end: one HTTP server on 127.0.0.1 (an ephemeral port) that answers
// every API path the app posts to, computed from state loaded out of a JSON data file and the
// request, in the envelope {"meta":{"code":..,"message":..},"data":..}.
package com.syvero.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {

    /** One API path: computes the data of the answer from the state and the request. */
    public interface Handler {
        JsonElement handle(JsonObject state, JsonObject request) throws ApiError;
    }

    /** A refusal: its code and message become the answer's meta. */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final JsonObject state;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final HttpServer server;

    private BackendServer(JsonObject state) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** Starts the server on the data file's state and points api.base at it. */
    public static BackendServer start(File dataFile) throws IOException {
        JsonObject state = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        BackendServer backend = new BackendServer(state);
        // each area's paths: one register line per area
        GroupChatHandlers.register(backend);
        PasswordCardHandlers.register(backend);
        ContactHandlers.register(backend);
        ChatDataHandlers.register(backend);
        RoutesHandlers.register(backend);
        InputBarHandlers.register(backend);
        System.setProperty("api.base", "http://127.0.0.1:" + backend.server.getAddress().getPort());
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public JsonObject getState() {
        return state;
    }

    public void register(String path, Handler handler) {
        handlers.put(path, handler);
    }

    private void answer(HttpExchange exchange) throws IOException {
        JsonObject meta = new JsonObject();
        JsonObject envelope = new JsonObject();
        envelope.add("meta", meta);
        Handler handler = handlers.get(exchange.getRequestURI().getPath());
        try {
            if (handler == null) {
                throw new ApiError(404, "no such path: " + exchange.getRequestURI().getPath());
            }
            JsonElement request = JsonParser.parseString(read(exchange.getRequestBody()));
            synchronized (state) {
                envelope.add("data", handler.handle(state, request.isJsonObject() ? request.getAsJsonObject() : new JsonObject()));
            }
            meta.addProperty("code", 0);
            meta.addProperty("message", "success");
        } catch (ApiError e) {
            meta.addProperty("code", e.code);
            meta.addProperty("message", e.getMessage());
        }
        byte[] body = envelope.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
