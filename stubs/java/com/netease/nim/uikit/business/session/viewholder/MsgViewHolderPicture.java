// Stand-in for the NetEase IM UI kit (never published): a picture message.
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;

import java.io.File;

public class MsgViewHolderPicture extends MsgViewHolderBase {
    private ImageView imageView;

    public MsgViewHolderPicture(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    /**
     * Returns 0 and builds its image view in code, where the kit's picture holder returns a layout
     * resource.
     */
    @Override
    protected int getContentResId() {
        return 0;
    }

    @Override
    protected void inflateContentView() {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = ScreenUtil.dip2px(120);
        contentContainer.addView(imageView, new FrameLayout.LayoutParams(size, size));
    }

    @Override
    protected void bindContentView() {
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        if (attachment != null && attachment.getPath() != null) {
            Glide.with(context).load(new File(attachment.getPath())).into(imageView);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
