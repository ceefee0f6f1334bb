/*
 * Shows one PK-room seat: an empty seat with a join icon, a locked or muted seat, or a seated
 * member with avatar, colored border, nickname, headwear, hat gifts and charm. The parent sets
 * team type, mic type and position once, calls bind whenever queue data changes, and calls
 * setEmpty to clear the seat. Taps on the icons or the avatar, and taps on the seat as a whole,
 * are passed to one MicroItemClickListener along with the seat's mic type and position.
 */
package com.evdeza.star.avroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.support.glide.GlideApp;
import com.evdeza.star.common.widget.CircleImageView;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.utils.DensityUtils;
import com.evdeza.star.utils.NickFormatUtil;
import com.evdeza.star.utils.image.ImageLoader;
import com.evdeza.views.HatImageView;
import com.evdeza.views.svga.HeadwearView;
import com.evdeza.xchat_core.bean.RoomMicInfo;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.bean.response.RoomCharmResponse;
import com.evdeza.xchat_core.room.bean.MicUserInfoBean;
import com.evdeza.xchat_core.room.presenter.ChatRoomPresenter;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evladex.star.R;

import java.util.List;

/**
 * PK房间的单个麦位
 */
public class PkMicroView extends LinearLayout implements View.OnClickListener {

    private ImageView haloView;
    private TextView nickView;
    private CircleImageView avatarView;
    private FrameLayout micLayout;
    private TextView charmValueView;
    private ImageView upImage;
    private ImageView lockImage;
    private ImageView muteImage;
    private ImageView gradeView;
    private TextView positionView;
    private LinearLayout charmLayout;
    private LinearLayout bottomLayout;
    private MicroItemClickListener itemClickListener;
    private HeadwearView headwearView;
    private HatImageView hatView;
    private TextView noPeopleView;
    private LinearLayout nickLayout;

    private RoomQueueInfo queueInfo;
    /**
     * Holds -10 until setPosition or bind sets a real mic position, and it is sent with every icon
     * and avatar click.
     */
    private int position = -10;
    /**
     * Type 1 gives the thicker avatar border; the value is passed back in every click callback.
     */
    private int microType = 2;
    /**
     * Defaults to 1, which gives the red badge; it is copied onto the queue info in bind.
     */
    private int teamType = 1;
    /**
     * These pixel sizes are worked out in the constructor but take effect only when applySizes is
     * called.
     */
    private int frameSize;
    private int iconSize;
    private int haloSize;
    private Context context;

    public PkMicroView(Context context) {
        this(context, null);
    }

    public PkMicroView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkMicroView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        frameSize = DensityUtils.dp2px(70f);
        iconSize = DensityUtils.dp2px(52f);
        haloSize = DensityUtils.dp2px(64f);
        this.context = context;
        setOrientation(VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pk_micro, PkMicroView.this);
        micLayout = view.findViewById(R.id.micro_layout);
        haloView = view.findViewById(R.id.iv_halo);
        upImage = view.findViewById(R.id.up_image);
        lockImage = view.findViewById(R.id.lock_image);
        muteImage = view.findViewById(R.id.mute_image);
        avatarView = view.findViewById(R.id.avatar);
        headwearView = view.findViewById(R.id.iv_head_wear);
        nickView = view.findViewById(R.id.nick);
        charmValueView = view.findViewById(R.id.tv_charm_value);
        gradeView = view.findViewById(R.id.iv_grade);
        charmLayout = view.findViewById(R.id.ll_charm_value);
        hatView = view.findViewById(R.id.iv_hat_gift);
        positionView = view.findViewById(R.id.tv_position);
        noPeopleView = view.findViewById(R.id.tv_nopeople);
        nickLayout = view.findViewById(R.id.ll_nick_layout);
        // Clicks on the up, lock and avatar icons go to onClick, while the seat as a whole reports
        // onMicClick.
        bottomLayout = findViewById(R.id.layout_mic_bottom_position);

        upImage.setOnClickListener(this);
        lockImage.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        view.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onMicClick(microType);
            }
        });
    }

    private void adjustBottomMargin() {
        // The parent of bottomLayout in the layout file must be a RelativeLayout, or this cast
        // throws ClassCastException. The negative top margin pulls the bottom row up by 18dp so it
        // overlaps the frame.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dp2px(-18f);
        bottomLayout.setLayoutParams(layoutParams);
    }

    /**
     * 用于应用不同的尺寸
     */
    public void applySizes() {
        // The existing layout params are changed in place; the parent calls this during
        // construction, before the first layout reads them.
        micLayout.getLayoutParams().width = frameSize;
        micLayout.getLayoutParams().height = frameSize;
        haloView.getLayoutParams().width = haloSize;
        haloView.getLayoutParams().height = haloSize;
        avatarView.getLayoutParams().width = iconSize;
        avatarView.getLayoutParams().height = iconSize;
        upImage.getLayoutParams().height = iconSize;
        upImage.getLayoutParams().width = iconSize;
        lockImage.getLayoutParams().width = iconSize;
        lockImage.getLayoutParams().height = iconSize;
        muteImage.getLayoutParams().height = iconSize;
        muteImage.getLayoutParams().width = iconSize;

        adjustBottomMargin();
    }

    public String getAvatarUrl() {
        // Returns "" when there is no queue info or user; otherwise it returns the stored avatar
        // field as it is.
        if (queueInfo != null) {
            MicUserInfoBean userInfo = queueInfo.userInfoBean;
            if (userInfo != null) {
                return userInfo.avatar;
            }
        }

        return "";
    }

    /**
     * 点击处理，将上麦、锁麦、头像点击回调给监听者
     *
     * @param v 点击的view
     */
    @Override
    public void onClick(View v) {
        // A tap on the up or lock icon reports onUpClick, and an avatar tap reports onAvatarClick,
        // each with microType and position.
        if (itemClickListener == null) return;
        if (v.getId() == R.id.up_image || v.getId() == R.id.lock_image) {
            itemClickListener.onUpClick(microType, position);
        } else if (v.getId() == R.id.lock_image) {
            itemClickListener.onLockClick(microType, position);
        } else if (v.getId() == R.id.avatar) {
            itemClickListener.onAvatarClick(microType, position);
        }
    }

    public void setMicroType(int microType) {
        this.microType = microType;
    }

    public void setOnMicroItemClickListener(MicroItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Call after setTeamType, since the badge color is chosen from it. The font asset is loaded on
     * every call.
     */
    public void setShowMicroPosition(int showMicroPosition) {
        if (teamType == 2){
            positionView.setBackgroundResource(R.drawable.bg_circle_02c6ed);
        }else {
            positionView.setBackgroundResource(R.drawable.bg_circle_fb588d);
        }
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Medium.otf");
        positionView.setTypeface(typeFace);
        positionView.setText(showMicroPosition + "");
        positionView.setVisibility(View.VISIBLE);
    }

    public void setTeamType(int teamType) {
        this.teamType = teamType;
    }

    public interface MicroItemClickListener {
        void onMicClick(int microType);

        void onLockClick(int microType, int position);

        void onAvatarClick(int microType, int position);

        void onUpClick(int microType, int position);
    }

    /**
     * 根据队员数据初始化view
     *
     * @param queueInfo 麦位队列信息
     * @param position  麦位位置
     */
    public void bind(RoomQueueInfo queueInfo, int position) {
        // Both fields are stored before the null check, so a null queueInfo still updates
        // position.
        this.queueInfo = queueInfo;
        this.position = position;
        if (this.queueInfo == null) {
            setEmpty();
        } else {
            // Headwear, hat and grade image are cleared first, so nothing is left over from the
            // member who held the seat before.
            queueInfo.setPkRoomTeamType(this.teamType);
            final RoomMicInfo micInfo = queueInfo.mRoomMicInfo;
            MicUserInfoBean userInfo = queueInfo.userInfoBean;

            //用户头饰
            headwearView.clearAnimation();
            headwearView.setVisibility(GONE);
            hatView.setVisibility(GONE);
            //等级图片清空
            gradeView.setImageDrawable(null);
            GlideApp.with(context).clear(gradeView);
            // With no mic info the seat shows only the join icon and returns early, which skips
            // the no-people label update at the end, so that label keeps its last state.
            if (micInfo == null) {
                upImage.setVisibility(VISIBLE);
                lockImage.setVisibility(GONE);
                muteImage.setVisibility(GONE);
                avatarView.setVisibility(GONE);
                nickView.setVisibility(GONE);
                return;
            } else {
                charmLayout.setVisibility(INVISIBLE);
                gradeView.setVisibility(GONE);
                if (userInfo != null) {  //有人
                    lockImage.setVisibility(GONE);
                    muteImage.setVisibility(micInfo.isMicMute() ? VISIBLE : GONE);
                    // A missing or non-positive user id counts as an empty seat; an id that is not
                    // a number makes Long.valueOf throw NumberFormatException.
                    if (TextUtils.isEmpty(userInfo.userId) || Long.valueOf(userInfo.userId) <= 0) {
                        upImage.setVisibility(VISIBLE);
                        avatarView.setVisibility(GONE);
                        nickView.setVisibility(GONE);
                    } else {
                        upImage.setVisibility(GONE);
                        avatarView.setVisibility(VISIBLE);
                        nickView.setVisibility(VISIBLE);
                        nickView.setText(StringUtil.removeBlanks(NickFormatUtil.formatNick(userInfo.nickName)));

                        String color;
                        // The avatar border takes one ARGB color when isMan is true and another
                        // otherwise, the same pair used for the speaking ring.
                        if (queueInfo.isMan()) {
                            color = "#ff00acff";
                        } else {
                            color = "#ffff0082";
                        }

                        avatarView.setBorderColor(Color.parseColor(color));
                        if (microType == 1){
                            avatarView.setBorderWidth(DensityUtils.dp2px(2f));
                        }else {
                            avatarView.setBorderWidth(DensityUtils.dp2px(1f));
                        }
                        ImageLoadUtils.loadAvatar(BasicConfig.INSTANCE.getAppContext(), userInfo.avatar, avatarView);
                        updateHeadwear(userInfo);
                        updateHatGifts(queueInfo.hatGiftList);
                    }

                    // Charm is looked up in the shared map by user id, even when that id marked
                    // the seat as empty. It is shown only above zero, and the crown only when its
                    // URL is not empty.
                    RoomCharmResponse charmResponse = ChatRoomPresenter.mCharmValueMap.get(userInfo.userId);
                    if (charmResponse != null && charmResponse.charisma > 0) {
                        charmValueView.setText(formatCharm(charmResponse.charisma));
                        charmLayout.setVisibility(VISIBLE);
                        if (!TextUtils.isEmpty(charmResponse.crownUrl)) {
                            gradeView.setVisibility(VISIBLE);
                            ImageLoader.loadImage(charmResponse.crownUrl, gradeView);
                        }
                    }
                } else {  //无人
                    // An empty seat shows the lock icon when locked and the join icon otherwise;
                    // mute follows the mic state in both cases.
                    muteImage.setVisibility(micInfo.isMicMute() ? VISIBLE : GONE);
                    if (micInfo.isMicLock()) {     //上锁
                        upImage.setVisibility(GONE);
                        lockImage.setVisibility(VISIBLE);
                        avatarView.setVisibility(GONE);
                    } else {            //未上锁
                        upImage.setVisibility(VISIBLE);
                        avatarView.setVisibility(GONE);
                        lockImage.setVisibility(GONE);
                    }
                    nickView.setVisibility(GONE);
                }
            }
        }

        // The no-people label shows exactly when the nickname is hidden, which also covers the
        // null queueInfo case after setEmpty.
        if (nickView.getVisibility() == VISIBLE) {
            noPeopleView.setVisibility(GONE);
        } else {
            noPeopleView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置空麦
     */
    public void setEmpty() {
        // The queue info and the icons below are reset. Headwear and the no-people label keep
        // their last state.
        queueInfo = null;
        upImage.setVisibility(VISIBLE);
        lockImage.setVisibility(GONE);
        muteImage.setVisibility(GONE);
        avatarView.setVisibility(GONE);
        nickView.setVisibility(GONE);
        charmLayout.setVisibility(INVISIBLE);
        gradeView.setVisibility(GONE);
        hatView.setVisibility(GONE);
    }

    private void updateHeadwear(MicUserInfoBean userInfo) {
        // A non-empty headwear URL is loaded into the view; otherwise its animation is cleared and
        // it is hidden.
        String headwearUrl = userInfo.headwear;
        if (!TextUtils.isEmpty(headwearUrl)) {
            headwearView.setVisibility(VISIBLE);
            headwearView.loadUrl(headwearUrl);
        } else {
            headwearView.clearAnimation();
            headwearView.setVisibility(GONE);
        }
    }

    private void updateHatGifts(List<String> hatGifts) {
        // The hat view is hidden when the list is null or empty, and otherwise given the whole
        // list.
        if (hatGifts == null || hatGifts.size() <= 0) {
            hatView.setVisibility(GONE);
        } else {
            hatView.setVisibility(VISIBLE);
            hatView.setImages(hatGifts);
        }
    }

    private String formatCharm(int charm) {
        // Plain decimal with no grouping; for example, 12345 becomes "12345".
        return String.valueOf(charm);
    }
}
