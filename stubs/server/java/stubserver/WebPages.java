// Stands in for part of the app's own backend server: its H5 pages.
package stubserver;

import java.util.Base64;

/**
 * The H5 pages the app opens in its WebView (UriProvider's /modules/..., /static/..., the
 * activity pages): one small page per path, with links that call the app's JS bridge
 * (window.androidJsObj, see ui/webview/JSInterface). Image paths answer a 1x1 PNG, static/svga/*.svga an animation.
 */
final class WebPages {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private WebPages() {
    }

    static boolean handles(String path) {
        return path.startsWith("modules/") || path.startsWith("static/") || path.endsWith(".html") || isImage(path);
    }

    private static boolean isImage(String path) {
        return path.matches(".*\\.(png|jpg|jpeg|webp|gif)$");
    }

    static String contentType(String path) {
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (path.endsWith(".webp")) {
            return "image/webp";
        }
        if (path.endsWith(".gif")) {
            return "image/gif";
        }
        return "image/png";
    }

    static Object page(String path, Http.Req r, String base) {
        if (isImage(path)) {
            return PNG;
        }
        if (path.startsWith("static/svga/") && path.endsWith(".svga")) {
            return svga();
        }
        if (!path.endsWith(".html")) {
            throw new Http.ApiError(Http.NOT_FOUND, "页面不存在: /" + path);
        }
        StringBuilder links = new StringBuilder();
        link(links, "返回", "androidJsObj.goBack()");
        if (path.contains("noble") || path.contains("pay") || path.contains("charge")) {
            link(links, "去充值", "androidJsObj.openChargePage()");
            link(links, "我的钱包", "androidJsObj.openPurse()");
        }
        if (path.contains("bonus") || path.contains("share") || path.contains("invitation")) {
            link(links, "分享", "androidJsObj.openSharePage()");
        }
        if (r.has("uid")) {
            link(links, "查看主页", "androidJsObj.openPersonPage('" + esc(r.s("uid")) + "')");
        }
        if (r.has("roomUid")) {
            link(links, "进入房间", "androidJsObj.openRoom('" + esc(r.s("roomUid")) + "')");
        }
        String orderId = r.has("orderId") ? "<p id=\"order\">订单：" + esc(r.s("orderId")) + "（待支付）</p>" : "";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title(path)) + "</title></head><body>"
                + "<h3>" + esc(title(path)) + "</h3>" + orderId
                + "<p id=\"who\"></p>" + links
                + "<script>var b=window.androidJsObj;if(b&&b.getUid){document.getElementById('who').innerText="
                + "'uid: '+b.getUid();}</script>"
                + "<!-- server: " + esc(base) + " path: /" + esc(path) + " --></body></html>";
        return new Http.Page(html);
    }

    /** An SVGA animation: a zip holding movie.spec, five seconds of 300 x 300 with no sprites. */
    private static byte[] svga() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("movie.spec"));
            zip.write(("{\"ver\":\"1.1.0\",\"movie\":{\"viewBox\":{\"width\":300,\"height\":300},\"fps\":20,\"frames\":100},"
                    + "\"images\":{},\"sprites\":[]}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void link(StringBuilder sb, String text, String js) {
        sb.append("<p><a href=\"javascript:void(0)\" onclick=\"").append(js.replace("\"", "&quot;"))
                .append("\">").append(text).append("</a></p>");
    }

    private static String title(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        String dir = path.contains("/") ? path.substring(0, path.lastIndexOf('/')) : "";
        return dir.replace("modules/", "").replace("static/", "") + " " + name;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}
