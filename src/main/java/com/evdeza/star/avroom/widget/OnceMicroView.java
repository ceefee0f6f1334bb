/*
 * Shows one mic seat: avatar, nick, charm, crown, headwear, hats, and the up, lock and mute icons,
 * switching among them according to the RoomQueueInfo given to bindQueueInfo. Seats of type 1 or 2
 * do not show nick and charm themselves but pass them to a MicroDataListener, while other types
 * use their own text views. Clicks on the icons and on the seat as a whole go to one
 * MicroClickListener along with the seat's type and position. The parent sets the type, sizes,
 * displayed number and listeners after construction, and showEmpty resets the seat to the up icon.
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

public class OnceMicroView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private FrameLayout micLayout;
    private ImageView haloView;
    private CircleImageView avatarView;
    private HatImageView hatView;
    private HeadwearView headwearView;
    private TextView nickText;
    private TextView charmValueText;
    private LinearLayout charmLayout;
    private ImageView gradeImage;
    private ImageView upImage;
    private ImageView lockImage;
    private ImageView muteImage;
    private TextView positionText;
    private TextView noPeopleText;
    private LinearLayout nickLayout;

    private RoomQueueInfo queueInfo;
    /**
     * Starts at -10 until setPosition or bindQueueInfo sets it; onClick passes this value to the
     * listener.
     */
    private int positon = -10;
    private MicroClickListener clickListener;
    private MicroDataListener micDataListener;
    /**
     * Any value other than 1 or 2, including the default 3, makes the seat show its nick and charm
     * itself.
     */
    private int micType = 3;

    /**
     * These dp sizes are converted once per instance and take effect only when updateSizes is
     * called.
     */
    private int micLayoutSize = DensityUtils.dip2px(60f);
    private int avatarSize = DensityUtils.dip2px(44f);
    private int haloSize = DensityUtils.dip2px(54f);

    public OnceMicroView(Context context) {
        this(context, null);
    }

    public OnceMicroView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnceMicroView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //房主是1
        ChatRoomPresenter.MICRO_TYPE_OWNER = 1;
        this.context = context;
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initViews(context);
    }

    private void initViews(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_once_micro, this, true);
        micLayout = (FrameLayout) inflate.findViewById(R.id.micro_layout);
        haloView = (ImageView) inflate.findViewById(R.id.iv_halo);

        upImage = (ImageView) inflate.findViewById(R.id.up_image);

        lockImage = (ImageView) inflate.findViewById(R.id.lock_image);

        muteImage = (ImageView) inflate.findViewById(R.id.mute_image);

        avatarView = (CircleImageView) inflate.findViewById(R.id.avatar);

        headwearView = (HeadwearView) inflate.findViewById(R.id.iv_head_wear);

        nickText = (TextView) inflate.findViewById(R.id.nick);

        charmValueText = (TextView) inflate.findViewById(R.id.tv_charm_value);
        gradeImage = (ImageView) inflate.findViewById(R.id.iv_grade);
        charmLayout = (LinearLayout) inflate.findViewById(R.id.ll_charm_value);

        hatView = (HatImageView) inflate.findViewById(R.id.iv_hat_gift);

        positionText = (TextView) inflate.findViewById(R.id.tv_position);

        noPeopleText = (TextView) inflate.findViewById(R.id.tv_nopeople);
        nickLayout = (LinearLayout) inflate.findViewById(R.id.ll_nick_layout);
        upImage.setOnClickListener(this);
        lockImage.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        // A tap on the seat outside the icons reports only the type, because the icons have their
        // own listener, onClick, which also passes the position.
        inflate.setOnClickListener((v) -> {
            if (clickListener != null) {
                clickListener.onMicroClick(micType);
            }
        });

    }

    public void hidePosition() {
        positionText.setVisibility(GONE);
    }

    /**
     * Edits the existing layout params in place without requesting a layout; NewMicroView calls it
     * right after inflation, before the first layout pass.
     */
    public void updateSizes() {
        micLayout.getLayoutParams().width = micLayoutSize;
        micLayout.getLayoutParams().height = micLayoutSize;

        haloView.getLayoutParams().width = haloSize;
        haloView.getLayoutParams().height = haloSize;

        avatarView.getLayoutParams().width = avatarSize;
        avatarView.getLayoutParams().height = avatarSize;

        upImage.getLayoutParams().width = avatarSize;
        upImage.getLayoutParams().height = avatarSize;

        lockImage.getLayoutParams().width = avatarSize;
        lockImage.getLayoutParams().height = avatarSize;

        muteImage.getLayoutParams().width = avatarSize;
        muteImage.getLayoutParams().height = avatarSize;
    }

    public void setBossIcon() {
        upImage.setImageResource(R.drawable.icon_micro_boss);
    }

    @Override
    public void onClick(View view) {
        if (clickListener == null) {
            return;
        }
        // The up and lock icons both reach onUpClick, and the avatar reaches onAvatarClick;
        // nothing happens when no listener is set.
        if (view.getId() == R.id.up_image || view.getId() == R.id.lock_image) {
            clickListener.onUpClick(micType, positon);
        } else if (view.getId() == R.id.lock_image) {
            clickListener.onLockClick(micType, positon);
        } else if (view.getId() == R.id.avatar) {
            clickListener.onAvatarClick(micType, positon);

        }
    }

    public void setMicroType(int type) {
        this.micType = type;
    }

    public void setOnMicroItemClickListener(MicroClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnNoDefaultMicroSetData(MicroDataListener listener) {
        this.micDataListener = listener;
    }

    public void setPosition(int position) {
        this.positon = position;
    }

    public void setShowMicroPosition(int index) {
        // Loads the typeface from assets on every call, then shows the given index as the seat
        // number.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Medium.otf");
        positionText.setTypeface(typeface);
        positionText.setText(index + "");
        positionText.setVisibility(VISIBLE);

    }


    public void bindQueueInfo(RoomQueueInfo info, int position) {
        queueInfo = info;
        this.positon = position;

        // A null info goes to the final else branch, which empties the seat and, for types 1 and
        // 2, also tells the data listener to hide the nick and charm.
        if (queueInfo != null) {
            RoomMicInfo roomMicInfo = queueInfo.mRoomMicInfo;
            MicUserInfoBean userInfoBean = queueInfo.userInfoBean;
            // Headwear, hats and grade are cleared first so a previous occupant's images do not
            // stay on a reused seat.
            headwearView.clearAnimation();
            headwearView.setVisibility(GONE);
            hatView.setVisibility(GONE);
            gradeImage.setImageDrawable(null);
            GlideApp.with(context).clear(gradeImage);
            // With no mic info only the up icon stays visible, and the early return skips the
            // noPeopleText update at the end.
            if (roomMicInfo == null) {
                upImage.setVisibility(VISIBLE);
                lockImage.setVisibility(GONE);
                muteImage.setVisibility(GONE);
                avatarView.setVisibility(GONE);
                nickText.setVisibility(GONE);
                return;
            }

            // Charm and crown start hidden and are shown again below only when a positive charm
            // value is found.
            charmLayout.setVisibility(GONE);
            gradeImage.setVisibility(GONE);
            if (userInfoBean != null) {
                lockImage.setVisibility(GONE);
                muteImage.setVisibility(roomMicInfo.isMicMute() ? View.VISIBLE : View.GONE);
                // An empty or non-positive userId counts as an unoccupied seat even though a user
                // bean exists: the up icon shows, and the avatar and nick are hidden.
                if (TextUtils.isEmpty(userInfoBean.userId) || Long.valueOf(userInfoBean.userId) <= 0) {
                    upImage.setVisibility(VISIBLE);
                    avatarView.setVisibility(GONE);
                    nickText.setVisibility(View.GONE);

                } else {
                    upImage.setVisibility(View.GONE);
                    avatarView.setVisibility(VISIBLE);
                    // Types 1 and 2 send the formatted nick, with spaces removed, to the data
                    // listener and leave nickText as it was.
                    if (micType == 2 || micType == 1) {
                        if (micDataListener != null) {
                            micDataListener.onNickData(StringUtil.removeBlanks(NickFormatUtil.formatNick(userInfoBean.nickName)), true);
                        }
                    } else {
                        nickText.setVisibility(VISIBLE);
                        nickText.setText(StringUtil.removeBlanks(NickFormatUtil.formatNick(userInfoBean.nickName)));
                    }

                    avatarView.setBorderColor(Color.parseColor(queueInfo.isMan() ? "#ff00acff" : "#ffff0082"));
                    ImageLoadUtils.loadAvatar(BasicConfig.INSTANCE.getAppContext(), userInfoBean.avatar, avatarView);

                    updateHeadwear(userInfoBean);
                    updateHats(queueInfo.hatGiftList);

                }
                // Charm comes from the shared ChatRoomPresenter.mCharmValueMap keyed by userId,
                // not from the queue info; with no entry or a charisma of 0 or less, the else
                // branch tells any set listener to hide it, whatever the seat type.
                RoomCharmResponse response = ChatRoomPresenter.mCharmValueMap.get(userInfoBean.userId);
                if (response != null && response.charisma > 0) {
                    if (micType == 2 || micType == 1) {
                        if (micDataListener != null) {
                            micDataListener.onCharmData(formatCharm(response.charisma), response.crownUrl, true);
                        }
                    } else {
                        charmValueText.setText(formatCharm(response.charisma));
                        charmLayout.setVisibility(VISIBLE);
                    }

                    // The crown image is shown only when there is a positive charm and a non-empty
                    // crown URL; otherwise gradeImage stays hidden from the reset above.
                    if (!TextUtils.isEmpty(response.crownUrl)) {
                        gradeImage.setVisibility(VISIBLE);
                        ImageLoader.loadImage(response.crownUrl, gradeImage);
                    }
                } else {
                    if (micDataListener != null) {
                        micDataListener.onCharmData("", "", false);
                    }
                }
                // Type 1 and 2 seats hide their own nick row, since the listener shows this data
                // elsewhere.
                if (micType == 2 || micType == 1) {
                    nickLayout.setVisibility(GONE);
                }


            } else {


                // With no user bean the seat is free or locked: isMicLock swaps the up icon for
                // the lock icon, and the mute icon still follows isMicMute.
                muteImage.setVisibility(roomMicInfo.isMicMute() ? View.VISIBLE : View.GONE);
                if (roomMicInfo.isMicLock()) {
                    upImage.setVisibility(View.GONE);
                    lockImage.setVisibility(View.VISIBLE);
                    avatarView.setVisibility(View.GONE);
                } else {
                    upImage.setVisibility(View.VISIBLE);
                    avatarView.setVisibility(View.GONE);
                    lockImage.setVisibility(View.GONE);


                }
                if (micType == 2 || micType == 1) {
                    if (micDataListener != null) {
                        micDataListener.onNickData("", false);
                        micDataListener.onCharmData("", "", false);
                    }
                    nickLayout.setVisibility(GONE);
                } else {
                    nickText.setVisibility(View.GONE);
                }
            }

        } else {
            if (micType == 2 || micType == 1) {
                nickLayout.setVisibility(GONE);
                if (micDataListener != null) {
                    micDataListener.onNickData("", false);
                    micDataListener.onCharmData("", "", false);
                }
            }
            showEmpty();
        }

        // noPeopleText ends up with the opposite visibility of nickText at this point.
        if (nickText.getVisibility() == View.VISIBLE) {
            noPeopleText.setVisibility(View.GONE);
        } else {
            noPeopleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 空麦位
     */
    public void showEmpty() {
        // Clears the bound info and brings back the up icon while hiding the lock, mute, avatar,
        // nick, charm, crown and hat views; it leaves headwear, noPeopleText, positionText and
        // nickLayout as they were. NewMicroView calls it from clearAll and for unoccupied seats.
        queueInfo = null;
        upImage.setVisibility(View.VISIBLE);
        lockImage.setVisibility(GONE);
        muteImage.setVisibility(View.GONE);
        avatarView.setVisibility(View.GONE);
        nickText.setVisibility(View.GONE);
        charmLayout.setVisibility(GONE);
        gradeImage.setVisibility(GONE);
        hatView.setVisibility(GONE);
    }

    /**
     * 更新头饰
     */
    private void updateHeadwear(MicUserInfoBean userInfoBean) {
        // Shows and loads the headwear when the user has a non-empty headwear URL, and otherwise
        // clears its animation and hides it.
        String headwear = userInfoBean.headwear;
        if (!TextUtils.isEmpty(headwear)) {
            headwearView.setVisibility(View.VISIBLE);
            headwearView.loadUrl(headwear);
        } else {
            headwearView.clearAnimation();
            headwearView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新帽子
     *
     * @param hatGifs
     */
    private void updateHats(List<String> hatGifs) {
        // The hat view is shown only for a non-null, non-empty list, which is passed whole to
        // setImages.
        if (hatGifs != null && hatGifs.size() > 0) {
            hatView.setVisibility(View.VISIBLE);
            hatView.setImages(hatGifs);
        } else {
            hatView.setVisibility(View.GONE);
        }
    }

    /**
     * Plain decimal text with no grouping or units, for example 12500 becomes "12500".
     */
    private String formatCharm(int charm) {
        return String.valueOf(charm);
    }

    /**
     * type is the seat's micType. pos is its positon field, which is -10 until setPosition or
     * bindQueueInfo sets it, and onMicroClick gets no position.
     */
    public interface MicroClickListener {
        void onUpClick(int type, int pos);

        void onLockClick(int type, int pos);

        void onAvatarClick(int type, int pos);

        void onMicroClick(int type);

    }

    /**
     * Installed on type 1 and 2 seats; a false show flag always comes with empty strings and means
     * hide. onCharmData gets the formatted charm as its first argument and the crown URL as its
     * second.
     */
    public interface MicroDataListener {
        void onNickData(String nick, boolean show);

        void onCharmData(String nick, String icon, boolean show);
    }
}
