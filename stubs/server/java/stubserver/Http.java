// Stands in for part of the app's own backend server: its request parsing and ServiceResult answers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Request parsing (query string, form body, JSON body) and the app's answer shape
 * ServiceResult {code, message, data}: code 200 is success.
 */
final class Http {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static final int OK = 200;
    static final int NEED_LOGIN = 401;
    static final int BAD_PARAM = 400;
    static final int NOT_FOUND = 404;
    /** 余额不足: CarActivity, DecorationStoreActivity, box dialogs check this code */
    static final int NOT_ENOUGH_MONEY = 2103;
    /** 商品已下架: CarActivity, DecorationStoreActivity */
    static final int GOODS_OFF_SHELF = 6202;

    private Http() {
    }

    /** A business error answered as {code, message} with HTTP 200, the way the app reads it. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A page answered as text/html. */
    static final class Page {
        final String html;

        Page(String html) {
            this.html = html;
        }
    }

    interface Handler {
        Object handle(Req r);
    }

    static final class Req {
        final String method;
        final String path;
        final Headers headers;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final String body;
        /** the body as sent (file uploads) */
        final byte[] raw;
        /** the address the app used to reach the server, for URLs in answers */
        String base = "";

        Req(String method, String path, String rawQuery, Headers headers, byte[] bodyBytes) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = new String(bodyBytes, StandardCharsets.UTF_8);
            this.raw = bodyBytes;
            parseForm(rawQuery);
            String type = headers.getFirst("Content-Type");
            if (type != null && type.contains("application/json")) {
                parseJson(body);
            } else if (!body.isEmpty()) {
                parseForm(body);
            }
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        private void parseJson(String s) {
            try {
                JsonElement e = new JsonParser().parse(s);
                if (!e.isJsonObject()) {
                    return;
                }
                for (Map.Entry<String, JsonElement> en : ((JsonObject) e).entrySet()) {
                    List<String> vs = params.computeIfAbsent(en.getKey(), x -> new ArrayList<>());
                    JsonElement v = en.getValue();
                    if (v.isJsonArray()) {
                        v.getAsJsonArray().forEach(x -> vs.add(x.isJsonPrimitive() ? x.getAsString() : x.toString()));
                    } else if (!v.isJsonNull()) {
                        vs.add(v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            } catch (RuntimeException ignore) {
                // not JSON: no parameters from the body
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        boolean has(String name) {
            String v = s(name);
            return v != null && !v.isEmpty() && !"null".equals(v);
        }

        /** First value of a parameter (query, form or JSON), or null. */
        String s(String name) {
            List<String> vs = params.get(name);
            return vs == null || vs.isEmpty() ? null : vs.get(0);
        }

        String s(String name, String def) {
            return has(name) ? s(name) : def;
        }

        /** A required parameter: missing answers 400. */
        String need(String name) {
            if (!has(name)) {
                throw new ApiError(BAD_PARAM, "缺少参数" + name);
            }
            return s(name);
        }

        long l(String name, long def) {
            try {
                return has(name) ? (long) Double.parseDouble(s(name)) : def;
            } catch (NumberFormatException e) {
                throw new ApiError(BAD_PARAM, "参数" + name + "格式错误");
            }
        }

        int i(String name, int def) {
            return (int) l(name, def);
        }

        double d(String name, double def) {
            try {
                return has(name) ? Double.parseDouble(s(name)) : def;
            } catch (NumberFormatException e) {
                throw new ApiError(BAD_PARAM, "参数" + name + "格式错误");
            }
        }

        boolean b(String name, boolean def) {
            return has(name) ? "true".equalsIgnoreCase(s(name)) || "1".equals(s(name)) : def;
        }

        /** All values of a list parameter: "a[]=1&a[]=2", "a=1&a=2" or "a=1,2". */
        List<String> list(String name) {
            List<String> out = new ArrayList<>();
            for (String key : Arrays.asList(name + "[]", name)) {
                for (String v : params.getOrDefault(key, Collections.emptyList())) {
                    for (String part : v.split(",")) {
                        if (!part.trim().isEmpty()) {
                            out.add(part.trim());
                        }
                    }
                }
            }
            return out;
        }

        String header(String name) {
            return headers.getFirst(name);
        }
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", OK);
        m.put("message", "success");
        m.put("data", data);
        return m;
    }

    static Map<String, Object> fail(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return m;
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    /** One page (1-based) of a list. */
    static <T> List<T> page(List<T> all, int page, int pageSize) {
        if (pageSize <= 0) {
            return new ArrayList<>(all);
        }
        int from = Math.max(0, (Math.max(page, 1) - 1) * pageSize);
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
