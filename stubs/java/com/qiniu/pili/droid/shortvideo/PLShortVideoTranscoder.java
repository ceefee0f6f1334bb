// Stand-in for the Qiniu short video SDK (com.qiniu.pili.droid.shortvideo, not served): reads the source video's size
// and bitrate with MediaMetadataRetriever. It has no encoder, so transcode writes the source unchanged to the
// destination file on a worker thread and reports that file (or the failure) to the listener.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PLShortVideoTranscoder {

    /** Error code reported when the source cannot be read or the destination cannot be written. */
    private static final int ERROR_IO = -4;

    private final String srcFilePath;
    private final String dstFilePath;
    private int srcWidth;
    private int srcHeight;
    private int srcBitrate;

    public PLShortVideoTranscoder(Context context, String srcFilePath, String dstFilePath) {
        this.srcFilePath = srcFilePath;
        this.dstFilePath = dstFilePath;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(srcFilePath);
            srcWidth = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            srcHeight = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            srcBitrate = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        } catch (RuntimeException e) {
            // unreadable source: sizes stay 0
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getSrcWidth() {
        return srcWidth;
    }

    public int getSrcHeight() {
        return srcHeight;
    }

    public int getSrcBitrate() {
        return srcBitrate;
    }

    public boolean transcode(int width, int height, int bitrate, final PLVideoSaveListener listener) {
        new Thread(() -> {
            File src = new File(srcFilePath);
            File dst = new File(dstFilePath);
            long total = Math.max(1, src.length());
            long done = 0;
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    listener.onProgressUpdate(done / (float) total);
                }
            } catch (Exception e) {
                listener.onSaveVideoFailed(ERROR_IO);
                return;
            }
            listener.onSaveVideoSuccess(dst.getAbsolutePath());
        }, "PLShortVideoTranscoder").start();
        return true;
    }
}
