/*
 * Lays out the eight PK-room seats, four per team, and keeps each one in step with the room state
 * that AvRoomDataManager holds. The child views sit in the list micViews in order, so list index i
 * shows mic position i - 1 (-1 to 6), and refreshMics, refreshMic and showSpeaking all rely on
 * that offset. After the first layout pass, updateHaloPositions adds an overlay ImageView over
 * each seat for face animations and publishes each seat's window point to
 * AvRoomDataManager.mMicPointMap. While attached, the view takes face events through CoreManager2
 * and speaking events from the chat room observable, and both are released on detach.
 */
package com.evdeza.star.avroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdeza.star.ui.anim.AnimFactory;
import com.evdeza.star.ui.widget.magicindicator.buildins.UIUtil;
import com.evdeza.star.utils.DensityUtils;
import com.evdeza.xchat_core.bean.RoomQueueInfo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.room.face.FaceReceiveInfo;
import com.evdeza.xchat_core.room.face.IFaceCoreClient;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class PkMicroLayoutView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Filled in a fixed order by initViews; the index of each view is its mic position plus one,
     * and the other methods here depend on that.
     */
    private List<PkMicroView> micViews = new ArrayList<>();

    private PkMicroView micBlueOne;
    private PkMicroView micBlueTwo;
    private PkMicroView micBlueThree;
    private PkMicroView micBlueFour;

    private PkMicroView micRedOne;
    private PkMicroView micRedTwo;
    private PkMicroView micRedThree;
    private PkMicroView micRedFour;

    /**
     * Overlay image views for face animations, keyed by mic position (-1 to 6); each is created
     * once by updateHaloPositions and stays empty until it exists.
     */
    private SparseArray<ImageView> haloViews;

    /**
     * Size in pixels used only to offset the seat points published to mMicPointMap.
     */
    private int micWidth;
    private int micHeight;

    /**
     * Size in pixels of each face overlay created in updateHaloPositions.
     */
    private int haloWidth;
    private int haloHeight;

    private Context context;

    /**
     * Call only after construction, since the seat fields are set by initViews; every seat gets
     * the same listener.
     */
    public void setOnMicroItemClickListener(PkMicroView.MicroItemClickListener itemClickListener) {
        micBlueOne.setOnMicroItemClickListener(itemClickListener);
        micBlueTwo.setOnMicroItemClickListener(itemClickListener);
        micBlueThree.setOnMicroItemClickListener(itemClickListener);
        micBlueFour.setOnMicroItemClickListener(itemClickListener);
        micRedOne.setOnMicroItemClickListener(itemClickListener);
        micRedTwo.setOnMicroItemClickListener(itemClickListener);
        micRedThree.setOnMicroItemClickListener(itemClickListener);
        micRedFour.setOnMicroItemClickListener(itemClickListener);
    }

    public PkMicroLayoutView(Context context) {
        this(context, null);
    }

    public PkMicroLayoutView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The seats are inflated before initSizes, but haloViews is still ready before first use,
     * because the global layout callback cannot run until construction has finished.
     */
    public PkMicroLayoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initViews(context);
        initSizes();
    }

    private void initViews(Context context) {
        // Since this view is passed as root, the returned view is this layout itself, so the
        // layout listener added at the end is on this view's own tree observer.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pk_micro_view, PkMicroLayoutView.this);
        micBlueOne = view.findViewById(R.id.mic_blue_one);
        micBlueTwo = view.findViewById(R.id.mic_blue_two);
        micBlueThree = view.findViewById(R.id.mic_blue_three);
        micBlueFour = view.findViewById(R.id.mic_blue_four);
        micRedOne = view.findViewById(R.id.mic_red_one);
        micRedTwo = view.findViewById(R.id.mic_red_two);
        micRedThree = view.findViewById(R.id.mic_red_three);
        micRedFour = view.findViewById(R.id.mic_red_four);

        // Team type must be set before setShowMicroPosition, which picks the number badge
        // background from it (2 gives the blue-team drawable, anything else the red one).
        micBlueOne.setTeamType(2);
        micBlueTwo.setTeamType(2);
        micBlueThree.setTeamType(2);
        micBlueFour.setTeamType(2);
        micRedOne.setTeamType(1);
        micRedTwo.setTeamType(1);
        micRedThree.setTeamType(1);
        micRedFour.setTeamType(1);

        /** 两队1号麦位设置麦位类型并应用尺寸 **/
        micBlueTwo.setMicroType(1);
        micRedOne.setMicroType(1);

        micBlueTwo.applySizes();
        micRedOne.applySizes();

        // Mic positions run from -1 to 6 in list order, so micBlueOne holds -1 while its badge
        // reads 2.
        micBlueOne.setPosition(-1);
        micBlueTwo.setPosition(0);
        micBlueThree.setPosition(1);
        micBlueFour.setPosition(2);
        micRedOne.setPosition(3);
        micRedTwo.setPosition(4);
        micRedThree.setPosition(5);
        micRedFour.setPosition(6);

        micBlueOne.setShowMicroPosition(2);
        micBlueTwo.setShowMicroPosition(1);
        micBlueThree.setShowMicroPosition(3);
        micBlueFour.setShowMicroPosition(4);
        micRedOne.setShowMicroPosition(1);
        micRedTwo.setShowMicroPosition(2);
        micRedThree.setShowMicroPosition(4);
        micRedFour.setShowMicroPosition(3);

        micViews.add(micBlueOne);
        micViews.add(micBlueTwo);
        micViews.add(micBlueThree);
        micViews.add(micBlueFour);
        micViews.add(micRedOne);
        micViews.add(micRedTwo);
        micViews.add(micRedThree);
        micViews.add(micRedFour);

        // This fires once after the first layout, when seat locations are known; onGlobalLayout
        // then removes it.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void initSizes() {
        // Both dp values are converted with the current display density, for example 45dp becomes
        // 90px at a density of 2.
        micWidth = UIUtil.dip2px(context, 45.0);
        micHeight = UIUtil.dip2px(context, 45.0);
        haloWidth = UIUtil.dip2px(context, 42.0);
        haloHeight = UIUtil.dip2px(context, 42.0);
        haloViews = new SparseArray<>(8);
    }

    /**
     * Empties every seat and clears the face overlays. It does not dispose pending speaking or
     * face loads.
     */
    public void reset() {
        micBlueOne.setEmpty();
        micBlueTwo.setEmpty();
        micBlueThree.setEmpty();
        micBlueFour.setEmpty();
        micRedOne.setEmpty();
        micRedTwo.setEmpty();
        micRedThree.setEmpty();
        micRedFour.setEmpty();

        // The loop covers keys -1 up to size - 2, which is -1 to 6 once all eight overlays exist;
        // before the first layout the size is 0 and nothing runs.
        for (int i = -1; i < haloViews.size() - 1; i++) {
            ImageView halo = haloViews.get(i);
            if (halo != null) {
                halo.setImageDrawable(null);
                halo.clearAnimation();
            }
        }
    }

    /**
     * Safe to call again: overlays already made for a key are kept, not moved, while the point map
     * is rebuilt fresh each time.
     */
    public void updateHaloPositions() {
        SparseArray<Point> micPointMap = new SparseArray<>();

        for (int i = 0; i < micViews.size(); i++) {
            View currentMicroView = micViews.get(i);
            int[] outLocation = new int[2];
            // Positions are measured on the seat's inner frame when it has one, not on the whole
            // seat with its name and charm rows.
            View microLayout = currentMicroView.findViewById(R.id.micro_layout);
            if (microLayout != null) {
                currentMicroView = microLayout;
            }
            currentMicroView.getLocationInWindow(outLocation);
            // Window coordinates, worked: frame at x=300, width 140, micWidth 90 and 10dp as 20px
            // gives 300+70-45-20=305; at y=500, height 140, micHeight 90 it gives 500+35-45=490.
            int x = outLocation[0] + currentMicroView.getWidth() / 2 - micWidth / 2 - DensityUtils.dp2px(10f);
            int y = outLocation[1] + currentMicroView.getHeight() / 4 - micHeight / 2;

            /** 添加光环 **/
            if (haloViews.get(i - 1) == null) {
                LayoutParams layoutParams = new LayoutParams(haloWidth, haloHeight);
                currentMicroView.getLocationInWindow(outLocation);
                int[] selfPos = new int[2];
                // Overlay margins are relative to this layout, so this view's own window origin is
                // subtracted. For example, a frame at 300,500 with the layout at 0,400 and an 84px
                // overlay gives left 300+70-42=328 and top 500-400+70-42=128, centring the overlay
                // on the frame.
                this.getLocationInWindow(selfPos);
                layoutParams.leftMargin = outLocation[0] - selfPos[0] + currentMicroView.getWidth() / 2 - haloWidth / 2;
                layoutParams.topMargin = outLocation[1] - selfPos[1] + currentMicroView.getHeight() / 2 - haloHeight / 2;
                ImageView haloView = new ImageView(context);
                haloView.setLayoutParams(layoutParams);
                haloViews.put(i - 1, haloView);
                addView(haloView);
            }

            micPointMap.put(i - 1, new Point(x, y));
        }
        // The whole map is replaced, keyed by mic position like haloViews.
        AvRoomDataManager.get().mMicPointMap = micPointMap;
    }

    /**
     * 获取蓝队成员头像，按显示的麦位序号依次取第一个非空头像
     */
    public String getBlueTeamAvatar() {
        // If every seat is empty, the last seat checked decides the result, which may be "" or
        // null.
        String avatar = micBlueTwo.getAvatarUrl();
        if (TextUtils.isEmpty(avatar)) {
            avatar = micBlueOne.getAvatarUrl();
            if (TextUtils.isEmpty(avatar)) {
                avatar = micBlueThree.getAvatarUrl();
                if (TextUtils.isEmpty(avatar)) {
                    avatar = micBlueFour.getAvatarUrl();
                }
            }
        }
        return avatar;
    }

    /**
     * 获取红队成员头像，按显示的麦位序号依次取第一个非空头像
     */
    public String getRedTeamAvatar() {
        String avatar = micRedOne.getAvatarUrl();
        if (TextUtils.isEmpty(avatar)) {
            avatar = micRedTwo.getAvatarUrl();
            if (TextUtils.isEmpty(avatar)) {
                avatar = micRedFour.getAvatarUrl();
                if (TextUtils.isEmpty(avatar)) {
                    avatar = micRedThree.getAvatarUrl();
                }
            }
        }
        return avatar;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new container is made on each attach, so a view that is detached and attached again
        // subscribes again.
        eventDisposable = new CompositeDisposable();
        // This registration is what routes face events to onReceiveFace, and it is paired with
        // removeClient on detach.
        CoreManager2.addClient(this);
        eventDisposable.add(IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe(roomEvent -> onRoomEvent(roomEvent)));
    }

    @Override
    protected void onDetachedFromWindow() {
        // This also removes the layout listener when the view is detached before its first layout
        // ran.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        CoreManager2.removeClient(this);
        if (eventDisposable != null) {
            eventDisposable.dispose();
            eventDisposable = null;
        }
        super.onDetachedFromWindow();
    }

    private CompositeDisposable eventDisposable;

    private void onRoomEvent(RoomEvent roomEvent) {
        if (roomEvent == null || roomEvent.getEvent() == 0) {
            return;
        }
        switch (roomEvent.getEvent()) {
            case 13:  //显示说话光圈
                showSpeaking(roomEvent.getMicPositionList());
                break;
            default:
                break;
        }
    }

    @Override
    public void onGlobalLayout() {
        // Runs only once; a later change in layout does not move the overlays unless
        // updateHaloPositions is called again.
        updateHaloPositions();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @CoreClientEvent(coreClientClass = IFaceCoreClient.class)
    public void onReceiveFace(List<FaceReceiveInfo> faceReceiveInfoList) {
        if (faceReceiveInfoList == null || faceReceiveInfoList.size() <= 0) {
            return;
        }

        for (FaceReceiveInfo faceReceiveInfo : faceReceiveInfoList) {
            if (faceReceiveInfo == null) {
                continue;
            }
            // The seat is found through the sender's uid. Any index below -1 is skipped, and so is
            // a position with no overlay yet, such as before the first layout.
            int micIndex = AvRoomDataManager.get()
                    .getMicPosition(faceReceiveInfo.getUid());
            if (micIndex < -1) {
                continue;
            }
            ImageView haloView = haloViews.get(micIndex);
            if (haloView == null) {
                continue;
            }
            // The face animation is sized to the overlay's measured size, so it needs the overlay
            // to have been laid out.
            AnimFactory.getFaceAnimation(faceReceiveInfo, context, haloView.getWidth(), haloView.getHeight())
                    .subscribe((faceDrawable, throwable) -> {
                        if (faceDrawable != null) {
                            Drawable drawable = haloView.getDrawable();
                            // A face animation still running on this overlay is stopped first, so
                            // the new one replaces it rather than overlapping it.
                            if (drawable != null && drawable instanceof AnimationDrawable) {
                                ((AnimationDrawable) drawable).stop();
                                haloView.clearAnimation();
                            }
                            haloView.setImageDrawable(faceDrawable);
                            haloView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            // One-shot, so the face plays once and stops on its last frame.
                            faceDrawable.setOneShot(true);
                            faceDrawable.start();
                        }
                    });
        }
    }

    private Disposable speakingDisposable;

    /**
     * Speakers are mic positions; adding one gives the list index. For example, -1 maps to
     * micBlueOne, 6 maps to micRedFour, and 7 gives 8, which is not below the size of 8 and is
     * skipped.
     */
    public void showSpeaking(List<Integer> speakers) {
        final int maxSize = micViews.size();
        // Only the latest event's animation loads are tracked. A new event cancels loads of a
        // previous one that are still pending.
        if (speakingDisposable != null) {
            speakingDisposable.dispose();
            speakingDisposable = null;
        }
        CompositeDisposable speakingLoads = new CompositeDisposable();
        speakingDisposable = speakingLoads;
        for (int index = 0; index < speakers.size(); index++) {
            final int offset = 1;
            int realPosition = speakers.get(index) + offset;
            if (realPosition < maxSize) {
                // The speaking ring is drawn as the background of the seat's own halo view, not of
                // the overlays in haloViews.
                final View haloView = micViews.get(realPosition).findViewById(R.id.iv_halo);

                if (haloView != null) {
                    int playIndex = speakers.get(index);
                    // A speaker with no queue entry for that position is skipped and gets no ring.
                    RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(playIndex);
                    if (roomQueueInfo == null) {
                        continue;
                    }

                    String color;
                    if (roomQueueInfo.isMan()) {
                        color = "#ff00acff";
                    } else {
                        color = "#ffff0082";
                    }

                    int colorInt = Color.parseColor(color);
                    haloView.clearAnimation();

                    // The ring radius reaches 10dp past the halo edge; for example, a 128px halo
                    // with 10dp as 20px gives 64+20=84.
                    int radius = haloView.getWidth() / 2 + DensityUtils.dp2px(10f);
                    speakingLoads.add(AnimFactory.getSpeakingAnimation(context, haloView.getWidth(), haloView.getHeight(), colorInt, radius)
                            .subscribe((drawable, throwable) -> {
                                if (drawable != null) {
                                    haloView.setBackground(drawable);
                                    drawable.start();
                                }
                            }));
                }
            }
        }
    }

    /**
     * Each seat is bound to the queue entry at its mic position (index - 1), or emptied when there
     * is none.
     */
    public void refreshMics() {
        for (int index = 0; index < micViews.size(); index++) {
            final int micIndex = index - 1;
            RoomQueueInfo roomQueueInfo = AvRoomDataManager.get()
                    .getRoomQueueMemberInfoByMicPosition(micIndex);
            if (roomQueueInfo == null) {
                micViews.get(index).setEmpty();
            } else {
                micViews.get(index).bind(roomQueueInfo, micIndex);
            }
        }
    }


    /**
     * The index is a list index (0 to 7), not a mic position; the mic position is index - 1.
     * Indexes past the end are ignored.
     */
    public void refreshMic(int index) {
        if (index > micViews.size() - 1) {
            return;
        }
        final int micIndex = index - 1;
        RoomQueueInfo roomQueueInfo = AvRoomDataManager.get()
                .getRoomQueueMemberInfoByMicPosition(micIndex);
        if (roomQueueInfo == null) {
            micViews.get(index).setEmpty();
        } else {
            micViews.get(index).bind(roomQueueInfo, micIndex);
        }
    }
}
