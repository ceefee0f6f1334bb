/*
 * A menu entry pairing a public title with a no-argument click callback, both replaceable after
 * construction through the setters.
 */
package com.evdeza.star.common.widget.dialog;

public class ListViewMenuItem {
    public String mTitle;
    public OnClickListener mClickListener;

    public ListViewMenuItem(String title, OnClickListener clickListener) {
        mTitle = title;
        mClickListener = clickListener;
    }

    public void setOnClickListener(OnClickListener clickListener){
        this.mClickListener = clickListener;
    }

    public void setTitle(String title){
        this.mTitle = title;
    }

    public interface OnClickListener{
        void onClick();
    }
}
