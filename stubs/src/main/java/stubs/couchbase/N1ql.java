/*
 * Part of the Couchbase Server stand-in (see CouchbaseServer): a small N1QL evaluator over the
 * documents held in memory, covering the SELECT statements the CDR service and spring-data send.
 */
package stubs.couchbase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Parses one SELECT statement and runs it over a snapshot of the bucket. Supported: projections
 * {@code *}, {@code b.*}, expressions with AS, COUNT(*) / COUNT(expr); FROM one keyspace with an
 * optional alias; WHERE with = == != <> < <= > >= [NOT] LIKE, [NOT] IN, [NOT] BETWEEN,
 * IS [NOT] MISSING|NULL|VALUED, AND, OR, NOT, parentheses, lower(), upper(), meta(); ORDER BY
 * (ASC/DESC, several keys), LIMIT and OFFSET. Values follow N1QL: a field a document lacks is
 * MISSING, and every comparison with MISSING or NULL is not true.
 */
final class N1ql {

    /** The N1QL MISSING value (JSON null is Java null). */
    static final Object MISSING = new Object() {
        @Override
        public String toString() {
            return "MISSING";
        }
    };

    /** A N1QL error with its service error code. */
    static final class N1qlException extends RuntimeException {
        final int code;

        N1qlException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** What an expression sees: the current document (or none), and the statement's parameters. */
    record Ctx(String alias, String id, long cas, Object doc, List<Object> args, Map<String, Object> named) {
    }

    interface Expr {
        Object eval(Ctx ctx);
    }

    /** A projection: {@code expr [AS name]}, {@code x.*}, {@code *}, COUNT(*) or COUNT(expr). */
    private enum Kind { EXPR, FIELDS_OF, WHOLE, COUNT_ALL, COUNT }

    private record Projection(Kind kind, String name, Expr expr) {
    }

    private record Tok(char kind, String text) {
    }

    /**
     * These words only end the keyspace alias. A statement that goes on to use GROUP, JOIN,
     * UNNEST, NEST, HAVING, UNION, LET or USE still fails with a syntax error, although
     * Couchbase's N1QL supports all of these clauses.
     */
    private static final Set<String> CLAUSES = Set.of("WHERE", "ORDER", "LIMIT", "OFFSET", "USE", "LET",
            "GROUP", "JOIN", "UNNEST", "NEST", "HAVING", "UNION");

    private final List<Tok> toks;
    private int p;
    private String keyspace;
    private String alias;
    private final List<Projection> projections = new ArrayList<>();
    private Expr where;
    private final List<Expr> orderKeys = new ArrayList<>();
    private final List<Boolean> orderDesc = new ArrayList<>();
    private Expr limit;
    private Expr offset;

    private N1ql(String statement) {
        this.toks = tokenize(statement);
    }

    /** Parses a SELECT statement; throws N1qlException 3000 when it does not parse. */
    static N1ql parse(String statement) {
        N1ql q = new N1ql(statement);
        q.select();
        return q;
    }

    String keyspace() {
        return keyspace;
    }

    /** Runs the statement over documents given as id -> {cas, parsed body}. */
    List<Object> run(Map<String, CouchbaseServer.Doc> docs, List<Object> args, Map<String, Object> named) {
        Ctx none = new Ctx(alias, null, 0, MISSING, args, named);
        List<Ctx> rows = new ArrayList<>();
        // Rows are scanned in document-id order, so results without ORDER BY come back sorted by
        // id; Couchbase's N1QL guarantees no order in that case.
        docs.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEach(e -> {
            CouchbaseServer.Doc d = e.getValue();
            if (d.json() == MISSING) {
                return; // not JSON: N1QL sees no fields, so no WHERE can match
            }
            Ctx ctx = new Ctx(alias, e.getKey(), d.cas(), d.json(), args, named);
            if (where == null || truth(where.eval(ctx)) == Boolean.TRUE) {
                rows.add(ctx);
            }
        });
        List<Object> out = new ArrayList<>();
        if (projections.stream().anyMatch(pr -> pr.kind == Kind.COUNT_ALL || pr.kind == Kind.COUNT)) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (Projection pr : projections) {
                if (pr.kind != Kind.COUNT_ALL && pr.kind != Kind.COUNT) {
                    throw new N1qlException(4210, "Expression " + pr.name + " must depend only on group keys or aggregates.");
                }
                row.put(pr.name, BigDecimal.valueOf(rows.stream().map(r -> pr.kind == Kind.COUNT_ALL ? Boolean.TRUE : pr.expr.eval(r))
                        .filter(v -> v != MISSING && v != null).count()));
            }
            out.add(row);
        } else {
            if (!orderKeys.isEmpty()) {
                Comparator<Ctx> cmp = (a, b) -> 0;
                for (int i = 0; i < orderKeys.size(); i++) {
                    Expr key = orderKeys.get(i);
                    Comparator<Ctx> c = (a, b) -> collate(key.eval(a), key.eval(b));
                    cmp = cmp.thenComparing(orderDesc.get(i) ? c.reversed() : c);
                }
                rows.sort(cmp);
            }
            for (Ctx r : rows) {
                out.add(project(r));
            }
        }
        int from = offset == null ? 0 : Math.min(out.size(), Math.max(0, count(offset.eval(none), "OFFSET")));
        int to = limit == null ? out.size() : Math.min(out.size(), from + Math.max(0, count(limit.eval(none), "LIMIT")));
        return new ArrayList<>(out.subList(from, to));
    }

    private Map<String, Object> project(Ctx r) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (Projection pr : projections) {
            Object v = pr.expr == null ? r.doc : pr.expr.eval(r);
            if (pr.kind == Kind.FIELDS_OF) {
                if (v instanceof Map) {
                    ((Map<?, ?>) v).forEach((k, val) -> row.put((String) k, val));
                }
            } else if (pr.kind == Kind.WHOLE) {
                row.put(r.alias, v);
            } else if (v != MISSING) {
                row.put(pr.name, v);
            }
        }
        return row;
    }

    private static int count(Object v, String clause) {
        if (!(v instanceof BigDecimal)) {
            throw new N1qlException(5030, "Invalid " + clause + " value " + v);
        }
        return ((BigDecimal) v).intValue();
    }

    // ---- statement ----

    private void select() {
        // SELECT is followed directly by projections, so DISTINCT, RAW, ELEMENT and VALUE, which
        // Couchbase's N1QL accepts, make the statement fail with a syntax error.
        keyword("SELECT");
        do {
            projection();
        } while (accept(","));
        keyword("FROM");
        keyspace = name();
        if (accept(":")) {
            keyspace = name(); // namespace:keyspace
        }
        alias = keyspace;
        if (isKeyword("AS")) {
            p++;
            alias = name();
        } else if (peek().kind == 'q' || (peek().kind == 'i' && !CLAUSES.contains(upper(peek())))) {
            alias = name();
        }
        if (isKeyword("WHERE")) {
            p++;
            where = expr();
        }
        if (isKeyword("ORDER")) {
            p++;
            keyword("BY");
            do {
                orderKeys.add(expr());
                boolean desc = isKeyword("DESC");
                if (desc || isKeyword("ASC")) {
                    p++;
                }
                orderDesc.add(desc);
            } while (accept(","));
        }
        while (isKeyword("LIMIT") || isKeyword("OFFSET")) {
            if (upper(toks.get(p++)).equals("LIMIT")) {
                limit = expr();
            } else {
                offset = expr();
            }
        }
        accept(";");
        if (peek().kind != 'e') {
            throw syntax();
        }
    }

    private void projection() {
        int start = p;
        if (accept("*")) {
            projections.add(new Projection(Kind.WHOLE, null, null));
            return;
        }
        if ((peek().kind == 'i' || peek().kind == 'q') && toks.get(p + 1).text.equals(".")
                && toks.get(p + 2).text.equals("*") && toks.get(p + 2).kind == 'o') {
            Expr whole = ident(name());
            p += 2;
            projections.add(new Projection(Kind.FIELDS_OF, null, whole));
            return;
        }
        Kind kind = Kind.EXPR;
        Expr e = null;
        if (isKeyword("COUNT") && toks.get(p + 1).text.equals("(")) {
            p += 2;
            kind = accept("*") ? Kind.COUNT_ALL : Kind.COUNT;
            if (kind == Kind.COUNT) {
                e = expr();
            }
            expect(")");
        } else {
            e = expr();
        }
        String name = "$" + (projections.size() + 1);
        if (kind == Kind.EXPR && (p - start) % 2 == 1) { // a plain path a.b.c is named after its last step
            boolean path = true;
            for (int i = start; i < p; i++) {
                Tok t = toks.get(i);
                path &= (i - start) % 2 == 0 ? t.kind == 'i' || t.kind == 'q' : t.text.equals(".");
            }
            if (path) {
                name = toks.get(p - 1).text;
            }
        }
        if (isKeyword("AS")) {
            p++;
            name = name();
        }
        projections.add(new Projection(kind, name, e));
    }

    // ---- expressions, lowest precedence first ----

    private Expr expr() {
        Expr left = and();
        while (isKeyword("OR")) {
            p++;
            Expr l = left;
            Expr r = and();
            left = c -> or(truth(l.eval(c)), truth(r.eval(c)));
        }
        return left;
    }

    private Expr and() {
        Expr left = not();
        while (isKeyword("AND")) {
            p++;
            Expr l = left;
            Expr r = not();
            left = c -> and(truth(l.eval(c)), truth(r.eval(c)));
        }
        return left;
    }

    private Expr not() {
        if (isKeyword("NOT")) {
            p++;
            Expr e = not();
            return c -> negate(truth(e.eval(c)));
        }
        return comparison();
    }

    private Expr comparison() {
        Expr l = unary();
        Tok t = peek();
        if (t.kind == 'o') {
            Expr r;
            switch (t.text) {
                case "=": case "==":
                    p++;
                    r = unary();
                    return c -> compare(l.eval(c), r.eval(c), n -> n == 0);
                case "!=": case "<>":
                    p++;
                    r = unary();
                    return c -> compare(l.eval(c), r.eval(c), n -> n != 0);
                case "<":
                    p++;
                    r = unary();
                    return c -> compare(l.eval(c), r.eval(c), n -> n < 0);
                case "<=":
                    p++;
                    r = unary();
                    return c -> compare(l.eval(c), r.eval(c), n -> n <= 0);
                case ">":
                    p++;
                    r = unary();
                    return c -> compare(l.eval(c), r.eval(c), n -> n > 0);
                case ">=":
                    p++;
                    r = unary();
                    return c -> compare(l.eval(c), r.eval(c), n -> n >= 0);
                default:
                    return l;
            }
        }
        if (isKeyword("IS")) {
            p++;
            boolean neg = isKeyword("NOT");
            if (neg) {
                p++;
            }
            String what = upper(toks.get(p++));
            Expr test;
            switch (what) {
                case "MISSING":
                    test = c -> l.eval(c) == MISSING;
                    break;
                case "NULL":
                    test = c -> {
                        Object v = l.eval(c);
                        return v == MISSING ? MISSING : (Object) (v == null);
                    };
                    break;
                case "VALUED":
                    test = c -> {
                        Object v = l.eval(c);
                        return v != MISSING && v != null;
                    };
                    break;
                default:
                    throw syntax();
            }
            return neg ? c -> negate(test.eval(c)) : test;
        }
        boolean neg = isKeyword("NOT");
        if (neg) {
            p++;
        }
        Expr test;
        if (isKeyword("LIKE")) {
            p++;
            Expr r = unary();
            test = c -> like(l.eval(c), r.eval(c));
        } else if (isKeyword("IN")) {
            p++;
            Expr r = unary();
            test = c -> in(l.eval(c), r.eval(c));
        } else if (isKeyword("BETWEEN")) {
            p++;
            Expr lo = unary();
            keyword("AND");
            Expr hi = unary();
            test = c -> {
                Object v = l.eval(c);
                return and(compare(v, lo.eval(c), n -> n >= 0), compare(v, hi.eval(c), n -> n <= 0));
            };
        } else if (neg) {
            throw syntax();
        } else {
            return l;
        }
        return neg ? c -> negate(test.eval(c)) : test;
    }

    private Expr unary() {
        // Unary minus is the only arithmetic here. The tokenizer has no +, / or || operators, so
        // the addition, division and string concatenation that Couchbase's N1QL supports do not
        // parse.
        if (accept("-")) {
            Expr e = unary();
            return c -> {
                Object v = e.eval(c);
                return v instanceof BigDecimal ? ((BigDecimal) v).negate() : v == MISSING ? MISSING : null;
            };
        }
        Expr e = primary();
        while (true) {
            if (accept(".")) {
                String field = name();
                Expr base = e;
                e = c -> field(base.eval(c), field);
            } else {
                return e;
            }
        }
    }

    private Expr primary() {
        Tok t = toks.get(p++);
        switch (t.kind) {
            case 'n': {
                BigDecimal n = new BigDecimal(t.text);
                return c -> n;
            }
            case 's':
                return c -> t.text;
            case 'p':
                return param(t.text);
            case 'q':
                return ident(t.text);
            case 'i':
                break;
            default:
                if (t.text.equals("(")) {
                    Expr e = expr();
                    expect(")");
                    return e;
                }
                if (t.text.equals("[")) {
                    List<Expr> items = new ArrayList<>();
                    if (!accept("]")) {
                        do {
                            items.add(expr());
                        } while (accept(","));
                        expect("]");
                    }
                    return c -> {
                        List<Object> list = new ArrayList<>();
                        items.forEach(i -> list.add(i.eval(c)));
                        return list;
                    };
                }
                p--;
                throw syntax();
        }
        String word = upper(t);
        if (accept("(")) {
            List<Expr> fnArgs = new ArrayList<>();
            if (!accept(")")) {
                do {
                    fnArgs.add(expr());
                } while (accept(","));
                expect(")");
            }
            return function(word, fnArgs);
        }
        switch (word) {
            case "TRUE":
                return c -> Boolean.TRUE;
            case "FALSE":
                return c -> Boolean.FALSE;
            case "NULL":
                return c -> null;
            case "MISSING":
                return c -> MISSING;
            default:
                return ident(t.text);
        }
    }

    /**
     * Only lower, upper and meta are known; every other N1QL built-in function, such as length,
     * contains or array functions, fails with error 3000.
     */
    private Expr function(String fn, List<Expr> fnArgs) {
        switch (fn) {
            case "LOWER":
            case "UPPER":
                if (fnArgs.size() != 1) {
                    break;
                }
                return c -> {
                    Object v = fnArgs.get(0).eval(c);
                    if (!(v instanceof String)) {
                        return v == MISSING ? MISSING : null;
                    }
                    return fn.equals("LOWER") ? ((String) v).toLowerCase(Locale.ROOT) : ((String) v).toUpperCase(Locale.ROOT);
                };
            case "META":
                if (fnArgs.size() > 1) {
                    break;
                }
                return c -> {
                    if (c.id == null) {
                        return MISSING;
                    }
                    // The metadata object holds only id, cas and type; Couchbase's META() also
                    // returns expiration and flags.
                    Map<String, Object> meta = new LinkedHashMap<>();
                    meta.put("id", c.id);
                    meta.put("cas", BigDecimal.valueOf(c.cas));
                    meta.put("type", "json");
                    return meta;
                };
            default:
                throw new N1qlException(3000, "Invalid function " + fn.toLowerCase(Locale.ROOT)
                        + " (only lower, upper, meta and COUNT in the projection are known)");
        }
        throw new N1qlException(3000, "Wrong number of arguments to function " + fn.toLowerCase(Locale.ROOT));
    }

    private static Expr ident(String name) {
        return c -> name.equals(c.alias) ? c.doc : field(c.doc, name);
    }

    private static Expr param(String name) {
        String key = name.substring(1);
        if (key.chars().allMatch(Character::isDigit)) {
            int index = Integer.parseInt(key) - 1;
            return c -> {
                if (index < 0 || index >= c.args.size()) {
                    throw new N1qlException(5010, "No value for positional parameter " + name);
                }
                return c.args.get(index);
            };
        }
        return c -> {
            if (!c.named.containsKey(name)) {
                throw new N1qlException(5010, "No value for named parameter " + name);
            }
            return c.named.get(name);
        };
    }

    // ---- values ----

    private static Object field(Object v, String name) {
        if (v instanceof Map && ((Map<?, ?>) v).containsKey(name)) {
            return ((Map<?, ?>) v).get(name);
        }
        return v == null ? null : MISSING;
    }

    private interface IntTest {
        boolean test(int n);
    }

    /** MISSING if either side is MISSING, else NULL if either is NULL, else the test on the collation. */
    private static Object compare(Object a, Object b, IntTest test) {
        if (a == MISSING || b == MISSING) {
            return MISSING;
        }
        if (a == null || b == null) {
            return null;
        }
        return test.test(collate(a, b));
    }

    private static Object like(Object v, Object pattern) {
        if (v == MISSING || pattern == MISSING) {
            return MISSING;
        }
        if (!(v instanceof String) || !(pattern instanceof String)) {
            return null;
        }
        StringBuilder re = new StringBuilder();
        String s = (String) pattern;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '\\' && i + 1 < s.length()) {
                re.append(Pattern.quote(String.valueOf(s.charAt(++i))));
            } else if (ch == '%') {
                re.append(".*");
            } else if (ch == '_') {
                re.append('.');
            } else {
                re.append(Pattern.quote(String.valueOf(ch)));
            }
        }
        return Pattern.compile(re.toString(), Pattern.DOTALL).matcher((String) v).matches();
    }

    private static Object in(Object v, Object list) {
        if (v == MISSING || list == MISSING) {
            return MISSING;
        }
        if (v == null || !(list instanceof List)) {
            return null;
        }
        for (Object item : (List<?>) list) {
            if (item != MISSING && item != null && collate(v, item) == 0) {
                return true;
            }
        }
        return false;
    }

    /** N1QL order: MISSING, NULL, FALSE, TRUE, numbers, strings, arrays, objects. */
    static int collate(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof BigDecimal) {
            return ((BigDecimal) a).compareTo((BigDecimal) b);
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        if (a instanceof List) {
            List<?> la = (List<?>) a;
            List<?> lb = (List<?>) b;
            for (int i = 0; i < Math.min(la.size(), lb.size()); i++) {
                int c = collate(la.get(i), lb.get(i));
                if (c != 0) {
                    return c;
                }
            }
            return Integer.compare(la.size(), lb.size());
        }
        if (a instanceof Map) {
            int c = Integer.compare(((Map<?, ?>) a).size(), ((Map<?, ?>) b).size());
            return c != 0 ? c : Json.write(a).compareTo(Json.write(b));
        }
        return 0;
    }

    private static int rank(Object v) {
        return v == MISSING ? 0 : v == null ? 1 : v instanceof Boolean ? 2 : v instanceof BigDecimal ? 3
                : v instanceof String ? 4 : v instanceof List ? 5 : 6;
    }

    /** A value in a condition: TRUE, FALSE, NULL or MISSING. */
    private static Object truth(Object v) {
        if (v == MISSING || v == null || v instanceof Boolean) {
            return v;
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).signum() != 0;
        }
        if (v instanceof String) {
            return !((String) v).isEmpty();
        }
        return v instanceof List ? !((List<?>) v).isEmpty() : !((Map<?, ?>) v).isEmpty();
    }

    private static Object and(Object a, Object b) {
        if (a == Boolean.FALSE || b == Boolean.FALSE) {
            return false;
        }
        if (a == MISSING || b == MISSING) {
            return MISSING;
        }
        return a == null || b == null ? null : (Object) true;
    }

    private static Object or(Object a, Object b) {
        if (a == Boolean.TRUE || b == Boolean.TRUE) {
            return true;
        }
        if (a == null || b == null) {
            return null;
        }
        return a == MISSING || b == MISSING ? MISSING : (Object) false;
    }

    private static Object negate(Object v) {
        return v instanceof Boolean ? (Object) !(Boolean) v : v;
    }

    // ---- tokens ----

    private Tok peek() {
        return toks.get(p);
    }

    private static String upper(Tok t) {
        return t.kind == 'i' ? t.text.toUpperCase(Locale.ROOT) : "";
    }

    private boolean isKeyword(String word) {
        return upper(peek()).equals(word);
    }

    private void keyword(String word) {
        if (!isKeyword(word)) {
            throw syntax();
        }
        p++;
    }

    private boolean accept(String op) {
        if (peek().kind == 'o' && peek().text.equals(op)) {
            p++;
            return true;
        }
        return false;
    }

    private void expect(String op) {
        if (!accept(op)) {
            throw syntax();
        }
    }

    /** A bare or back-quoted name. */
    private String name() {
        Tok t = peek();
        if (t.kind != 'i' && t.kind != 'q') {
            throw syntax();
        }
        p++;
        return t.text;
    }

    private N1qlException syntax() {
        Tok t = peek();
        return new N1qlException(3000, "syntax error - at " + (t.kind == 'e' ? "end of input" : t.text));
    }

    private static List<Tok> tokenize(String s) {
        List<Tok> out = new ArrayList<>();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '`' || c == '"' || c == '\'') {
                StringBuilder sb = new StringBuilder();
                int j = i + 1;
                while (true) {
                    if (j >= s.length()) {
                        throw new N1qlException(3000, "syntax error - unterminated " + c + " at " + i);
                    }
                    char d = s.charAt(j++);
                    if (d == c) {
                        if (j < s.length() && s.charAt(j) == c) { // doubled quote
                            sb.append(c);
                            j++;
                            continue;
                        }
                        break;
                    }
                    if (d == '\\' && c != '`' && j < s.length()) {
                        char e = s.charAt(j++);
                        sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e);
                    } else {
                        sb.append(d);
                    }
                }
                out.add(new Tok(c == '`' ? 'q' : 's', sb.toString()));
                i = j;
            } else if (Character.isDigit(c) || (c == '.' && i + 1 < s.length() && Character.isDigit(s.charAt(i + 1)))) {
                int j = i;
                while (j < s.length() && (Character.isDigit(s.charAt(j)) || s.charAt(j) == '.')) {
                    j++;
                }
                if (j < s.length() && (s.charAt(j) == 'e' || s.charAt(j) == 'E')) {
                    j++;
                    if (j < s.length() && (s.charAt(j) == '+' || s.charAt(j) == '-')) {
                        j++;
                    }
                    while (j < s.length() && Character.isDigit(s.charAt(j))) {
                        j++;
                    }
                }
                out.add(new Tok('n', s.substring(i, j)));
                i = j;
            } else if (Character.isLetter(c) || c == '_' || c == '$') {
                int j = i + 1;
                // as in N1QL's lexer, a positional parameter ($3) ends at its last digit: "$3and" is $3 AND
                boolean positional = c == '$' && j < s.length() && Character.isDigit(s.charAt(j));
                while (j < s.length() && (positional ? Character.isDigit(s.charAt(j))
                        : Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_')) {
                    j++;
                }
                out.add(new Tok(c == '$' ? 'p' : 'i', s.substring(i, j)));
                i = j;
            } else {
                String two = i + 1 < s.length() ? s.substring(i, i + 2) : "";
                if (Set.of("==", "!=", "<>", "<=", ">=").contains(two)) {
                    out.add(new Tok('o', two));
                    i += 2;
                } else if ("=<>(),.*[]-:;".indexOf(c) >= 0) {
                    out.add(new Tok('o', String.valueOf(c)));
                    i++;
                } else {
                    throw new N1qlException(3000, "syntax error - unexpected character " + c + " at " + i);
                }
            }
        }
        out.add(new Tok('e', ""));
        out.add(new Tok('e', ""));
        out.add(new Tok('e', ""));
        return out;
    }
}
