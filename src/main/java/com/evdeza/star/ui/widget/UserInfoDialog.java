/*
 * Shows a profile card for one user id inside a room dialog, with avatar, nick, id, constellation,
 * fan count, level and charm icons, and noble decorations. onCreate finds the views, reads the
 * cached user, checks the follow state against the signed-in uid, then subscribes to chat room
 * events. updateView draws the card and hands noble styling to updateNobleView. The follow button
 * toggles through FollowModel, while room events and core callbacks update isAttention and the
 * button text. Clients and subscriptions registered in onCreate are released in
 * onDetachedFromWindow.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.evdeza.star.ui.user.UserIndexActivity;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.utils.NickFormatUtil;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evdeza.xchat_core.follow.FollowModel;
import com.evdeza.xchat_core.follow.IFollowView;
import com.evdeza.xchat_core.level.UserLevelVo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.noble.NobleInfo;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.utils.StarUtils;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.evladex.star.R;

import io.reactivex.disposables.Disposable;

import java.util.Date;

public class UserInfoDialog extends AppCompatDialog implements View.OnClickListener, IFollowView {
    private Context context;
    /**
     * Id of the user whose card is shown; onRequestUserInfo and the follow calls key on it.
     */
    private long uid;
    private TextView attentionBtn;
    private ImageView avatar;
    private ImageView closeImage;
    private TextView nick;
    private TextView papaId;
    private TextView constellation;
    private TextView usePageBtn;
    private TextView fansNumber;
    private UserInfo userInfo;
    private Disposable subscribe;
    private long myUid;
    private boolean isAttention;
    /**
     * URL of the card background last loaded; it starts empty so the first non-empty noble
     * background always loads.
     */
    private String topBg = "";
    private ImageView ivTopBg;
    private ImageView ivAvatarHeadWear;
    private ImageView ivBadge;
    private AppCompatImageView mIvUserLevel;
    private AppCompatImageView mIvUserCharm;

    private AppCompatImageView mIvGoodNumber;

    public UserInfoDialog(Context context, long uid) {
        super(context, R.style.PapaUserInfoDialog);
        this.context = context;
        this.uid = uid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for core callbacks such as onRequestUserInfo; removeClient in
        // onDetachedFromWindow must stay paired with this.
        CoreManager2.addClient(this);
        setContentView(R.layout.dialog_user_info);
        setCanceledOnTouchOutside(true);

        closeImage = (ImageView) findViewById(R.id.close_image);
        avatar = (ImageView) findViewById(R.id.avatar);
        nick = (TextView) findViewById(R.id.nick);
        papaId = (TextView) findViewById(R.id.tv_papa_id);
        constellation = (TextView) findViewById(R.id.tv_constellation);
        usePageBtn = (TextView) findViewById(R.id.user_info_page_btn);
        attentionBtn = (TextView) findViewById(R.id.attention_btn);
        fansNumber = (TextView) findViewById(R.id.fans_number);
        ivTopBg = (ImageView) findViewById(R.id.iv_top_bg);
        ivAvatarHeadWear = (ImageView) findViewById(R.id.iv_avatar_head_wear);
        ivBadge = (ImageView) findViewById(R.id.iv_badge);
        mIvGoodNumber = (AppCompatImageView) findViewById(R.id.iv_good_number);
        mIvUserLevel = (AppCompatImageView) findViewById(R.id.iv_user_level);
        mIvUserCharm = (AppCompatImageView) findViewById(R.id.iv_user_charm);

        usePageBtn.setOnClickListener(this);
        attentionBtn.setOnClickListener(this);
        closeImage.setOnClickListener(this);

        // May return null; updateView then draws nothing until onRequestUserInfo delivers data for
        // this uid.
        userInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(uid, true);

        myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();

        // A user cannot follow themselves, so the divider and follow button are hidden on one's
        // own card.
        if (uid == myUid) {
            findViewById(R.id.divider).setVisibility(View.GONE);
            findViewById(R.id.attention_btn).setVisibility(View.GONE);
        } else {
            FollowModel.get().isFollowed(myUid, uid)
                    .subscribe((result, e) -> {
                        if (e != null) return;
                        // Only an explicit true counts as followed; a null result or null data
                        // means not followed, and an error leaves the layout's default button
                        // text.
                        isAttention = result != null && result.getData() != null && result.getData();
                        if (isAttention) attentionBtn.setText("已关注");
                        else attentionBtn.setText("关注");
                    });
        }

        updateView();
        // Room events route follow, unfollow and kick results to this dialog; the Disposable is
        // kept so detaching can stop delivery.
        subscribe = IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe(roomEvent -> onReceiveRoomEvent(roomEvent));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CoreManager2.removeClient(this);
        if (subscribe != null) {
            subscribe.dispose();
            subscribe = null;
        }
    }

    private void onKickMember(ChatRoomKickOutEvent chatRoomKickOutEvent) {
        if (chatRoomKickOutEvent == null) {
            return;
        }
        //被本房间踢了
        if (chatRoomKickOutEvent.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
            dismiss();
        }
    }

    private void onReceiveRoomEvent(RoomEvent event) {
        if (event == null) {
            return;
        }
        // Event code 0 is ignored; only codes 14, 15 and 2 are handled and any other code is
        // dropped.
        if (event.getEvent() == 0) {
            return;
        }

        switch (event.getEvent()) {
            case 14:
                onFollow(event.isSuccess());
                break;
            case 15:
                onUnFollow(event.isSuccess());
                break;
            case 2:
                onKickMember(event.getReason());
                break;
        }
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onRequestUserInfo(UserInfo userInfo) {
        if (userInfo.getUid() == uid) {
            this.userInfo = userInfo;
            updateView();
        }
    }

    /**
     * Callers must ensure userInfo is non-null, as updateView does.
     */
    private void updateNobleView() {
        NobleInfo nobleInfo = userInfo.getNobleInfo();
        HeadWearInfo userHeadwear = userInfo.getUserHeadwear();

        boolean isShowHeadWear = false;
        // A personal headwear with a picture takes priority; the noble headwear below loads only
        // when this one was not shown.
        if (userHeadwear != null && !TextUtils.isEmpty(userHeadwear.getPic())) {
            isShowHeadWear = true;
            NobleUtil.loadHeadWear(userHeadwear.getPic(), ivAvatarHeadWear);
        }

        // Resets the close icon and, with no noble info, the plain grey text colours, so a user
        // who lost noble status is drawn plainly again.
        closeImage.setImageResource(R.drawable.icon_user_info_dialog_close);
        if (nobleInfo == null) {
            nick.setTextColor(Color.rgb(102, 102, 102));
            fansNumber.setTextColor(Color.rgb(153, 153, 153));
            return;
        }
        // Loads the background only when the URL changed, so repeated updateView calls skip the
        // reload and the white close icon is set only with a new background.
        if (!TextUtils.isEmpty(nobleInfo.getCardBg()) && !topBg.equals(nobleInfo.getCardBg())) {
            topBg = nobleInfo.getCardBg();
            NobleUtil.loadResource(nobleInfo.getCardBg(), ivTopBg, R.drawable.bg_user_info_dialog_top);
            closeImage.setImageResource(R.mipmap.ic_while_close);
        }

        if (!TextUtils.isEmpty(nobleInfo.getHeadWear())) {
            if (!isShowHeadWear) {
                NobleUtil.loadResource(nobleInfo.getHeadWear(), ivAvatarHeadWear);
            }
        } else if (!TextUtils.isEmpty(nobleInfo.getBadge())) {
            ivBadge.setVisibility(View.VISIBLE);
            NobleUtil.loadResource(nobleInfo.getBadge(), ivBadge);
        }

        // White text is used for noble cards, as their background image sits behind it.
        nick.setTextColor(Color.WHITE);
        fansNumber.setTextColor(Color.WHITE);
    }

    private void updateView() {
        if (userInfo != null) {
            mIvGoodNumber.setVisibility(userInfo.isHasPrettyPapaNo() ? View.VISIBLE : View.GONE);
            ImageLoadUtils.laodUsrInfoAvatar(context, userInfo.getAvatar(), avatar);
            nick.setText(NickFormatUtil.formatNick(userInfo.getNick()));
            papaId.setText("听听号:" + userInfo.getPapaNo());

            Drawable drawable;
            // Gender 1 gets the male icon; every other value, including unset, gets the female
            // icon.
            if (userInfo.getGender() == 1) {
                drawable = context.getResources().getDrawable(R.drawable.icon_man);
            } else {
                drawable = context.getResources().getDrawable(R.drawable.icon_female);
            }
            nick.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

            // The birth value is read as epoch milliseconds to derive the constellation name.
            Date birth = new Date(userInfo.getBirth());
            String name = StarUtils.getConstellation(birth);
            constellation.setText(name);
            fansNumber.setText("粉丝: " + userInfo.getFansNum());

            UserLevelVo userLevelVo = userInfo.getUserLevelVo();
            // The level icon shows only when a level object exists and its experience URL is
            // non-empty; the charm icon starts hidden and shows only with a charm URL.
            mIvUserLevel.setVisibility(userLevelVo == null ? View.GONE : View.VISIBLE);
            mIvUserCharm.setVisibility(View.GONE);
            if (userLevelVo != null) {
                mIvUserLevel.setVisibility(TextUtils.isEmpty(userLevelVo.getExperUrl()) ? View.GONE : View.VISIBLE);
                if (!TextUtils.isEmpty(userLevelVo.getExperUrl())) {
                    ImageLoadUtils.loadImage(context, userLevelVo.getExperUrl(), mIvUserLevel);
                }
                if (!TextUtils.isEmpty(userLevelVo.getCharmUrl())) {
                    mIvUserCharm.setVisibility(View.VISIBLE);
                    ImageLoadUtils.loadImage(context, userLevelVo.getCharmUrl(), mIvUserCharm);
                }
            }
            updateNobleView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_image:
                dismiss();
                break;
            case R.id.user_info_page_btn:
                UserIndexActivity.start(context, uid);
                dismiss();
                break;
            case R.id.attention_btn:
                // Nothing happens before user data arrives, since the follow call needs userInfo.
                if (userInfo == null) {
                    return;
                }
                // Sends the opposite of the current state; the result is ignored here, and
                // isAttention and the button text change only in onFollow or onUnFollow.
                FollowModel.get().follow(userInfo.getUid(), !isAttention).subscribe();
                break;
        }
    }

    @Override
    public void onFollow(boolean isSucceeded) {
        if (isSucceeded) {
            isAttention = true;
            attentionBtn.setText("已关注");
            ToastUtils.showToast("关注成功，相互关注可成为好友哦！");
            // Re-requests this user so an updated fan count can reach onRequestUserInfo and be
            // redrawn.
            CoreManager2.getCore(IUserCore.class).requestUserInfo(uid);
            // Following the room owner also posts a tip message; a non-null message is added to
            // the local list at once so the follower sees it.
            if (userInfo != null && AvRoomDataManager.get().isRoomOwner(userInfo.getUid())) {
                IMNetEaseManager.get().sendTipMsg(userInfo.getUid(), 22)
                        .subscribe(chatRoomMessage -> {
                            if (chatRoomMessage == null) return;
                            IMNetEaseManager.get().addMessagesImmediately(chatRoomMessage);
                        });
            }
        }
    }

    @Override
    public void onUnFollow(boolean isSucceeded) {
        if (isSucceeded) {
            isAttention = false;
            attentionBtn.setText("关注");
            // Failed unfollows leave isAttention and the label unchanged.
            CoreManager2.getCore(IUserCore.class).requestUserInfo(uid);
        }
    }
}
