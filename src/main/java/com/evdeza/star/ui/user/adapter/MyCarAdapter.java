/*
 * Lists owned cars or headwear and keeps their remaining time ticking. setNewData replaces the
 * data and restarts a one-second RxJava interval. Off the main thread, each tick writes a
 * formatted countdown into every unexpired item's showTime and advances its systemTime. The
 * main-thread subscriber refreshes the list when anything changed, and convert reads showTime when
 * binding. Rows not marked normal become buy or send entries with their own background, icon and
 * label.
 */
package com.evdeza.star.ui.user.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.utils.ConstellationUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.car.UserDressUpInfoBean;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyCarAdapter extends BaseQuickAdapter<UserDressUpInfoBean, BaseViewHolder> {
    public static final int CAR_TYPE = 1;
    public static final int HEADWEAR_TYPE = 2;
    private int mType = 1;
    /**
     * The only handle on the running interval; stopTimer disposes and clears it, and the timer
     * keeps ticking until then, even after every item has expired.
     */
    private Disposable mDisposable;
    private final long currentUid;

    public MyCarAdapter(Context context, int type) {
        super(R.layout.user_info_my_car_item);
        mType = type;
        // Read once, so the in-use badge compares against the uid signed in when the adapter was
        // built.
        currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
    }

    @Override
    public void setNewData(@Nullable List<UserDressUpInfoBean> data) {
        super.setNewData(data);
        // Stopping first keeps at most one interval running over the list; a null or empty list
        // leaves no timer.
        stopTimer();
        startTimer(data);
    }

    public void startTimer(final List<UserDressUpInfoBean> datas) {
        if (datas == null || datas.size() <= 0)
            return;

        // Ticks once per second, counting down the remaining time of each item
        mDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long aLong) throws Exception {
                        int changeCount = 0;
                        for (UserDressUpInfoBean item : datas) {
                            // Items without a record, or already at or past endAt, are skipped and
                            // stop counting.
                            if (item.recordBean != null && (item.systemTime < item.recordBean.endAt)) {
                                // showTime is set before systemTime moves on, so with endAt -
                                // systemTime = 3000 the ticks show 3000, 2000 and 1000, and then
                                // the item stops changing.
                                item.showTime = ConstellationUtils.formatTime(
                                        item.recordBean.endAt - item.systemTime, 4);
                                changeCount++;
                                item.systemTime += 1000;
                            }
                        }
                        // The count tells the subscriber whether any row needs redrawing.
                        return changeCount;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // Once nothing changes, redraws stop, though the interval itself keeps
                        // running.
                        if (integer > 0) {
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    public void stopTimer() {
        if (null != mDisposable) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, UserDressUpInfoBean item) {
        if (item.isNormalDrive()) {
            helper.setGone(R.id.layout_send_buy, false);
            helper.setGone(R.id.ll_content, true);

            ImageView carIv = helper.getView(R.id.iv_car);
            ImageLoadUtils.loadImage(mContext, item.bgUrl, carIv);
            helper.setText(R.id.tv_car_name, item.name);
            // Permanent items show a fixed label; the others fill the remaining-time string
            // resource with whatever showTime the timer last wrote.
            String time = item.isPermanent() ? "永久"
                    : String.format(mContext.getResources()
                    .getString(R.string.user_car_remain_time), item.showTime);
            ((TextView) helper.getView(R.id.tv_time)).setText(time);
            // The badge needs both the used flag and a record owned by the current uid.
            boolean isMine = item.recordBean != null && currentUid == item.recordBean.uid;
            if (item.isUsed() && isMine) {
                helper.setGone(R.id.product_in_use, true);
            } else {
                helper.setGone(R.id.product_in_use, false);
            }
        } else {//购买或送礼
            helper.setGone(R.id.layout_send_buy, true);
            helper.setGone(R.id.ll_content, false);
            ImageView ivSendOrbuy = helper.getView(R.id.iv_send_or_buy);
            if (item.isBuyDrive()) {//购买
                helper.setBackgroundRes(R.id.layout_send_buy, R.drawable.bg_shape_gradient_ff00b5_7600ff);
                ivSendOrbuy.setImageResource(R.drawable.icon_buy_enter);
                helper.setText(R.id.tv_send_or_buy, "点击购买");
            } else {//送礼
                helper.setBackgroundRes(R.id.layout_send_buy, R.drawable.bg_shape_gradient_03ffc1_6786ff);
                ivSendOrbuy.setImageResource(R.drawable.icon_send_enter);
                helper.setText(R.id.tv_send_or_buy, "点击赠送");
            }

        }
    }
}
