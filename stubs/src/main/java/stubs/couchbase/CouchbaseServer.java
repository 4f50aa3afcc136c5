/*
 * Stand-in for Couchbase Server, for the CDR service's tests and local start: one bucket held in
 * memory, served on 127.0.0.1 to the real Couchbase Java SDK (and spring-data-couchbase) through the
 * memcached binary protocol on the KV port (KvConnection) and N1QL over HTTP on the query port
 * (QueryService, N1ql).
 */
package stubs.couchbase;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Start from a test with {@code new CouchbaseServer(bucket, user, password, 0, 0).start()} (port 0
 * picks a free port, see {@link #getKvPort()} and {@link #getQueryPort()}) and {@link #close()}; or
 * from the command line, see {@link #main(String[])}. The SDK connects with
 * {@code couchbase://127.0.0.1:<kvPort>}; the query port is advertised in the cluster config.
 */
public final class CouchbaseServer implements AutoCloseable {

    private static final Logger LOGGER = Logger.getLogger(CouchbaseServer.class.getName());
    private static final int SDK_DEFAULT_MGMT_PORT = 8091;

    /** One stored document: the body as written, its flags and CAS, and the body parsed for N1QL (MISSING if not JSON). */
    record Doc(byte[] body, int flags, long cas, Object json) {
    }

    final String bucket;
    final String user;
    final String password;
    /** The bucket's documents by key. */
    final Map<String, Doc> docs = new ConcurrentHashMap<>();

    private final int wantedKvPort;
    private final int wantedQueryPort;
    private final AtomicLong lastCas = new AtomicLong(System.currentTimeMillis() << 16);
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private ServerSocket kvSocket;
    private HttpServer queryServer;
    private ExecutorService queryThreads;

    public CouchbaseServer(String bucket, String user, String password, int kvPort, int queryPort) {
        this.bucket = bucket;
        this.user = user;
        this.password = password;
        this.wantedKvPort = kvPort;
        this.wantedQueryPort = queryPort;
    }

    /** Opens both ports on 127.0.0.1 and returns at once; connections are served on daemon threads. */
    public synchronized CouchbaseServer start() throws IOException {
        InetAddress local = InetAddress.getLoopbackAddress();
        kvSocket = new ServerSocket(wantedKvPort, 50, local);
        queryServer = HttpServer.create(new InetSocketAddress(local, wantedQueryPort), 50);
        queryThreads = Executors.newCachedThreadPool(r -> daemon(r, "couchbase-stub-query"));
        queryServer.setExecutor(queryThreads);
        queryServer.createContext("/", new QueryService(this));
        queryServer.start();
        daemon(this::accept, "couchbase-stub-kv-accept").start();
        LOGGER.info(() -> "Couchbase stand-in for bucket " + bucket + " on 127.0.0.1, kv port " + getKvPort()
                + ", query port " + getQueryPort());
        return this;
    }

    public int getKvPort() {
        return kvSocket.getLocalPort();
    }

    public int getQueryPort() {
        return queryServer.getAddress().getPort();
    }

    /** Stops listening and drops every open connection; the documents are kept. */
    @Override
    public synchronized void close() {
        try {
            if (kvSocket != null) {
                kvSocket.close();
            }
        } catch (IOException e) {
            LOGGER.log(Level.FINE, "closing the kv port", e);
        }
        connections.forEach(s -> {
            try {
                s.close();
            } catch (IOException e) {
                LOGGER.log(Level.FINE, "closing a kv connection", e);
            }
        });
        if (queryServer != null) {
            queryServer.stop(0);
            queryThreads.shutdownNow();
        }
    }

    private void accept() {
        while (!kvSocket.isClosed()) {
            try {
                Socket socket = kvSocket.accept();
                socket.setTcpNoDelay(true);
                connections.add(socket);
                daemon(() -> {
                    try {
                        new KvConnection(this, socket).run();
                    } finally {
                        connections.remove(socket);
                    }
                }, "couchbase-stub-kv-" + socket.getPort()).start();
            } catch (IOException e) {
                if (!kvSocket.isClosed()) {
                    LOGGER.log(Level.WARNING, "accepting a kv connection failed", e);
                }
            }
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    /** A new CAS, above every one handed out before. */
    long nextCas() {
        return lastCas.incrementAndGet();
    }

    /**
     * The config the SDK polls: with a bucket the bucket config (one vBucket on this node),
     * without one the cluster-level config. Nothing listens on the management port: the SDK only
     * needs it in the config (or the bucket never opens), and it names a node by host and
     * management port, so this must be the port it assumes for a seed node given by its KV port.
     */
    String clusterConfig(boolean withBucket) {
        int kv = getKvPort();
        int query = getQueryPort();
        String host = "\"hostname\":\"127.0.0.1\",\"services\":{\"mgmt\":" + SDK_DEFAULT_MGMT_PORT
                + ",\"kv\":" + kv + ",\"n1ql\":" + query + "}";
        if (!withBucket) {
            return "{\"rev\":1,\"nodesExt\":[{" + host + ",\"thisNode\":true}]}";
        }
        return "{\"rev\":1,\"name\":" + Json.write(bucket) + ",\"nodeLocator\":\"vbucket\",\"bucketType\":\"membase\","
                + "\"nodes\":[{\"hostname\":\"127.0.0.1:" + SDK_DEFAULT_MGMT_PORT + "\",\"ports\":{\"direct\":" + kv + "}}],"
                + "\"nodesExt\":[{" + host + ",\"thisNode\":true}],"
                + "\"vBucketServerMap\":{\"hashAlgorithm\":\"CRC\",\"numReplicas\":0,"
                + "\"serverList\":[\"127.0.0.1:" + kv + "\"],\"vBucketMap\":[[0]]}}";
    }

    /**
     * {@code java -cp stubs/target/stubs-1.0.0.jar stubs.couchbase.CouchbaseServer --bucket cdr
     * --user cdr --password secret --kv-port 12000 --query-port 12093}. Each option may instead be
     * given as a system property couchbase.bucket, couchbase.user, couchbase.password,
     * couchbase.kvPort, couchbase.queryPort; the ports default to 11210 and 8093.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> opts = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            opts.put(args[i], args[i + 1]);
        }
        String bucket = option(opts, "--bucket", "couchbase.bucket", null);
        String user = option(opts, "--user", "couchbase.user", null);
        String password = option(opts, "--password", "couchbase.password", null);
        if (bucket == null || user == null || password == null || args.length % 2 != 0) {
            System.err.println("usage: CouchbaseServer --bucket <name> --user <user> --password <password>"
                    + " [--kv-port <port, default 11210>] [--query-port <port, default 8093>]");
            System.exit(2);
        }
        CouchbaseServer server = new CouchbaseServer(bucket, user, password,
                Integer.parseInt(option(opts, "--kv-port", "couchbase.kvPort", "11210")),
                Integer.parseInt(option(opts, "--query-port", "couchbase.queryPort", "8093"))).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::close));
        System.out.println("Couchbase stand-in: bucket " + bucket + ", kv port " + server.getKvPort()
                + ", query port " + server.getQueryPort() + " on 127.0.0.1");
        Thread.currentThread().join();
    }

    private static String option(Map<String, String> opts, String arg, String property, String fallback) {
        return opts.getOrDefault(arg, System.getProperty(property, fallback));
    }
}
