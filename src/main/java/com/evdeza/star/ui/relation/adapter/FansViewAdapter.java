/*
 * Binds fan records into fans_list_item rows with nickname, avatar and level images, plus a follow
 * button shown only for fans not yet followed back. Row taps and follow-button taps both go to one
 * optional OnItemClickListener with the bound record, so the host decides what each action does.
 */
package com.evdeza.star.ui.relation.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.user.bean.FansInfo;
import com.evladex.star.R;

import java.util.List;

public class FansViewAdapter extends BaseQuickAdapter<FansInfo, BaseViewHolder> {

    /**
     * Set through setRylListener. While it is null, taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public FansViewAdapter(List<FansInfo> data) {
        super(R.layout.fans_list_item, data);
    }

    public void setRylListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, FansInfo item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.tv_userName, item.getNick())
                .setVisible(R.id.add_attention, !item.isLike())
                .setOnClickListener(R.id.rly, v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(item);
                    }
                })
                .setOnClickListener(R.id.add_attention, v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onAttentionBtnClick(item);
                    }
                });

        ImageView avatar = helper.getView(R.id.avatar);
        ImageLoadUtils.loadImage(mContext, item.getAvatar(), avatar);

        AppCompatImageView iv_user_level = helper.getView(R.id.iv_user_level);
        // Level images load only when their URL is non-empty; a reused row is cleared first.
        iv_user_level.setImageDrawable(null);
        if (item.userLevelVo != null && !TextUtils.isEmpty(item.userLevelVo.getExperUrl())) {
            ImageLoadUtils.loadImage(mContext, item.userLevelVo.getExperUrl(), iv_user_level);
        }

        AppCompatImageView iv_charm_level = helper.getView(R.id.iv_charm_level);
        iv_charm_level.setImageDrawable(null);
        if (item.userLevelVo != null && !TextUtils.isEmpty(item.userLevelVo.getCharmUrl())) {
            ImageLoadUtils.loadImage(mContext, item.userLevelVo.getCharmUrl(), iv_charm_level);
        }

        ImageView sex = helper.getView(R.id.sex);
    }

    /**
     * onItemClick fires for a tap on the row, and onAttentionBtnClick for a tap on the follow
     * button.
     */
    public interface OnItemClickListener {
        void onItemClick(FansInfo item);

        void onAttentionBtnClick(FansInfo item);
    }

}
