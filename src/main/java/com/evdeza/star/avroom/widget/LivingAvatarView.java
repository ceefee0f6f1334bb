/*
 * Shows the current room's avatar spinning next to a live icon, or hides both when there is no
 * current room. loadRoomAvatar reads the room from AvRoomDataManager and uses cached user info
 * when there is some. Otherwise it fetches the user info, and AvatarUserInfoObserver later calls
 * back into showAvatar through displayAvatar. Tapping the avatar opens the room through
 * RoomEnterClickListener, which reads the context field. The live icon runs only after showAvatar
 * or a startLiving call made while the drag layout is visible, and it is stopped on hide and on
 * detach.
 */
package com.evdeza.star.avroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdeza.star.common.widget.CircleImageView;
import com.evdeza.star.common.widget.DragLayout;
import com.evdeza.star.feed.FeedGuideView;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.widget.LivingIconView;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

public class LivingAvatarView extends RelativeLayout {
    /**
     * Package-visible so RoomEnterClickListener can start the room activity with it.
     */
    Context context;

    private DragLayout dragLayout;

    private CircleImageView avatarImage;

    private ImageView backgroundImage;

    private CircleImageView maskImage;

    private LivingIconView livingIcon;

    private FeedGuideView feedGuideView;

    public LivingAvatarView(Context context) {
        this(context, null);
    }

    public LivingAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivingAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Every constructor ends here, after super, so the child lookups run on this view.
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the inflated views become children of this view and
        // findViewById can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_room_living_icon, this, true);
        dragLayout = findViewById(R.id.avatar_image_layout);
        backgroundImage = findViewById(R.id.iv_avatar_image_background);
        avatarImage = findViewById(R.id.avatar_image);
        maskImage = findViewById(R.id.iv_avatar_image_mask);
        livingIcon = findViewById(R.id.liv_user);
        feedGuideView = findViewById(R.id.layout_feed_guide);

        avatarImage.setOnClickListener(new RoomEnterClickListener(this));

        // The icon starts stopped and is animated only once an avatar is shown.
        livingIcon.stop();
    }

    public void showFeedGuide() {
        // findViewById returns null when the layout has no such id, hence the check.
        if (feedGuideView != null) {
            feedGuideView.setVisibility(VISIBLE);
            feedGuideView.showFirstGuide();
        }
    }

    public void startLiving() {
        // Does nothing while the avatar layout is hidden, so resuming never animates an icon
        // nobody can see.
        if (dragLayout.getVisibility() == VISIBLE) {
            livingIcon.start();
        }
    }

    public void stopLiving() {
        livingIcon.stop();
    }

    public void loadRoomAvatar() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo != null) {
            // A cache hit shows the avatar at once, while a miss returns now and the result
            // arrives through AvatarUserInfoObserver.
            UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(roomInfo.getUid());
            if (userInfo != null) {
                showAvatar(userInfo.getAvatar());
            } else {
                // The uid is turned into a String for the request.
                String uid = roomInfo.getUid() + "";
                CoreManager2.getCore(IUserCore.class).getUserInfo(uid)
                        .subscribe(new AvatarUserInfoObserver(this));
            }
        } else {
            // With no current room the avatar and live icon are removed.
            hideAvatar();
        }
    }

    // Lets the user info observer show the avatar while showAvatar stays private.
    static void displayAvatar(LivingAvatarView view, String avatar) {
        view.showAvatar(avatar);
    }

    private void showAvatar(String avatar) {
        // Cancels any animation left on the layout before making it visible.
        dragLayout.clearAnimation();
        dragLayout.setVisibility(VISIBLE);
        livingIcon.start();
        // A fresh rotate animation is loaded on each call and runs on the avatar image until
        // hideAvatar clears it.
        Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        avatarImage.startAnimation(rotateAnim);
        ImageLoadUtils.loadAvatar(context, avatar, avatarImage);
    }

    public void hideAvatar() {
        // Reverses showAvatar by stopping the rotation and the live icon before the layout is set
        // to GONE.
        avatarImage.clearAnimation();
        livingIcon.stop();
        dragLayout.setVisibility(GONE);
    }

    public void setAvatarVisible(boolean visible) {
        // Only toggles visibility, and unlike hideAvatar it leaves the rotation and the live icon
        // as they are.
        dragLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the icon when the view leaves its window.
        livingIcon.stop();
    }
}
