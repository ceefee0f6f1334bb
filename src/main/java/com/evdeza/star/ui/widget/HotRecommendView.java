/*
 * Lays out up to five HomeRecommendItemView entries vertically and binds them from a room list.
 * setData shows as many entries as there are rooms, capped at five, passes each entry its room and
 * index, and makes a click on an entry open that room. Rooms beyond the fifth are ignored.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class HotRecommendView extends LinearLayout {
    private Context mContext;

    private HomeRecommendItemView mItem1;
    private HomeRecommendItemView mItem2;
    private HomeRecommendItemView mItem3;
    private HomeRecommendItemView mItem4;
    private HomeRecommendItemView mItem5;

    /**
     * The five items in display order, so index i of the room list maps to entry i.
     */
    private List<HomeRecommendItemView> mItemList;

    public HotRecommendView(Context context) {
        this(context, null);
    }

    public HotRecommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HotRecommendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        LinearLayout.inflate(context, R.layout.home_hot_recommend_layout, this);

        setOrientation(LinearLayout.VERTICAL);
        mItem1 = findViewById(R.id.item_1);
        mItem2 = findViewById(R.id.item_2);
        mItem3 = findViewById(R.id.item_3);
        mItem4 = findViewById(R.id.item_4);
        mItem5 = findViewById(R.id.item_5);

        mItemList = new ArrayList<>(5);
        mItemList.add(mItem1);
        mItemList.add(mItem2);
        mItemList.add(mItem3);
        mItemList.add(mItem4);
        mItemList.add(mItem5);
    }

    /**
     * Shows the first count entries and hides the rest with GONE; any count of five or more shows
     * all five.
     */
    private void setItemVisible(int count) {
        mItem1.setVisibility(count >= 1 ? VISIBLE : GONE);
        mItem2.setVisibility(count >= 2 ? VISIBLE : GONE);
        mItem3.setVisibility(count >= 3 ? VISIBLE : GONE);
        mItem4.setVisibility(count >= 4 ? VISIBLE : GONE);
        mItem5.setVisibility(count < 5 ? GONE : VISIBLE);
    }

    public void setData(List<HomeRoom> homeRoomList) {
        // A null or empty list returns early, so entries keep their previous data and visibility.
        if (CollectionUtils.isEmpty(homeRoomList)) {
            return;
        }
        int totalCount = homeRoomList.size();
        setItemVisible(totalCount);
        // Caps the loop at the five entries available: a list of 8 rooms binds indexes 0 to 4.
        int realCount = Math.min(totalCount, 5);
        for (int i = 0; i < realCount; i++) {
            HomeRecommendItemView itemView = mItemList.get(i);
            itemView.setData(homeRoomList.get(i), i);
            // Copied to a final local so each listener keeps its own index.
            final int position = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the room from the list at click time, so it sees the list's current
                    // contents at that index.
                    HomeRoom room = homeRoomList.get(position);
                    if (room != null) {
                        AVRoomActivity.start(mContext, room.getUid());
                    }
                }
            });
        }
    }
}
