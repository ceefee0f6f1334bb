// Stands in for part of the app's own backend server: its port, which also takes the game websocket.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server's port: the JDK HTTP server can't take a websocket upgrade, so this listens on the address the app
 * calls, hands a connection whose first request is "GET /ws" with "Upgrade: websocket" to the game (BeanApi), and
 * relays every other connection, bytes unchanged, to the HTTP server on its own port. (The app's WebSocketClient
 * has its own OkHttpClient, so an upgrade always comes first on a fresh connection.)
 */
final class WebSocketFront {
    private final ServerSocket socket;
    private final int httpPort;
    private final BeanApi game;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server-front");
        t.setDaemon(true);
        return t;
    });

    WebSocketFront(int port, int httpPort, BeanApi game) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.httpPort = httpPort;
        this.game = game;
        pool.execute(this::acceptLoop);
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        pool.shutdownNow();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try {
            InputStream in = s.getInputStream();
            byte[] head = readHead(in);
            String text = new String(head, StandardCharsets.ISO_8859_1);
            String key = header(text, "Sec-WebSocket-Key");
            if (text.startsWith("GET /ws") && key != null
                    && "websocket".equalsIgnoreCase(String.valueOf(header(text, "Upgrade")))) {
                upgrade(s, text, key);
            } else {
                relay(s, head);
            }
        } catch (IOException | RuntimeException e) {
            close(s);
        }
    }

    /** The request line and headers, up to the blank line. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        int state = 0;
        while (state < 4 && (b = in.read()) >= 0) {
            out.write(b);
            state = (b == '\r' && state % 2 == 0) || (b == '\n' && state % 2 == 1) ? state + 1 : (b == '\r' ? 1 : 0);
        }
        return out.toByteArray();
    }

    private static String header(String head, String name) {
        for (String line : head.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private void upgrade(Socket s, String head, String key) throws IOException {
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        String target = head.substring(4, head.indexOf(' ', 4));
        Session session = new Session(s);
        if (!game.open(session, target)) {
            s.getOutputStream().write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                    .getBytes(StandardCharsets.ISO_8859_1));
            close(s);
            return;
        }
        s.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        s.getOutputStream().flush();
        game.connected(session);
        try {
            session.readFrames();
        } finally {
            game.closed(session);
            close(s);
        }
    }

    private void relay(Socket s, byte[] head) throws IOException {
        Socket back = new Socket(InetAddress.getByName("127.0.0.1"), httpPort);
        back.getOutputStream().write(head);
        pool.execute(() -> pipe(back, s));
        pipe(s, back);
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) >= 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // one side closed
        }
        close(from);
        close(to);
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** One game connection: reads the client's (masked) frames, sends unmasked binary frames. */
    final class Session {
        final Socket socket;
        long uid;

        Session(Socket socket) {
            this.socket = socket;
        }

        /** Sends a text (UTF-8) as one binary frame, as the app reads them. */
        synchronized void send(String text) {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            frame(2, data);
        }

        private synchronized void frame(int opcode, byte[] data) {
            try {
                OutputStream out = socket.getOutputStream();
                ByteArrayOutputStream f = new ByteArrayOutputStream();
                f.write(0x80 | opcode);
                if (data.length < 126) {
                    f.write(data.length);
                } else if (data.length < 65536) {
                    f.write(126);
                    f.write(data.length >> 8);
                    f.write(data.length & 0xff);
                } else {
                    f.write(127);
                    for (int i = 7; i >= 0; i--) {
                        f.write((int) ((long) data.length >> (8 * i)) & 0xff);
                    }
                }
                f.write(data);
                out.write(f.toByteArray());
                out.flush();
            } catch (IOException e) {
                close(socket);
            }
        }

        void readFrames() throws IOException {
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                int b0 = in.read();
                int b1 = in.read();
                if (b0 < 0 || b1 < 0) {
                    return;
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
                if ((b1 & 0x80) != 0) {
                    readFully(in, mask);
                }
                byte[] data = new byte[(int) len];
                readFully(in, data);
                for (int i = 0; i < data.length; i++) {
                    data[i] ^= mask[i % 4];
                }
                int opcode = b0 & 0x0f;
                if (opcode == 8) {
                    frame(8, data);
                    return;
                } else if (opcode == 9) {
                    frame(10, data);
                } else if (opcode == 0 || opcode == 1 || opcode == 2) {
                    message.write(data);
                    if ((b0 & 0x80) != 0) {
                        game.message(this, new String(message.toByteArray(), StandardCharsets.UTF_8));
                        message.reset();
                    }
                }
            }
        }

        private void readFully(InputStream in, byte[] b) throws IOException {
            int off = 0;
            while (off < b.length) {
                int n = in.read(b, off, b.length - off);
                if (n < 0) {
                    throw new IOException("closed");
                }
                off += n;
            }
        }
    }
}
