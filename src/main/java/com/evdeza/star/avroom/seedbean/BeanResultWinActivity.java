/*
 * Full-screen result screen for a round the user won. It lists every winner from SeedBeanManager's
 * current lottery bean and shows the pod count from getPod in the DIN font. It then starts
 * decoding "magic_bean_winner.svga" for BeanResultWinSvgaCallback. onCreate must bind the views
 * and the adapter before initData runs, and initData clears the bets only after it has read
 * everything it needs.
 */
package com.evdeza.star.avroom.seedbean;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.star.avroom.seedbean.adapter.BeanResultAdapter;
import com.evdeza.star.base.BaseActivity;
import com.evdeza.views.svga.SvgaCache;
import com.evdeza.xchat_core.manager.SeedBeanManager;
import com.evdeza.xchat_core.websocket.bean.msg.WinnerBean;
import com.evdeza.xchat_core.websocket.bean.msg.WinnerItem;
import com.opensource.svgaplayer.SVGAImageView;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class BeanResultWinActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private BeanResultAdapter adapter;
    private TextView podNumberView;
    SVGAImageView svgaView;
    /**
     * The same list instance is handed to the adapter and to setNewData; initData refills it in
     * place.
     */
    private List<WinnerItem> winners = new ArrayList<>();


    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, BeanResultWinActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean showGlobalNotice() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window is stretched to fill the screen in both dimensions before the content view is
        // set.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        setContentView(R.layout.activity_bean_result_win);
        findViewById(R.id.cancel).setOnClickListener(this);
        recyclerView = findViewById(R.id.rl_winner);
        podNumberView = findViewById(R.id.pod_number);
        svgaView = findViewById(R.id.svga_image_view);

        // The animation plays once and its frame is cleared when it stops.
        svgaView.setLoops(1);
        svgaView.setClearsAfterStop(true);
        svgaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BeanResultWinActivity.this);
        adapter = new BeanResultAdapter(winners);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        Typeface podFontFace = Typeface.createFromAsset(getAssets(), "fonts/DIN-BoldItalic.otf");
        podNumberView.setTypeface(podFontFace);
        initData();
    }

    private void initData() {
        // When there is no current lottery bean the list is left as it was, but the pod count,
        // animation and clearBets below still run.
        if (SeedBeanManager.getInstance().currentLotteryBean != null) {
            winners.clear();
            List<WinnerBean> winnerList = SeedBeanManager.getInstance().currentLotteryBean.winnerList;
            if (winnerList != null && winnerList.size() > 0) {
                WinnerBean winner = winnerList.get(0);
                if (winner != null) {
                    // The list is filled only when the first entry is non-null. Each winner gets a
                    // 1-based index and the third argument 1.
                    for (int i = 0; i < winnerList.size(); i++) {
                        WinnerItem element = new WinnerItem(winnerList.get(i), i + 1, 1);
                        winners.add(element);
                    }
                }
            }
            adapter.setNewData(winners);
        }


        // The count comes from the manager's getPod, not from a winner entry. Example: a getPod of
        // 30 is displayed as "x 30".
        podNumberView.setText("x "+SeedBeanManager.getInstance().getPod());
        // Decoding is asynchronous, and the result goes to a callback that holds this activity.
        SvgaCache.getInstance().getParser().decodeFromAssets("magic_bean_winner.svga", new BeanResultWinSvgaCallback(this));
        // Runs last, after the winner list and pod count have been read from the manager.
        SeedBeanManager.getInstance().clearBets();
    }

    @Override
    protected int setBgColor() {
        return Color.TRANSPARENT;
    }
}
