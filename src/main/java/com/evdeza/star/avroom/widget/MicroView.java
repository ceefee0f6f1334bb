/*
 * Lays out mic seats in a 4-column grid and, on the first global layout, records each seat's
 * window point into AvRoomDataManager.mMicPointMap. It also adds an avatar-sized ImageView overlay
 * per seat, keyed by mic position, where child index 0 is position -1. While attached it routes
 * chat room events to onRoomEvent; event 13 draws gender-coloured speaking halos on the listed
 * seats, disposing halo loads from the previous event. Face events, delivered once registered with
 * CoreManager2, play one-shot animations on the overlays, and releaseAnimations clears holders and
 * overlays.
 */
package com.evdeza.star.avroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdeza.star.avroom.adapter.MicroAdapter;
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

import java.util.List;

public class MicroView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    private Context context;
    private RecyclerView recyclerView;
    private MicroAdapter adapter;

    /**
     * 80dp in pixels; used to centre the halo point stored in mMicPointMap on each seat.
     */
    private int haloWidth;
    private int haloHeight;

    /**
     * 54dp in pixels; the size of each overlay ImageView created in updateMicPoints.
     */
    private int avatarWidth;
    private int avatarHeight;

    /**
     * Overlay views keyed by mic position (from -1 up), filled by updateMicPoints and read by
     * onReceiveFace and releaseAnimations.
     */
    private SparseArray<ImageView> micViews;

    /**
     * Created on each attach, then disposed and nulled on detach.
     */
    private CompositeDisposable chatEventSubscription;

    //当前说话光环动画的订阅
    private Disposable speakingAnimSubscription;

    public MicroView(Context context ) {
        this(context, null);
    }

    public MicroView(Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicroView(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        RelativeLayout.inflate(this.context, R.layout.layout_micro_view, this);

        recyclerView = findViewById(R.id.recyclerView);

        LinearLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 4);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(gridLayoutManager);
        // Seat coordinates are only valid once children are laid out; onGlobalLayout removes the
        // listener after its first run.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        adapter = new MicroAdapter(this.context);
        recyclerView.setAdapter(adapter);

        haloWidth = UIUtil.dip2px(this.context, 80);
        haloHeight = UIUtil.dip2px(this.context, 80);

        avatarWidth = UIUtil.dip2px(this.context, 54);
        avatarHeight = UIUtil.dip2px(this.context, 54);

        // Initial capacity for nine seats, positions -1 to 7.
        micViews = new SparseArray<>(9);
    }

    private void onRoomEvent(RoomEvent roomEvent) {
        // Only event code 13 acts; null, code 0 and every other code are ignored.
        if (roomEvent != null && roomEvent.getEvent() != 0) {
            switch (roomEvent.getEvent()) {
                case 13:
                    this.startSpeakingHalo(roomEvent.getMicPositionList());
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * Each list entry is a mic position, and its child index is position + 1 because child 0 holds
     * position -1. For example, position 3 maps to child 4. Positions whose child is not laid out,
     * whose item has no iv_halo, or whose seat has no member are skipped.
     */
    public void startSpeakingHalo(List<Integer> list) {
        int count = recyclerView.getChildCount();
        // Only the latest event's halo loads are kept. A new event cancels loads of a previous one
        // that are still pending.
        if (speakingAnimSubscription != null) {
            speakingAnimSubscription.dispose();
            speakingAnimSubscription = null;
        }
        // Kept in the field so the next call can cancel these loads through the block above.
        CompositeDisposable speakingLoads = new CompositeDisposable();
        speakingAnimSubscription = speakingLoads;

        for (int index = 0; index < list.size(); index++) {
            final int i = list.get(index);
            int childIndex = i + 1;

            if (childIndex >= count) {
                continue;
            }

            View item = recyclerView.getChildAt(childIndex);

            View haloView = item.findViewById(R.id.iv_halo);

            if (haloView == null) {
                continue;
            }

            RoomQueueInfo roomQueueInfo = AvRoomDataManager.get().getRoomQueueMemberInfoByMicPosition(list.get(index));
            if (roomQueueInfo == null) {
                continue;
            }

            //根据性别区分说话光环的颜色
            String color = roomQueueInfo.isMan() ? "#ff00acff" : "#ffff0082";
            int haloColor = Color.parseColor(color);

            // Stops any view animation on the halo before a new drawable replaces its background.
            haloView.clearAnimation();

            // The halo drawable is built asynchronously at the halo view's current size. If it
            // fails, drawable is null and the view keeps its old background.
            speakingLoads.add(AnimFactory.getSpeakingAnimation(context, haloView.getWidth(), haloView.getHeight(), haloColor, Utils.dip2px(context, 45)).subscribe((drawable, throwable) -> {
                if (drawable != null) {
                    haloView.setBackground(drawable);
                    drawable.start();
                }
            }));
        }
    }

    public void releaseAnimations() {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View itemView = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);

            // Only holders of the adapter's MicroViewHolder type have a release step.
            if (viewHolder instanceof MicroAdapter.MicroViewHolder) {
                MicroAdapter.MicroViewHolder microViewHolder = (MicroAdapter.MicroViewHolder) viewHolder;
                microViewHolder.release();
            }
        }

        // Keys start at -1, so with n overlays this loop visits -1 through n - 2. For example, 9
        // overlays give -1 to 7, which covers every key when they are contiguous.
        for (int i = -1; i < micViews.size() - 1; i++) {
            ImageView view = micViews.get(i);
            if (view != null) {
                view.setImageDrawable(null);
                view.clearAnimation();
            }
        }
    }

    public MicroAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        chatEventSubscription = new CompositeDisposable();

        // Registering is what lets the @CoreClientEvent method onReceiveFace be called; the
        // matching removeClient runs on detach.
        CoreManager2.addClient(this);

        chatEventSubscription.add(IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe(roomEvent -> onRoomEvent(roomEvent)));

    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed again here in case the first layout never happened before detach.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);

        CoreManager2.removeClient(this);

        if (chatEventSubscription != null) {
            chatEventSubscription.dispose();
            chatEventSubscription = null;
        }

        super.onDetachedFromWindow();
    }

    @CoreClientEvent(coreClientClass = IFaceCoreClient.class)
    public void onReceiveFace(List<FaceReceiveInfo> faceReceiveInfoList) {
        // Each face goes to the overlay of its sender's mic position. Positions below -1, and
        // positions with no overlay yet, are skipped.
        if (faceReceiveInfoList != null && faceReceiveInfoList.size() > 0) {
            for (FaceReceiveInfo info : faceReceiveInfoList) {
                //显示在麦位头像上
                int micPosition = AvRoomDataManager.get().getMicPosition(info.getUid());

                if (micPosition < -1) {
                    continue;
                }

                ImageView view = micViews.get(micPosition);

                if (view == null) {
                    continue;
                }

                AnimFactory.getFaceAnimation(info, context, view.getWidth(), view.getHeight()).subscribe((animationDrawable, throwable) -> {
                    if (animationDrawable != null) {
                        Drawable anim = view.getDrawable();
                        // Any frame animation already on the overlay is stopped before it is
                        // replaced, so two faces never run at once on one seat.
                        if (anim != null && anim instanceof AnimationDrawable) {
                            ((AnimationDrawable) anim).stop();
                            view.clearAnimation();
                        }

                        view.setImageDrawable(animationDrawable);
                        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                        // One-shot, so the face plays once and stops on its last frame.
                        animationDrawable.setOneShot(true);
                        animationDrawable.start();
                    }
                });
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        updateMicPoints();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /**
     * 获取麦位View在窗口中的坐标
     */
    public void updateMicPoints() {
        // A fresh map is built on every call and replaces mMicPointMap whole, so seats no longer
        // present drop out.
        SparseArray<Point> pointSparseArray = new SparseArray<>();

        int count = recyclerView.getChildCount();

        for (int index = 0; index < count; index++) {
            View item = recyclerView.getChildAt(index);
            int[] locations = new int[2];

            // Measures from the inner micro_layout when the item has one, otherwise from the whole
            // item.
            View layout = item.findViewById(R.id.micro_layout);
            if (layout != null) {
                item = layout;
            }

            item.getLocationInWindow(locations);

            // x centres the halo horizontally, and y centres it on the top quarter of the seat.
            // For example, with the item at window (100, 300), size 200x200, and a 160px halo, x =
            // 100 + 100 - 80 = 120 and y = 300 + 50 - 80 = 270.
            int x = locations[0] + item.getWidth() / 2 - haloWidth / 2;
            int y = locations[1] + item.getHeight() / 4 - haloHeight / 2;

            /**
             * 下标从0开始，麦序从-1开始
             */
            int micIndex = index - 1;
            // Each overlay is created only once per position; later calls only refresh the points.
            if (micViews.get(micIndex) == null) {
                //这里动态创建麦位View
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(avatarWidth, avatarHeight);
                item.getLocationInWindow(locations);

                int[] viewLocations = new int[2];
                this.getLocationInWindow(viewLocations);

                // Margins are relative to this view, so its own window position is subtracted; the
                // avatar is centred in the seat on both axes.
                layoutParams.leftMargin = locations[0] - viewLocations[0] + item.getWidth() / 2 - avatarWidth / 2;
                layoutParams.topMargin = locations[1] - viewLocations[1] + item.getHeight() / 2 - avatarHeight / 2;

                ImageView view = new ImageView(context);
                view.setLayoutParams(layoutParams);

                micViews.put(micIndex, view);

                // Added after the RecyclerView, so RelativeLayout draws the overlay above the
                // seat.
                this.addView(view);
            }

            pointSparseArray.put(micIndex, new Point(x, y));
        }


        // The shared map other code reads for seat positions is published here.
        AvRoomDataManager.get().mMicPointMap = pointSparseArray;
    }
}
