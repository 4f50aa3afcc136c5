/*
 * Holds the state of the one service instance that every test class drives. start fills in the
 * ports, mount path, config manager and NATS URL, and the static accessors then read them. start
 * is synchronized and guarded by started, so test classes calling it from @BeforeAll all share the
 * same running service. Until start has finished, the accessors return zero or null values.
 */
package com.brilanex.cpaas.cdr;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.springframework.context.ApplicationContext;
import org.springframework.test.web.reactive.server.WebTestClient;
import org.springframework.util.FileSystemUtils;

import stubs.configmanager.ConfigManagerServer;
import stubs.couchbase.CouchbaseServer;
import stubs.nats.StanServer;

/**
 * Starts, once per test JVM, Debian's nats-server and the stand-ins of stubs/ on 127.0.0.1, then the
 * service through CdrApplication.main with the system properties the start script passes. The
 * config manager serves a copy of stubs/config in which auto redaction is on every two seconds for
 * CDRs older than a day.
 */
public final class RunningService {

    public static final String APP_NAME = "cdrTest";
    public static final String BUCKET = "cdr";
    public static final String CLUSTER_ID = "nats-cluster";

    /**
     * Set only after CdrApplication.main returns, so a start that throws is attempted again by the
     * next caller.
     */
    private static boolean started;
    private static Path mountPath;
    private static int httpPort;
    private static int pmMetricsPort;
    private static ConfigManagerServer configManager;
    private static String natsUrl;

    private RunningService() {
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        // nats-server listens only on loopback, on a port just found free. A shutdown hook stops
        // the process when the JVM exits.
        int natsPort = freePort();
        Process natsServer = new ProcessBuilder("nats-server", "-a", "127.0.0.1", "-p", String.valueOf(natsPort))
                .inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(natsServer::destroy));
        // The NATS URL and the stub servers depend on nats-server already accepting connections.
        waitForPort(natsPort);
        natsUrl = "nats://127.0.0.1:" + natsPort;
        new StanServer(natsUrl, CLUSTER_ID).start();
        CouchbaseServer couchbase = new CouchbaseServer(BUCKET, "cdr", "cdr-password", 0, 0).start();

        Path configDir = Files.createTempDirectory("cdr-config");
        // The path is relative to the working directory, so it resolves only when tests run from
        // the module directory.
        FileSystemUtils.copyRecursively(Paths.get("../stubs/config"), configDir);
        Path redactionConfig = configDir.resolve("system/CdrRedactionConfig.json");
        // Switches every "off" value to "on", sets redactionInterval to 1440 (a day counted in
        // minutes, matching the class comment) and sets a cron that fires every two seconds.
        Files.writeString(redactionConfig, Files.readString(redactionConfig)
                .replace("\"off\"", "\"on\"")
                .replaceAll("\"redactionInterval\": \"\\d+\"", "\"redactionInterval\": \"1440\"")
                .replaceAll("\"cronSchedule\": \"[^\"]*\"", "\"cronSchedule\": \"0/2 * * * * ?\""));
        configManager = new ConfigManagerServer(0, configDir, natsUrl, CLUSTER_ID, APP_NAME);
        configManager.start();

        // A fresh temporary directory for export files, passed to the service with a trailing
        // separator.
        mountPath = Files.createTempDirectory("cdr-files");
        httpPort = freePort();
        pmMetricsPort = freePort();
        System.setProperty("natsIp", "127.0.0.1");
        System.setProperty("natsPort", String.valueOf(natsPort));
        System.setProperty("appName", APP_NAME);
        System.setProperty("appInstanceId", "cdr-app-0");
        System.setProperty("cpaasCouchbaseHost", "127.0.0.1:" + couchbase.getKvPort());
        System.setProperty("cpaasCdrBucket", BUCKET);
        System.setProperty("couchbaseDbUser", "cdr");
        System.setProperty("couchbaseDbPassword", "cdr-password");
        System.setProperty("mountPath", mountPath + "/");
        System.setProperty("configManagerBaseUrl", "http://127.0.0.1:" + configManager.getPort());
        System.setProperty("CdrCPS", "1");
        System.setProperty("server.port", String.valueOf(httpPort));
        System.setProperty("pmMetricsPort", String.valueOf(pmMetricsPort));
        // The fm metrics port is only handed to the service and is not kept.
        System.setProperty("fmMetricsPort", String.valueOf(freePort()));
        // Runs the service inside this JVM, so tests can reach its beans through context().
        CdrApplication.main(new String[0]);
        started = true;
    }

    public static ApplicationContext context() {
        return ContextHolder.context;
    }

    /**
     * A new client on each call, bound to the real HTTP port, with a 30 s response timeout.
     */
    public static WebTestClient client() {
        return WebTestClient.bindToServer().baseUrl("http://127.0.0.1:" + httpPort)
                .responseTimeout(Duration.ofSeconds(30)).build();
    }

    public static Path mountPath() {
        return mountPath;
    }

    public static int pmMetricsPort() {
        return pmMetricsPort;
    }

    public static int configManagerPort() {
        return configManager.getPort();
    }

    public static String natsUrl() {
        return natsUrl;
    }

    /**
     * Binds port 0 so the system picks a port, then closes the socket, leaving the port free for
     * the caller to bind.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Tries to connect up to 100 times, 100 ms apart, for about ten seconds, and then gives up.
     */
    private static void waitForPort(int port) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("nats-server did not start on port " + port);
    }
}
