// Stand-in for the SVGAPlayer library (com.opensource.svgaplayer, not served): reads an .svga animation from the app's
// assets or a URL on a worker thread and hands the entity (canvas size, fps, frame count) back on the main thread,
// or reports onError. Both container forms are read: a zip holding movie.spec (JSON) or movie.binary, and the
// zlib-deflated protobuf MovieEntity (field 2 = params: 1 width, 2 height, 3 fps, 4 frames).
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    /** The same callback under the other name some callers use. */
    public interface ParseCallback extends ParseCompletion {
    }

    private interface Source {
        InputStream open() throws IOException;
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "SVGAParser");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        if (context == null) {
            deliver(null, callback);
            return;
        }
        decode(() -> context.getAssets().open(name), callback);
    }

    /**
     * Every call opens the URL again. The library keeps downloaded files in a cache, and this stub
     * keeps none.
     */
    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        decode(() -> {
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(20_000);
            connection.setReadTimeout(20_000);
            if (connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + ((HttpURLConnection) connection).getResponseCode() + " for " + url);
            }
            return connection.getInputStream();
        }, callback);
    }

    public void parse(URL url, ParseCompletion callback) {
        decodeFromURL(url, callback);
    }

    private void decode(final Source source, final ParseCompletion callback) {
        EXECUTOR.execute(() -> {
            SVGAVideoEntity entity = null;
            try (InputStream in = source.open()) {
                entity = read(readAll(in));
            } catch (Exception e) {
                entity = null;
            }
            deliver(entity, callback);
        });
    }

    private void deliver(final SVGAVideoEntity entity, final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> {
            if (entity != null) {
                callback.onComplete(entity);
            } else {
                callback.onError();
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Only the canvas size, fps and frame count reach the entity. The sprites, images and audio
     * that the library also decodes from the same data are dropped here, so nothing built from
     * this entity can show them.
     */
    static SVGAVideoEntity read(byte[] data) throws Exception {
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4) {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    if ("movie.spec".equals(entry.getName())) {
                        return readSpec(new String(readAll(zip), "UTF-8"));
                    }
                    if ("movie.binary".equals(entry.getName())) {
                        return readMovie(readAll(zip));
                    }
                }
            }
            throw new IOException("no movie in svga archive");
        }
        return readMovie(inflate(data));
    }

    private static SVGAVideoEntity readSpec(String json) throws Exception {
        JSONObject movie = new JSONObject(json).getJSONObject("movie");
        JSONObject viewBox = movie.optJSONObject("viewBox");
        double width = viewBox == null ? 0 : viewBox.optDouble("width", 0);
        double height = viewBox == null ? 0 : viewBox.optDouble("height", 0);
        return new SVGAVideoEntity(width, height, movie.optInt("fps", 20), movie.optInt("frames", 0));
    }

    private static byte[] inflate(byte[] data) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!inflater.finished()) {
            int n = inflater.inflate(buffer);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                throw new IOException("not an svga file");
            }
            out.write(buffer, 0, n);
        }
        inflater.end();
        return out.toByteArray();
    }

    /** MovieEntity: field 2 holds MovieParams. */
    private static SVGAVideoEntity readMovie(byte[] bytes) throws IOException {
        Proto movie = new Proto(bytes, 0, bytes.length);
        while (movie.hasMore()) {
            int tag = movie.varint32();
            if ((tag >>> 3) == 2 && (tag & 7) == 2) {
                int length = movie.varint32();
                return readParams(new Proto(bytes, movie.pos, movie.pos + length));
            }
            movie.skip(tag & 7);
        }
        throw new IOException("svga movie without params");
    }

    private static SVGAVideoEntity readParams(Proto params) throws IOException {
        float width = 0;
        float height = 0;
        int fps = 20;
        int frames = 0;
        while (params.hasMore()) {
            int tag = params.varint32();
            int field = tag >>> 3;
            int wire = tag & 7;
            if (field == 1 && wire == 5) {
                width = Float.intBitsToFloat(params.fixed32());
            } else if (field == 2 && wire == 5) {
                height = Float.intBitsToFloat(params.fixed32());
            } else if (field == 3 && wire == 0) {
                fps = params.varint32();
            } else if (field == 4 && wire == 0) {
                frames = params.varint32();
            } else {
                params.skip(wire);
            }
        }
        return new SVGAVideoEntity(width, height, fps, frames);
    }

    /** Just enough of the protobuf wire format to walk a message. */
    private static final class Proto {
        final byte[] bytes;
        int pos;
        final int end;

        Proto(byte[] bytes, int pos, int end) throws IOException {
            if (end > bytes.length || pos > end) {
                throw new IOException("truncated svga data");
            }
            this.bytes = bytes;
            this.pos = pos;
            this.end = end;
        }

        boolean hasMore() {
            return pos < end;
        }

        long varint() throws IOException {
            long value = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= end) {
                    throw new IOException("truncated svga data");
                }
                byte b = bytes[pos++];
                value |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return value;
                }
            }
            throw new IOException("bad varint in svga data");
        }

        int varint32() throws IOException {
            return (int) varint();
        }

        int fixed32() throws IOException {
            if (pos + 4 > end) {
                throw new IOException("truncated svga data");
            }
            int value = (bytes[pos] & 0xff) | (bytes[pos + 1] & 0xff) << 8 | (bytes[pos + 2] & 0xff) << 16 | (bytes[pos + 3] & 0xff) << 24;
            pos += 4;
            return value;
        }

        void skip(int wire) throws IOException {
            switch (wire) {
                case 0:
                    varint();
                    break;
                case 1:
                    pos += 8;
                    break;
                case 2: {
                    int length = varint32();
                    pos += length;
                    break;
                }
                case 5:
                    pos += 4;
                    break;
                default:
                    throw new IOException("bad wire type in svga data");
            }
            if (pos > end) {
                throw new IOException("truncated svga data");
            }
        }
    }
}
