/*
 * Binds search results into list_item_search rows showing a filtered nickname, avatar, user
 * number, pretty-number mark, noble badge, gender icon and level images. Tapping a row opens that
 * user's page. Rows use the nested ViewHolder, which looks up its views once so convert only fills
 * them. Data arrives through setNewData from the search screen.
 */
package com.evdeza.star.ui.search;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.ui.user.UserIndexActivity;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.utils.NickFormatUtil;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.level.UserLevelVo;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evladex.star.R;

import java.util.List;

public class SearchAdapter extends BaseQuickAdapter<HomeRoom, SearchAdapter.ViewHolder> {

    private Context context;

    public SearchAdapter(Context context, List<HomeRoom> data) {
        // Only the layout is passed to the superclass, so the adapter starts with an empty list
        // and rows arrive through setNewData.
        super(R.layout.list_item_search);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder helper, HomeRoom item) {
        // Each match of NickFormatUtil's filter pattern is replaced with "?", and a null nickname
        // shows as empty text.
        helper.userName.setText((item.getNick() != null ? item.getNick().replaceAll(NickFormatUtil.getFilterRegex(), "?") : ""));
        ImageLoadUtils.loadImage(context, item.getAvatar(), helper.avatarView);
        // The user number is formatted into the me_user_id string resource.
        helper.papaNo.setText(context.getString(R.string.me_user_id, item.getPapaNo()));
        helper.mIvGoodNumber.setVisibility(item.hasPrettyPapaNo ? View.VISIBLE : View.GONE);

        // A badge image is loaded only when the noble level maps to a non-empty resource string.
        if (item.nobleUsers != null) {
            // 贵族等级显示
            String resourceStr = NobleUtil.getBadgeByLevel(item.nobleUsers.getLevel());

            if (!TextUtils.isEmpty(resourceStr)) {
                NobleUtil.loadResource(resourceStr, helper.mIvNobleLevel);
            }
            helper.mIvNobleLevel.setVisibility(TextUtils.isEmpty(resourceStr) ? View.GONE : View.VISIBLE);
        }
        helper.mIvNobleLevel.setVisibility(item.nobleUsers == null ? View.GONE : View.VISIBLE);

        // Tapping anywhere in the row container opens that user's profile by uid.
        helper.container.setOnClickListener(v -> UserIndexActivity.start(context, item.getUid()));

        if (item.getGender() == 1) {// 男
            helper.mIvSex.setVisibility(View.VISIBLE);
            helper.mIvSex.setImageResource(R.drawable.icon_mic_male);
        } else if (item.getGender() == 2) {// 女
            helper.mIvSex.setVisibility(View.VISIBLE);
            helper.mIvSex.setImageResource(R.drawable.icon_mic_female);
        } else { // 未填写（0）
            helper.mIvSex.setVisibility(View.GONE);
        }

        UserLevelVo userLevelVo = item.userLevelVo;
        // The charm image starts hidden and is shown only when a charm URL exists. The user-level
        // image is cleared so a recycled row keeps no old picture.
        helper.mIvCharmLevel.setVisibility(View.GONE);
        helper.mIvUserLevel.setImageDrawable(null);
        if (userLevelVo != null) {
            if (!TextUtils.isEmpty(userLevelVo.getExperUrl())) {
                ImageLoadUtils.loadImage(context, userLevelVo.getExperUrl(), helper.mIvUserLevel);
            }
            if (!TextUtils.isEmpty(userLevelVo.getCharmUrl())) {
                helper.mIvCharmLevel.setVisibility(View.VISIBLE);
                ImageLoadUtils.loadImage(context, userLevelVo.getCharmUrl(), helper.mIvCharmLevel);
            }
        }
    }

    /**
     * BaseQuickAdapter builds holders of this type from its generic argument, so the single-View
     * constructor is required.
     */
    static class ViewHolder extends BaseViewHolder {
        TextView userName;
        TextView papaNo;
        RelativeLayout container;
        ImageView mIvGoodNumber;
        private AppCompatImageView mIvNobleLevel;
        private ImageView avatarView;
        private ImageView mIvSex;
        private AppCompatImageView mIvUserLevel, mIvCharmLevel;

        public ViewHolder(View view) {
            super(view);
            userName = (TextView) view.findViewById(R.id.user_name);
            papaNo = (TextView) view.findViewById(R.id.papa_no);
            container = (RelativeLayout) view.findViewById(R.id.container);
            mIvGoodNumber = view.findViewById(R.id.iv_good_number);
            mIvNobleLevel = view.findViewById(R.id.iv_noble_level);
            mIvSex = view.findViewById(R.id.sex);
            avatarView = view.findViewById(R.id.avatar_view);
            mIvUserLevel = view.findViewById(R.id.iv_user_level);
            mIvCharmLevel = view.findViewById(R.id.iv_charm_level);
        }
    }
}
