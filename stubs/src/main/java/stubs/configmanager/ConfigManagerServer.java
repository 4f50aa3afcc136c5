package stubs.configmanager;

/*
 * Stand-in for the remote config manager that 004_cdr reads at start (ConfigLoaderImpl,
 * CdrHandler.getCdrServiceViewerConfig) and that pushes log-level changes to 006_notification.
 * GET <base>/v1/config/<path> answers the JSON file <dir>/<path>.json (or the last PUT of that
 * path), 404 when there is none. PUT <base>/v1/config/cdrService/logConfigs/CdrServiceLogConfig-<id>
 * stores the BaseLogConfigDTO and publishes it over NATS Streaming to
 * cpaas.<appName>.<id>.CdrServiceLogConfig as a 005 TransportMessage written by NatsUtil's mapper,
 * the way NatsTransporter.publish writes it.
 *
 * Start: java -cp <stubs jar>:<its dependencies> stubs.configmanager.ConfigManagerServer --port 18090
 *            --dir stubs/config --nats nats://127.0.0.1:4222 --cluster nats-cluster --app-name cdrService
 */

import com.brilanex.cpaas.dto.BaseLogConfigDTO;
import com.brilanex.cpaas.nats.common.message.TransportMessage;
import com.brilanex.cpaas.nats.util.NatsUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.nats.streaming.NatsStreaming;
import io.nats.streaming.Options;
import io.nats.streaming.StreamingConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfigManagerServer implements AutoCloseable {

    private static final Logger LOGGER = Logger.getLogger(ConfigManagerServer.class.getName());
    private static final String CONTEXT = "/v1/config/";
    private static final Pattern PATH = Pattern.compile("[A-Za-z0-9_-]+(/[A-Za-z0-9_-]+)*");
    private static final Pattern LOG_CONFIG = Pattern.compile("cdrService/logConfigs/(CdrServiceLogConfig)-([A-Za-z0-9_-]+)");

    private final int port;
    private final Path dir;
    private final String natsUrl;
    private final String clusterId;
    private final String appName;
    private final String clientId = "config-manager";
    private final Map<String, String> stored = new ConcurrentHashMap<>();
    private final ObjectMapper mapper = NatsUtil.buildObjectMapperWithTransportable();
    private HttpServer http;
    private StreamingConnection stan;

    /** Port 0 picks a free port (see getPort). */
    public ConfigManagerServer(int port, Path dir, String natsUrl, String clusterId, String appName) {
        this.port = port;
        this.dir = dir;
        this.natsUrl = natsUrl;
        this.clusterId = clusterId;
        this.appName = appName;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> opts = new ConcurrentHashMap<>(Map.of("--port", "18090", "--dir", "stubs/config",
                "--nats", "nats://127.0.0.1:4222", "--cluster", "nats-cluster", "--app-name", "cdrService"));
        for (int i = 0; i + 1 < args.length; i += 2) {
            opts.put(args[i], args[i + 1]);
        }
        ConfigManagerServer server = new ConfigManagerServer(Integer.parseInt(opts.get("--port")),
                Paths.get(opts.get("--dir")), opts.get("--nats"), opts.get("--cluster"), opts.get("--app-name"));
        Runtime.getRuntime().addShutdownHook(new Thread(server::close));
        server.start();
    }

    public synchronized void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(CONTEXT, this::handle);
        http.start();
        LOGGER.info("Config manager stand-in on http://127.0.0.1:" + getPort() + " serving " + dir.toAbsolutePath());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    @Override
    public synchronized void close() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (stan != null) {
            try {
                stan.close();
            } catch (Exception e) {
                LOGGER.warning("Closing the NATS Streaming connection failed: " + e);
            }
            stan = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(CONTEXT.length());
            String method = exchange.getRequestMethod();
            if (!PATH.matcher(path).matches()) {
                send(exchange, 404, error(404, "Config not found: " + path));
            } else if ("GET".equals(method)) {
                String doc = stored.get(path);
                Path file = dir.resolve(path + ".json");
                if (doc == null && Files.isRegularFile(file)) {
                    doc = Files.readString(file);
                }
                send(exchange, doc != null ? 200 : 404, doc != null ? doc : error(404, "Config not found: " + path));
            } else if ("PUT".equals(method)) {
                put(exchange, path);
            } else {
                send(exchange, 405, error(405, "Method not allowed: " + method));
            }
        } catch (Exception e) {
            LOGGER.warning("Request failed: " + e);
            send(exchange, 500, error(500, String.valueOf(e.getMessage())));
        } finally {
            exchange.close();
        }
    }

    private void put(HttpExchange exchange, String path) throws Exception {
        Matcher m = LOG_CONFIG.matcher(path);
        if (!m.matches()) {
            send(exchange, 405, error(405, "Only log configs can be changed: " + path));
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        BaseLogConfigDTO dto;
        try {
            dto = mapper.readValue(body, BaseLogConfigDTO.class);
        } catch (JsonProcessingException e) {
            send(exchange, 400, error(400, "Invalid log config: " + e.getOriginalMessage()));
            return;
        }
        if (dto.getApplication() == null || dto.getThirdPartyLibs() == null) {
            send(exchange, 400, error(400, "Missing mandatory field : application or thirdPartyLibs."));
            return;
        }
        stored.put(path, body);
        String subject = "cpaas." + appName + "." + m.group(2) + "." + m.group(1);
        TransportMessage message = new TransportMessage(dto);
        message.setSenderId(clientId);
        publish(subject, mapper.writerWithDefaultPrettyPrinter().writeValueAsString(message).getBytes());
        LOGGER.info("Stored " + path + " and published it to " + subject);
        send(exchange, 200, body);
    }

    /** Connects on first use, so the STAN server may start after this one; a failed publish drops the connection. */
    private synchronized void publish(String subject, byte[] data) throws Exception {
        try {
            if (stan == null) {
                stan = NatsStreaming.connect(clusterId, clientId, new Options.Builder().natsUrl(natsUrl).build());
            }
            stan.publish(subject, data);
        } catch (Exception e) {
            if (stan != null) {
                try {
                    stan.close();
                } catch (Exception ignored) {
                    // the connection is dropped anyway
                }
                stan = null;
            }
            throw e;
        }
    }

    private static String error(int code, String message) {
        return "{\"code\":" + code + ",\"message\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
