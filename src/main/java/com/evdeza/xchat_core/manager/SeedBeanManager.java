/*
 * Keeps one lazily created, process-wide record of the current bean-planting round. It covers the
 * bet and draw flags, planted beans, harvested pods, wallet beans, the chosen bet amount, and the
 * page's last selection so it can be restored on reopen. clearBets resets the round-scoped fields
 * when a new round starts, and setLotteryResult stores the draw and marks it done. The page-open
 * flag, wallet beans and selected amount survive clearBets.
 */
package com.evdeza.xchat_core.manager;

import com.evdeza.xchat_core.room.bean.HatItem;
import com.evdeza.xchat_core.websocket.bean.msg.LotteryBean;

import java.util.List;

/**
 * 种豆（魔豆下注）游戏的本局状态：是否已下注、是否已开奖、豆子数量、页面上次的选择
 */
public class SeedBeanManager {
    /**
     * Volatile, so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile SeedBeanManager instance;

    public static SeedBeanManager getInstance() {
        if (instance == null) {
            synchronized (SeedBeanManager.class) {
                if (instance == null) {
                    instance = new SeedBeanManager();
                }
            }
        }
        return instance;
    }

    /** 本局开奖结果 */
    public LotteryBean currentLotteryBean;
    /** 页面关闭前选中的下注方式（1/2/3）与下注格子，重新打开时恢复 */
    public int recordType;
    public List<HatItem> recordSelecData;

    private boolean bets;
    private boolean lottery;
    private boolean openSeedBeanPage;
    /** 本局种下的豆子 */
    private long beans;
    /** 本局收获的豆荚 */
    private long pod;
    /** 钱包里的魔豆 */
    private int haveBeansNum;
    /**
     * Starts at 1 before any setter runs, and clearBets does not change it.
     */
    private int selectBeansNum = 1;

    /**
     * 新一局开始：清掉上一局的下注与开奖
     */
    public void clearBets() {
        bets = false;
        lottery = false;
        beans = 0;
        pod = 0;
        currentLotteryBean = null;
        recordType = 0;
        // Dropping the remembered selection means a page reopened after a new round has nothing to
        // restore.
        recordSelecData = null;
    }

    public boolean isBets() {
        return bets;
    }

    public void setBets(boolean bets) {
        this.bets = bets;
    }

    public boolean isLottery() {
        return lottery;
    }

    public void setLottery(boolean lottery) {
        this.lottery = lottery;
    }

    /**
     * 开奖：保存结果并标记已开奖
     */
    public void setLotteryResult(LotteryBean lotteryBean) {
        this.currentLotteryBean = lotteryBean;
        // The round is marked as drawn even when lotteryBean is null.
        this.lottery = true;
    }

    public boolean isOpenSeedBeanPageing() {
        return openSeedBeanPage;
    }

    public void setIsOpenSeedBeanPage(boolean open) {
        this.openSeedBeanPage = open;
    }

    public long getBeans() {
        return beans;
    }

    public void setBeans(long beans) {
        this.beans = beans;
    }

    public long getPod() {
        return pod;
    }

    public void setPod(long pod) {
        this.pod = pod;
    }

    public int getHaveBeansNum() {
        return haveBeansNum;
    }

    public void setHaveBeansNum(int haveBeansNum) {
        this.haveBeansNum = haveBeansNum;
    }

    public int getSelectBeansNum() {
        return selectBeansNum;
    }

    public void setSelectBeansNum(int selectBeansNum) {
        this.selectBeansNum = selectBeansNum;
    }
}
