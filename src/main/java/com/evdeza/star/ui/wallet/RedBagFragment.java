/*
 * Red-packet wallet page. initiate requests the packet summary and the recent withdrawal list from
 * IRedPacketCore, and the IRedPacketCoreClient events fill in the amount, the share counts and a
 * scrolling marquee. The rows open bonus web pages built from IM_SERVER_URL plus the current uid.
 * The withdraw image instead runs a phone-binding check, and isRequest ties the IAuthClient result
 * to that check so it opens either the red-packet withdraw screen or the phone-binding screen.
 */
package com.evdeza.star.ui.wallet;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.star.base.BaseFragment;
import com.evdeza.star.ui.login.BinderPhoneActivity;
import com.evdeza.star.ui.webview.CommonWebViewActivity;
import com.evdeza.star.ui.widget.marqueeview.MarqueeView;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.auth.IAuthClient;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.redpacket.IRedPacketCore;
import com.evdeza.xchat_core.redpacket.IRedPacketCoreClient;
import com.evdeza.xchat_core.redpacket.bean.RedDrawListInfo;
import com.evdeza.xchat_core.redpacket.bean.RedPacketInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class RedBagFragment extends BaseFragment implements View.OnClickListener {

    private MarqueeView marqueeView;
    private TextView redMoeny;
    private TextView sharePeoples;
    private TextView shareBonus;
    private RelativeLayout redRank;
    private RelativeLayout redRule;
    private RelativeLayout redMethod;
    private RelativeLayout rlySharePeople;
    private RelativeLayout rlyShareBonus;
    private ImageView withdraw;
    private ImageView unWithdraw;
    /**
     * Set when the withdraw image is tapped; auth events are ignored unless it is set.
     */
    private boolean isRequest;

    private void loadData() {
        // Both requests are sent together and answer independently through their own success and
        // error events.
        CoreManager2.getCore(IRedPacketCore.class).getRedPacketInfo();
        CoreManager2.getCore(IRedPacketCore.class).getRedDrawList();
    }


    @Override
    public void initiate() {
        loadData();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.wallet_fragment_redbag;
    }


    @Override
    public void onFindViews() {
        marqueeView = (MarqueeView) mView.findViewById(R.id.marqueeView);
        redMoeny = (TextView) mView.findViewById(R.id.tv_red_money);
        sharePeoples = (TextView) mView.findViewById(R.id.tv_share_count);
        shareBonus = (TextView) mView.findViewById(R.id.tv_share);
        redRank = (RelativeLayout) mView.findViewById(R.id.rly_red_rank);
        redRule = (RelativeLayout) mView.findViewById(R.id.rly_red_rule);
        redMethod = (RelativeLayout) mView.findViewById(R.id.rly_red_method);
        rlySharePeople = (RelativeLayout) mView.findViewById(R.id.rly_people);
        rlyShareBonus = (RelativeLayout) mView.findViewById(R.id.rly_share_bonus);
        unWithdraw = (ImageView) mView.findViewById(R.id.img_un_withdraw);
        withdraw = (ImageView) mView.findViewById(R.id.img_withdraw);

    }

    @Override
    public void onSetListener() {
        redRank.setOnClickListener(this);
        redRule.setOnClickListener(this);
        redMethod.setOnClickListener(this);
        rlySharePeople.setOnClickListener(this);
        rlyShareBonus.setOnClickListener(this);
        // unWithdraw gets no listener, so tapping it does nothing; only the withdraw image, shown
        // once the balance reaches the threshold, starts the phone check.
        withdraw.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null for the withdraw image and for unknown ids, so only the five page rows open a
        // web view.
        String url = null;
        switch (v.getId()) {
            case R.id.rly_red_rank://排行
                // Each page URL carries the current uid as a query parameter; for example, uid 123
                // gives .../modules/bonus/rankList.html?uid=123.
                url = UriProvider.IM_SERVER_URL + "/modules/bonus/rankList.html?uid=" + CoreManager2.getCore(IAuthCore.class).getCurrentUid();
                break;
            case R.id.rly_red_rule://对战规则
                url = UriProvider.IM_SERVER_URL + "/modules/bonus/fight.html?uid=" + CoreManager2.getCore(IAuthCore.class).getCurrentUid();
                break;
            case R.id.rly_red_method://抢红包方法
                url = UriProvider.IM_SERVER_URL + "/modules/bonus/secret.html?uid=" + CoreManager2.getCore(IAuthCore.class).getCurrentUid();
                break;
            case R.id.rly_people://分享人数
                url = UriProvider.IM_SERVER_URL + "/modules/bonus/invitation.html?uid=" + CoreManager2.getCore(IAuthCore.class).getCurrentUid();
                break;
            case R.id.rly_share_bonus://分享收益
                url = UriProvider.IM_SERVER_URL + "/modules/bonus/revenue.html?uid=" + CoreManager2.getCore(IAuthCore.class).getCurrentUid();
                break;
            case R.id.img_withdraw:
                //用于判断红包余额大于100点击提现时调用
                isRequest = true;
                //用于判断是否用户是否绑定手机号码
                CoreManager2.getCore(IAuthCore.class).isPhone(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
                break;
        }
        // Guards the withdraw case, whose url is still null after the switch.
        if (!TextUtils.isEmpty(url)) {
            openWebView(url);
        }
    }

    private void openWebView(String url) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
        // The address travels in the "url" extra of the intent.
        intent.putExtra("url", url);
        startActivity(intent);
    }


    @CoreClientEvent(coreClientClass = IRedPacketCoreClient.class)
    public void onGetRedDrawList(List<RedDrawListInfo> list) {
        // A null or empty list falls back to the fixed default lines, so the marquee is not left
        // blank.
        if (list != null && list.size() > 0) {
            List<String> info = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // Each line joins the nickname, the fixed text and the packet amount, so nickname
                // A with 50 becomes "A刚刚提现了50".
                info.add(list.get(i).getNick() + "刚刚提现了" + list.get(i).getPacketNum());
            }
            marqueeView.startWithList(info);
        } else {
            showDefaultData();
        }
    }

    /**
     * Fixed set of eighteen placeholder lines, used when the server list is empty or the request
     * fails.
     */
    private void showDefaultData() {
        List<String> info = new ArrayList<>();
        info.add("article一分钟前提现了200");
        info.add("木马一分钟前提现了200");
        info.add("此乳胸险一分钟前提现了100");
        info.add("xiaoshihou一分钟前提现了100");
        info.add("夜袭寡妇一分钟前提现了200");

        info.add("玮哥一分钟前提现了200");
        info.add("xiaoSeSe一分钟前提现了400");
        info.add("一生懵逼一分钟前提现了600");
        info.add("小可爱一分钟前提现了100");
        info.add("ai人一分钟前提现了200");

        info.add("大叔一分钟前提现了400");
        info.add("小凳子一分钟前提现了800");
        info.add("小逍遥一分钟前提现了300");
        info.add("清新一分钟前提现了100");
        info.add("荔枝一分钟前提现了200");

        info.add("小明哥哥一分钟前提现了100");
        info.add("薇薇一分钟前提现了300");
        info.add("红高粱一分钟前提现了400");
        marqueeView.startWithList(info);
    }

    @CoreClientEvent(coreClientClass = IRedPacketCoreClient.class)
    public void onGetRedDrawListError(String error) {
        showDefaultData();
    }

    @CoreClientEvent(coreClientClass = IRedPacketCoreClient.class)
    public void onGetRedInfo(RedPacketInfo redPacketInfo) {
        if (redPacketInfo != null) {
            // At 100 or more, the withdraw image replaces the unWithdraw one, so 99 changes
            // nothing while 100 shows withdraw; this method only ever switches toward withdraw.
            if (redPacketInfo.getPacketNum() >= 100) {
                unWithdraw.setVisibility(View.GONE);
                withdraw.setVisibility(View.VISIBLE);
            }
            // Each count is shown in its plain String.valueOf form, without formatting.
            redMoeny.setText(String.valueOf(redPacketInfo.getPacketNum()));
            sharePeoples.setText(String.valueOf(redPacketInfo.getRegisterCout()));
            shareBonus.setText(String.valueOf(redPacketInfo.getChargeBonus()));
        }
    }

    @CoreClientEvent(coreClientClass = IRedPacketCoreClient.class)
    public void onGetRedInfoError(String error) {
        // A failed summary request only raises a toast; the fields keep their previous text.
        toast(error);
    }

    /**
     * 全局事件客户端，当前是否有手机号码返回
     * 若绑定跳转提现页面，若没有绑定，跳转绑定手机页面
     */
    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onIsPhone() {
        // Ignores phone results that the withdraw image here did not start.
        if (!isRequest) return;
        // Cleared before leaving, so a later phone result does not reopen the withdraw screen.
        isRequest = false;

        startActivity(new Intent(getContext(), RedPacketWithdrawActivity.class));

    }

    @CoreClientEvent(coreClientClass = IAuthClient.class)
    public void onIsphoneFail(String error) {
        // isRequest stays set on this path, so a later onIsPhone event still opens
        // RedPacketWithdrawActivity.
        if (!isRequest) return;

        startActivity(new Intent(getContext(), BinderPhoneActivity.class));
    }
}
