/*
 * Resizes a video view when the player reports the video's pixel size. Tall videos get a
 * height-based fill, and all others are fitted to the screen width.
 */
package com.evdeza.star.home.adapter;

import android.view.ViewGroup;

import com.orhanobut.logger.Logger;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.evdeza.star.utils.DensityUtils;
import com.evdeza.star.utils.ScreenUtils;

class VideoSizeChangedListener implements PLOnVideoSizeChangedListener {

    final HomeFeedAdapter adapter;
    final PLVideoTextureView videoView;

    VideoSizeChangedListener(HomeFeedAdapter adapter, PLVideoTextureView videoView) {
        this.adapter = adapter;
        this.videoView = videoView;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        Logger.v("视频实际大小  width=" + width + "  height=" + height);
        float scale = width * 1.0f / height;
        // The ratio is truncated to hundredths. For example, 720×1280 gives 0.5625 and then 56,
        // which is below 58 and takes the tall branch.
        int intScale = (int) (scale * 100);
        Logger.v("width/height * 100  原比例 scale=" + scale + "  *100 intScale=" + intScale);

        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        if (intScale < 58) {
            //固定设置高度
            lp.height = ScreenUtils.getScreenHeight() - DensityUtils.dip2px(50 - adapter.displayWidth);
            lp.width = (int) (lp.height * scale);
            //视频实际宽高比 宽比高 大 更占满屏幕
            if (lp.width + 10 < ScreenUtils.getScreenWidth()) {
                lp.width = ScreenUtils.getScreenWidth();
                lp.height = (int) (lp.width / scale);
            }
        } else {
            lp.width = ScreenUtils.getScreenWidth();
            // For a 1280×720 video on a 1080 px screen this gives 1080 * 720 / 1280 = 607 px.
            lp.height = ScreenUtils.getScreenWidth() * height / width;
        }
        videoView.setLayoutParams(lp);
    }
}
