// Stand-in for the app's backend (the real /app/*.ashx service can't be had).
// Parses the client's SQL-like Where fragments (no SQL is run) and tests stores against them.
// Clauses are concatenated with no separator:  and COL='v'  |  and COL like '%x'  |
// and COL not in ('a','b')  |  and COL in ('a')   — a doubled '' inside quotes is one quote.
package stub.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

final class Where {

    static final Set<String> COLUMNS = Set.of("SITE_TYPE", "SITE_TYPE2", "REGION", "PROVINCE", "ALLOCATE", "AREA",
            "SITEGROUP", "SITE", "SITE_CODE", "SITE_TYPE_NAME", "DICT_NAME");

    private record Clause(String column, String op, List<String> values, Pattern like) {
        boolean test(String v) {
            switch (op) {
                case "=": return v.equals(values.get(0));
                case "like": return like.matcher(v).matches();
                case "in": return values.contains(v);
                default: return !values.contains(v); // not in
            }
        }
    }

    private final String text;
    private final List<Clause> clauses = new ArrayList<>();
    private int pos;

    private Where(String text) { this.text = text; }

    /** @throws IllegalArgumentException when the fragment is not made of the clauses above */
    static Where parse(String fragment) {
        Where w = new Where(fragment == null ? "" : fragment);
        w.parseAll();
        return w;
    }

    boolean test(Backend.Store s) {
        for (Clause c : clauses) if (!c.test(s.col(c.column))) return false;
        return true;
    }

    private void parseAll() {
        while (true) {
            skipSpaces();
            if (pos >= text.length()) return;
            if (!word("and")) throw error("expected 'and'");
            String col = identifier().toUpperCase();
            if (!COLUMNS.contains(col)) throw error("unknown column " + col);
            skipSpaces();
            if (pos < text.length() && text.charAt(pos) == '=') {
                pos++;
                clauses.add(new Clause(col, "=", List.of(quoted()), null));
            } else if (word("like")) {
                String pattern = quoted();
                clauses.add(new Clause(col, "like", List.of(pattern), likePattern(pattern)));
            } else if (word("not")) {
                if (!word("in")) throw error("expected 'in'");
                clauses.add(new Clause(col, "not in", list(), null));
            } else if (word("in")) {
                clauses.add(new Clause(col, "in", list(), null));
            } else {
                throw error("expected =, like, in or not in");
            }
        }
    }

    private void skipSpaces() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private static boolean isIdent(char c) { return Character.isLetterOrDigit(c) || c == '_'; }

    /** Consumes a keyword (case-insensitive) when it comes next as a whole word. */
    private boolean word(String w) {
        skipSpaces();
        int end = pos + w.length();
        if (!text.regionMatches(true, pos, w, 0, w.length())) return false;
        if (end < text.length() && isIdent(text.charAt(end)) && text.charAt(end) < 128) return false;
        pos = end;
        return true;
    }

    private String identifier() {
        skipSpaces();
        int start = pos;
        while (pos < text.length() && text.charAt(pos) < 128 && isIdent(text.charAt(pos))) pos++;
        if (start == pos) throw error("expected a column name");
        return text.substring(start, pos);
    }

    private String quoted() {
        skipSpaces();
        if (pos >= text.length() || text.charAt(pos) != '\'') throw error("expected a quoted value");
        pos++;
        StringBuilder sb = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c != '\'') {
                sb.append(c);
            } else if (pos < text.length() && text.charAt(pos) == '\'') {
                sb.append('\'');
                pos++;
            } else {
                return sb.toString();
            }
        }
        throw error("unterminated quote");
    }

    private List<String> list() {
        skipSpaces();
        if (pos >= text.length() || text.charAt(pos) != '(') throw error("expected '('");
        pos++;
        List<String> values = new ArrayList<>();
        while (true) {
            values.add(quoted());
            skipSpaces();
            char c = pos < text.length() ? text.charAt(pos++) : 0;
            if (c == ')') return values;
            if (c != ',') throw error("expected ',' or ')'");
        }
    }

    private static Pattern likePattern(String like) {
        StringBuilder re = new StringBuilder();
        for (char c : like.toCharArray()) {
            if (c == '%') re.append(".*");
            else if (c == '_') re.append('.');
            else re.append(Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(re.toString(), Pattern.DOTALL);
    }

    private IllegalArgumentException error(String what) {
        return new IllegalArgumentException("Where 无法解析（" + what + "，位置 " + pos + "）: " + text);
    }
}
