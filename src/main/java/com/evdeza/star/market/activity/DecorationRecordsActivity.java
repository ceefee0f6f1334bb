/*
 * Shows the shopping-record screen, whose two text entries open the received-decorations and
 * sent-decorations bill lists.
 */
package com.evdeza.star.market.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdeza.star.base.BaseActivity;
import com.evladex.star.R;

/**
 * 装饰记录Activity
 */

public class DecorationRecordsActivity extends BaseActivity implements View.OnClickListener {

    private TextView receivedTab;
    private TextView sendTab;

    /**
     * Launches the screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, DecorationRecordsActivity.class);
        context.startActivity(starter);
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration_records);
        initView();
    }

    private void initView() {
        initTitleBar(getString(R.string.shopping_record));
        receivedTab = (TextView) findViewById(R.id.decorations_received);
        sendTab = (TextView) findViewById(R.id.decorations_send);
        receivedTab.setOnClickListener(this);
        sendTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; any other view reaches default and does nothing.
        switch (view.getId()) {
            case R.id.decorations_received:
                DecorationsReceivedActivity.start(this);
                break;
            case R.id.decorations_send:
                DecorationsSendActivity.start(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected int setBgColor() {
        // Overrides the base activity's background with a fixed light grey parsed from a hex
        // literal.
        return Color.parseColor("#F3F3F3");
    }
}
