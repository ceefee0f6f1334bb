/*
 * Lays out the nine mic seats of an audio room as OnceMicroView children, kept in microViews so
 * that a seat's mic position is its list index minus one (index 0 is position -1). After the first
 * global layout it measures every seat, adds one halo ImageView per position for face animations,
 * and publishes a point per seat to AvRoomDataManager.mMicPointMap. While attached it subscribes
 * to the chat room event stream and shows speaking halos for event 13; face events arrive through
 * CoreManager2 and play in the halo views. refreshMics and refreshMic rebind seats from the queue
 * data held by AvRoomDataManager.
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
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.star.ui.anim.AnimFactory;
import com.evdeza.star.ui.widget.magicindicator.buildins.UIUtil;
import com.evdeza.star.ui.widget.marqueeview.Utils;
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

/**
 * Implements OnGlobalLayoutListener only to measure the seats once, after the first layout pass
 * has given them real positions and sizes.
 */
public class NewMicroView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    private OnceMicroView microFirst;
    private OnceMicroView microSecond;
    private OnceMicroView microThird;
    private OnceMicroView microFourth;
    private OnceMicroView microFive;
    private OnceMicroView microSix;
    private OnceMicroView microSeven;
    private OnceMicroView microEight;
    private OnceMicroView microNine;
    private Context context;

    private TextView roomLabel;
    TextView hostName;
    TextView roomUserName;
    LinearLayout roomOwnCharmLayout;
    TextView roomOwnCharmValue;
    LinearLayout hostCharmLayout;
    TextView hostCharmValue;
    /**
     * Halo ImageViews keyed by mic position, created lazily in updateMicPositions; onReceiveFace
     * and clearAll look them up here, so neither affects any position before the first layout has
     * run.
     */
    private SparseArray<ImageView> micPositionViews;

    /**
     * The order of this list fixes the index-to-position mapping (position = index - 1) that
     * refreshMics, refreshMic, showSpeakingHalos and updateMicPositions all rely on.
     */
    private List<OnceMicroView> microViews = new ArrayList<>();

    /**
     * The 76dp outer size centres the published gift points, while the 54dp haloWidth/haloHeight
     * sizes the halo ImageViews added as children.
     */
    private int haloOuterWidth;
    private int haloOuterHeight;
    private int haloWidth;
    private int haloHeight;

    public NewMicroView(Context context) {
        this(context, null);
    }

    public NewMicroView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews has to run before initData, because initData sets listeners on microFirst and
     * microNine, which only initViews looks up.
     */
    public NewMicroView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        initViews(context);
        initData();
    }

    private void initViews(Context context) {
        // With attachToRoot true, inflate returns this view itself, so the layout listener
        // registered on inflate below sits on the same observer that onGlobalLayout and
        // onDetachedFromWindow remove it from.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_new_micro_view, this, true);
        hostCharmLayout = (LinearLayout) inflate.findViewById(R.id.ll_host_charm_value);
        hostCharmValue = (TextView) inflate.findViewById(R.id.tv_host_charm_value);
        roomOwnCharmLayout = (LinearLayout) inflate.findViewById(R.id.ll_room_own_charm_value);
        roomOwnCharmValue = (TextView) inflate.findViewById(R.id.tv_room_own_charm_value);

        microSecond = (OnceMicroView) inflate.findViewById(R.id.micro_second);
        hostName = (TextView) inflate.findViewById(R.id.tv_host_name);
        roomLabel = (TextView) inflate.findViewById(R.id.tv_room_label);
        roomUserName = (TextView) inflate.findViewById(R.id.tv_room_user_name);
        microFirst = (OnceMicroView) inflate.findViewById(R.id.micro_first);
        microThird = (OnceMicroView) inflate.findViewById(R.id.micro_third);
        microFourth = (OnceMicroView) inflate.findViewById(R.id.micro_fouth);
        microSix = (OnceMicroView) inflate.findViewById(R.id.micro_six);
        microNine = (OnceMicroView) inflate.findViewById(R.id.micro_nine);
        microFive = (OnceMicroView) inflate.findViewById(R.id.micro_five);
        microEight = (OnceMicroView) inflate.findViewById(R.id.micro_eight);
        microSeven = (OnceMicroView) inflate.findViewById(R.id.micro_seven);

        // Types 1 and 2 make the first and ninth seats pass their nick and charm to a
        // MicroDataListener instead of showing them in the seat; initData installs those
        // listeners.
        microFirst.setMicroType(1);
        microNine.setMicroType(2);

        // Only these two seats get OnceMicroView's fixed 60/54/44dp sizes; the other seats keep
        // the sizes from the inflated layout.
        microFirst.updateSizes();
        microNine.updateSizes();

        // The sums give 0 to 8 in list order; bindQueueInfo later replaces each with its index
        // minus one (-1 to 7), and click callbacks report whichever value was set last.
        microFirst.setPosition(-10 + 10);
        microSecond.setPosition(-10 + 11);
        microThird.setPosition(-10 + 12);
        microFourth.setPosition(-10 + 13);
        microFive.setPosition(-10 + 14);
        microSix.setPosition(-10 + 15);
        microSeven.setPosition(-10 + 16);
        microEight.setPosition(-10 + 17);
        microNine.setPosition(-10 + 18);

        // Displayed numbers do not follow list order: the second to seventh seats show 3, 4, 5, 6,
        // 1, 2, and the eighth hides its number and shows the boss icon on its up image instead.
        microSecond.setShowMicroPosition(3);
        microThird.setShowMicroPosition(4);
        microFourth.setShowMicroPosition(5);
        microFive.setShowMicroPosition(6);
        microSix.setShowMicroPosition(1);
        microSeven.setShowMicroPosition(2);
        microEight.hidePosition();
        microEight.setBossIcon();

        // Reordering these adds would change which seat each mic position binds to, speaks in and
        // receives faces in.
        microViews.add(microFirst);
        microViews.add(microSecond);
        microViews.add(microThird);
        microViews.add(microFourth);

        microViews.add(microFive);
        microViews.add(microSix);
        microViews.add(microSeven);
        microViews.add(microEight);

        microViews.add(microNine);

        // 主要拿到按钮的位置信息
        inflate.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void initData() {
        haloOuterWidth = UIUtil.dip2px(context, 76);
        haloOuterHeight = UIUtil.dip2px(context, 76);
        haloWidth = UIUtil.dip2px(context, 54);
        haloHeight = UIUtil.dip2px(context, 54);
        // Capacity 9 matches the nine seats, whose positions run from -1 to 7.
        micPositionViews = new SparseArray<>(9);

        microFirst.setOnNoDefaultMicroSetData(new NewMicroViewNameCallback(this));
        microNine.setOnNoDefaultMicroSetData(new NewMicroSeatCallback(this));

        // The room tag label is hidden when there is no current room or its tag is empty;
        // refreshMics repeats the same check.
        if (AvRoomDataManager.get().mCurrentRoomInfo == null || TextUtils.isEmpty(AvRoomDataManager.get().mCurrentRoomInfo.getRoomTag())) {
            roomLabel.setVisibility(GONE);
        } else {
            roomLabel.setText(AvRoomDataManager.get().mCurrentRoomInfo.getRoomTag());
        }
    }

    /**
     * All nine seats share one listener, which tells them apart by the type and position arguments
     * it receives.
     */
    public void setOnMicroItemClickListener(OnceMicroView.MicroClickListener clickListener) {
        microFirst.setOnMicroItemClickListener(clickListener);
        microSecond.setOnMicroItemClickListener(clickListener);
        microThird.setOnMicroItemClickListener(clickListener);
        microFourth.setOnMicroItemClickListener(clickListener);

        microFive.setOnMicroItemClickListener(clickListener);
        microSix.setOnMicroItemClickListener(clickListener);
        microSeven.setOnMicroItemClickListener(clickListener);
        microEight.setOnMicroItemClickListener(clickListener);
        microNine.setOnMicroItemClickListener(clickListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new CompositeDisposable is made on every attach because detach disposes and nulls the
        // old one, and a disposed CompositeDisposable would dispose anything added to it at once.
        chatEventSubscription = new CompositeDisposable();
        // Registers this view for its @CoreClientEvent methods such as onReceiveFace;
        // onDetachedFromWindow unregisters it.
        CoreManager2.addClient(this);
        chatEventSubscription.add(IMNetEaseManager.get()
                .getChatRoomEventObservable()
                .subscribe(roomEvent -> {
                    onRoomEvent(roomEvent);
                })
        );
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewTreeObserver observer = getViewTreeObserver();
        observer.removeOnGlobalLayoutListener(this);
        CoreManager2.removeClient(this);
        if (chatEventSubscription != null) {
            chatEventSubscription.dispose();
            chatEventSubscription = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        // Because the listener removes itself after the first call, seat positions are measured
        // only once; later layout changes are not picked up unless updateMicPositions is called
        // again.
        updateMicPositions();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @CoreClientEvent(coreClientClass = IFaceCoreClient.class)
    public void onReceiveFace(List<FaceReceiveInfo> faceReceiveInfos) {
        if (faceReceiveInfos != null && faceReceiveInfos.size() > 0) {
            for (FaceReceiveInfo info : faceReceiveInfos) {
                // Positions below -1 are skipped, and so is any position that has no halo view
                // yet, for example before the first layout.
                int micPosition = AvRoomDataManager.get().getMicPosition(info.getUid());
                if (micPosition < -1) {
                    continue;
                }
                ImageView imageView = micPositionViews.get(micPosition);
                if (imageView == null) {
                    continue;
                }
                // The face animation is built at the halo view's current pixel size.
                AnimFactory.getFaceAnimation(info, context, imageView.getWidth(), imageView.getHeight())
                        .subscribe((drawable, throwable) -> {
                            if (drawable != null) {
                                // A face that is still running from an earlier event is stopped
                                // before the new drawable replaces it; the new one plays once and
                                // then stops.
                                Drawable imageDrawable = imageView.getDrawable();
                                if (imageDrawable != null && imageDrawable instanceof AnimationDrawable) {
                                    ((AnimationDrawable) imageDrawable).stop();
                                    imageView.clearAnimation();
                                }
                                imageView.setImageDrawable(drawable);
                                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                drawable.setOneShot(true);
                                drawable.start();
                            }
                        });
            }
        }
    }

    /**
     * 清空所有麦位状态
     */
    public void clearAll() {
        microFirst.showEmpty();
        microSecond.showEmpty();
        microThird.showEmpty();

        microFourth.showEmpty();
        microFive.showEmpty();
        microSix.showEmpty();

        microSeven.showEmpty();
        microEight.showEmpty();
        microNine.showEmpty();

        // Keys run from -1 to size - 2; with the nine halos made by updateMicPositions, that
        // covers -1 to 7, every position.
        for (int i = -1; i < micPositionViews.size() - 1; i++) {
            ImageView halo = micPositionViews.get(i);
            if (halo != null) {
                halo.setImageDrawable(null);
                halo.clearAnimation();
            }
        }
    }

    /**
     * 当view刷新时，更新麦位的位置信息，便于放置白框或者礼物等
     */
    public void updateMicPositions() {
        // For each seat it measures the mic_layout child if there is one (or else the whole seat),
        // records a gift point, and adds a halo view the first time that position is seen.
        SparseArray<Point> points = new SparseArray<>();
        int size = microViews.size();
        int position;
        int x;
        int y;
        for (int i = 0; i < size; i++) {
            View view = microViews.get(i);
            int[] location = new int[2];
            View haloView;
            View micLayout = view.findViewById(R.id.micro_layout);
            if (micLayout != null) {
                haloView = micLayout;
            } else {
                haloView = view;
            }
            haloView.getLocationInWindow(location);
            // Example: a seat at window x = 100 that is 180 px wide, with a 76dp outer halo of 228
            // px, gives x = 100 + 90 - 114 = 76. y uses a quarter of the seat height, which places
            // the point in the upper part of the seat.
            x = location[0] + haloView.getWidth() / 2 - haloOuterWidth / 2;
            y = location[1] + haloView.getHeight() / 4 - haloOuterHeight / 2;
            position = -1 + i;
            // Halo views are created only once per position, so a later call never moves an
            // existing halo; only the points are recalculated.
            if (micPositionViews.get(position) == null) {
                LayoutParams lp = new LayoutParams(haloWidth, haloHeight);
                // 为白框定的位置
                haloView.getLocationInWindow(location);
                int[] local = new int[2];
                // 获取父布局的位置（同根的RelativeLayout），等于0,0 ，应该是动画父布局的坐标，这里为0，所以可以忽略
                getLocationInWindow(local);
                // Margins are relative to this view, which centres the 54dp halo on the seat.
                // Example: seat left at 300 px in the window, this view at 0, seat 180 px wide,
                // halo 162 px gives 300 + 90 - 81 = 309.
                lp.leftMargin = location[0] - local[0] + haloView.getWidth() / 2 - haloWidth / 2;
                lp.topMargin = location[1] - local[1] + haloView.getHeight() / 2 - haloHeight / 2;
                ImageView halo = new ImageView(context);
                halo.setLayoutParams(lp);
                micPositionViews.put(position, halo);
                addView(halo);
            }

            points.put(position, new Point(x, y));
        }
        // The shared map is replaced as a whole on every call and is keyed by mic position from -1
        // to 7.
        AvRoomDataManager.get().mMicPointMap = points;
    }

    /**
     * Lives from attach to detach and holds the subscription to chat room events.
     */
    private CompositeDisposable chatEventSubscription;
    /**
     * Holds only the halo loads started by the latest speaking event, so that a newer event can
     * cancel them.
     */
    private Disposable speakingAnimSubscription;

    private void onRoomEvent(RoomEvent roomEvent) {
        if (roomEvent == null) return;
        int event = roomEvent.getEvent();
        // Event 0, like every event other than 13, does nothing.
        if (event == 0) return;
        switch (event) {
            case 13:
                showSpeakingHalos(roomEvent.getMicPositionList());
                break;
        }
    }

    /**
     * 展示说话的波纹框
     */
    public void showSpeakingHalos(List<Integer> micPositions) {
        int size = microViews.size();
        // Only the latest event's halo loads are kept. A new event cancels loads of a previous one
        // that are still pending.
        if (speakingAnimSubscription != null) {
            speakingAnimSubscription.dispose();
            speakingAnimSubscription = null;
        }
        CompositeDisposable speakingLoads = new CompositeDisposable();
        speakingAnimSubscription = speakingLoads;
        // Positions whose index (position + 1) is past the last seat are skipped, and so are seats
        // without an iv_halo view or without queue member info.
        for (int i = 0; i < micPositions.size(); i++) {
            // +1 是因为boss
            int findViewPosition = micPositions.get(i).intValue() + 1;
            if (findViewPosition < size) {
                OnceMicroView microView = microViews.get(findViewPosition);
                final View haloView = microView.findViewById(R.id.iv_halo);
                if (haloView != null) {
                    RoomQueueInfo info = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(micPositions.get(i).intValue());
                    if (info == null) continue;

                    // The start colour depends on isMan and uses the same two colours that
                    // OnceMicroView uses for the avatar border.
                    int startColor = Color.parseColor(info.isMan() ? "#ff00acff" : "#ffff0082");
                    int centerSpace = Utils.dip2px(context, 45f);
                    haloView.clearAnimation();
                    // Each load is added to speakingLoads, so disposing it when the next event
                    // comes also drops any drawable still pending from this one.
                    speakingLoads.add(AnimFactory.getSpeakingAnimation(context, haloView.getWidth(), haloView.getHeight(), startColor, centerSpace)
                            .subscribe((drawable2, throwable2) -> {
                                if (drawable2 != null) {
                                    haloView.setBackground(drawable2);
                                    drawable2.start();
                                }
                            }));
                }
            }
        }
    }

    /**
     * 刷新麦位数据并显示麦位
     */
    public void refreshMics() {
        // Index i binds mic position i - 1, so the nine lookups cover -1 to 7; a seat with no
        // queue info is shown empty.
        for (int i = 0; i < microViews.size(); i++) {
            RoomQueueInfo info = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(i - 1);
            if (info == null) {
                microViews.get(i).showEmpty();
                continue;
            }
            microViews.get(i).bindQueueInfo(info, i - 1);
        }
        if (AvRoomDataManager.get().mCurrentRoomInfo == null || TextUtils.isEmpty(AvRoomDataManager.get().mCurrentRoomInfo.getRoomTag())) {
            roomLabel.setVisibility(GONE);
        } else {
            roomLabel.setText(AvRoomDataManager.get().mCurrentRoomInfo.getRoomTag());
        }
    }

    public void refreshMic(int position) {
        // position here is a list index, not a mic position: index 0 looks up mic position -1.
        // Indexes past the last seat are ignored.
        if (position > microViews.size() - 1) {
            return;
        }
        RoomQueueInfo info = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(position - 1);
        if (info == null) {
            microViews.get(position).showEmpty();
            return;
        }
        microViews.get(position).bindQueueInfo(info, position - 1);
    }
}
