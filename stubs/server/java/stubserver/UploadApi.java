// Stands in for part of the app's own backend server: its file uploads through Qiniu's form upload.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubserver.Http.ApiError;
import stubserver.Http.Req;

import static stubserver.Http.obj;
import static stubserver.Http.ok;

/**
 * File uploads the way Qiniu's form upload takes them (the app's Qiniu SDK posts here in the local environment):
 * api/qiniu/token hands out a signed upload token (access key : HMAC-SHA1 sign : put policy with scope and
 * deadline), a multipart POST to / with that token and the file stores it under its hash, and static/upload/{key}
 * serves it back (the token answer's urlPath).
 */
final class UploadApi {
    static final String ACCESS_KEY = "stub-access-key";
    private static final Base64.Encoder B64 = Base64.getUrlEncoder();

    private UploadApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        String secret = st.token();
        Map<String, byte[]> files = new ConcurrentHashMap<>();

        s.on("api/qiniu/token", r -> {
            String policy = B64.encodeToString(Http.GSON.toJson(obj("scope", "feed",
                    "deadline", System.currentTimeMillis() / 1000 + 3600)).getBytes(StandardCharsets.UTF_8));
            return ok(obj("token", ACCESS_KEY + ":" + sign(secret, policy) + ":" + policy, "urlPath", r.base + "/static/upload"));
        });

        s.on("", r -> {
            Map<String, byte[]> form = multipart(r);
            checkToken(secret, new String(form.getOrDefault("token", new byte[0]), StandardCharsets.UTF_8));
            byte[] file = form.get("file");
            if (file == null) {
                throw new ApiError(Http.BAD_PARAM, "file not specified");
            }
            String hash = etag(file);
            String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : hash;
            files.put(key, file);
            return obj("hash", hash, "key", key);
        });

        s.on("static/upload/*", r -> {
            byte[] file = files.get(r.path.substring("static/upload/".length()));
            if (file == null) {
                throw new ApiError(Http.NOT_FOUND, "no such file");
            }
            return file;
        });
    }

    private static String sign(String secret, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return B64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void checkToken(String secret, String token) {
        String[] parts = token.split(":");
        if (parts.length != 3 || !ACCESS_KEY.equals(parts[0]) || !sign(secret, parts[2]).equals(parts[1])) {
            throw new ApiError(Http.NEED_LOGIN, "bad token");
        }
        String policy = new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8);
        long deadline = Http.GSON.fromJson(policy, com.google.gson.JsonObject.class).get("deadline").getAsLong();
        if (deadline < System.currentTimeMillis() / 1000) {
            throw new ApiError(Http.NEED_LOGIN, "expired token");
        }
    }

    /** Qiniu's hash of a small file: 0x16 then its SHA-1, URL-safe Base64. */
    private static String etag(byte[] data) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(data);
            byte[] out = new byte[21];
            out[0] = 0x16;
            System.arraycopy(sha1, 0, out, 1, 20);
            return B64.encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(Req r) {
        String type = r.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            throw new ApiError(Http.BAD_PARAM, "not a form upload");
        }
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.raw;
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;  // past the boundary and its CRLF
            int next = indexOf(body, boundary, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            byte[] value = new byte[next - 2 - (headEnd + 4)];  // less the CRLF before the next boundary
            System.arraycopy(body, headEnd + 4, value, 0, value.length);
            parts.put(name, value);
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
