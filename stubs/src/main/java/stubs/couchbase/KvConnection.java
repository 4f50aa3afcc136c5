/*
 * Part of the Couchbase Server stand-in (see CouchbaseServer): one KV connection, speaking the
 * memcached binary protocol as the Couchbase Java SDK 3 uses it, with SCRAM-SHA512/256/1 (RFC 5802)
 * authentication.
 */
package stubs.couchbase;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads one request at a time and answers it before reading the next, so pipelined requests are
 * answered strictly in order.
 */
final class KvConnection implements Runnable {

    private static final Logger LOGGER = Logger.getLogger(KvConnection.class.getName());

    private static final int GET = 0x00, SET = 0x01, ADD = 0x02, REPLACE = 0x03, DELETE = 0x04, NOOP = 0x0a,
            HELLO = 0x1f, SASL_LIST_MECHS = 0x20, SASL_AUTH = 0x21, SASL_STEP = 0x22, SELECT_BUCKET = 0x89,
            GET_META = 0xa0, GET_CLUSTER_CONFIG = 0xb5, GET_ERROR_MAP = 0xfe;
    private static final int SUCCESS = 0x00, KEY_NOT_FOUND = 0x01, KEY_EXISTS = 0x02, INVALID = 0x04,
            NO_BUCKET = 0x08, AUTH_ERROR = 0x20, AUTH_CONTINUE = 0x21, NO_ACCESS = 0x24, UNKNOWN_COMMAND = 0x81;
    /** HELLO features granted when asked: TCP nodelay, extended errors, select bucket, JSON datatype. */
    private static final int[] GRANTED = {0x03, 0x07, 0x08, 0x0b};
    private static final int SCRAM_ITERATIONS = 64;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final CouchbaseServer server;
    private final Socket socket;
    private final String peer;
    private boolean json;
    private boolean authenticated;
    private boolean bucketSelected;
    // SCRAM state between SASL_AUTH and SASL_STEP
    private String mechanism;
    private String clientFirstBare;
    private String serverFirst;
    private byte[] salt;

    KvConnection(CouchbaseServer server, Socket socket) {
        this.server = server;
        this.socket = socket;
        this.peer = socket.getRemoteSocketAddress().toString();
    }

    @Override
    public void run() {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            byte[] header = new byte[24];
            while (true) {
                try {
                    in.readFully(header);
                } catch (EOFException e) {
                    return;
                }
                ByteBuffer h = ByteBuffer.wrap(header);
                int magic = h.get(0) & 0xff;
                // The public server also accepts the alternative request magic 0x08, which carries
                // flexible framing extras; this stub accepts only 0x80 and closes the connection
                // on anything else.
                if (magic != 0x80) {
                    LOGGER.warning(() -> "kv " + peer + ": refused request with magic 0x" + Integer.toHexString(magic)
                            + " (only 0x80 is spoken), closing");
                    return;
                }
                int opcode = h.get(1) & 0xff;
                int keyLength = h.getShort(2) & 0xffff;
                int extrasLength = h.get(4) & 0xff;
                int datatype = h.get(5) & 0xff;
                byte[] body = new byte[h.getInt(8)];
                in.readFully(body);
                Request req = new Request(opcode, datatype, h.getInt(12), h.getLong(16),
                        slice(body, 0, extrasLength), new String(body, extrasLength, keyLength, StandardCharsets.UTF_8),
                        slice(body, extrasLength + keyLength, body.length - extrasLength - keyLength));
                handle(req, out);
                if (in.available() == 0) {
                    out.flush();
                }
            }
        } catch (IOException e) {
            if (!socket.isClosed()) {
                LOGGER.log(Level.FINE, "kv " + peer + " closed", e);
            }
        }
    }

    private record Request(int opcode, int datatype, int opaque, long cas, byte[] extras, String key, byte[] value) {
    }

    private void handle(Request req, OutputStream out) throws IOException {
        switch (req.opcode) {
            case HELLO: {
                ByteBuffer features = ByteBuffer.wrap(req.value);
                ByteBuffer granted = ByteBuffer.allocate(req.value.length);
                while (features.remaining() >= 2) {
                    short f = features.getShort();
                    // Only these four features are ever granted. When a client asks for more, the
                    // public server grants others too, such as XATTR, collections and mutation
                    // tokens; here they are silently left out of the reply.
                    for (int g : GRANTED) {
                        if (f == g) {
                            granted.putShort(f);
                            json |= g == 0x0b;
                        }
                    }
                }
                respond(out, req, SUCCESS, 0, null, slice(granted.array(), 0, granted.position()), 0);
                return;
            }
            case GET_ERROR_MAP:
                // Answers with a fixed error map that has no entries, while the public server
                // sends its full table of status codes.
                respond(out, req, SUCCESS, 0, null, bytes("{\"version\":1,\"revision\":1,\"errors\":{}}"), 0);
                return;
            case SASL_LIST_MECHS:
                respond(out, req, SUCCESS, 0, null, bytes("SCRAM-SHA512 SCRAM-SHA256 SCRAM-SHA1 PLAIN"), 0);
                return;
            case SASL_AUTH:
            case SASL_STEP:
                sasl(req, out);
                return;
            case NOOP:
                respond(out, req, SUCCESS, 0, null, null, 0);
                return;
            default:
        }
        if (!authenticated) {
            refuse(out, req, NO_ACCESS, "not authenticated");
            return;
        }
        if (req.opcode == SELECT_BUCKET) {
            // Only the single bucket named by server.bucket exists; the public server can host
            // several buckets on one node.
            bucketSelected = server.bucket.equals(req.key);
            if (bucketSelected) {
                respond(out, req, SUCCESS, 0, null, null, 0);
            } else {
                refuse(out, req, KEY_NOT_FOUND, "unknown bucket " + req.key + " (only " + server.bucket + ")");
            }
            return;
        }
        if (req.opcode == GET_CLUSTER_CONFIG) {
            respond(out, req, SUCCESS, 0, null, bytes(server.clusterConfig(bucketSelected)), json ? 0x01 : 0);
            return;
        }
        // Only GET, SET, ADD, REPLACE, DELETE and GET_META reach the document code. Every other
        // data opcode, such as touch, append, increment or the sub-document commands that the
        // public server handles, is answered UNKNOWN_COMMAND.
        if (req.opcode > 0x04 && req.opcode != GET_META) {
            refuse(out, req, UNKNOWN_COMMAND, "opcode not supported");
            return;
        }
        if (!bucketSelected) {
            refuse(out, req, NO_BUCKET, "no bucket selected");
            return;
        }
        if ((req.datatype & 0x02) != 0) {
            refuse(out, req, INVALID, "snappy-compressed value (never negotiated)");
            return;
        }
        switch (req.opcode) {
            case GET: {
                CouchbaseServer.Doc d = server.docs.get(req.key);
                if (d == null) {
                    respond(out, req, KEY_NOT_FOUND, 0, null, null, 0);
                } else {
                    respond(out, req, SUCCESS, d.cas(), ByteBuffer.allocate(4).putInt(d.flags()).array(), d.body(),
                            json && d.json() != N1ql.MISSING ? 0x01 : 0);
                }
                return;
            }
            case GET_META: {
                CouchbaseServer.Doc d = server.docs.get(req.key);
                if (d == null) {
                    respond(out, req, KEY_NOT_FOUND, 0, null, null, 0);
                } else {
                    ByteBuffer meta = ByteBuffer.allocate(req.extras.length > 0 && req.extras[0] == 2 ? 21 : 20)
                            .putInt(0).putInt(d.flags()).putInt(0).putLong(d.cas());
                    if (meta.hasRemaining()) {
                        meta.put((byte) (d.json() != N1ql.MISSING ? 0x01 : 0));
                    }
                    respond(out, req, SUCCESS, d.cas(), meta.array(), null, 0);
                }
                return;
            }
            default:
                mutate(req, out);
        }
    }

    /** SET, ADD, REPLACE and DELETE, each atomic on its key; a non-zero request CAS must match the stored one. */
    private void mutate(Request req, OutputStream out) throws IOException {
        int[] status = {SUCCESS};
        long[] cas = {0};
        // Only the flags are read from the extras. The expiry in the next four bytes of SET, ADD
        // and REPLACE extras is ignored, so documents never expire here, unlike on the public
        // server; GET_META therefore always reports expiry 0.
        int flags = req.extras.length >= 4 ? ByteBuffer.wrap(req.extras).getInt() : 0;
        server.docs.compute(req.key, (key, old) -> {
            if (old == null && (req.opcode == REPLACE || req.opcode == DELETE || (req.opcode == SET && req.cas != 0))) {
                status[0] = KEY_NOT_FOUND;
                return null;
            }
            if (old != null && (req.opcode == ADD || (req.cas != 0 && req.cas != old.cas()))) {
                status[0] = KEY_EXISTS;
                return old;
            }
            if (req.opcode == DELETE) {
                return null;
            }
            Object parsed;
            try {
                parsed = Json.parse(new String(req.value, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                parsed = N1ql.MISSING;
            }
            cas[0] = server.nextCas();
            return new CouchbaseServer.Doc(req.value, flags, cas[0], parsed);
        });
        if (status[0] != SUCCESS) {
            LOGGER.fine(() -> "kv " + peer + ": opcode 0x" + Integer.toHexString(req.opcode) + " on " + req.key
                    + " answered 0x" + Integer.toHexString(status[0]));
        }
        respond(out, req, status[0], req.opcode == DELETE && status[0] == SUCCESS ? server.nextCas() : cas[0],
                null, null, 0);
    }

    private void sasl(Request req, OutputStream out) throws IOException {
        String message = new String(req.value, StandardCharsets.UTF_8);
        if (req.opcode == SASL_AUTH) {
            mechanism = req.key;
            if (mechanism.equals("PLAIN")) {
                String[] parts = message.split("\0", -1);
                authenticated = parts.length == 3 && parts[1].equals(server.user) && parts[2].equals(server.password);
                finishAuth(out, req, authenticated ? SUCCESS : AUTH_ERROR, null, "PLAIN");
                return;
            }
            if (algorithm() == null || !message.startsWith("n,")) {
                refuse(out, req, AUTH_ERROR, "SASL mechanism " + mechanism + " with " + message);
                return;
            }
            clientFirstBare = message.substring(message.indexOf(',', 2) + 1);
            String user = attribute(clientFirstBare, "n").replace("=2C", ",").replace("=3D", "=");
            if (!user.equals(server.user)) {
                refuse(out, req, AUTH_ERROR, "unknown user " + user);
                return;
            }
            salt = new byte[16];
            RANDOM.nextBytes(salt);
            byte[] nonce = new byte[18];
            RANDOM.nextBytes(nonce);
            serverFirst = "r=" + attribute(clientFirstBare, "r") + Base64.getEncoder().encodeToString(nonce)
                    + ",s=" + Base64.getEncoder().encodeToString(salt) + ",i=" + SCRAM_ITERATIONS;
            respond(out, req, AUTH_CONTINUE, 0, null, bytes(serverFirst), 0);
            return;
        }
        if (serverFirst == null || !message.contains(",p=")) {
            refuse(out, req, AUTH_ERROR, "SASL step without a SCRAM exchange");
            return;
        }
        String withoutProof = message.substring(0, message.lastIndexOf(",p="));
        byte[] proof = Base64.getDecoder().decode(attribute(message, "p"));
        String authMessage = clientFirstBare + "," + serverFirst + "," + withoutProof;
        String[] alg = algorithm();
        try {
            byte[] salted = hi(alg[1], server.password, salt);
            byte[] clientKey = hmac(alg[1], salted, "Client Key");
            byte[] storedKey = MessageDigest.getInstance(alg[0]).digest(clientKey);
            byte[] expected = hmac(alg[1], storedKey, authMessage);
            for (int i = 0; i < expected.length; i++) {
                expected[i] ^= clientKey[i];
            }
            authenticated = attribute(message, "r").equals(attribute(serverFirst, "r")) && MessageDigest.isEqual(expected, proof);
            byte[] signature = hmac(alg[1], hmac(alg[1], salted, "Server Key"), authMessage);
            serverFirst = null;
            finishAuth(out, req, authenticated ? SUCCESS : AUTH_ERROR,
                    bytes("v=" + Base64.getEncoder().encodeToString(signature)), mechanism);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private void finishAuth(OutputStream out, Request req, int status, byte[] body, String how) throws IOException {
        if (status == SUCCESS) {
            respond(out, req, SUCCESS, 0, null, body, 0);
        } else {
            refuse(out, req, status, how + " authentication of user " + server.user + " failed (wrong password)");
        }
    }

    /** Digest and HMAC names of the SCRAM mechanism in use, or null. */
    private String[] algorithm() {
        switch (mechanism) {
            case "SCRAM-SHA512": return new String[] {"SHA-512", "HmacSHA512"};
            case "SCRAM-SHA256": return new String[] {"SHA-256", "HmacSHA256"};
            case "SCRAM-SHA1": return new String[] {"SHA-1", "HmacSHA1"};
            default: return null;
        }
    }

    private static String attribute(String message, String name) {
        for (String part : message.split(",")) {
            if (part.startsWith(name + "=")) {
                return part.substring(name.length() + 1);
            }
        }
        return "";
    }

    /** RFC 5802 Hi(): PBKDF2 with the mechanism's HMAC. */
    private static byte[] hi(String hmac, String password, byte[] salt) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(hmac);
        mac.init(new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), hmac));
        mac.update(salt);
        byte[] u = mac.doFinal(new byte[] {0, 0, 0, 1});
        byte[] result = u.clone();
        for (int i = 1; i < SCRAM_ITERATIONS; i++) {
            u = mac.doFinal(u);
            for (int j = 0; j < result.length; j++) {
                result[j] ^= u[j];
            }
        }
        return result;
    }

    private static byte[] hmac(String hmac, byte[] key, String data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(hmac);
        mac.init(new SecretKeySpec(key, hmac));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    private void refuse(OutputStream out, Request req, int status, String why) throws IOException {
        LOGGER.warning(() -> "kv " + peer + ": refused opcode 0x" + Integer.toHexString(req.opcode)
                + (req.key.isEmpty() ? "" : " key " + req.key) + " with status 0x" + Integer.toHexString(status) + ": " + why);
        respond(out, req, status, 0, null, null, 0);
    }

    private static void respond(OutputStream out, Request req, int status, long cas, byte[] extras, byte[] value,
                                int datatype) throws IOException {
        int extrasLength = extras == null ? 0 : extras.length;
        int valueLength = value == null ? 0 : value.length;
        ByteBuffer h = ByteBuffer.allocate(24).put((byte) 0x81).put((byte) req.opcode).putShort((short) 0)
                .put((byte) extrasLength).put((byte) datatype).putShort((short) status)
                .putInt(extrasLength + valueLength).putInt(req.opaque).putLong(cas);
        out.write(h.array());
        if (extras != null) {
            out.write(extras);
        }
        if (value != null) {
            out.write(value);
        }
    }

    private static byte[] slice(byte[] b, int from, int length) {
        byte[] out = new byte[length];
        System.arraycopy(b, from, out, 0, length);
        return out;
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
