/*
 * Drives the seed-bean game screen. requestConfig fetches the popup config over HTTP, placeBets
 * checks the selected hats and sends a bets message over the shared WebSocket, and onMessage
 * routes incoming socket messages by type to the view. Bet state is kept in the SeedBeanManager
 * singleton: placeBets records the play type and hat list, and the lottery message clears them
 * along with the betting flag. Every entry point returns early when no view is attached.
 */
package com.evdeza.star.avroom.seedbean.presenter;

import com.alibaba.fastjson.JSON;
import com.evdeza.star.avroom.seedbean.adapter.SeedBeanAdapter;
import com.evdeza.star.avroom.seedbean.config.SeedBeanConfig;
import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.websocket.WebSocketClient;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.manager.SeedBeanManager;
import com.evdeza.xchat_core.room.bean.HatItem;
import com.evdeza.xchat_core.room.bean.PopConfig;
import com.evdeza.xchat_core.room.view.SeedBeanIView;
import com.evdeza.xchat_core.websocket.bean.BaseMsgBean;
import com.evdeza.xchat_core.websocket.bean.msg.BottomPourResultBean;
import com.evdeza.xchat_core.websocket.bean.msg.CheckBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.GetMagicBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.HotImageBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.SeedInitBean;
import com.evdeza.xchat_core.websocket.bean.msg.StopBetsBean;
import com.evdeza.xchat_core.websocket.bean.msg.StopBetsTimeBean;
import com.evdeza.xchat_core.websocket.bean.msg.WaitBetsTimeBean;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.ByteString;

/**
 * 种豆子：弹窗配置（HTTP），下注和游戏消息走长连接
 */
public class SeedBeanPresenter extends BaseMvpPresenter<SeedBeanIView> {

    /** 下注消息（客户端发出），data 为 {type, beanNum, hatSorts}，结果以 betsResult 返回 */
    public static final String TYPE_BETS = "bets";

    /** 单次最多下注的豆子数（配置下发） */
    public static int maxBetNum = SeedBeanConfig.maxNumber;
    /** 规则说明 H5 */
    public static String seedRuleUrl;

    public void requestConfig() {
        ApiManage.requestPopConfig(new ResultCallback<PopConfig>() {
            @Override
            public void onSuccess(PopConfig data) {
                // A missing config or a non-positive maxBetNum leaves the current limit unchanged.
                // The view is still given the data, which may be null.
                if (data != null && data.maxBetNum > 0) {
                    SeedBeanConfig.maxNumber = data.maxBetNum;
                }
                // The view is checked again inside the callback because the page may have detached
                // while the request was in flight.
                if (getMvpView() != null) {
                    getMvpView().requestConfigSuccess(data);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null) {
                    getMvpView().showToast(error);
                }
            }
        });
    }

    /**
     * 下注：type 1 单选（1个帽子），2 相邻（至少1个），3 整列（3个帽子）
     */
    public void placeBets(SeedBeanAdapter adapter, int type, int beanNum) {
        SeedBeanIView view = getMvpView();
        if (view == null || adapter == null) {
            return;
        }
        // Collects the index of every selected hat in adapter order. For example, hats 2 and 5
        // selected gives [2, 5].
        List<Integer> hatSorts = new ArrayList<>();
        for (HatItem item : adapter.getData()) {
            if (item.hat != null && item.hat.isSelected) {
                hatSorts.add(item.index);
            }
        }
        if (hatSorts.isEmpty()) {
            view.showToast("请先选择帽子！");
            return;
        }
        // && binds tighter than ||, so this rejects type 1 unless exactly one hat is chosen, and
        // type 3 unless exactly three are. Type 2, or any other type, passes with any non-empty
        // selection; for example, type 2 with four hats goes through.
        if (type == 1 && hatSorts.size() != 1 || type == 3 && hatSorts.size() != 3) {
            view.showToast("选择的帽子与玩法不符！");
            return;
        }
        // A bet above maxBetNum is refused with a toast that names the limit, and nothing is
        // recorded or sent.
        if (beanNum > maxBetNum) {
            view.showToast("最多下注" + maxBetNum + "个豆子");
            return;
        }
        // Recorded before sending, so the play type and selection are kept until the lottery
        // message resets them.
        SeedBeanManager.getInstance().recordType = type;
        SeedBeanManager.getInstance().recordSelecData = adapter.getData();

        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("beanNum", beanNum);
        data.put("hatSorts", hatSorts);
        // The envelope carries the message type and the current uid. The bet fields go into data
        // as a JSON string, and the whole message is sent as UTF-8 bytes.
        BaseMsgBean msg = new BaseMsgBean(TYPE_BETS, CoreManager2.getCore(IAuthCore.class).getCurrentUid());
        msg.data = JSON.toJSONString(data);
        WebSocketClient.getInstance().send(ByteString.encodeUtf8(msg.toJson()));
    }

    /**
     * 长连接消息按类型解析后交给页面（已在主线程）
     */
    public void onMessage(BaseMsgBean message) {
        SeedBeanIView view = getMvpView();
        // Messages without a type are dropped, and so is any type not listed below.
        if (view == null || message == null || message.type == null) {
            return;
        }
        switch (message.type) {
            case BaseMsgBean.TYPE_INIT:
                view.initPage(message.parseData(SeedInitBean.class));
                break;
            case BaseMsgBean.TYPE_CHECK:
                view.checkBets(message.parseData(CheckBetsBean.class));
                break;
            case BaseMsgBean.TYPE_PURSE:
                view.getMagicBeanSuccess(message.parseData(GetMagicBetsBean.class));
                break;
            case BaseMsgBean.TYPE_BETS_RESULT:
                view.bottomPourResult(message.parseData(BottomPourResultBean.class));
                break;
            case BaseMsgBean.TYPE_HOT_IMAGE:
                view.updateHotImage(message.parseData(HotImageBetsBean.class));
                break;
            case BaseMsgBean.TYPE_STOP_BETS_TIME:
                // Both countdown kinds go through uploadTime with the other argument null, so the
                // view can tell which phase is ticking.
                view.uploadTime(message.parseData(StopBetsTimeBean.class), null);
                break;
            case BaseMsgBean.TYPE_WAIT_BETS_TIME:
                view.uploadTime(null, message.parseData(WaitBetsTimeBean.class));
                break;
            case BaseMsgBean.TYPE_STOP_BETS:
                view.stopBets(message.parseData(StopBetsBean.class));
                break;
            case BaseMsgBean.TYPE_LOTTERY:
                // 开奖后本局结束，可以重新下注
                SeedBeanManager.getInstance().setBets(false);
                SeedBeanManager.getInstance().recordType = 0;
                SeedBeanManager.getInstance().recordSelecData = null;
                view.lotteryResult();
                break;
            default:
                break;
        }
    }
}
