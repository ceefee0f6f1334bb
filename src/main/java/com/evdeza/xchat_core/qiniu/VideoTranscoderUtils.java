/*
 * Decides whether a local video needs re-encoding before use, based on its bitrate. A
 * PLShortVideoTranscoder is built for the source and target paths so the source width, height and
 * bitrate can be read and logged. When the bitrate exceeds the cap, the video is transcoded at its
 * original size. Otherwise the listener is told right away that the original file is the result.
 */
package com.evdeza.xchat_core.qiniu;

import com.evdeza.star.utils.ActivityStack;
import com.orhanobut.logger.Logger;
import com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

/**
 * 描述：视频转码
 */


public class VideoTranscoderUtils {
    /**
     * Bitrate cap of 10 * 1024 * 1024 = 10,485,760; only sources above it are re-encoded.
     */
    private static final int START_BITRATE = 10 * 1024 * 1024;// 原视频 码率

    /**
     * The listener receives either the transcoder's outcome or, synchronously on the calling
     * thread, the unchanged filePath; in the latter case nothing is written to saveFile.
     */
    public static void transcoder(String filePath, String saveFile, PLVideoSaveListener plVideoSaveListener) {
        PLShortVideoTranscoder transcoder = new PLShortVideoTranscoder(ActivityStack.getContext(), filePath, saveFile);

        int srcWidth = transcoder.getSrcWidth();
        int srcHeight = transcoder.getSrcHeight();
        int srcBitrate = transcoder.getSrcBitrate();

        Logger.t("VideoTranscoderUtils").v("视频信息：width=" + srcWidth + "  height=" + srcHeight + " 码率=" + srcBitrate);

        // Example: a source at 12,000,000 is transcoded down to 10,485,760, while one at exactly
        // 10,485,760 is passed through untouched because the test is strictly greater.
        if (srcBitrate > START_BITRATE) {
            int width = srcWidth;
            int height = srcHeight;
            transcoder.transcode(width, height, START_BITRATE, plVideoSaveListener);
        } else {
            plVideoSaveListener.onSaveVideoSuccess(filePath);
        }

    }
}
