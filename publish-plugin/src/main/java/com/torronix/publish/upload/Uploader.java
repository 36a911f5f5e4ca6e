/*
 * Uploads a file or stream to a URL with an HTTP PUT by copying its bytes into the request body,
 * and throws an IOException unless the server answers 200. The source stream is closed and the
 * connection disconnected whether the upload succeeds or fails.
 */
package com.torronix.publish.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Uploader {

    /**
     * The opened stream is handed to putStream, which takes ownership and closes it.
     */
    public static void putFile(File file, String targetUrl) throws IOException {
        putStream(new FileInputStream(file), file.getAbsolutePath(), targetUrl);
    }

    /**
     * srcDesc is used only to name the source in the error message.
     */
    public static void putStream(InputStream src, String srcDesc, String targetUrl) throws IOException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(targetUrl).openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);

            conn.connect();
            try (OutputStream os = conn.getOutputStream()) {
                transferTo(src, os);
            }

            // Only status 200 counts as success, so 201 or 204 also throws.
            int responseCode = conn.getResponseCode();
            if (responseCode != 200) {
                String msg = conn.getResponseMessage();
                throw new IOException("Unexpected HTTP response while uploading " + srcDesc + ": " + responseCode + (msg == null || msg.isEmpty() ? "" : (" " + msg)));
            }
        } finally {
            // The nested finally lets disconnect still run if closing the source throws.
            try {
                src.close();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    private static void transferTo(InputStream src, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int bytesRead;
        // read returns -1 at end of stream, which ends the loop.
        while ((bytesRead = src.read(buffer, 0, buffer.length)) >= 0) {
            out.write(buffer, 0, bytesRead);
        }
    }

}
