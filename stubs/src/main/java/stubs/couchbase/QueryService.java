/*
 * Part of the Couchbase Server stand-in (see CouchbaseServer): the query service, N1QL over HTTP
 * as the Couchbase Java SDK 3 calls it.
 */
package stubs.couchbase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST /query and /query/service with Basic auth and a JSON body. Ad hoc requests carry
 * "statement" and "args"; "PREPARE stmt" answers a row whose encoded_plan is the statement itself
 * (base64), and a request with "prepared" runs the statement found in its "encoded_plan", so
 * nothing is kept between requests.
 */
final class QueryService implements HttpHandler {

    private static final Logger LOGGER = Logger.getLogger(QueryService.class.getName());
    private static final Pattern PREPARE = Pattern.compile("(?is)\\s*PREPARE\\s+(?:(\\S+)\\s+(?:FROM|AS)\\s+)?(.*)");

    private final CouchbaseServer server;

    QueryService(CouchbaseServer server) {
        this.server = server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("requestID", UUID.randomUUID().toString());
        int httpStatus = 200;
        String statement = null;
        try {
            if (!exchange.getRequestMethod().equals("POST") || !(path.equals("/query") || path.equals("/query/service"))) {
                throw new N1ql.N1qlException(404, "only POST /query and /query/service are served, not "
                        + exchange.getRequestMethod() + " " + path);
            }
            String expected = "Basic " + Base64.getEncoder().encodeToString(
                    (server.user + ":" + server.password).getBytes(StandardCharsets.UTF_8));
            if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                throw new N1ql.N1qlException(10000, "Authentication failure");
            }
            Object parsed = Json.parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!(parsed instanceof Map)) {
                throw new N1ql.N1qlException(1050, "request body is not a JSON object");
            }
            Map<?, ?> body = (Map<?, ?>) parsed;
            if (body.containsKey("client_context_id")) {
                response.put("clientContextID", body.get("client_context_id"));
            }
            statement = (String) body.get("statement");
            if (statement == null && body.get("prepared") != null) {
                Object plan = body.get("encoded_plan");
                if (!(plan instanceof String)) {
                    throw new N1ql.N1qlException(4040, "No such prepared statement: " + body.get("prepared"));
                }
                statement = new String(Base64.getDecoder().decode((String) plan), StandardCharsets.UTF_8);
            }
            if (statement == null) {
                throw new N1ql.N1qlException(1050, "No statement or prepared value");
            }
            List<Object> rows;
            Matcher prepare = PREPARE.matcher(statement);
            if (prepare.matches()) {
                String inner = prepare.group(2);
                check(N1ql.parse(inner));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("name", prepare.group(1) != null ? prepare.group(1).replace("`", "")
                        : UUID.nameUUIDFromBytes(inner.getBytes(StandardCharsets.UTF_8)).toString());
                row.put("encoded_plan", Base64.getEncoder().encodeToString(inner.getBytes(StandardCharsets.UTF_8)));
                row.put("text", statement);
                rows = List.of(row);
            } else {
                N1ql query = N1ql.parse(statement);
                check(query);
                Map<String, Object> named = new LinkedHashMap<>();
                body.forEach((k, v) -> {
                    if (((String) k).startsWith("$")) {
                        named.put((String) k, v);
                    }
                });
                @SuppressWarnings("unchecked")
                List<Object> args = body.get("args") instanceof List ? (List<Object>) body.get("args") : List.of();
                rows = query.run(server.docs, args, named);
            }
            String stmt = statement;
            LOGGER.fine(() -> "query " + stmt + " " + Json.write(body.get("args")) + " -> " + rows.size() + " rows");
            // The signature is always {"*":"*"} whatever the statement selects, where the real
            // query service describes the fields of the result.
            response.put("signature", Map.of("*", "*"));
            response.put("results", rows);
            response.put("status", "success");
            // The timings are fixed text, unlike the real query service, which reports the
            // measured elapsed and execution times.
            response.put("metrics", Map.of("elapsedTime", "1ms", "executionTime", "1ms", "resultCount", rows.size()));
        } catch (N1ql.N1qlException e) {
            httpStatus = e.code == 404 ? 404 : e.code == 10000 ? 401 : e.code < 5000 || e.code >= 10000 ? 400 : 500;
            fail(response, e.code, e.getMessage(), statement);
        } catch (RuntimeException e) {
            httpStatus = 400;
            LOGGER.log(Level.FINE, "bad query request", e);
            fail(response, 1050, String.valueOf(e.getMessage()), statement);
        }
        byte[] bytes = Json.write(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(httpStatus, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The statement must read this server's one bucket. */
    private void check(N1ql query) {
        if (!query.keyspace().equals(server.bucket)) {
            throw new N1ql.N1qlException(12003, "Keyspace not found in CB datastore: default:" + query.keyspace()
                    + " (only " + server.bucket + ")");
        }
    }

    private static void fail(Map<String, Object> response, int code, String message, String statement) {
        LOGGER.warning(() -> "query refused with " + code + ": " + message + (statement == null ? "" : " - " + statement));
        response.put("errors", List.of(Map.of("code", code, "msg", message)));
        response.put("status", code == 10000 ? "errors" : "fatal");
    }
}
