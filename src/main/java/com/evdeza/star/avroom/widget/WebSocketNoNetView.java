/*
 * Overlay with a 40% black background and a centered image that plays the loading_not_net
 * animation. The animation starts when the view is attached or made visible again. It is cleared
 * on detach and whenever the view becomes invisible or gone, so it does not run while the overlay
 * cannot be seen.
 */
package com.evdeza.star.avroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evladex.star.R;

public class WebSocketNoNetView extends LinearLayout {
    private Context context;
    private ImageView noNetImage;

    /**
     * Every constructor chains to the three-argument one, so initView runs exactly once whichever
     * constructor is used.
     */
    public WebSocketNoNetView(Context context) {
        this(context, null);
    }

    public WebSocketNoNetView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebSocketNoNetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflates into this layout, then stacks the children vertically and centers them. 0x66
        // alpha is 102 of 255, roughly 40% opaque black.
        LayoutInflater.from(this.getContext()).inflate(R.layout.layout_no_net_view, this, true);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#66000000"));
        noNetImage = (ImageView)findViewById(R.id.iv_no_net) ;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(noNetImage != null){
            // A new Animation is loaded on each start, and the linear interpolator keeps the speed
            // constant.
            Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.loading_not_net);
            animation.setInterpolator(new LinearInterpolator());
            noNetImage.startAnimation(animation);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(noNetImage != null){
            // Clearing on detach stops the animation from running on a view that is no longer in a
            // window.
            noNetImage.clearAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Called for changes to this view or an ancestor. INVISIBLE and GONE stop the image; any
        // other value restarts it from the beginning.
        if(visibility == INVISIBLE || visibility == GONE){
            if(noNetImage != null){
                noNetImage.clearAnimation();
            }
        }else{
            if(noNetImage != null){
                Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.loading_not_net);
                animation.setInterpolator(new LinearInterpolator());
                noNetImage.startAnimation(animation);
            }
        }
    }
}
