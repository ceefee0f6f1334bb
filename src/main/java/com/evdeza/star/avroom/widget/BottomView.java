/*
 * A room screen's bottom toolbar: it inflates the icon layout and hands each tap to a
 * RoomBottomAction listener, passing itself for the mic and remote-mute taps so the listener can
 * call back into setMicBtnOpen or setRemoteMuteOpen. The mic button starts disabled and drawn
 * closed, and stays so until a caller enables it with setMicBtnEnable(true). closeMic also updates
 * the shared AvRoomDataManager and RtcEngineManager state. The music icon can be spun with
 * startIconAnimation and stopped with stopIconAnimation.
 */
package com.evdeza.star.avroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.star.roomaction.RoomBottomAction;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evladex.star.R;

public class BottomView extends RelativeLayout implements View.OnClickListener {

    /**
     * Each of these icons is bound in initViews and gets this view as its click listener; all taps
     * are routed through onClick by view id.
     */
    private ImageView micIcon, faceIcon, giftIcon, sendMessageIcon, remoteMicIcon;
    private TextView sendMsgText;
    private RoomBottomAction listener;
    private ImageView musicIcon;
    private ImageView hatIcon;

    public BottomView(Context context) {
        super(context);
        initViews();
    }

    public BottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * All three constructors call this, so the layout and listeners exist whichever constructor
     * the inflater picks.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_bottom_view, this);
        micIcon = (ImageView) findViewById(R.id.icon_room_open_mic);
        sendMsgText = (TextView) findViewById(R.id.room_send_msg);
        faceIcon = (ImageView) findViewById(R.id.icon_room_face);
        giftIcon = (ImageView) findViewById(R.id.icon_room_send_gift);
        sendMessageIcon = (ImageView) findViewById(R.id.icon_chat_hall_send_message);
        remoteMicIcon = (ImageView) findViewById(R.id.icon_room_open_remote_mic);
        musicIcon = (ImageView) findViewById(R.id.icon_music_flag);
        hatIcon = (ImageView) findViewById(R.id.iv_hat_enter);

        // This listener is removed again by setMicBtnEnable(false) below, so a mic tap does
        // nothing until the button is enabled.
        micIcon.setOnClickListener(this);
        sendMsgText.setOnClickListener(this);
        faceIcon.setOnClickListener(this);
        giftIcon.setOnClickListener(this);
        remoteMicIcon.setOnClickListener(this);
        sendMessageIcon.setOnClickListener(this);
        musicIcon.setOnClickListener(this);
        hatIcon.setOnClickListener(this);

        setMicBtnEnable(false);
        setMicBtnOpen(false);
    }

    /**
     * Clears the AvRoomDataManager flag, passes true to RtcEngineManager.setMuteClick, then draws
     * the closed-mic icon, keeping the shared state and the icon in step.
     */
    public void closeMic() {
        AvRoomDataManager.get().mIsNeedOpenMic = false;
        RtcEngineManager.get().setMuteClick(true);
        setMicBtnOpen(false);
    }

    /**
     * A new rotation is loaded on every call; the linear interpolator keeps the spin speed even
     * instead of easing in and out.
     */
    public void startIconAnimation() {
        Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_quick_anim);
        rotate.setInterpolator(new LinearInterpolator());
        if (musicIcon != null) {
            musicIcon.startAnimation(rotate);
        }
    }

    /**
     * Only the face, mic and music icons are hidden, together with their parents; gift, message,
     * remote-mic and hat icons keep their state.
     */
    public void hideIcons() {
        setIconVisibility(faceIcon, GONE);
        setIconVisibility(micIcon, GONE);
        setIconVisibility(musicIcon, GONE);
    }

    public void showIcons() {
        setIconVisibility(faceIcon, VISIBLE);
        setIconVisibility(micIcon, VISIBLE);
        setIconVisibility(musicIcon, VISIBLE);
    }

    /**
     * Each icon sits with its word under it in a parent of their own (layout_bottom_view), so the
     * two show and hide together.
     */
    private void setIconVisibility(View icon, int visibility) {
        // The icon must be non-null and its parent must be a View, or the cast and call fail.
        icon.setVisibility(visibility);
        ((View) icon.getParent()).setVisibility(visibility);
    }

    public void stopIconAnimation() {
        if (musicIcon != null) {
            musicIcon.clearAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        // Every case does nothing while no listener has been set.
        switch (v.getId()) {
            case R.id.room_send_msg:
                if (listener != null) {
                    listener.showInputMessage();
                }
                break;
            case R.id.icon_room_send_gift:
                if (listener != null) {
                    listener.showGiftDialog();
                }
                break;
            case R.id.icon_room_face:
                if (listener != null) {
                    listener.showDynamicFace();
                }
                break;
            case R.id.icon_room_open_mic:
                if (listener != null) {
                    // This view is passed so the listener can redraw the button through
                    // setMicBtnOpen after toggling.
                    listener.toggleMic(this);
                }
                break;
            case R.id.icon_room_open_remote_mic:
                if (listener != null) {
                    listener.toggleRemoteMute(this);
                }
                break;
            case R.id.icon_chat_hall_send_message:
                if (listener != null) {
                    listener.openHall();
                }
                break;
            case R.id.icon_music_flag:
                if (listener != null) {
                    // The music icon view itself is handed over, not this toolbar.
                    listener.openMusicList(musicIcon);
                }
                break;
            case R.id.iv_hat_enter:
                if (listener != null) {
                    listener.openSeedBean();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Until this is called, every tap is ignored by onClick.
     */
    public void setBottomViewListener(RoomBottomAction listener) {
        this.listener = listener;
    }

    /**
     * The null check guards the hat only; the parent row is shown or hidden along with the icon.
     */
    public void setHatVisible(boolean visible) {
        if (hatIcon != null) {
            setIconVisibility(hatIcon, visible ? View.VISIBLE : GONE);
        }
    }

    /**
     * Both clickability and the listener are switched, so a disabled mic never reaches onClick.
     */
    public void setMicBtnEnable(boolean enable) {
        if (enable) {
            micIcon.setClickable(true);
            micIcon.setOnClickListener(this);
        } else {
            micIcon.setClickable(false);
            micIcon.setOnClickListener(null);
        }
    }

    /**
     * Only the drawable changes; no audio state is touched here.
     */
    public void setMicBtnOpen(boolean open) {
        if (open) {
            micIcon.setImageResource(R.drawable.icon_room_open_mic);
        } else {
            micIcon.setImageResource(R.drawable.icon_room_close_mic);
        }
    }

    /**
     * The mapping is crossed: open == true shows icon_remote_mute_close, and false shows
     * icon_remote_mute_open.
     */
    public void setRemoteMuteOpen(boolean open) {
        if (open) {
            remoteMicIcon.setImageResource(R.drawable.icon_remote_mute_close);
        } else {
            remoteMicIcon.setImageResource(R.drawable.icon_remote_mute_open);
        }
    }
}
