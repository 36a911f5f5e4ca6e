/*
 * Sends a file or stream to a URL with HTTP PUT and throws IOException for any response other than
 * 200. putFile opens the file and hands the stream to putStream. putStream then owns the stream
 * and closes it on every path, including failures.
 */
package com.torronix.publish.upload;

import com.torronix.publish.plugin.dep.org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Uploader {

    public static void putFile(File file, String targetUrl) throws IOException {
        FileInputStream src = new FileInputStream(file);
        putStream(src, file.getAbsolutePath(), targetUrl);
    }

    public static void putStream(InputStream src, String srcDesc, String targetUrl) throws IOException {
        HttpURLConnection conn = null;
        try {
            // The connection is opened inside the try, so the stream is still closed if the URL is
            // malformed.
            conn = (HttpURLConnection)new URL(targetUrl).openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.connect();
            // Closing the output stream completes the request body before getResponseCode reads
            // the reply.
            try(OutputStream os = conn.getOutputStream()) {
                IOUtils.copy(src, os);
            }

            int responseCode = conn.getResponseCode();
            // Only 200 counts as success, so a 201 or 204 reply also fails.
            if(responseCode != 200) {
                String msg = conn.getResponseMessage();
                throw new IOException("Unexpected HTTP response while uploading " + srcDesc + ": " + responseCode + (msg == null || msg.isEmpty() ? "" : " " + msg));
            }
        } finally {
            // The nested finally makes disconnect run even when closing the source throws.
            try {
                src.close();
            } finally {
                if(conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
