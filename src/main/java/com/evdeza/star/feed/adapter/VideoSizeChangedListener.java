/*
 * Resizes the video view to the real frame size each time the player reports it. Tall frames are
 * fitted to the screen height, and all others fill the screen width, keeping the aspect ratio.
 */
package com.evdeza.star.feed.adapter;

import android.view.ViewGroup;

import com.evdeza.star.utils.DensityUtils;
import com.evdeza.star.utils.ScreenUtils;
import com.orhanobut.logger.Logger;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;

class VideoSizeChangedListener implements PLOnVideoSizeChangedListener {
    final UserDynamicAdapter    adapter;
    final PLVideoTextureView videoView;

    VideoSizeChangedListener ( UserDynamicAdapter  adapter , PLVideoTextureView videoTextureView) {
        this.adapter = adapter ;
        this.videoView = videoTextureView ;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        Logger.d((Object) ("视频实际大小  width=" + width + "  height=" + height));
        float scale = (float) width / height;
        int intScale = (int) (100.0f * scale);
        Logger.d((Object) ("width/height * 100  原比例 scale=" + scale + "  *100 intScale=" + intScale));
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        // A ratio below 0.58 counts as tall. For example, 720x1280 gives 0.5625 and intScale 56,
        // so the height-based branch runs. 1280x720 gives 177, so the width fills the screen and
        // height = screenWidth*720/1280. A zero width gives intScale 0 and lands here, so the
        // integer division below never divides by zero.
        if (intScale < 58) {
            layoutParams.height = ScreenUtils.getScreenHeight() - DensityUtils.dip2px(30 - adapter.displayWidth);
            layoutParams.width = (int) (layoutParams.height * scale);
        } else {
            layoutParams.width = ScreenUtils.getScreenWidth();
            layoutParams.height = (ScreenUtils.getScreenWidth() * height) / width;
        }
        videoView.setLayoutParams(layoutParams);
    }
}
