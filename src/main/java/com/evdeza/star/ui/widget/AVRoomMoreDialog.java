/*
 * Pop-up with two options, auction and apply, whose views come from the layout passed to initiate.
 * Tapping either one dismisses the dialog, then reports the tapped view and index 0 or 1 to the
 * listener. The listener is read at click time, so it can be set before or after initiate.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evladex.star.R;

/**
 * 房间内的更多选项弹框
 */
public class AVRoomMoreDialog extends EasyDialog{

    private Context mContext;

    public AVRoomMoreDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void initiate(View targetView) {
        super.initiate(targetView);
        TextView tvAuction = (TextView)targetView.findViewById(R.id.tv_auction);
        TextView tvApply = (TextView)targetView.findViewById(R.id.tv_apply);
        tvAuction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the callback, so the listener runs with the dialog already
                // closed.
                dismiss();
                if (onClickViewListener != null){
                    onClickViewListener.onClick(v,0);
                }
            }
        });

        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickViewListener != null){
                    onClickViewListener.onClick(v,1);
                }
            }
        });

    }

    /**
     * Optional; each click handler checks for null before calling it.
     */
    private OnClickViewListener onClickViewListener;

    /**
     * Returns this so it can be chained after the constructor.
     */
    public AVRoomMoreDialog setOnClickViewListener(OnClickViewListener listener) {
        this.onClickViewListener = listener;
        return this;
    }

    public interface OnClickViewListener {
        void onClick(View v,int postion);
    }
}
