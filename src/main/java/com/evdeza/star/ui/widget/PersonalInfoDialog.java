/*
 * Shows a centered popup card for one user, picked by uid, with profile details and a three-column
 * grid of action buttons. onCreate builds the views, fills them from cached user info, and starts
 * listening for chat room events and core-client user updates. Both registrations are dropped in
 * onDetachedFromWindow. Follow and unfollow results arrive as room events and ask for a user
 * refetch, and a matching user update redraws the card through updateView. Tapping a button runs
 * its action, may send a room-member identity request for the shown user, then closes the dialog.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.star.libcommon.utils.DensityUtil;
import com.evdeza.star.libcommon.widget.ButtonItem;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.widget.adapter.PersonalInfoAdapter;
import com.evdeza.star.utils.NickFormatUtil;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.result.MicDataResponse;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evdeza.xchat_core.follow.IFollowView;
import com.evdeza.xchat_core.level.UserLevelVo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.noble.NobleInfo;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.utils.StarUtils;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.evladex.star.R;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonalInfoDialog extends AppCompatDialog implements View.OnClickListener, IFollowView, PersonalInfoAdapter.OnItemClickListener {

    private ImageView closeImage;
    private ImageView avatar;
    private TextView nick;
    private TextView papaId;
    private ImageView ivAvatarHeadWear;
    private ImageView ivBadge;
    private TextView constellation;
    private AppCompatImageView mIvGoodNumber;//靓号标签

    private TextView fansNumber;//粉丝
    private AppCompatImageView mIvUserLevel;//用户等级
    private AppCompatImageView mIvUserCharm;//用户魅力

    private RecyclerView mRecyclerView;
    private Context context;
    /**
     * Fixed at construction. Used both to filter incoming user updates and as the target of
     * identity requests.
     */
    private long uid;
    /**
     * Null until the cache or an update supplies data. updateView does nothing while it is null.
     */
    private UserInfo userInfo;
    /**
     * Chat room event subscription opened in onCreate. It is disposed and cleared on detach so
     * events stop reaching a closed dialog.
     */
    private Disposable subscribe;
    /**
     * The dialog's own list of button items. Grid positions index straight into it.
     */
    private List<ButtonItem> mButtonItems = new ArrayList<>();
    public PersonalInfoDialog(Context context, long uid, List<ButtonItem> buttonItems) {
        super(context, R.style.PapaUserInfoDialog);
        this.context = context;
        this.uid = uid;
        mButtonItems.clear();
        // A null or empty argument leaves the grid with no buttons. Given items are copied in, so
        // later additions to or removals from the caller's list do not change this one.
        if (buttonItems != null && buttonItems.size() > 0){
            mButtonItems.addAll(buttonItems);
        }
    }

    /**
     * Closes the dialog only when the kick-out reason is CHAT_ROOM_INVALID. Any other reason, or a
     * null event, leaves it open.
     */
    private void onKickMember(ChatRoomKickOutEvent event) {
        if (event == null) {
            return;
        }
        if (event.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {//房间不存在
            dismiss();
        }
    }

    private void onReceiveRoomEvent(RoomEvent event) {
        // Events with code 0 are dropped before dispatch.
        if (event == null || event.getEvent() == 0) {
            return;
        }

        int what = event.getEvent();
        // Codes 14 and 15 pass the event's success flag to the follow handlers. Kick-out events
        // pass their reason object to onKickMember.
        if (what == 14) {//关注成功
            onFollow(event.isSuccess());
        } else if (what == 15) {//取消关注
            onUnFollow(event.isSuccess());
        } else if (what == RoomEvent.KICK_OUT_ROOM) {//踢出房间
            onKickMember(event.getReason());
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.close_image) {//关闭
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for core-client callbacks such as onRequestUserInfo. Paired with removeClient
        // on detach.
        CoreManager2.addClient(this);
        setContentView(R.layout.dialog_personal_info);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 280 dp, converted to pixels by DensityUtil. Height follows the content.
        lp.width = DensityUtil.dip2px(context, 280.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        closeImage = (ImageView) findViewById(R.id.close_image);
        avatar = (ImageView) findViewById(R.id.avatar);
        nick = (TextView) findViewById(R.id.nick);//昵称
        papaId = (TextView) findViewById(R.id.tv_papa_id);//id
        constellation = (TextView) findViewById(R.id.tv_constellation);//星座
        fansNumber = (TextView) findViewById(R.id.fans_number);
        ivAvatarHeadWear = (ImageView) findViewById(R.id.iv_avatar_head_wear);
        ivBadge = (ImageView) findViewById(R.id.iv_badge);
        mIvGoodNumber = (AppCompatImageView)findViewById(R.id.iv_good_number);
        mIvUserLevel = (AppCompatImageView)findViewById(R.id.iv_user_level);
        mIvUserCharm = (AppCompatImageView)findViewById(R.id.iv_user_charm);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // The adapter is given the same list that onItemClick indexes, so a grid position maps
        // directly to an entry in mButtonItems.
        PersonalInfoAdapter personalInfoAdapter = new PersonalInfoAdapter(context,mButtonItems);
        personalInfoAdapter.setOnItemClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(personalInfoAdapter);

        closeImage.setOnClickListener(this);

        // Fills the card from cached data first. If nothing is cached, updateView returns early
        // and the layout keeps its defaults until a matching update arrives.
        userInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(uid,true);
        updateView();
        // The lambda keeps a reference to this dialog until the subscription is disposed on
        // detach.
        subscribe = IMNetEaseManager.get().getChatRoomEventObservable().subscribe(event -> onReceiveRoomEvent(event));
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

    @Override
    public void onFollow(boolean success) {
        if (success) {
            ToastUtils.show("关注成功，相互关注可成为好友哦！");
            CoreManager2.getCore(IUserCore.class).requestUserInfo(uid);
            if (userInfo != null) {
                // When the followed user is the current room's owner, a tip message is built for
                // them. If a non-null message comes back, it is added to the room's messages
                // immediately.
                if ( AvRoomDataManager.get().isRoomOwner(userInfo.getUid())) {
                    IMNetEaseManager.get().sendTipMsg(userInfo.getUid(), 22).subscribe(chatRoomMessage -> {
                        if (chatRoomMessage == null) return;
                        IMNetEaseManager.get().addMessagesImmediately(chatRoomMessage);
                    });
                }
            }
        }
    }


    @Override
    public void onUnFollow(boolean success) {
        // On success, only a refetch of the shown user is requested. No toast is shown.
        if (success) {//取关成功
            CoreManager2.getCore(IUserCore.class).requestUserInfo(uid);
        }
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onRequestUserInfo(UserInfo userInfo) {
        // Receives user updates for any uid. Only the update matching this dialog's uid replaces
        // userInfo and redraws the card.
        if (userInfo.getUid() == uid) {
            this.userInfo = userInfo;
            updateView();
        }
    }

    /**
     * Rebuilds every profile field from userInfo and finishes with the noble decorations. It runs
     * again on each matching update.
     */
    private void updateView() {
        if (userInfo == null) {
            return;
        }
        //是否是靓号
        mIvGoodNumber.setVisibility(userInfo.isHasPrettyPapaNo()?View.VISIBLE:View.GONE);
        ImageLoadUtils.laodUsrInfoAvatar(context,userInfo.getAvatar(),avatar);

        this.nick.setText(NickFormatUtil.format(userInfo.getNick()));
        this.papaId.setText("ID:"+userInfo.getPapaNo());

        Drawable drawable;
        // Gender 1 gets the male icon. Any other value gets the female icon. The icon is drawn to
        // the right of the nickname.
        if (userInfo.getGender() == 1) {//男
            drawable = context.getResources().getDrawable(R.drawable.icon_man);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.icon_female);
        }
        this.nick.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        // Birth is read as epoch milliseconds when it is turned into a Date for the constellation
        // lookup.
        long birth = userInfo.getBirth();
        String constellation = StarUtils.getConstellation(new Date(birth));
        this.constellation.setText(constellation);

        this.fansNumber.setText("粉丝: "+userInfo.getFansNum());//粉丝

        UserLevelVo userLevelVo = userInfo.getUserLevelVo();
        // Level and charm icons load only when their URLs are non-empty. Otherwise each view keeps
        // whatever image it already showed, which on a redraw may be an earlier load.
        if (userLevelVo != null){
            if (!TextUtils.isEmpty(userLevelVo.getExperUrl())){//用户等级
                ImageLoadUtils.loadImage(context,userLevelVo.getExperUrl(),mIvUserLevel);
            }
            if (!TextUtils.isEmpty(userLevelVo.getCharmUrl())){//用户魅力
                ImageLoadUtils.loadImage(context,userLevelVo.getCharmUrl(),mIvUserCharm);
            }
        }

        updateNobleView();
    }

    /**
     * Called only from updateView after its null check, so userInfo is non-null here. The user's
     * own headwear picture wins: when present, the noble headwear is skipped. The badge loads only
     * when the noble headwear field is empty, whether or not the user's own headwear was used.
     */
    private void updateNobleView() {
        NobleInfo nobleInfo = userInfo.getNobleInfo();
        boolean isIgnoreNobleHeadWeak = false;
        HeadWearInfo headWearInfo = userInfo.getUserHeadwear();
        if (headWearInfo != null && !TextUtils.isEmpty(headWearInfo.getPic())){
            isIgnoreNobleHeadWeak = true;
            NobleUtil.loadHeadWear(headWearInfo.getPic(),ivAvatarHeadWear);
        }
         if (nobleInfo != null) {//贵族等级
            if (!TextUtils.isEmpty(nobleInfo.getHeadWear())) {
                if (!isIgnoreNobleHeadWeak){
                    NobleUtil.loadResource(nobleInfo.getHeadWear(), ivAvatarHeadWear);
                }
            }//贵族彩色头像框
            else if (!TextUtils.isEmpty(nobleInfo.getBadge())) {
                NobleUtil.loadResource(nobleInfo.getBadge(), ivBadge);
            }//贵族等级标志
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position comes from the adapter and indexes the same list. Items without an action
        // are ignored and leave the dialog open.
        ButtonItem buttonItem = mButtonItems.get(position);
        if (buttonItem == null || buttonItem.action == null) {
            return;
        }
        // The item's action runs first. Ids 8, 7 and 11 then also send an identity request with
        // type LIMITED, MANAGER or TEMPORARY. Every item that has an action closes the dialog
        // afterward.
        buttonItem.action.onClick();
        if (buttonItem.id == 8){//禁言
            requestApi("LIMITED");
        } else if (buttonItem.id == 7) {//设置长期管理
            requestApi("MANAGER");
        } else if (buttonItem.id == 11) {//设置临时管理
            requestApi("TEMPORARY");
        }
        dismiss();
    }

    private void requestApi(String type) {
        // If there is no current room, nothing is sent. The room is identified by its owner's uid.
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        if (roomInfo == null) {
            return;
        }
        long currentRoomUid = roomInfo.getUid();
        long targetUid = uid;
        requestSetRoomMemberIdentity(currentRoomUid,targetUid,type);
    }

    public void requestSetRoomMemberIdentity(long currentRoomUid,long targetUid,String type){
        // Sends the room owner's uid, the logged-in user's uid, the shown user's uid and the type
        // string together in one call.
        ApiManage.setRoomMic(currentRoomUid,CoreManager2.getCore(IAuthCore.class).getCurrentUid(), targetUid,type,new ResultCallback<MicDataResponse>() {
            @Override
            public void onSuccess(MicDataResponse data) {
            }

            @Override
            public void onFail(int code, String error) {

            }
        });
    }
}
