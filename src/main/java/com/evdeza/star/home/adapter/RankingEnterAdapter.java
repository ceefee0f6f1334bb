/*
 * Shows ranking entry tiles, one image per RankingEnterInfo. Each tile is sized from the screen
 * width and, when tapped, opens a destination chosen by the entry's skip type. Lists passed in are
 * copied into an internal list, which setRankings replaces before refreshing the whole adapter.
 */
package com.evdeza.star.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.nim.uikit.support.glide.GlideApp;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.market.activity.ShoppingMallActivity;
import com.evdeza.star.ui.webview.CommonWebViewActivity;
import com.evdeza.star.ui.webview.WebViewActivity;
import com.evdeza.star.ui.widget.marqueeview.Utils;
import com.evdeza.star.utils.ScreenUtils;
import com.evdeza.star.utils.UrlParamUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.home.bean.RankingEnterInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class RankingEnterAdapter extends RecyclerView.Adapter<RankingEnterAdapter.RankingEnterViewHolder> {

    private Context context;
    private List<RankingEnterInfo> rankings = new ArrayList<>();

    /**
     * Starts with an empty list; fill it with setRankings.
     */
    public RankingEnterAdapter(Context ctx) {
        this.context = ctx;
    }

    /**
     * Null or empty input leaves the internal list empty instead of failing.
     */
    public RankingEnterAdapter(Context context, List<RankingEnterInfo> rankings) {
        this.context = context;
        if (rankings != null && rankings.size() > 0) {
            this.rankings.addAll(rankings);
        }
    }

    public void setRankings(List<RankingEnterInfo> rankings) {
        this.rankings.clear();
        if (rankings != null && rankings.size() > 0) {
            this.rankings.addAll(rankings);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rankings.size();
    }

    @Override
    public RankingEnterViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_single_image, viewGroup, false);
        return new RankingEnterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RankingEnterViewHolder holder, int position) {
        final RankingEnterInfo info = rankings.get(position);
        if (info == null) return;
        // Each tile is half the screen width minus 32 dp, at a 172:60 ratio. On a 1080 px screen
        // at density 3 the tile is (1080 - 96) / 2 = 492 px wide and 492 * 60 / 172 = 171 px tall.
        int width = (ScreenUtils.getScreenWidth() - Utils.dip2px(context, 32)) / 2;
        int height = width * 60 / 172;
        ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
        lp.width = width;
        lp.height = height;
        holder.image.setLayoutParams(lp);

        GlideApp.with(context).load(info.getIconUrl()).into(holder.image);
        holder.image.setOnClickListener(v -> {
            String uri = info.getSkipUri();
            // The URI is read at tap time, and an empty one makes the tile inert for every type.
            if (TextUtils.isEmpty(uri)) return;
            switch (info.getSkipType()) {
                case 2://应用内跳转
                    try {
                        // The URI is parsed as a long for AVRoomActivity. A non-numeric value is
                        // only logged, and nothing opens.
                        long uid = Long.valueOf(uri);
                        AVRoomActivity.start(context, uid);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3://打开网页链接
                case 4:
                    if (TextUtils.isEmpty(uri)) return;
                    // Any hiddenNavBar result other than "0", including null, opens
                    // CommonWebViewActivity. Only "0" opens WebViewActivity.
                    String hiddenNavBar = UrlParamUtils.getUrlParam(uri, "hiddenNavBar");
                    if (!"0".equals(hiddenNavBar)) {
                        CommonWebViewActivity.start(context, uri);
                    } else {
                        WebViewActivity.start(context, uri);
                    }
                    break;
                case 5: // 商城
                    // Opens the mall only when the current uid is above 0, and passes the uid read
                    // again from the auth core. Skip types not handled above do nothing.
                    long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
                    if (uid > 0) {
                        ShoppingMallActivity.startWithDecorationType(context, CoreManager2.getCore(IAuthCore.class).getCurrentUid(), 1, 1);
                    }
                    break;
            }
        });
    }


    public class RankingEnterViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        public RankingEnterViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ranking_image);
        }
    }
}
