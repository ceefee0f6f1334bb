/*
 * Lays out a row of text buttons from ButtonItem entries, sizing each button to a share of the
 * screen width set by how many buttons there are. The constructor copies the given items into the
 * adapter's own list, and bind sets each button's text, a click handler that reports its position,
 * a divider line and a width. A null or empty list gives no rows.
 */
package com.evdeza.star.ui.widget.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.evdeza.star.libcommon.widget.ButtonItem;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class MicroPersonalInfoAdapter extends RecyclerView.Adapter<MicroPersonalInfoAdapter.PersonalViewHolder> {
    /**
     * Own list filled once in the constructor, so adding or removing entries in the caller's list
     * afterwards does not change what is shown.
     */
    private List<ButtonItem> _buttonItems = new ArrayList<>();
    private Context _context;

    public MicroPersonalInfoAdapter(Context context, List<ButtonItem> infos) {
        _buttonItems.clear();
        if (infos != null && infos.size() > 0) {
            _buttonItems.addAll(infos);
        }
        _context = context;
    }

    @Override
    public int getItemCount() {
        return _buttonItems.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull PersonalViewHolder holder, final int position) {
        ButtonItem i = _buttonItems.get(position);
        holder.display.setText(i.text);
        // The lambda captures the position at bind time and passes it to the listener, if one is
        // set.
        holder.display.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });

        // Buttons share the screen width evenly, at most four per screen
        if (getItemCount() == 1) {
            // One button: no divider and the full screen width.
            holder.line.setVisibility(View.GONE);
            // Width is written into the item's layout params on every bind, in every branch, so a
            // reused holder always gets the width for the current count.
            holder.itemView.getLayoutParams().width = ScreenUtil.screenWidth;
        } else if (getItemCount() == 2) {
            // Two buttons: divider only after the first (even position); each takes half the
            // width, e.g. 1080 px gives 540.
            if (position % 2 == 0) {
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.GONE);
            }
            holder.itemView.getLayoutParams().width = ScreenUtil.screenWidth / 2 ;
        } else if(getItemCount() == 3){
            // Three buttons: divider on all but the last; each takes a third, e.g. 1080 px gives
            // 360.
            if (position == getItemCount() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            holder.itemView.getLayoutParams().width = ScreenUtil.screenWidth / 3;
        }else {
            // Four or more: divider on all but the last and a quarter width each, so five buttons
            // span 1.25 screen widths in total.
            if (position == getItemCount() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            holder.itemView.getLayoutParams().width = ScreenUtil.screenWidth / 4;
        }
    }

    @NonNull
    @Override
    public PersonalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(_context).inflate(R.layout.item_micro_personal_button, parent, false);
        return new PersonalViewHolder(view);
    }

    class PersonalViewHolder extends RecyclerView.ViewHolder {
        private TextView display;
        private View line;

        public PersonalViewHolder(View itemView) {
            super(itemView);
            display = itemView.findViewById(R.id.display);
            line = itemView.findViewById(R.id.view_line);
        }

    }
}
