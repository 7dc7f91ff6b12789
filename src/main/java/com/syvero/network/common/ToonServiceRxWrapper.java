/*
 * Sends back-end requests as JSON POSTs and unwraps the answer envelope. addPostJsonRequest wraps
 * the blocking post in fromCallable. Nothing is sent until subscription, and the request runs on
 * whatever scheduler the subscriber picks. It splits the answer into its meta and its data.
 * postForData adds the meta code check and passes on only the data. post does the HTTP exchange
 * and applies the api.base override.
 */
package com.syvero.network.common;

import android.support.v4.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syvero.toon.common.exception.RxError;
import com.syvero.toon.common.toontnp.common.MetaBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

/**
 * Posts requests as JSON to the back-end. The system property api.base (scheme://host:port),
 * when set, replaces the scheme and host of every request.
 */
public class ToonServiceRxWrapper {

    private static final ToonServiceRxWrapper INSTANCE = new ToonServiceRxWrapper();
    private final Gson mGson = new Gson();

    public static ToonServiceRxWrapper getInstance() {
        return INSTANCE;
    }

    /**
     * Emits the answer's meta and its data (as JSON) when subscribed; a failed connection or an
     * answer that is no envelope ends in an RxError.
     */
    public Observable<Pair<MetaBean, Object>> addPostJsonRequest(final String url, final String path, final Object request) {
        return Observable.fromCallable(new Callable<Pair<MetaBean, Object>>() {
            @Override
            public Pair<MetaBean, Object> call() {
                JsonObject answer;
                try {
                    // Every failure here becomes an RxError of type -1 carrying the exception
                    // text. That covers a bad URL, I/O errors, an HTTP error status
                    // (getInputStream throws for it) and an answer that is not a JSON object.
                    answer = JsonParser.parseString(post(url + path, mGson.toJson(request))).getAsJsonObject();
                } catch (Exception e) {
                    throw RxError.create(-1, -1, e.toString());
                }
                if (!answer.has("meta")) {
                    throw RxError.create(-1, -1, "no meta in the answer");
                }
                // A missing data field becomes JsonNull, never null, so postForData's cast always
                // yields a JsonElement.
                JsonElement data = answer.has("data") ? answer.get("data") : JsonNull.INSTANCE;
                // Only meta is turned into a bean. Data stays as raw JSON for each caller to read
                // in its own shape.
                return new Pair<MetaBean, Object>(mGson.fromJson(answer.get("meta"), MetaBean.class), data);
            }
        });
    }

    /** The answer's data; a non-zero meta code ends in an RxError of type 1. */
    public Observable<JsonElement> postForData(String url, String path, Object request) {
        return addPostJsonRequest(url, path, request).map(new Func1<Pair<MetaBean, Object>, JsonElement>() {
            @Override
            public JsonElement call(Pair<MetaBean, Object> answer) {
                // Code 0 means success. Any other code, for example 5, becomes RxError.create(1,
                // 5, message), so callers tell back-end refusals (type 1) from transport failures
                // (type -1).
                if (answer.first.getCode() != 0) {
                    throw RxError.create(1, answer.first.getCode(), answer.first.getMessage());
                }
                return (JsonElement) answer.second;
            }
        });
    }

    private String post(String address, String body) throws Exception {
        URL url = new URL(address);
        // When api.base is set, getFile keeps the original path and query, so only the scheme,
        // host and port change.
        String base = System.getProperty("api.base");
        if (base != null && !base.isEmpty()) {
            url = new URL(base + url.getFile());
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        // setDoOutput is needed before getOutputStream, or the body cannot be written.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream sends the request and waits for the answer.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // The connection is released even when reading the answer fails.
            connection.disconnect();
        }
    }
}
