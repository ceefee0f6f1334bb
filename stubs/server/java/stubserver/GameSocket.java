// Stands in for the backend's seed-bean game websocket (<server>/ws?ticket&uid, com.evdeza.websocket.WebSocketClient).
// The JDK HTTP server can't hand a connection over to a websocket, so this listens on the server's port itself:
// it takes the /ws upgrade (RFC 6455 frames written by hand) and passes every other connection on to the HTTP
// server unchanged. Messages are BaseMsgBean JSON {type, uid, data} in binary frames; data is JSON text.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class GameSocket {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private final StubServer server;
    private final ServerSocket front;
    private final int httpPort;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-game-socket");
        t.setDaemon(true);
        return t;
    });
    /** uid -> the output of that player's open socket */
    final Map<Long, OutputStream> players = new ConcurrentHashMap<>();

    private GameSocket(StubServer server, ServerSocket front, int httpPort) {
        this.server = server;
        this.front = front;
        this.httpPort = httpPort;
    }

    static GameSocket start(StubServer server, int port, int httpPort) {
        try {
            GameSocket g = new GameSocket(server, new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")), httpPort);
            g.pool.execute(g::accept);
            return g;
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    int port() {
        return front.getLocalPort();
    }

    void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket c = front.accept();
                pool.execute(() -> serve(c));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket c) {
        try {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int last4 = 0;
            for (int b; last4 != 0x0d0a0d0a && (b = in.read()) >= 0; ) {
                head.write(b);
                last4 = (last4 << 8) | b;
            }
            String text = head.toString("ISO-8859-1");
            String[] lines = text.split("\r\n");
            String key = null;
            boolean upgrade = false;
            for (String line : lines) {
                String lower = line.toLowerCase();
                upgrade |= lower.startsWith("upgrade:") && lower.contains("websocket");
                key = lower.startsWith("sec-websocket-key:") ? line.substring(18).trim() : key;
            }
            String[] first = lines[0].split(" ");
            if (upgrade && key != null && first.length > 1 && first[1].startsWith("/ws")) {
                play(c, key, first[1]);
            } else {
                relay(c, head.toByteArray());
            }
        } catch (IOException | RuntimeException e) {
            close(c);
        }
    }

    /** Any other request: the bytes go to the HTTP server and back as they are. */
    private void relay(Socket c, byte[] head) throws IOException {
        Socket http = new Socket(InetAddress.getByName("127.0.0.1"), httpPort);
        http.getOutputStream().write(head);
        pool.execute(() -> pump(http, c));
        pump(c, http);
    }

    private static void pump(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) >= 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        }
        close(from);
        close(to);
    }

    private void play(Socket c, String key, String target) throws IOException {
        Map<String, String> q = new java.util.HashMap<>();
        String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        long uid = server.uidOfTicket(q.getOrDefault("ticket", ""));
        OutputStream out = c.getOutputStream();
        if (uid == 0 || !String.valueOf(uid).equals(q.get("uid"))) {
            out.write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            close(c);
            return;
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + accept(key) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        players.put(uid, out);
        try {
            InputStream in = c.getInputStream();
            for (byte[] frame; (frame = readFrame(in)) != null; ) {
                int opcode = frame[0];
                byte[] payload = java.util.Arrays.copyOfRange(frame, 1, frame.length);
                if (opcode == 8) {
                    send(out, 8, payload);
                    break;
                } else if (opcode == 9) {
                    send(out, 10, payload);
                } else if (opcode == 1 || opcode == 2) {
                    answer(uid, out, new String(payload, StandardCharsets.UTF_8));
                }
            }
        } finally {
            players.remove(uid, out);
            close(c);
        }
    }

    /** The game's answer to a player's message; the purse is the player's gold. */
    private void answer(long uid, OutputStream out, String json) throws IOException {
        @SuppressWarnings("unchecked")
        Map<String, Object> msg = Http.GSON.fromJson(json, Map.class);
        String type = String.valueOf(msg.get("type"));
        Object data;
        switch (type) {
            case "heartBeat":
                data = null;
                break;
            case "purse":
                data = Http.obj("magicBeanNumFromPurse", (int) server.gold(uid));
                break;
            case "check":
                data = Http.obj("bets", false);
                break;
            case "init":
                List<Object> hats = new ArrayList<>();
                for (int i = 1; i <= 9; i++) {
                    hats.add(Http.obj("hatSort", i, "hatUrl", "/static/img/hat" + i + ".png"));
                }
                data = Http.obj("singleOdds", "8", "adjacentOdds", "4", "columnOdds", "2", "hatInfoList", hats,
                        "status", 1, "stopBetsTime", "30", "lotteryTime", "10");
                break;
            default:
                System.out.println("[stub server] no game message: " + type);
                return;
        }
        send(out, type, uid, data);
    }

    void send(OutputStream out, String type, long uid, Object data) throws IOException {
        Map<String, Object> reply = Http.obj("type", type, "uid", uid, "data", data == null ? null : Http.GSON.toJson(data));
        send(out, 2, Http.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** A game message to a connected player (e.g. a lottery result); false when the player has no open socket. */
    boolean push(long uid, String type, Object data) {
        OutputStream out = players.get(uid);
        if (out == null) {
            return false;
        }
        try {
            send(out, type, uid, data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** One frame: {opcode, payload...}, unmasked; null at the end of the stream. */
    private static byte[] readFrame(InputStream in) throws IOException {
        int b0 = in.read();
        int b1 = in.read();
        if (b0 < 0 || b1 < 0) {
            return null;
        }
        long len = b1 & 0x7f;
        if (len == 126) {
            len = (in.read() << 8) | in.read();
        } else if (len == 127) {
            len = 0;
            for (int i = 0; i < 8; i++) {
                len = (len << 8) | in.read();
            }
        }
        byte[] mask = new byte[4];
        if ((b1 & 0x80) != 0 && readFully(in, mask) < 4) {
            return null;
        }
        byte[] frame = new byte[(int) len + 1];
        frame[0] = (byte) (b0 & 0x0f);
        byte[] payload = new byte[(int) len];
        if (readFully(in, payload) < len) {
            return null;
        }
        for (int i = 0; i < len; i++) {
            frame[i + 1] = (byte) (payload[i] ^ ((b1 & 0x80) != 0 ? mask[i % 4] : 0));
        }
        return frame;
    }

    private static int readFully(InputStream in, byte[] buf) throws IOException {
        int off = 0;
        for (int n; off < buf.length && (n = in.read(buf, off, buf.length - off)) >= 0; ) {
            off += n;
        }
        return off;
    }

    private static void send(OutputStream out, int opcode, byte[] payload) throws IOException {
        synchronized (out) {
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length & 0xff);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) {
                    out.write(i >= 4 ? 0 : (payload.length >>> (8 * i)) & 0xff);
                }
            }
            out.write(payload);
            out.flush();
        }
    }

    private static String accept(String key) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + GUID).getBytes(StandardCharsets.ISO_8859_1)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
