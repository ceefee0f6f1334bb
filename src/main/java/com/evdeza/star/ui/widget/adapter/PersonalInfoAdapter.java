/*
 * Shows a list of text buttons built from ButtonItem entries, each optionally with an icon drawn
 * above its text. The constructor copies the given items into the adapter's own list, and
 * onBindViewHolder sets each button's text, icon and a click handler that reports the row position
 * to the listener.
 */
package com.evdeza.star.ui.widget.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeza.star.libcommon.widget.ButtonItem;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalInfoAdapter extends RecyclerView.Adapter<PersonalInfoAdapter.PersonalViewHolder> {
    /**
     * Filled once in the constructor; a null or empty list leaves it empty, giving zero rows.
     */
    private List<ButtonItem> _buttonItems = new ArrayList<>();
    private Context _context;

    public PersonalInfoAdapter(Context context, List<ButtonItem> infos) {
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
        // The lambda captures the bind-time position and does nothing while no listener is set.
        holder.display.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
        // An iconRes of -1 means the item has no icon, and this step is skipped.
        if (i.iconRes != -1) {
            // The drawable goes in the top slot at its intrinsic size, so the icon sits above the
            // text.
            holder.display.setCompoundDrawablesWithIntrinsicBounds(null, _context.getResources().getDrawable(i.iconRes), null, null);
        }
    }

    @NonNull
    @Override
    public PersonalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(_context).inflate(R.layout.item_personal_button, parent, false);
        return new PersonalViewHolder(view);
    }

    class PersonalViewHolder extends RecyclerView.ViewHolder {
        private TextView display;

        public PersonalViewHolder(View itemView) {
            super(itemView);
            display = itemView.findViewById(R.id.display);
        }

    }
}
