/*
 * Binds recommended rooms into square cards sized to fit two per row. Each card shows the online
 * count, the title, a lock overlay for rooms with a password, a label image and a cover. Tapping a
 * card opens that room. The label image is loaded through Glide with a listener that receives this
 * adapter and the target view.
 */
package com.evdeza.star.home.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.widget.LivingIconView;
import com.evdeza.star.ui.widget.marqueeview.Utils;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evladex.star.R;

import java.util.List;

/**
 * <p> 爸爸推荐的到的 Room的Adapter </p>
 */
public class PapaRecommendAdapter extends BaseQuickAdapter<HomeRoom, BaseViewHolder> {

    private Context mContext;

    int cardMargin;

    public PapaRecommendAdapter(Context context, @Nullable List<HomeRoom> datas) {
        super(R.layout.item_papa_recommend, datas);
        this.mContext = context;
        cardMargin = Utils.dip2px(mContext, 18);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeRoom item) {
        if (item == null) return;
        CardView cardView = helper.getView(R.id.card_view);
        ViewGroup.LayoutParams layoutParams2 = cardView.getLayoutParams();
        // Width and height are both set to half of the window width minus 42dp, which makes each
        // card square. For a 1080px window where 42dp converts to 126px, each side is (1080 - 126)
        // / 2 = 477px.
        layoutParams2.height=layoutParams2.width=(Utils.getWindowWidth(mContext)-Utils.dip2px(mContext, 28+14))/2;
        cardView.setLayoutParams(layoutParams2);

        helper.itemView.setOnClickListener(view -> {
            AVRoomActivity.start(mContext, item.getRoomUid());
        });
        LivingIconView livingIconView = helper.getView(R.id.liv_living_icon);
        livingIconView.start();

        // The online count is followed by the 人 suffix, so 35 is shown as "35人".
        helper.setText(R.id.tv_online_number, item.getOnlineNum() + "人");
        helper.setText(R.id.tv_title, item.getTitle());

        //加锁
        if (!TextUtils.isEmpty(item.getRoomPwd())) {
            helper.getView(R.id.lock_bg).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.lock_bg).setVisibility(View.GONE);
        }
        ImageView ivTabLabel = helper.getView(R.id.iv_tab_label);
        GlideApp.with(mContext).load(item.labelUrl).listener(new PapaRecommendImageListener(this,ivTabLabel)).into(ivTabLabel);

        ImageView cover=helper.getView(R.id.iv_cover);
        // The cover is requested only when a URL is present; with none, the image view keeps
        // whatever it showed before.
        if (!TextUtils.isEmpty(item.coverUrl)){
            ImageLoadUtils.loadRectImage(mContext,item.coverUrl,cover,R.drawable.default_room_cover,Utils.dip2px(mContext, 12));
        }
    }
}
