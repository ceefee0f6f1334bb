/*
 * Wraps an EditText with an eye icon and label that toggle between masked and visible input. Each
 * tap on the icon flips close, swaps the icon and label, sets the matching input type and puts the
 * cursor back at the end. isPay, set through setPay, picks number or text input classes at tap
 * time.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.star.R;

public class SuperEditText extends FrameLayout {
    private EditText editText;
    private ImageView imageView;
    /** The word beside the eye: 显示 while the input is hidden, 隐藏 while it shows. */
    private TextView eyesText;
    private String hint = "";
    /**
     * Starts true, so the first tap switches to visible input.
     */
    private boolean close=true;
    /**
     * Read on every eye tap, so setPay takes effect from the next tap whenever it is called.
     */
    private boolean isPay;

    public SuperEditText(@NonNull Context context) {
        this(context, null);
    }

    public SuperEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.SuperEditText,0,0);
        // Index 0 is the first attribute of the SuperEditText styleable; when absent it gives
        // null, which leaves no hint.
        hint=a.getString(0);
        a.recycle();
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_edit_eyes, this);
        editText = (EditText) findViewById(R.id.edit);
        imageView = (ImageView) findViewById(R.id.iv_eyes);
        eyesText = (TextView) findViewById(R.id.tv_eyes);
        editText.setHint(hint);
        imageView.setOnClickListener(v -> {
            close=!close;
            imageView.setImageResource(close ? R.drawable.ic_eyes_close : R.drawable.ic_eyes_open);
            eyesText.setText(close ? R.string.label_password_show : R.string.label_password_hide);
            if(isPay){
                // Pay mode switches between masked and plain number input; otherwise between
                // masked text and visible-password text.
                editText.setInputType(close ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_CLASS_NUMBER);
            }else{
                editText.setInputType(close ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            // Places the cursor at the end, since changing the input type can move it.
            editText.setSelection(editText.getText().length());
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText(){
        return editText.getText().toString();
    }

    /**
     * Sets masked number input without touching isPay or close, so the next eye tap applies the
     * mode chosen by isPay.
     */
    public void setIntegerType(){
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public void setPay(boolean isPay){
        this.isPay=isPay;
    }
}
