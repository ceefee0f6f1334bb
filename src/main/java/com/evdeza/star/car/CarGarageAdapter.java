/*
 * Shows the user's owned cars in a two-column grid and lets them pick which one to drive, renew or
 * buy. Position 0 is laid out as the entry with car id 0, which has only a selection mark. Every
 * later position is a full card with cover, name, price, remaining days and buttons. Both holder
 * kinds share the cell sizing and the drive request from BaseCarViewHolder. A successful drive
 * calls markUsing, which rewrites the using flag on every CarInfo in the shared list and asks the
 * attached holders to redraw, while updateRenewal patches a single entry after a renewal.
 */
package com.evdeza.star.car;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.support.glide.GlideApp;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.star.ui.widget.LoadingDialog;
import com.evdeza.star.ui.widget.marqueeview.Utils;
import com.evdeza.xchat_core.car.CarInfo;
import com.evdeza.xchat_core.car.CarModel;
import com.evdeza.xchat_core.car.ICarView;
import com.evladex.star.R;

import java.util.List;

/**
 * @Description 我的车库页面
 */
public class CarGarageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, kept by reference as given; updateRenewal and markUsing change its CarInfo
     * objects in place, so whoever passed the list sees those changes.
     */
    private List<CarInfo> cars;
    /**
     * Receives showDetail calls for buy taps and for taps on cars in status 2.
     */
    private ICarView carView;
    /**
     * Set in onAttachedToRecyclerView; markUsing needs it to reach the on-screen holders and skips
     * the redraw while it is null.
     */
    private RecyclerView recyclerView;

    CarGarageAdapter(List<CarInfo> cars, ICarView carView) {
        this.cars = cars;
        this.carView = carView;
    }

    /**
     * Adds the bought days to an entry whose remaining days are still positive, otherwise replaces
     * them, then sets status 3 so bindCar shows the day count and renew button. For example, 5
     * days left plus 30 bought gives 35, while 0 left plus 30 gives 30. The entry is found through
     * indexOf, so matching depends on CarInfo's equals; a car id of 0 or below, an empty list or
     * no match changes nothing.
     */
    void updateRenewal(CarInfo car) {
        if (car.getCarId() > 0 && !CollectionUtils.isEmpty(cars)) {
            int index = cars.indexOf(car);
            if (index == -1) {
                return;
            }
            if (cars.get(index).getRemainingDay() > 0) {
                cars.get(index).setRemainingDay(cars.get(index).getRemainingDay() + car.getDays());
            } else {
                cars.get(index).setRemainingDay(car.getDays());
            }
            cars.get(index).setStatus(3);
            // Rebinds only the changed card rather than the whole grid.
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets type 0, which onCreateViewHolder turns into the id-0 layout; every
        // other position gets the card layout.
        if (getItemCount() > 0 && position != 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(cars) ? 0 : cars.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            // Inflating against the parent without attaching gives the root RecyclerView layout
            // params, which the BaseCarViewHolder constructor then resizes.
            View root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_car_garage_undrive, parent, false);
            return new UndriveViewHolder(root);
        } else {
            View root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_car_garage_normal, parent, false);
            return new CarViewHolder(root);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder's bindCar returns early for an entry of the other kind: UndriveViewHolder
        // accepts only car id 0 and CarViewHolder only non-zero ids.
        if (holder instanceof CarViewHolder) {
            ((CarViewHolder) holder).bindCar(cars.get(position));
        } else if (holder instanceof UndriveViewHolder) {
            ((UndriveViewHolder) holder).bindCar(cars.get(position));
        }
    }

    /**
     * Every entry whose id matches the given car gets using 1 and every other entry gets 0, so the
     * previously driven car loses its flag in the same pass.
     */
    void markUsing(CarInfo car) {
        if (CollectionUtils.isEmpty(cars)) {
            return;
        }
        for (int i = 0; i < cars.size(); i++) {
            CarInfo carInfo = cars.get(i);
            if (car.getCarId() == carInfo.getCarId()) {
                carInfo.setUsing((byte) 1);
            } else {
                carInfo.setUsing((byte) 0);
            }
        }
        if (recyclerView == null) {
            return;
        }
        // Only views currently attached are refreshed here; entries off screen pick up the new
        // flag when they are bound again, because both bindCar methods read it from the CarInfo.
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof BaseCarViewHolder) {
                ((BaseCarViewHolder) holder).refreshState();
            }
        }
    }

    /**
     * Common base for both holders: sizes the cell and sends the drive request.
     */
    abstract class BaseCarViewHolder extends RecyclerView.ViewHolder {

        BaseCarViewHolder(View itemView) {
            super(itemView);
            // Fits two cells per row with three 10dp gaps (both edges and the middle) and a 4:5
            // width to height ratio. If 10dp comes out as 30px on a 1080px-wide screen, the width
            // is (1080 - 90) / 2 = 495 and the height 495 * 1.25 = 618.75, cut to 618.
            int minGap = Utils.dip2px(itemView.getContext(), 10);
            int widthPixels = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
            int itemWidth = (widthPixels - minGap * 3) / 2;
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = itemWidth;
            params.height = (int) (itemWidth * 1.25F);
        }

        /**
         * Redraws only the parts that depend on the using flag; markUsing calls it on attached
         * holders.
         */
        abstract void refreshState();

        /**
         * Does nothing for a car already in use. Otherwise a loading dialog covers the request to
         * drive the car by id, and the callback receives either a result or a throwable.
         */
        void driveCar(CarInfo car) {
            if (car.isUsing()) {
                return;
            }
            LoadingDialog loadingDialog = new LoadingDialog(itemView.getContext());
            loadingDialog.show();
            CarModel.get().
                    driveThisCar(car.getCarId())
                    .subscribe((result, throwable) -> {
                        // Dismissed first so the dialog closes on success and on every failure
                        // path alike.
                        loadingDialog.dismiss();
                        if (result != null && result.isSuccess()) {
                            // Success goes through the outer adapter's markUsing, since the car
                            // that was in use before may sit in another holder.
                            markUsing(car);
                        } else {
                            if (result != null && !result.isSuccess()) {
                                Toast.makeText(itemView.getContext(), "驾驶失败: 网络异常！", Toast.LENGTH_SHORT).show();
                            } else if (throwable != null) {
                                Toast.makeText(itemView.getContext(), "驾驶失败: 网络异常！", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(itemView.getContext(), "驾驶失败: 网络异常！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Holder for the id-0 entry at position 0; the whole cell is one tap target, and the selection
     * icon's selected state mirrors the using flag.
     */
    class UndriveViewHolder extends BaseCarViewHolder implements View.OnClickListener {

        ImageView selectIcon;

        /**
         * Stays null until bindCar accepts an entry with car id 0; onClick checks it before use.
         */
        CarInfo car;

        UndriveViewHolder(View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.iv_select);
            itemView.setOnClickListener(this);
        }

        @Override
        void refreshState() {
            selectIcon.setSelected(car.isUsing());
        }

        void bindCar(CarInfo car) {
            if (car == null || car.getCarId() != 0) {
                return;
            }
            this.car = car;
            selectIcon.setSelected(car.isUsing());
        }

        @Override
        public void onClick(View v) {
            if (car == null || car.getCarId() != 0) {
                return;
            }
            if (v == itemView) {
                driveCar(car);
            }
        }
    }

    /**
     * Holder for a real car card; the buy button, the drive button and the cell itself all route
     * their taps through onClick.
     */
    class CarViewHolder extends BaseCarViewHolder implements View.OnClickListener {

        TextView counters, tryDriveButton, carName, carPrice, buyButton;
        ImageView cover, giveIcon;
        /**
         * Entry last accepted by bindCar; onClick and updateDriveButton read it.
         */
        CarInfo car;

        CarViewHolder(View itemView) {
            super(itemView);
            counters = itemView.findViewById(R.id.tv_counters);
            tryDriveButton = itemView.findViewById(R.id.tv_try_drive);
            carName = itemView.findViewById(R.id.tv_car_name);
            carPrice = itemView.findViewById(R.id.tv_car_price);
            buyButton = itemView.findViewById(R.id.tv_buy);
            cover = itemView.findViewById(R.id.iv_car_cover);
            giveIcon = itemView.findViewById(R.id.iv_send);
            tryDriveButton.setOnClickListener(this);
            buyButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        void refreshState() {
            updateDriveButton();
        }

        /**
         * Returns early for null or the id-0 entry. Recycled holders carry the previous card's
         * state, so the buy button's color and visibility are reset before the status branches set
         * them again.
         */
        void bindCar(CarInfo car) {
            if (car == null || car.getCarId() == 0) {
                return;
            }
            this.car = car;
            carName.setText(car.getName());
            GlideApp.with(cover)
                    .load(car.getPic())
                    .dontAnimate()
                    .dontTransform()
                    .fitCenter()
                    .into(cover);

            int remainingDay = car.getRemainingDay();
            int status = car.getStatus();
            buyButton.setTextColor(Color.BLACK);
            buyButton.setVisibility(View.VISIBLE);
            if (car.isGive()) {
                giveIcon.setVisibility(View.VISIBLE);
            } else {
                giveIcon.setVisibility(View.GONE);
            }
            // Status 3 with a non-negative day count shows the days with a counter icon, a white
            // renew button and the renew price. Any other case shows the normal price, with status
            // 1 hiding the buy button and status 2 showing a buy button.
            if (remainingDay >= 0 && status == 3) {
                counters.setText(new StringBuffer(remainingDay + "天"));
                Drawable drawable = itemView.getContext().getResources().getDrawable(R.drawable.ic_car_counter);
                counters.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                buyButton.setText("续费");
                buyButton.setTextColor(Color.WHITE);
                buyButton.setBackgroundResource(R.drawable.bg_car_item_renew);
                carPrice.setText(String.valueOf(car.getRenewPrice()));
            } else {
                if (status == 1) {
                    counters.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    counters.setText("已下架");
                    buyButton.setVisibility(View.GONE);
                } else if (status == 2) {
                    counters.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    counters.setText("已过期");
                    buyButton.setText("购买");
                    buyButton.setBackgroundResource(R.drawable.bg_car_item_buy);
                }
                carPrice.setText(String.valueOf(car.getPrice()));
            }

            // Runs last so the drive button reflects the using flag as well as the status.
            updateDriveButton();
        }

        /**
         * The buy button always opens the detail view. Tapping the cell or the drive button drives
         * a car in status 3 and opens details for status 2, while other statuses do nothing.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_buy) {
                carView.showDetail(car);
            } else if (v == itemView) {
                if (car.getStatus() == 3 || car.getCarId() == 0) {
                    driveCar(car);
                } else if (car.getStatus() == 2) {
                    carView.showDetail(car);
                }
            } else if (v == tryDriveButton) {
                if (car.getStatus() == 2) {
                    carView.showDetail(car);
                } else if (car.getStatus() == 3 || car.getCarId() == 0) {
                    driveCar(car);
                }
            }

        }

        /**
         * The using flag wins over the status: an in-use car shows the red driving label with the
         * selected icon whatever its status. Otherwise status 2 offers a test drive, status 1
         * clears the label, and status 3 offers to use the car with the unselected icon.
         */
        private void updateDriveButton() {
            int status = car.getStatus();
            if (car.isUsing()) {
                tryDriveButton.setText("正在驾驶");
                tryDriveButton.setTextColor(Color.parseColor("#FF4637"));
                Drawable drawable = itemView.getContext().getResources().getDrawable(R.drawable.ic_car_selected);
                tryDriveButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else if (status == 2) {
                tryDriveButton.setText("点击试驾");
                tryDriveButton.setTextColor(Color.parseColor("#FEA100"));
            } else if (status == 1) {
                tryDriveButton.setText("");
            } else if (status == 3) {
                tryDriveButton.setText("点击使用");
                tryDriveButton.setTextColor(Color.parseColor("#1C1C1C"));
                Drawable drawable = itemView.getContext().getResources().getDrawable(R.drawable.ic_car_unselected);
                tryDriveButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        }
    }
}
