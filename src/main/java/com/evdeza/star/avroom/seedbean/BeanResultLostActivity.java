/*
 * Result screen shown when the user did not win the round. It displays the first winner's avatar,
 * nickname and optional hat, plus the full winner list. It picks a message based on
 * SeedBeanManager's isBets and isLottery flags and closes itself five seconds later. onNewIntent
 * reruns initData, which refreshes the screen from the manager and restarts the countdown.
 * onDestroy disposes the pending timer.
 */
package com.evdeza.star.avroom.seedbean;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.SpannableBuilder;
import com.evdeza.star.avroom.seedbean.adapter.BeanResultAdapter;
import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.common.widget.CircleImageView;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.manager.SeedBeanManager;
import com.evdeza.xchat_core.websocket.bean.msg.WinnerBean;
import com.evdeza.xchat_core.websocket.bean.msg.WinnerItem;
import com.evladex.star.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BeanResultLostActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private BeanResultAdapter adapter;
    private CircleImageView headView;
    private TextView nickView;
    private ImageView hatView;
    private TextView resultText;
    /**
     * Holds the pending auto-close timer so it can be replaced or cancelled.
     */
    private Disposable countdownDisposable;
    private List<WinnerItem> winners = new ArrayList<>();
    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, BeanResultLostActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean showGlobalNotice() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int viewId=v.getId();
        // Tapping either the close button or the outside area closes the screen.
        if(R.id.cancel==viewId||R.id.outside==viewId){
            finish();
        }

    }

    @Override
    protected int setBgColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bean_result_lost);
        findViewById(R.id.outside).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        recyclerView = findViewById(R.id.rl_winner);
        resultText = findViewById(R.id.tv_result);
        headView = (CircleImageView) findViewById(R.id.iv_head);
        nickView = (TextView) findViewById(R.id.tv_nickName);
        hatView = (ImageView) findViewById(R.id.iv_head_hat);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BeanResultLostActivity.this);
        adapter = new BeanResultAdapter(winners);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        initData();
    }

    /**
     * Unlike the king and win screens, the list is cleared even when there is no current lottery
     * bean, so a rerun with no data shows an empty list.
     */
    private void initData() {
        winners.clear();
        if (SeedBeanManager.getInstance().currentLotteryBean != null) {
            List<WinnerBean> winnerList = SeedBeanManager.getInstance().currentLotteryBean.winnerList;
            if (winnerList != null && winnerList.size() > 0) {
                WinnerBean winner = winnerList.get(0);
                if (winner != null) {
                    ImageLoadUtils.loadBigAvatar(BeanResultLostActivity.this, winner.avatar, headView, false);
                    nickView.setText(winner.nick);
                    if(SeedBeanManager.getInstance().currentLotteryBean.kingInfo!=null){
                        String kingUrl = SeedBeanManager.getInstance().currentLotteryBean.kingInfo.kingUrl;
                        if(!TextUtils.isEmpty(kingUrl)){
                            hatView.setVisibility(View.VISIBLE);
                            ImageLoadUtils.loadBigAvatar(BeanResultLostActivity.this, kingUrl, hatView,false);
                        }else{
                            hatView.setVisibility(View.GONE);
                        }
                    }
                    // The list is filled only when the first entry is non-null. Each winner gets a
                    // 1-based index and the third argument 0.
                    for (int i = 0; i < winnerList.size(); i++) {
                        WinnerItem element = new WinnerItem(winnerList.get(i), i + 1, 0);
                        winners.add(element);
                    }
                }
            }
        }
        adapter.setNewData(winners);
        // There are three cases. With no bets placed, the first message is shown. With bets placed
        // but isLottery false, the second is shown. With both true, resultText keeps whatever text
        // it already has.
        if(!SeedBeanManager.getInstance().isBets()){
            SpannableBuilder builder = new SpannableBuilder(resultText);
            builder.append("本轮您未种豆哦～", new ForegroundColorSpan(Color.WHITE));
            resultText.setText(builder.build());
        }else if(!SeedBeanManager.getInstance().isLottery()){
            SpannableBuilder builder = new SpannableBuilder(resultText);
            builder.append("很遗憾，您种的魔豆没能发芽～", new ForegroundColorSpan(Color.WHITE));
            resultText.setText(builder.build());
        }
        // Disposing the earlier timer keeps a rerun from onNewIntent from leaving two timers
        // running. The five seconds start again from this call.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        // close automatically after five seconds
        countdownDisposable = Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    finish();
                });
        // Runs after the isBets and isLottery checks above have read the bet state.
        SeedBeanManager.getInstance().clearBets();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the timer stops a late tick from calling finish on a destroyed activity.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }
}
