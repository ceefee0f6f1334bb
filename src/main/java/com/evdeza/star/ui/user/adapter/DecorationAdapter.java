/*
 * Binds a user's dress-up items into a quick-adapter list, filling in the name, the in-use badge,
 * a status text, a picture and a send button. convert picks the status text and which image URL to
 * load from whether the item is bought, permanent or expired. It then decides whether the send
 * button shows, based on whether the list belongs to the viewer.
 */
package com.evdeza.star.ui.user.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.utils.ConstellationUtils;
import com.evdeza.xchat_core.car.UserDressUpInfoBean;
import com.evladex.star.R;

import java.util.List;

public class DecorationAdapter extends BaseQuickAdapter<UserDressUpInfoBean, BaseViewHolder> {
    private Context context;
    /**
     * Set by the caller; when true, the send button is hidden for every item.
     */
    private boolean mIsSelft = false;

    public DecorationAdapter(Context context, List<UserDressUpInfoBean> mData, boolean isSelft) {
        super(R.layout.item_user_index_decoration, mData);
        this.context = context;
        this.mIsSelft = isSelft;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserDressUpInfoBean item) {
        helper.setText(R.id.tv_decoration_name, item.name);
        // The library's setGone shows the view when the flag is true, so the badge appears only
        // for used items.
        helper.setGone(R.id.tv_is_show_used, item.isUsed());
        if (item.alreadyBuy()) {
            if (item.isPermanent()) {
                helper.setText(R.id.tv_description, "永久");
                ImageLoadUtils.loadImage(context, item.bgUrl, (ImageView) helper.getView(R.id.iv_decoration));
            } else if (item.isOverTime()) {
                helper.setText(R.id.tv_description, "已过期");
                ImageLoadUtils.loadImage(context, item.expireUrl, (ImageView) helper.getView(R.id.iv_decoration));
            } else {
                // The item is still owned and not expired, so the remaining span is shown; for
                // example, endAt 5000 and systemTime 2000 format 3000.
                helper.setText(R.id.tv_description, ConstellationUtils.formatTime(item.recordBean.endAt - item.systemTime, 4));
                ImageLoadUtils.loadImage(context, item.bgUrl, (ImageView) helper.getView(R.id.iv_decoration));
            }
        } else {
            helper.setText(R.id.tv_description, "未拥有");
            ImageLoadUtils.loadImage(context, item.expireUrl, (ImageView) helper.getView(R.id.iv_decoration));
        }

        // For another user's list, the button shows only for sellable items that are not
        // permanently owned; a permanent bought item hides it even if isSell is true.
        if (!mIsSelft) {
            if (item.isPermanent() && item.alreadyBuy()) {
                helper.setGone(R.id.tv_click_send, false);
            } else {
                if (item.isSell) {
                    helper.setGone(R.id.tv_click_send, false);
                } else {
                    helper.setGone(R.id.tv_click_send, true);
                }
            }
        } else {
            helper.setGone(R.id.tv_click_send, false);
        }

    }
}
