/*
 * Sends blocking HTTP requests and turns each answer into an APIResponse of status code and UTF-8
 * body text. POST writes its JSON body first, then both calls go through open, which asks for
 * JSON, and read, which picks the stream by status and closes the connection.
 */
package com.dratara.woxtrack.API;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls for the service tasks. The body of an error answer is handed on like any
 * other; the last status code is kept in responseCode.
 */
public class APIService {
    public static int responseCode;

    public static APIResponse POST(String url, String json) throws IOException {
        HttpURLConnection connection = open(url);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setDoOutput(true);
        // The body is written and its stream closed here, before read asks for the status code,
        // which is what sends the request and waits for the answer.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        return read(connection);
    }

    public static APIResponse GETWithHeader(String url) throws IOException {
        return read(open(url));
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Accept", "application/json");
        return connection;
    }

    private static APIResponse read(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        // getInputStream throws for codes of 400 and up, so those bodies come from getErrorStream.
        // A 404 body therefore still reaches the caller as text.
        InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies the body in chunks of up to 4096 bytes.
        for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        in.close();
        connection.disconnect();
        return new APIResponse(code, body.toString("UTF-8"));
    }
}
