/*
 * Shows a circular avatar, a trophy image for ranks 1 to 3 and a count number, inflated from one
 * layout that init loads in every constructor. Callers can set all three at once with initiate or
 * each one separately.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.support.glide.GlideApp;
import com.evdeza.star.common.widget.CircleImageView;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evladex.star.R;

public class LevelHeadView extends RelativeLayout{

    private View mView;
    private CircleImageView civ_head;
    private ImageView iv_trophy_level;
    private TextView tv_pay_count;
    private UserInfo userInfo;
    private final Context context;

    public LevelHeadView(Context context) {
        super(context);
        this.context=context;
        init();
    }

    public LevelHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    public LevelHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init();
    }

    public LevelHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context=context;
        init();
    }

    private void init() {
        // Attaches the layout to this view; the returned root is this view, so the lookups below
        // search the inflated children.
        mView=LayoutInflater.from(context).inflate(R.layout.layout_level_head,this,true);
        civ_head=mView.findViewById(R.id.civ_head);
        iv_trophy_level=mView.findViewById(R.id.iv_trophy_level);
        tv_pay_count=mView.findViewById(R.id.tv_pay_count);

    }

    public void initiate(String avatar,int lv,int count){
        setCivAvatar(avatar);
        setTrophyLevel(lv);
        setPayCount(count);
    }

    public void setCivAvatar(String avatar){
        // If the avatar fails to load, the plus icon is shown instead.
        GlideApp.with(context).load(avatar).error(R.drawable.icon_plus_big).into(civ_head);
    }

    public void setPayCount(int count){
        // The count is shown as a plain decimal number, so 1500 appears as 1500 with no grouping.
        tv_pay_count.setText(String.valueOf(count));
    }

    public void setTrophyLevel(int level){
        // Only levels 1, 2 and 3 load a trophy; any other level leaves the image showing whatever
        // was there before, so calling with 2 and then 5 keeps the second-place trophy.
        switch (level){
            case 1:
                GlideApp.with(context).load(R.drawable.icon_first).error(R.drawable.icon_plus_big).into(iv_trophy_level);
                break;
            case 2:
                GlideApp.with(context).load(R.drawable.icon_second).error(R.drawable.icon_plus_big).into(iv_trophy_level);
                break;
            case 3:
                GlideApp.with(context).load(R.drawable.icon_third).error(R.drawable.icon_plus_big).into(iv_trophy_level);
                break;
            default:
                break;

        }
    }
}
