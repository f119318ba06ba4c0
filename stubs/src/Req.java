// Stand-in of the school's servers for this project's tests and tries: own code written from the app's calls.
// One request as a handler sees it: path, method, merged parameters (query + form/multipart text parts
// + top-level fields of a JSON object body), uploaded file parts, headers and the raw body.

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Req {
    /** A file part of a multipart/form-data body. */
    public record Part(String name, String filename, String contentType, byte[] bytes) {}

    public final String method, host, path, contentType;
    public final Map<String, String> params = new LinkedHashMap<>();      // last value of each name
    public final Map<String, List<String>> multi = new LinkedHashMap<>(); // every value of each name
    public final List<Part> files = new ArrayList<>();
    public final Headers headers;
    public final byte[] body;

    Req(String method, String host, String path, String query, Headers headers, byte[] body) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.headers = headers;
        this.body = body;
        String ct = headers.getFirst("Content-Type");
        this.contentType = ct == null ? "" : ct;
        form(query);
        String lower = contentType.toLowerCase();
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8));
        } else if (lower.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (m.find()) multipart(m.group(1));
        } else if (lower.contains("json") && body.length > 0) {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject())
                    e.getAsJsonObject().entrySet().forEach(en -> {
                        if (en.getValue().isJsonPrimitive()) put(en.getKey(), en.getValue().getAsString());
                    });
            } catch (RuntimeException ignored) { /* not JSON after all: the raw body stays in body */ }
        }
    }

    static Req read(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
        // The raw target keeps a leading "//" (which URI parsing would take for an authority).
        String raw = ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceFirst("^[a-zA-Z]+://[^/]*", "");
        String path = URI.create("http://h/" + raw.replaceFirst("^/+", "")).getPath().replaceAll("/{2,}", "/");
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        return new Req(ex.getRequestMethod().toUpperCase(), host, path, ex.getRequestURI().getRawQuery(),
                ex.getRequestHeaders(), body);
    }

    /** The parameter's value, or "" when absent. */
    public String p(String name) { return params.getOrDefault(name, ""); }

    public String p(String name, String def) { String v = params.get(name); return v == null || v.isEmpty() ? def : v; }

    /** The parameter as a number, or def when absent or not a number. */
    public long n(String name, long def) {
        try { return Long.parseLong(p(name).trim()); } catch (NumberFormatException e) { return def; }
    }

    public boolean has(String name) { return params.containsKey(name); }

    /** The first uploaded file part with this field name, or null. */
    public Part file(String name) {
        for (Part f : files) if (f.name().equals(name)) return f;
        return null;
    }

    public String header(String name) { String v = headers.getFirst(name); return v == null ? "" : v; }

    void put(String k, String v) {
        params.put(k, v);
        multi.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
    }

    private void form(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)[;\\s]name=(?:\"([^\"]*)\"|([^;\\s]*))");
    private static final Pattern FILENAME = Pattern.compile("(?i)[;\\s]filename=(?:\"([^\"]*)\"|([^;\\s]*))");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*(.+?)\\s*$");

    /** Splits a multipart/form-data body: text parts become parameters, file parts go to files. */
    private void multipart(String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            if (start < body.length && body[start] == '\r') start++;
            if (start < body.length && body[start] == '\n') start++;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end > start && body[end - 1] == '\n') end--;
            if (end > start && body[end - 1] == '\r') end--;
            int sep = 4, headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) { sep = 2; headEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start); }
            if (headEnd >= 0 && headEnd <= end) {
                String head = "\n" + new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(body, Math.min(headEnd + sep, end), end);
                String name = group(NAME, head), filename = group(FILENAME, head), type = group(PART_TYPE, head);
                if (name == null) name = "";
                if (filename == null) put(name, new String(data, StandardCharsets.UTF_8));
                else files.add(new Part(name, filename, type == null ? "application/octet-stream" : type, data));
            }
            pos = next;
        }
    }

    private static String group(Pattern p, String s) {
        Matcher m = p.matcher(s);
        if (!m.find()) return null;
        return m.group(1) != null ? m.group(1) : m.group(2);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    @Override public String toString() { return method + " " + host + path + " " + params; }
}
