/*
 * Shows a list of labels with one selected item. The selected item is marked with an icon and a
 * grow-in animation, while every other item shrinks and fades. The selection is held as an index:
 * setSelectedPosition refreshes only the old and new rows, and each rebind replays the matching
 * animation. Taps are passed to a listener as positions. The adapter does not move the selection
 * itself, so the listener must call setSelectedPosition for the highlight to follow.
 */
package com.evdeza.star.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.home.bean.LabelInfo;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 标签列表适配器 </p>
 *
 */
public class LabelCategoryAdapter extends RecyclerView.Adapter<LabelCategoryAdapter.CategoryViewHolder> {

    private List<LabelInfo> labels = new ArrayList<>();
    private int selectedPosition = 0;// 记录选中item
    /**
     * Tracks the row highlighted last, so the next selection change knows which row to redraw in
     * the unselected look.
     */
    private int previousPosition = 0;// 记录上次选中item
    private Context context;
    private OnItemClickListener listener;

    public LabelCategoryAdapter(@NonNull Context context, int defSelect) {
        this.context = context;
        //设置默认选中
        if (defSelect < 0) {
            this.previousPosition = 0;
            this.selectedPosition = 0;
        } else {
            this.previousPosition = defSelect;
            this.selectedPosition = defSelect;
        }
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_category, parent, false);
        return new CategoryViewHolder(view);
    }

    /**
     * 设置标签的列表
     *
     * @param labels
     */
    public void setLabels(List<LabelInfo> labels) {
        // Clearing and then copying makes the adapter own its list, and null or empty input
        // empties it. The selected index is kept, so it now points at whatever label sits at that
        // position.
        this.labels.clear();
        if (labels != null && labels.size() > 0) {
            this.labels.addAll(labels);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置选中的下标
     *
     * @param position
     */
    public void setSelectedPosition(int position) {
        // Rebinding both rows runs their animations. With previous 1 and new 3, row 1 shrinks
        // back, row 3 grows in, and 3 becomes the previous position. Passing the current position
        // rebinds that one row twice.
        selectedPosition = position;
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
        previousPosition = selectedPosition;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder viewHolder, int position) {
        LabelInfo info = labels.get(position);
        if (info == null) return;
        ImageLoadUtils.loadImage(context, info.getIconUrl(), viewHolder.icon);
        viewHolder.name.setText(info.getName());
        //设置末尾分割区域是否显示
        viewHolder.spaceView.setVisibility(position == ((labels.size()) - 1) ? View.VISIBLE : View.GONE);
        // The animations start on every bind, including the first display and rows scrolled back
        // into view, so those rows animate again too.
        if (position == selectedPosition) {
            viewHolder.icon.setVisibility(View.VISIBLE);
            // Selected text goes from 80% size and 40% opacity to full, while the icon grows from
            // nothing; all six animations run together for 400 ms.
            ObjectAnimator textScaleX = ObjectAnimator.ofFloat(viewHolder.name, "scaleX", 0.8f, 1.0f);
            ObjectAnimator textScaleY = ObjectAnimator.ofFloat(viewHolder.name, "scaleY", 0.8f, 1.0f);
            ObjectAnimator textAlpha = ObjectAnimator.ofFloat(viewHolder.name, "alpha", 0.4f, 1.0f);
            ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(viewHolder.icon, "scaleX", 0.0f, 1.0f);
            ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(viewHolder.icon, "scaleY", 0.0f, 1.0f);
            ObjectAnimator iconAlpha = ObjectAnimator.ofFloat(viewHolder.icon, "alpha", 0.0f, 1.0f);
            AnimatorSet set = new AnimatorSet();
            AnimatorSet.Builder builder = set.play(textAlpha);
            builder.with(textScaleX);
            builder.with(textScaleY);
            builder.with(iconAlpha);
            builder.with(iconScaleX);
            builder.with(iconScaleY);
            set.setDuration(400);
            set.start();
        } else {
            viewHolder.icon.setVisibility(View.GONE);
            // Unselected rows run the reverse text animation, ending at 80% size and 40% opacity;
            // the icon is hidden at once, without animation.
            ObjectAnimator textScaleX = ObjectAnimator.ofFloat(viewHolder.name, "scaleX", 1.0f, 0.8f);
            ObjectAnimator textScaleY = ObjectAnimator.ofFloat(viewHolder.name, "scaleY", 1.0f, 0.8f);
            ObjectAnimator textAlpha = ObjectAnimator.ofFloat(viewHolder.name, "alpha", 1.0f, 0.4f);
            AnimatorSet set = new AnimatorSet();
            AnimatorSet.Builder builder = set.play(textAlpha);
            builder.with(textScaleX);
            builder.with(textScaleY);
            set.setDuration(400);
            set.start();
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView icon;
        private TextView name;
        private TextView spaceView; // 末尾间隔区域

        public CategoryViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            spaceView = itemView.findViewById(R.id.space);
            itemView.findViewById(R.id.ll_container).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(listener!=null){
                // getAdapterPosition gives the row's current position, which can be
                // RecyclerView.NO_POSITION while a data change is still waiting for layout.
                listener.onItemClick(getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {

        /**
         * 点击事件
         *
         * @param position 当前选中的 item 下标
         */
        void onItemClick(int position);
    }
}
