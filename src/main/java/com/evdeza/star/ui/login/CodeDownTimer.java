package com.evdeza.star.ui.login;

import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class CodeDownTimer extends CountDownTimer {
    private TextView mTextView;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */

    public CodeDownTimer(TextView textView,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }
    @Override
    public void onFinish() {
        // This restores the label and clickability once the countdown ends.
        mTextView.setText("获取验证码");
        mTextView.setTextColor(0xff25B5FF);
        mTextView.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The view stays unclickable while counting so another code cannot be requested.
        mTextView.setClickable(false);
        // The text is whole seconds left. For example, 59000 ms shows "59s".
        mTextView.setText(millisUntilFinished / 1000 + "s");
        mTextView.setTextColor(0xff25B5FF);
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(0xff25B5FF);
        // The span covers the first two characters: "59s" colors "59", and "5s" colors all of it.
        spannableString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
    }
}
