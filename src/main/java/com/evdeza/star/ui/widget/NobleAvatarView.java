/*
 * Compound avatar: an avatar image with an overlaid noble head-wear frame and a noble level badge,
 * inflated from noble_avatar_layout. Each setData overload loads the avatar from a different
 * source and passes a NobleInfo to setNobleData. setNobleData shows either the frame or, when
 * there is no frame, the level badge. setSize resizes the three images in dp and centres the
 * avatar inside the frame.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.evdeza.star.libcommon.utils.DensityUtil;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.noble.NobleInfo;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.room.bean.OnlineChatMember;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evladex.star.R;

/**
 * 贵族头像
 */
public class NobleAvatarView extends RelativeLayout {
    private Context mContext;
    private ImageView mIvAvatar;
    private ImageView mIvAvatarHeadWear;
    private ImageView mIvUserLevel;

    public NobleAvatarView(Context context) {
        this(context, null);
    }

    public NobleAvatarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates into this RelativeLayout, so the three images are its children and carry
     * RelativeLayout.LayoutParams.
     */
    public NobleAvatarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflate(context, R.layout.noble_avatar_layout, this);
        mIvAvatar = findViewById(R.id.iv_avatar);
        mIvAvatarHeadWear = findViewById(R.id.iv_avatar_head_wear);
        mIvUserLevel = findViewById(R.id.iv_user_noble_level);


    }

    /**
     * A null user leaves the view as it was.
     */
    public void setData(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        ImageLoadUtils.loadAvatar(mContext, userInfo.getAvatar(), mIvAvatar, true);
        setNobleData(userInfo.getNobleInfo());
    }

    /**
     * No null check here; a null nobleInfo hides both overlays.
     */
    public void setData(String avatar, NobleInfo nobleInfo) {
        ImageLoadUtils.loadAvatar(mContext, avatar, mIvAvatar, true);
        setNobleData(nobleInfo);
    }

    public void setData(OnlineChatMember user) {
        if (user == null) {
            return;
        }
        // An empty avatar URL falls back to the local seat image instead of calling the loader.
        if (TextUtils.isEmpty(user.avatar)) {
            mIvAvatar.setImageResource(R.mipmap.ic_noble_seat);
        } else {
            ImageLoadUtils.loadAvatar(mContext, user.avatar, mIvAvatar, true);
        }
        //贵族数据
        setNobleData(user.nobleUsers);
    }

    public void setData(ChatRoomMember chatRoomMember) {
        if (chatRoomMember == null) {
            return;
        }
        ImageLoadUtils.loadAvatar(mContext, chatRoomMember.getAvatar(), mIvAvatar, true);
        //贵族数据
        NobleInfo nobleInfo = new NobleInfo();
        nobleInfo.setHeadWear(NobleUtil.getResource("headwear", chatRoomMember));
        setNobleData(nobleInfo);
    }

    /**
     * 设置头像、头像框和贵族等级的大小(dp)
     */
    public void setSize(float defaultSize, float vipSize, float levelSize) {
        //头像
        int avatarDefaultSize = DensityUtil.dpToPx(mContext, defaultSize);
        // Example: defaultSize 40 and vipSize 60 give a 40dp avatar with 10dp left and top
        // margins, centring it in the 60dp frame.
        LayoutParams avatarLayoutParams = (LayoutParams) mIvAvatar.getLayoutParams();
        avatarLayoutParams.width = avatarDefaultSize;
        avatarLayoutParams.height = avatarDefaultSize;
        avatarLayoutParams.leftMargin = DensityUtil.dpToPx(mContext, (vipSize - defaultSize) / 2);
        avatarLayoutParams.topMargin = DensityUtil.dpToPx(mContext, (vipSize - defaultSize) / 2);
        //贵族头像框
        int avatarVipSize = DensityUtil.dpToPx(mContext, vipSize);
        LayoutParams avatarHeadWearLayoutParams = (LayoutParams) mIvAvatarHeadWear.getLayoutParams();
        avatarHeadWearLayoutParams.width = avatarVipSize;
        avatarHeadWearLayoutParams.height = avatarVipSize;
        //贵族等级
        int userLevelSize = DensityUtil.dpToPx(mContext, levelSize);
        LayoutParams userLevelLayoutParams = (LayoutParams) mIvUserLevel.getLayoutParams();
        userLevelLayoutParams.width = userLevelSize;
        userLevelLayoutParams.height = userLevelSize;
    }

    /**
     * Null info makes both overlays INVISIBLE, which keeps their space. Without head wear, the
     * badge shows only for level > 0 and is GONE otherwise. With head wear, the badge is INVISIBLE
     * and only the frame is loaded.
     */
    private void setNobleData(NobleInfo nobleInfo) {
        if (nobleInfo != null) {
            mIvAvatarHeadWear.setVisibility(View.VISIBLE);
            mIvUserLevel.setVisibility(View.VISIBLE);
            //贵族头像框
            String headWear = nobleInfo.getHeadWear();
            if (TextUtils.isEmpty(headWear)) {
                mIvAvatarHeadWear.setVisibility(View.INVISIBLE);
                //贵族头像没有就显示贵族等级
                int level = nobleInfo.getLevel();
                mIvUserLevel.setVisibility(level > 0 ? View.VISIBLE : View.GONE);
                NobleUtil.loadResource(NobleUtil.getBadgeByLevel(nobleInfo.getLevel()), mIvUserLevel);
            } else {
                //存在就隐藏贵族等级，显示贵族头像框
                mIvUserLevel.setVisibility(View.INVISIBLE);
                NobleUtil.loadResource(headWear, mIvAvatarHeadWear);
            }
        } else {
            mIvAvatarHeadWear.setVisibility(View.INVISIBLE);
            mIvUserLevel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 普通头像
     */
    public void setNormalData(ChatRoomMember chatRoomMember) {
        if (chatRoomMember == null) {
            return;
        }
        ImageLoadUtils.loadAvatar(mContext, chatRoomMember.getAvatar(), mIvAvatar, true);
    }
}
