/*
 * Builds each HTTP call from a request object. The URL is the portal base plus the request's path,
 * and POST requests carry a UTF-8 body. Publishing requests are signed before the body is written.
 * The reply is parsed into the request's own response type, or into a generic error for status 400
 * and above. Any reply marked failed stops the build. publish chains three steps: the new-version
 * request, uploads to the URLs it returns, and the activation request that its response supplies.
 */
package com.torronix.publish;

import com.torronix.protocols.JsonService;
import com.torronix.protocols.ServerResponseBase;
import com.torronix.publish.plugin.dep.oauth.signpost.basic.DefaultOAuthConsumer;
import com.torronix.publish.plugin.dep.oauth.signpost.exception.OAuthException;
import com.torronix.publish.plugin.dep.org.apache.commons.codec.digest.DigestUtils;
import com.torronix.publish.protocols.v1.models.ClientPostRequest;
import com.torronix.publish.protocols.v1.models.ClientRequest;
import com.torronix.publish.protocols.v1.models.ClientRequestURL;
import com.torronix.publish.protocols.v1.models.GenericErrorResponse;
import com.torronix.publish.protocols.v1.models.publish.PublishActivateResponse;
import com.torronix.publish.protocols.v1.models.publish.PublishArtifact;
import com.torronix.publish.protocols.v1.models.publish.PublishNewVersionRequest;
import com.torronix.publish.protocols.v1.models.publish.PublishNewVersionResponse;
import com.torronix.publish.protocols.v1.models.publish.PublishPluginRequestBase;
import com.torronix.publish.upload.Uploader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

import org.gradle.api.GradleException;
import org.gradle.api.Project;
import org.gradle.api.logging.Logger;

/**
 * Sends protocol requests to the plugin portal. Requests that publish are signed with OAuth 1.0
 * (HMAC-SHA1) using the user's key and secret; a failed answer becomes a GradleException with the
 * portal's message.
 */
public class PortalClient {
    /**
     * withCredentials looks up these property and environment names, and LoginTask writes the two
     * property names into gradle.properties.
     */
    public static final String KEY_PROPERTY = "gradle.publish.key";
    public static final String SECRET_PROPERTY = "gradle.publish.secret";
    public static final String KEY_ENV = "GRADLE_PUBLISH_KEY";
    public static final String SECRET_ENV = "GRADLE_PUBLISH_SECRET";

    /**
     * Loaded once when the class initialises and sent in a header with every request.
     */
    private static final String PLUGIN_VERSION = loadPluginVersion();

    private final String portalUrl;
    private final String key;
    private final String secret;

    /**
     * key and secret may be null, as in LoginTask; they are only read when a request is signed.
     */
    public PortalClient(String portalUrl, String key, String secret) {
        this.portalUrl = portalUrl;
        this.key = key;
        this.secret = secret;
    }

    /**
     * A client with the key and secret of this user: the project properties that the login task
     * writes, else the environment.
     */
    public static PortalClient withCredentials(Project project, String portalUrl) {
        String key = credential(project, KEY_PROPERTY, KEY_ENV);
        String secret = credential(project, SECRET_PROPERTY, SECRET_ENV);
        if (key == null || secret == null) {
            throw new GradleException("Missing publishing keys: set the Gradle properties " + KEY_PROPERTY + " and " + SECRET_PROPERTY
                    + " (the login task writes them), or the environment variables " + KEY_ENV + " and " + SECRET_ENV + ".");
        }
        return new PortalClient(portalUrl, key, secret);
    }

    private static String credential(Project project, String property, String env) {
        Object value = project.findProperty(property);
        // A project property takes precedence over the environment variable, and any property
        // value is used in its string form.
        return value != null ? value.toString() : System.getenv(env);
    }

    @SuppressWarnings("unchecked")
    public <A> A send(ClientRequestURL<A> request) throws IOException {
        // The full URL is the base URL followed directly by the request's own path string.
        HttpURLConnection conn = (HttpURLConnection) new URL(portalUrl + request.requestProtocolURL()).openConnection();
        conn.setRequestMethod(request.getRequestMethod());
        conn.setRequestProperty(ClientRequest.PUBLISH_PLUGIN_VERSION_HEADER_NAME, PLUGIN_VERSION);
        byte[] body = null;
        if (request instanceof ClientPostRequest) {
            ClientPostRequest<?> post = (ClientPostRequest<?>) request;
            // The body is encoded before signing. setDoOutput marks the connection for writing,
            // which also lets the body be sent later.
            body = post.getPostJsonString().getBytes(StandardCharsets.UTF_8);
            conn.setRequestProperty("Content-Type", post.getContentType());
            conn.setDoOutput(true);
        }
        // Signing adds an authorization header, so it must come after the method and headers are
        // set and before the output stream is opened.
        if (request instanceof PublishPluginRequestBase) {
            try {
                new DefaultOAuthConsumer(key, secret).sign(conn);
            } catch (OAuthException e) {
                throw new GradleException("Could not sign the request to the plugin portal", e);
            }
        }
        try {
            if (body != null) {
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(body);
                }
            }
            // getResponseCode completes the exchange and waits for the status line before either
            // stream is read.
            int status = conn.getResponseCode();
            // Error statuses carry one of the error responses, which all parse as a generic one.
            ServerResponseBase response = status >= 400
                    ? JsonService.convertFromString(read(conn.getErrorStream()), GenericErrorResponse.class)
                    : (ServerResponseBase) request.convertResponse(read(conn.getInputStream()));
            // A success status can still carry a reply marked failed, and that is refused the same
            // way as an error status.
            if (response.hasFailed()) {
                throw new GradleException("The plugin portal refused the request: " + response.getErrorMessage());
            }
            // For success statuses the object came from the request's own convertResponse, which
            // is what the unchecked cast relies on.
            return (A) response;
        } finally {
            // Runs on return and on every exception, including the refusal above.
            conn.disconnect();
        }
    }

    /**
     * Publishes one new version: announces it with its artifacts, uploads each file where the portal
     * says, then activates it.
     */
    public void publish(PublishNewVersionRequest request, Map<PublishArtifact, File> files, Logger logger) throws IOException {
        // The artifacts are announced in the map's iteration order, before anything is uploaded.
        request.setArtifacts(new ArrayList<>(files.keySet()));
        PublishNewVersionResponse response = send(request);
        if (response.hasWarning()) {
            logger.warn("The plugin portal warns about {}: {}", request.getPluginId(), response.getWarningMessage());
        }
        for (Map.Entry<PublishArtifact, File> artifact : files.entrySet()) {
            // publishTo maps each artifact's encoded form to its upload URL, so the key must be
            // encoded the same way it was announced.
            String url = response.getPublishTo().get(artifact.getKey().encode());
            logger.info("Uploading {} to {}", artifact.getValue(), url);
            Uploader.putFile(artifact.getValue(), url);
        }
        // Activation is only sent after the loop has uploaded every file.
        PublishActivateResponse activated = send(response.getNextRequest());
        logger.quiet("Publishing plugin {} version {}: {}", request.getPluginId(), request.getPluginVersion(), activated.getSuccessMessage());
    }

    /**
     * The portal's hash of an artifact: SHA-256, hex.
     */
    public static String hash(File file) throws IOException {
        // Streams the file through the digest instead of loading it whole, so large artifacts stay
        // out of memory.
        try (InputStream in = new FileInputStream(file)) {
            return DigestUtils.sha256Hex(in);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at end of stream; the loop copies exactly n bytes each time, and a short
        // read just loops again.
        for (int n; (n = in.read(buffer)) >= 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String loadPluginVersion() {
        Properties properties = new Properties();
        // An IOException while reading the resource becomes an IllegalStateException during class
        // initialisation.
        try (InputStream in = PortalClient.class.getResourceAsStream("plugin.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return properties.getProperty("version");
    }
}
