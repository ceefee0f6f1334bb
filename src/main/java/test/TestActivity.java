/*
 * Gives a debug screen whose whole layout is one TextView. The view starts with the websocket URL,
 * then the screen registers with the shared dispatcher and opens the shared client. Each ping,
 * disconnect or message then appends one line to the view. onDestroy removes the listener, so the
 * dispatcher keeps no reference to the closed screen.
 */
package test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.evdeza.star.base.BaseActivity;
import com.evdeza.websocket.WebSocketClient;
import com.evdeza.websocket.listener.MessageDispatcher;
import com.evdeza.websocket.listener.MessageListener;
import com.evdeza.xchat_core.websocket.bean.BaseMsgBean;

/**
 * 实验室：长连接测试，打开游戏 websocket 并显示它的事件
 */
public class TestActivity extends BaseActivity implements MessageListener {

    private TextView logView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TestActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logView = new TextView(this);
        setContentView(logView);
        logView.setText(WebSocketClient.getInstance().getWsUrl());
        // The listener is added before open, so events raised once the connection opens already
        // find this screen listening.
        MessageDispatcher.getInstance().addListener(this);
        WebSocketClient.getInstance().open();
    }

    @Override
    protected void onDestroy() {
        MessageDispatcher.getInstance().removeListener(this);
        super.onDestroy();
    }

    private void log(String line) {
        // Lines are posted to the UI thread, so callbacks from another thread never touch the view
        // directly. Each line starts with a newline so it sits below the URL and earlier lines.
        runOnUiThread(() -> logView.append("\n" + line));
    }

    @Override
    public void onPing() {
        log("ping");
    }

    @Override
    public void onDisconnect() {
        log("disconnect");
    }

    @Override
    public void onMessage(BaseMsgBean baseMsgBean) {
        log(baseMsgBean.type + ": " + baseMsgBean.data);
    }
}
