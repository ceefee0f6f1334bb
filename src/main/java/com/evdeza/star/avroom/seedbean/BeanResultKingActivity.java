/*
 * Full-screen result screen that features the first entry of SeedBeanManager's current lottery
 * winner list. It shows that entry's avatar, nickname, prize count and an optional hat image from
 * kingInfo, and lists every winner below. onCreate binds the views and the adapter before initData
 * reads the shared manager state. initData then starts decoding "hat_king.svga" for
 * BeanResultKingSvgaCallback and clears the bets.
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
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.star.avroom.seedbean.adapter.BeanResultAdapter;
import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.common.widget.CircleImageView;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.views.svga.SvgaCache;
import com.evdeza.xchat_core.manager.SeedBeanManager;
import com.evdeza.xchat_core.websocket.bean.msg.WinnerBean;
import com.evdeza.xchat_core.websocket.bean.msg.WinnerItem;
import com.opensource.svgaplayer.SVGAImageView;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class BeanResultKingActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private BeanResultAdapter adapter;
    private CircleImageView headView;
    private TextView nickView;
    private ImageView hatView;
    private TextView podNumberView;
    SVGAImageView svgaView;
    /**
     * The same list instance is handed to the adapter and later to setNewData; initData refills it
     * in place.
     */
    private List<WinnerItem> winners = new ArrayList<>();


    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, BeanResultKingActivity.class);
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
        setContentView(R.layout.activity_bean_result_king);
        findViewById(R.id.cancel).setOnClickListener(this);
        recyclerView = findViewById(R.id.rl_winner);
        podNumberView = findViewById(R.id.pod_number);
        headView = (CircleImageView) findViewById(R.id.iv_head);
        nickView = (TextView) findViewById(R.id.tv_nickName);
        hatView = (ImageView) findViewById(R.id.iv_head_hat);
        svgaView = findViewById(R.id.svga_image_view);

        // The animation plays once and its frame is cleared when it stops.
        svgaView.setLoops(1);
        svgaView.setClearsAfterStop(true);
        svgaView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BeanResultKingActivity.this);
        adapter = new BeanResultAdapter(winners);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The DIN font is loaded from the app's assets and used only for the prize count.
        Typeface podFontFace = Typeface.createFromAsset(getAssets(), "fonts/DIN-BoldItalic.otf");
        podNumberView.setTypeface(podFontFace);
        initData();
    }

    private void initData() {
        // With no current lottery bean nothing is shown, but the animation decode and clearBets
        // below still run.
        if (SeedBeanManager.getInstance().currentLotteryBean != null) {
            winners.clear();
            List<WinnerBean> winnerList = SeedBeanManager.getInstance().currentLotteryBean.winnerList;
            if (winnerList != null && winnerList.size() > 0) {
                WinnerBean winner = winnerList.get(0);
                if (winner != null) {
                    ImageLoadUtils.loadBigAvatar(BeanResultKingActivity.this, winner.avatar, headView,false);
                    nickView.setText(winner.nick);
                    // Example: a prizeNum of 12 is displayed as "x 12".
                    podNumberView.setText("x "+winner.prizeNum);
                    // When kingInfo is null the hat view keeps the visibility it has in the
                    // layout.
                    if(SeedBeanManager.getInstance().currentLotteryBean.kingInfo!=null){
                        String kingUrl = SeedBeanManager.getInstance().currentLotteryBean.kingInfo.kingUrl;
                        if(!TextUtils.isEmpty(kingUrl)){
                            hatView.setVisibility(View.VISIBLE);
                            ImageLoadUtils.loadBigAvatar(BeanResultKingActivity.this, kingUrl, hatView,false);
                        }else{
                            hatView.setVisibility(View.GONE);
                        }
                    }
                }
                // Every winner is added with a 1-based index and the third argument 2. The lost
                // and win screens pass 0 and 1 here. The loop runs even when the first entry is
                // null.
                for (int i = 0; i < winnerList.size(); i++) {
                    WinnerItem element = new WinnerItem(winnerList.get(i), i + 1, 2);
                    winners.add(element);
                }
            }
            adapter.setNewData(winners);
        }
        // Decoding is asynchronous, and the result goes to a callback that holds this activity.
        SvgaCache.getInstance().getParser().decodeFromAssets("hat_king.svga", new BeanResultKingSvgaCallback(this));
        // Runs last, after the winner data has been read from the manager.
        SeedBeanManager.getInstance().clearBets();
    }


    @Override
    protected int setBgColor() {
        return Color.TRANSPARENT;
    }
}
