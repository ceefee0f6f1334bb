/*
 * Binds DecorationItem rows into one of five layouts, chosen by DecorationItem.getItemType(). It
 * tracks one selected decoration, matched by id, so only that row gets the selected background.
 * Taps on a row, its car-effect button or its renew button set the selection, redraw the whole
 * list and report to the OnDecorationClickListener. setNewData replaces any running one-second
 * RxJava interval with a new one. Off the main thread, that interval advances each unexpired
 * decoration's systemTime and formats its remaining time into timerShowTime, which convert shows
 * on type 3 rows.
 */
package com.evdeza.star.market.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.utils.ConstellationUtils;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.market.bean.Ornament;
import com.evladex.star.R;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DecorationAdapter extends BaseMultiItemQuickAdapter<DecorationItem, BaseViewHolder> {

    /**
     * Because rows are compared by id, the highlight carries over to a reloaded list whose
     * Decoration objects are new but share the id.
     */
    private Decoration selectedDecoration;
    /**
     * Handle of the running interval; it is null when no interval has been started or after
     * stopTimer.
     */
    private Disposable timer;

    private OnDecorationClickListener listener;

    public DecorationAdapter(List<DecorationItem> data) {
        super(data);
        // Each view type number must equal a value DecorationItem.getItemType() returns.
        addItemType(0, R.layout.item_default_decoration);
        addItemType(1, R.layout.item_decoration_for_show);
        addItemType(2, R.layout.item_decoration_for_promote);
        addItemType(3, R.layout.item_decoration_unexpired);
        addItemType(4, R.layout.item_decoration_expired);
    }

    /**
     * A null item, or one without a decoration, keeps the previous selection. It is still passed
     * to the listener, and the list is redrawn either way.
     */
    public void selectItem(DecorationItem item) {
        if (item != null) {
            if (item.decoration != null) {
                selectedDecoration = item.decoration;
            }
        }
        if (listener != null) {
            listener.onItemClick(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public void setNewData(@Nullable List<DecorationItem> newData) {
        // Stopping before starting keeps only the new interval alive. That interval reads newData
        // directly and changes the same Decoration objects the rows display.
        super.setNewData(newData);
        stopTimer();
        startTimer(newData);
    }

    // Every second, advances the remaining time of unexpired decorations and refreshes when any changed
    public void startTimer(List<DecorationItem> data) {
        // A null or empty list starts no interval.
        if (data != null && data.size() > 0) {
            timer = Observable.interval(1, TimeUnit.SECONDS)
                    .map(aLong -> {
                        // Counts the items advanced on this tick; the subscriber redraws only when
                        // the count is above zero.
                        int size = 0;
                        for (DecorationItem item : data) {
                            // The type is recomputed on every tick. For an item built with type 1,
                            // once systemTime reaches endAt it turns into type 4 and is no longer
                            // counted.
                            if (item.getItemType() == 3) {
                                Decoration product = item.decoration;
                                Ornament record = product.ornamentsRecord;
                                // Example: with endAt 10000 and systemTime 7000, the text is
                                // formatted from 3000 ms, then systemTime becomes 8000. When
                                // systemTime reaches 10000 the test fails and the text stops
                                // changing.
                                if (record != null && product.systemTime < record.endAt) {
                                    product.timerShowTime = ConstellationUtils.formatDuration(record.endAt - product.systemTime, 4);
                                    // The countdown uses this local clock, advanced 1000 ms per
                                    // tick, and never reads the device time.
                                    item.decoration.systemTime += 1000;
                                    size++;
                                }
                            }
                        }
                        return size;
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((Consumer<Integer>) integer -> {
                        // This runs on the main thread, as notifyDataSetChanged requires.
                        if (integer > 0) {
                            notifyDataSetChanged();
                        }
                    });
        }
    }

    /**
     * Calling it when no interval runs does nothing.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.dispose();
            timer = null;
        }
    }

    public void setItemListener(OnDecorationClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, DecorationItem item) {

        // These views are used for every item type below, so each of the five layouts needs these
        // ids.
        RelativeLayout container = helper.getView(R.id.container);
        ImageView productImage = helper.getView(R.id.iv_product);
        ImageView productLabel = helper.getView(R.id.iv_label);
        ImageView carEffect = helper.getView(R.id.iv_play_car_effect);
        TextView productInUse = helper.getView(R.id.product_in_use);

        Decoration decoration = item.decoration;
        // Rows whose item has no decoration get no binding, background or click handlers.
        if (decoration == null) {
            return;
        }

        // Selection is matched by id, not by reference.
        if (selectedDecoration != null && selectedDecoration.id == decoration.id) {
            container.setBackgroundResource(R.drawable.bg_corner_shopping_white_selected);
        } else {
            container.setBackgroundResource(R.drawable.bg_corner_shopping_white);
        }

        ImageLoadUtils.loadImage(mContext, decoration.bgUrl, productImage);
        // Clearing the label when there is no tag URL stops a recycled row from keeping another
        // item's tag.
        if (!TextUtils.isEmpty(decoration.tagUrl)) {
            ImageLoadUtils.loadImage(mContext, decoration.tagUrl, productLabel);
        } else {
            productLabel.setImageDrawable(null);
        }
        helper.setText(R.id.product_name, decoration.name);

        // The preview tap selects and redraws, then calls onItemClick before onCarEffect. The
        // selection changes even when no listener is set.
        carEffect.setOnClickListener(v -> {
            selectedDecoration = decoration;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemClick(item);
                listener.onCarEffect(selectedDecoration);
            }
        });

        carEffect.setVisibility(decoration.isCar() ? View.VISIBLE : View.GONE);
        // The word under the preview button shows with it.
        helper.setGone(R.id.tv_play_car_effect, decoration.isCar());

        // A tap on the row sets the selection the same way but reports only onItemClick.
        container.setOnClickListener(v -> {
            selectedDecoration = decoration;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemClick(item);
            }
        });

        // Type 4 rows hide this mark again below, so an expired decoration never shows it.
        productInUse.setVisibility(decoration.isInUse() ? View.VISIBLE : View.GONE);

        switch (item.getItemType()) {
            case 0:
                // Text is goldNum, a slash, then getDays().
                helper.setText(R.id.product_price, decoration.goldNum + "/" + decoration.getDays());
                break;
            case 1:
                helper.setText(R.id.product_description, decoration.desc);
                break;
            case 2:
                // Promotion rows show goldNum after a fixed prefix, the days in a separate view,
                // and platformValue with a strike-through. DecorationItem classes a row as type 2
                // only when these two values differ.
                helper.setText(R.id.product_promote_sales, "活动:" + decoration.goldNum)
                        .setText(R.id.days, "/" + decoration.getDays());
                TextView money = helper.getView(R.id.product_price);
                money.setText("" + decoration.platformValue);
                money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                break;
            case 3:
                // Permanent decorations get a fixed label. Others show timerShowTime, which the
                // interval rewrites every second.
                helper.setText(R.id.time_rest, decoration.isPermanent() ? "永久" : decoration.timerShowTime);
                TextView renewView = helper.getView(R.id.product_renew);
                renewView.setVisibility(decoration.isShowOnly || decoration.isPermanent() || decoration.isOffShelf() ? View.GONE : View.VISIBLE);
                renewView.setOnClickListener(v -> {
                    selectedDecoration = decoration;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemClick(item);
                        listener.onRenew(selectedDecoration);
                    }
                });
                // Tag images are never shown on owned rows, even though tagUrl was loaded above.
                productLabel.setVisibility(View.GONE);
                break;
            case 4:
                ImageView expiredLabel = helper.getView(R.id.iv_product_expired);
                ImageLoadUtils.loadImage(mContext, decoration.expireUrl, expiredLabel);
                // Expired rows show expireUrl in place of the product image, with no in-use mark.
                productImage.setVisibility(View.GONE);
                productInUse.setVisibility(View.GONE);
                TextView renew = helper.getView(R.id.product_renew);
                // Unlike type 3, permanence is not checked here, because getItemType classes a
                // permanent decoration as type 3, never type 4.
                renew.setVisibility(decoration.isShowOnly || decoration.isOffShelf() ? View.GONE : View.VISIBLE);
                renew.setOnClickListener(v -> {
                    selectedDecoration = decoration;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemClick(item);
                        listener.onRenew(selectedDecoration);
                    }
                });
                productLabel.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Receives row actions. onItemClick always fires before onRenew or onCarEffect when both are
     * sent for one tap.
     */
    public interface OnDecorationClickListener {
        void onItemClick(DecorationItem item);

        void onRenew(Decoration decoration);

        void onCarEffect(Decoration decoration);
    }
}
