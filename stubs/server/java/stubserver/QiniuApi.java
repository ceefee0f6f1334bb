package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stubserver.Http.ApiError;

import static stubserver.Http.obj;
import static stubserver.Http.ok;

/**
 * Stands in for the Qiniu storage the app uploads to (FileCoreImpl, FileCoreManager through the Qiniu SDK's
 * UploadManager): upload tokens in Qiniu's form (access key, signature, URL-safe Base64 put policy with scope and
 * deadline), the form upload (multipart token, optional key, file) at the up host's root, answering {key, hash},
 * and the stored files served back under urlPath = base/static/upload.
 */
final class QiniuApi {
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private QiniuApi() {
    }

    static void register(StubServer s) {
        QiniuApi q = new QiniuApi();
        Store st = s.store;
        s.on("api/qiniu/token", r -> {
            String policy = "{\"scope\":\"star\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            String token = "stub:" + st.token() + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            q.tokens.add(token);
            return ok(obj("token", token, "urlPath", r.base + "/static/upload"));
        });
        s.on("/", r -> {
            Map<String, byte[]> parts = multipart(r);
            byte[] file = parts.get("file");
            if (file == null || !q.tokens.contains(new String(parts.getOrDefault("token", new byte[0]), StandardCharsets.UTF_8))) {
                throw new ApiError(401, "bad token");
            }
            String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : st.token();
            q.files.put(key, file);
            return obj("key", key, "hash", Integer.toHexString(java.util.Arrays.hashCode(file)));
        });
        s.on("static/upload/*", r -> {
            byte[] file = q.files.get(r.path.substring(r.path.lastIndexOf('/') + 1));
            if (file == null) {
                throw new ApiError(Http.NOT_FOUND, "no such file");
            }
            return file;
        });
    }

    /** The named parts of a multipart/form-data body. */
    private static Map<String, byte[]> multipart(Http.Req r) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = r.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(b + 9).replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
