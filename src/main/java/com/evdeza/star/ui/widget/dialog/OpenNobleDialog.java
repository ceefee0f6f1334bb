/*
 * Tells the user their current noble rank and the rank needed for an operation. In the special
 * case where the current level is 0, the needed level is 0 and the operation is empty, a single
 * styled prompt is shown instead. Otherwise, rank names from NobleUtil, with fallbacks, fill two
 * string resources, and a colored span is placed at fixed offsets in each. The open button starts
 * the noble introduction web page, adding needLevel as a query parameter when it is positive, and
 * then dismisses.
 */
package com.evdeza.star.ui.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.evdeza.star.ui.webview.CommonWebViewActivity;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evladex.star.R;

public class OpenNobleDialog extends AppCompatDialog implements View.OnClickListener {

    public static final String TAG = "OpenNobleDialog";

    private int currentLevel;
    private int needLevel;
    private String operation;

    private TextView tvFirstLine;
    private TextView tvSecondLine;

    public OpenNobleDialog(Context context, int currentLevel, int needLevel, String operation) {
        super(context, R.style.PapaUserInfoDialog);
        this.currentLevel = currentLevel;
        this.needLevel = needLevel;
        this.operation = operation;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_open_noble:
                // For example, needLevel 3 appends "?nobleId=3", while 0 or a negative value opens
                // the bare page.
                String url = needLevel <= 0 ? "" : "?nobleId=" + needLevel;
                CommonWebViewActivity.start(getContext(), UriProvider.getNobleIntroducePage() + url);
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dialog_open_noble);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_open_noble).setOnClickListener(this);
        tvFirstLine = (TextView) findViewById(R.id.tv_current_level);
        tvSecondLine = (TextView) findViewById(R.id.tv_need_level);

        String currentLevelStr, needLevelStr;
        // In the generic case the first line is drawn in stroke style at 16dp in the highlight
        // color, and the second line is cleared.
        if (currentLevel == 0 && needLevel == 0 && TextUtils.isEmpty(operation)) {
            tvFirstLine.setText("需要开通贵族才能坐在这里哦");
            tvFirstLine.getPaint().setStyle(Paint.Style.STROKE);
            tvFirstLine.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tvFirstLine.setTextColor(Color.parseColor("#dbae60"));
            tvSecondLine.setText("");
        } else {
            // An empty name from NobleUtil is replaced by a fixed fallback name. The same applies
            // to needLevel below.
            if (TextUtils.isEmpty(NobleUtil.getNobleName(currentLevel))) {
                currentLevelStr = "平民";
            } else {
                currentLevelStr = NobleUtil.getNobleName(currentLevel);
            }
            if (TextUtils.isEmpty(NobleUtil.getNobleName(needLevel))) {
                needLevelStr = "贵族";
            } else {
                needLevelStr = NobleUtil.getNobleName(needLevel);
            }

            String firstLine = getContext().getResources().getString(R.string.noble_current_level, currentLevelStr);
            String secondLine = getContext().getResources().getString(R.string.noble_need_level, operation, needLevelStr);
            SpannableStringBuilder firstStr = new SpannableStringBuilder(firstLine);
            SpannableStringBuilder secondStr = new SpannableStringBuilder(secondLine);
            // The colored span starts at index 4 and ends at 6 plus the name length. For example,
            // a two-character name colors indices 4 to 8. These offsets depend on the text of
            // noble_current_level, so they must change if that resource changes.
            firstStr.setSpan(new ForegroundColorSpan(Color.parseColor("#dbae60")), 4,
                    6 + currentLevelStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Both offsets shift by the operation's length. For example, a two-character operation
            // and a two-character name give the range 6 to 10. These offsets depend on
            // noble_need_level.
            secondStr.setSpan(new ForegroundColorSpan(Color.parseColor("#dbae60")), 4 + operation.length(),
                    6 + operation.length() + needLevelStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tvFirstLine.setText(firstStr);
            tvSecondLine.setText(secondStr);
        }
    }
}
