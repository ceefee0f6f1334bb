/*
 * Binds UserInfo search results into rows with an avatar, nick, an ID line built from getPapaNo(),
 * a marker shown when isHasPrettyPapaNo() is true, a gender icon and up to two level badges from
 * getUserLevelVo(). Each badge is loaded only when its URL is non-empty.
 */
package com.evdeza.star.market.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.level.UserLevelVo;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evladex.star.R;

public class SearchFriendAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    private Context mContext;


    public SearchFriendAdapter(Context context) {
        super(R.layout.item_search_friend);
        mContext = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfo item) {
        ImageView imageView = helper.getView(R.id.avatar);
        ImageLoadUtils.loadImage(mContext, item.getAvatar(), imageView);
        // The ID line is a fixed prefix followed by the number as returned.
        helper.setText(R.id.user_name, item.getNick())
                .setText(R.id.user_id, "ID:" + item.getPapaNo());

        ImageView iv_good_number = helper.getView(R.id.iv_good_number);
        iv_good_number.setVisibility(item.isHasPrettyPapaNo() ? View.VISIBLE : View.GONE);

        ImageView gender = helper.getView(R.id.gender);
        // Gender 1 gets the male icon; every other value, including 0, gets the female icon.
        gender.setImageResource(item.getGender() == 1 ? R.drawable.icon_man : R.drawable.icon_female);
        UserLevelVo levelVo = item.getUserLevelVo();
        // A missing level object or an empty badge URL skips the load, and that image view is left
        // empty.
        helper.setImageDrawable(R.id.iv_exper_level, null)
                .setImageDrawable(R.id.iv_charm_level, null);
        // Both badge views are cleared before any load, so a recycled row never keeps a previous
        // user's badges.
        if (levelVo != null) {
            String experUrl = levelVo.getExperUrl();
            // Each badge is checked on its own, so a user can show one badge without the other.
            if (!TextUtils.isEmpty(experUrl)) {
                ImageView iv_exper_level = helper.getView(R.id.iv_exper_level);
                ImageLoadUtils.loadImage(mContext, experUrl, iv_exper_level);
            }
            String charmUrl = levelVo.getCharmUrl();
            if (!TextUtils.isEmpty(charmUrl)) {
                ImageView iv_charm_level = helper.getView(R.id.iv_charm_level);
                ImageLoadUtils.loadImage(mContext, charmUrl, iv_charm_level);
            }
        }
    }
}
