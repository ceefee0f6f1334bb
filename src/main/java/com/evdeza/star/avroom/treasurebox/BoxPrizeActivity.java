/*
 * Lists the prizes of one box type. start() passes the type as the "type" extra, and init builds a
 * PrizeListSource over the binding with that type, wires the RecyclerView adapter and
 * swipe-to-refresh, and loads the first page. Every load, whether at start or from a pull, ends by
 * showing the empty-state view when the adapter holds no rows, or by hiding the status view
 * otherwise. Being kicked out of the chat room closes the screen.
 */
package com.evdeza.star.avroom.treasurebox;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.evdeza.star.base.BaseBindingActivity;
import com.evdeza.star.bindadapter.BaseAdapter;
import com.evdeza.star.libcommon.annotation.ContentLayout;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.room.bean.PrizeInfo;
import com.evladex.star.R;
import com.evladex.star.databinding.ActivityBoxPrizeBinding;

import io.reactivex.functions.Predicate;

/**
 * 宝箱奖品列表
 */
@ContentLayout(R.layout.activity_box_prize)
public class BoxPrizeActivity extends BaseBindingActivity<ActivityBoxPrizeBinding>
        implements SwipeRefreshLayout.OnRefreshListener {

    private PrizeListSource viewModel;
    private BaseAdapter<PrizeInfo> prizeAdapter;

    /**
     * doFinally runs after both success and error, so the status view is updated even when the
     * request fails; the loaded data itself reaches the list only through the source.
     */
    private void loadPrizes(boolean isRefresh) {
        viewModel.loadData(isRefresh)
                .compose(bindToLifecycle())
                .doFinally(() -> {
                    if (prizeAdapter.getItemCount() == 0) {
                        showNoData();
                    } else {
                        hideStatus();
                    }
                })
                .subscribe();
    }


    public static void start(Context context, int boxType) {
        Intent intent = new Intent(context, BoxPrizeActivity.class);
        intent.putExtra("type", boxType);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        // If the extra is missing, the box type falls back to 0.
        int boxType = getIntent().getIntExtra("type", 0);
        viewModel = new PrizeListSource(mBinding, boxType);

        mBinding.setViewModel(viewModel);

        // The adapter must exist before loadPrizes runs, since doFinally reads its item count.
        prizeAdapter = new BaseAdapter<>(R.layout.list_item_price, 6);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mBinding.recyclerView.setAdapter(prizeAdapter);
        mBinding.swipeRefresh.setOnRefreshListener(this);

        loadPrizes(false);
        mBinding.setActivity(this);

        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(bindToLifecycle())
                .filter((Predicate<RoomEvent>) roomEvent -> roomEvent.getEvent() == RoomEvent.KICK_OUT_ROOM)
                .subscribe(roomEvent -> finish());
    }

    @Override
    protected boolean showGlobalNotice() {
        return false;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_close:
            // Tapping the area outside the content closes the screen just like the close button.
            case R.id.layout_outside:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadPrizes(false);
    }
}
