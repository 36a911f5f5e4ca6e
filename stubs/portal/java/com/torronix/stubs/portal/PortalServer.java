/*
 * Each request enters handle, which splits the raw path into URL-decoded segments and routes it.
 * Login approvals and uploads go straight through. Every other path first needs the
 * publishing-plugin version header. It then either runs the login init or check step, or, once its
 * OAuth signature matches a key in secrets, runs the publish action named by the fifth segment for
 * the plugin id in the sixth. All state lives in memory: logins links a token to its key after
 * approval, secrets links each issued key to its secret, and pending holds a new-version request
 * under "pluginId/version" until activation removes it. The calls therefore run in this order:
 * login init, approval, login check, then new version, an upload for each announced artifact, and
 * activate. An upload or activation with no pending new version is refused. A thrown
 * IllegalArgumentException becomes a 400 reply carrying its message, and any other exception
 * becomes a 500.
 */
package com.torronix.stubs.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torronix.protocols.JsonService;
import com.torronix.publish.plugin.dep.oauth.signpost.OAuth;
import com.torronix.publish.plugin.dep.oauth.signpost.http.HttpParameters;
import com.torronix.publish.plugin.dep.oauth.signpost.http.HttpRequest;
import com.torronix.publish.plugin.dep.oauth.signpost.signature.HmacSha1MessageSigner;
import com.torronix.publish.plugin.dep.org.apache.commons.codec.digest.DigestUtils;
import com.torronix.publish.protocols.v1.models.AuthenticatedErrorResponse;
import com.torronix.publish.protocols.v1.models.ClientPostRequest;
import com.torronix.publish.protocols.v1.models.ClientRequest;
import com.torronix.publish.protocols.v1.models.GenericErrorResponse;
import com.torronix.publish.protocols.v1.models.UnsupportedVersionErrorResponse;
import com.torronix.publish.protocols.v1.models.login.LoginCheckResponse;
import com.torronix.publish.protocols.v1.models.login.LoginInitResponse;
import com.torronix.publish.protocols.v1.models.publish.ArtifactTypeCodec;
import com.torronix.publish.protocols.v1.models.publish.FeatureCompatibilityState;
import com.torronix.publish.protocols.v1.models.publish.PublishActivateResponse;
import com.torronix.publish.protocols.v1.models.publish.PublishArtifact;
import com.torronix.publish.protocols.v1.models.publish.PublishNewVersionRequest;
import com.torronix.publish.protocols.v1.models.publish.PublishNewVersionResponse;
import com.torronix.publish.protocols.v1.models.publish.ValidateNewVersionResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the plugin portal, which can't be had here. It speaks the portal's protocol with the
 * project's own classes: logins (approved by opening the URL it hands out; the sign-in itself is a
 * plain stand-in that asks nothing), OAuth-signed new-version and validate requests checked against
 * the keys it issued, uploads checked against the announced hashes, and activation. Published
 * files land in its storage folder as {@code <pluginId>/<version>/<artifactId>-<version>[-classifier].<ext>},
 * with the request as {@code request.json} and an {@code activated} file once the version is live.
 * <p>
 * Usage: {@code PortalServer [port] [storageDir]} (8089 and target/portal when not given).
 */
public class PortalServer {
    private final HttpServer server;
    private final File storage;
    /**
     * Login token to the key it was issued, empty until the login is approved.
     */
    private final Map<String, String> logins = new ConcurrentHashMap<>();
    private final Map<String, String> secrets = new ConcurrentHashMap<>();
    private final Map<String, PublishNewVersionRequest> pending = new ConcurrentHashMap<>();

    public PortalServer(int port, File storage) throws IOException {
        this.storage = storage;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        PortalServer portal = new PortalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089, new File(args.length > 1 ? args[1] : "target/portal"));
        System.out.println("Plugin portal stand-in at " + portal.getUrl() + ", publishing into " + portal.storage.getAbsolutePath());
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getRawPath().substring(1).split("/");
        for (int i = 0; i < path.length; i++) {
            path[i] = URLDecoder.decode(path[i], "UTF-8");
        }
        try {
            if (path[0].equals("login")) {
                approve(exchange, path[2]);
            } else if (path[0].equals("upload")) {
                upload(exchange, path[1], path[2], path[3]);
            } else {
                String version = exchange.getRequestHeaders().getFirst(ClientRequest.PUBLISH_PLUGIN_VERSION_HEADER_NAME);
                if (version == null || !version.matches("[1-9][0-9]*(\\.[0-9]+)*(-.*)?")) {
                    respond(exchange, 400, new UnsupportedVersionErrorResponse("This portal needs version 1.0 or newer of the publishing plugin."));
                } else if (path[2].equals("login")) {
                    login(exchange, path[3], path[4]);
                } else if (authenticated(exchange)) {
                    publish(exchange, path[4], path);
                } else {
                    respond(exchange, 401, new AuthenticatedErrorResponse("The request is not signed with a key that this portal issued; run the login task."));
                }
            }
        } catch (IllegalArgumentException e) {
            respond(exchange, 400, new GenericErrorResponse(e.getMessage()));
        } catch (Exception e) {
            respond(exchange, 500, new GenericErrorResponse(e.toString()));
        }
    }

    private void approve(HttpExchange exchange, String token) throws IOException {
        if ("".equals(logins.get(token))) {
            String key = "key-" + UUID.randomUUID();
            secrets.put(key, "secret-" + UUID.randomUUID());
            logins.put(token, key);
        }
        respond(exchange, logins.containsKey(token) ? 200 : 404, logins.containsKey(token) ? "Login approved; you can close this page." : "Unknown login.");
    }

    private void login(HttpExchange exchange, String step, String value) throws IOException {
        if (step.equals("init")) {
            String token = UUID.randomUUID().toString();
            logins.put(token, "");
            respond(exchange, 200, new LoginInitResponse(token, getUrl() + "/login/approve/" + token));
            return;
        }
        String key = logins.get(value);
        respond(exchange, 200, key == null ? new LoginCheckResponse("Unknown login token: " + value)
                : key.isEmpty() ? new LoginCheckResponse()
                : new LoginCheckResponse("Your publishing API keys have been issued.", key, secrets.get(key)));
    }

    private void publish(HttpExchange exchange, String action, String[] path) throws IOException {
        if (action.equals("activate")) {
            PublishNewVersionRequest request = pending.get(path[5] + "/" + path[6]);
            if (request == null) {
                throw new IllegalArgumentException("No new version " + path[6] + " of " + path[5] + " is waiting for activation.");
            }
            for (PublishArtifact artifact : request.getArtifacts()) {
                if (!file(request, artifact.getType()).isFile()) {
                    respond(exchange, 200, new PublishActivateResponse(true, "The artifact " + artifact.getType() + " was not uploaded."));
                    return;
                }
            }
            pending.remove(path[5] + "/" + path[6]);
            Files.write(new File(folder(request), "activated").toPath(), new byte[0]);
            respond(exchange, 200, new PublishActivateResponse("Plugin " + request.getPluginId() + " version " + request.getPluginVersion() + " is published."));
            return;
        }
        String json = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        PublishNewVersionRequest request = ClientPostRequest.convertFromJson(PublishNewVersionRequest.class, json);
        check(request, path[5]);
        if (action.equals("validate")) {
            respond(exchange, 200, new ValidateNewVersionResponse());
            return;
        }
        File folder = folder(request);
        folder.mkdirs();
        Files.write(new File(folder, "request.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        Map<String, String> publishTo = new LinkedHashMap<>();
        for (PublishArtifact artifact : request.getArtifacts()) {
            publishTo.put(artifact.encode(), getUrl() + "/upload/" + encode(request.getPluginId()) + "/" + encode(request.getPluginVersion()) + "/" + encode(artifact.getType()));
        }
        pending.put(request.getPluginId() + "/" + request.getPluginVersion(), request);
        String warning = request.getTags() == null || request.getTags().isEmpty() ? "No tags were given, so the plugin will be hard to find." : null;
        respond(exchange, 200, new PublishNewVersionResponse(request.getPluginId(), request.getPluginVersion(), publishTo, warning));
    }

    private void check(PublishNewVersionRequest request, String pluginId) {
        if (request.getPluginId() == null || !request.getPluginId().equals(pluginId) || !pluginId.matches("[A-Za-z0-9_-]+(\\.[A-Za-z0-9_-]+)+")) {
            throw new IllegalArgumentException("Invalid plugin id: " + request.getPluginId());
        }
        if (new File(folder(request), "activated").exists()) {
            throw new IllegalArgumentException("Version " + request.getPluginVersion() + " of " + pluginId + " is already published.");
        }
        if (request.getArtifacts() == null || request.getArtifacts().isEmpty()) {
            throw new IllegalArgumentException("No artifacts were given for " + pluginId);
        }
        request.getArtifacts().forEach(artifact -> ArtifactTypeCodec.decode(artifact.getType()));
        request.getFeatureCompatibility().values().forEach(FeatureCompatibilityState::validate);
    }

    private void upload(HttpExchange exchange, String pluginId, String version, String type) throws IOException {
        PublishNewVersionRequest request = pending.get(pluginId + "/" + version);
        String expected = request == null ? null : request.getArtifacts().stream()
                .filter(artifact -> artifact.getType().equals(type)).map(PublishArtifact::getHash).findFirst().orElse(null);
        byte[] content = exchange.getRequestBody().readAllBytes();
        if (expected == null || !expected.equals(DigestUtils.sha256Hex(content))) {
            respond(exchange, expected == null ? 404 : 400, expected == null ? "Nothing is expected here." : "The file does not match its announced hash.");
            return;
        }
        Files.write(file(request, type).toPath(), content);
        respond(exchange, 200, "Stored.");
    }

    /**
     * The folder of a plugin version.
     */
    private File folder(PublishNewVersionRequest request) {
        return new File(storage, request.getPluginId() + "/" + request.getPluginVersion());
    }

    /**
     * Where an artifact of a version is stored, named as Maven names it.
     */
    private File file(PublishNewVersionRequest request, String type) {
        ArtifactTypeCodec.ArtifactType decoded = ArtifactTypeCodec.decode(type);
        return new File(folder(request), request.getMavenCoordinates().getArtifactId() + "-" + request.getPluginVersion()
                + (decoded.classifier == null ? "" : "-" + decoded.classifier) + "." + decoded.extension);
    }

    /**
     * Checks the OAuth 1.0 signature of the request against the secret of the key it names.
     */
    private boolean authenticated(HttpExchange exchange) throws Exception {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        HttpParameters parameters = header == null ? new HttpParameters() : OAuth.oauthHeaderToParamsMap(header);
        String secret = secrets.get(String.valueOf(parameters.getFirst(OAuth.OAUTH_CONSUMER_KEY)));
        if (secret == null) {
            return false;
        }
        String signature = parameters.getFirst(OAuth.OAUTH_SIGNATURE, true);
        parameters.remove(OAuth.OAUTH_SIGNATURE);
        HmacSha1MessageSigner signer = new HmacSha1MessageSigner();
        signer.setConsumerSecret(secret);
        signer.setTokenSecret("");
        return signer.sign(new ExchangeRequest(exchange, getUrl()), parameters).equals(signature);
    }

    private static String encode(String segment) throws IOException {
        return URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
    }

    private static void respond(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = (body instanceof String ? (String) body : JsonService.convertToString(body)).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The incoming request as the signature checker sees it.
     */
    private static class ExchangeRequest implements HttpRequest {
        private final HttpExchange exchange;
        private final String baseUrl;

        ExchangeRequest(HttpExchange exchange, String baseUrl) {
            this.exchange = exchange;
            this.baseUrl = baseUrl;
        }

        public String getMethod() {
            return exchange.getRequestMethod();
        }

        public String getRequestUrl() {
            return baseUrl + exchange.getRequestURI().getRawPath();
        }

        public void setRequestUrl(String url) {
            throw new UnsupportedOperationException();
        }

        public void setHeader(String name, String value) {
            throw new UnsupportedOperationException();
        }

        public String getHeader(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public Map<String, String> getAllHeaders() {
            Map<String, String> headers = new HashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name, values.get(0)));
            return headers;
        }

        public InputStream getMessagePayload() {
            return null;
        }

        public String getContentType() {
            return getHeader("Content-Type");
        }

        public Object unwrap() {
            return exchange;
        }
    }
}
