// Stand-in for VolleyPlus's SimpleMultiPartRequest (not served): a real multipart/form-data POST of the
// added files through HttpURLConnection; the body (as text) or the error reaches the listeners on the main thread.
package com.android.volley.request;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Writes the multipart body and reads the reply itself over HttpURLConnection, with no retry
 * policy, cache or cancel, unlike Volley, whose requests run through its dispatcher under a retry
 * policy; it also lacks VolleyPlus's addStringParam.
 */
public class SimpleMultiPartRequest extends Request<String> {
    private final String url;
    private final Response.Listener<String> listener;
    private final Response.ErrorListener errorListener;
    private final Map<String, String> files = new LinkedHashMap<>();

    /** The app only asks for POST, so every request here is a POST. */
    public SimpleMultiPartRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    /** Adds the file at path as the part named name. */
    public void addFile(String name, String path) {
        files.put(name, path);
    }

    @Override
    protected void perform() {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            String boundary = UUID.randomUUID().toString();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = connection.getOutputStream()) {
                for (Map.Entry<String, String> file : files.entrySet()) {
                    File f = new File(file.getValue());
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\""
                            + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    copy(new FileInputStream(f), out);
                    out.write("\r\n".getBytes("UTF-8"));
                }
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(connection.getInputStream(), body);
            // The body is always decoded as UTF-8, whereas Volley takes the charset from the
            // response's Content-Type header.
            String response = body.toString("UTF-8");
            main.post(() -> listener.onResponse(response));
        } catch (Exception e) {
            VolleyError error = new VolleyError(e);
            main.post(() -> errorListener.onErrorResponse(error));
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
