/*
 * RxJava consumer that switches OriginMainActivity to its rank tab when the exact string
 * "JUMP_RANK_BOARD_STRING" arrives; any other string is ignored.
 */
package com.evdeza.star;

import io.reactivex.functions.Consumer;

class JumpRankBoardListener implements Consumer<String> {

    final OriginMainActivity mainActivity;

    /**
     * 外部类传递过来的
     */
    JumpRankBoardListener(OriginMainActivity mainActivity) {
        this.mainActivity =  mainActivity;
    }

    @Override
    public void accept(String s) throws Exception {
        // 跳转到排行榜
        if ("JUMP_RANK_BOARD_STRING".equals(s)) {
            // 主界面未销毁时直接切换标签
            if (mainActivity.mainTabLayout != null) {
                // The index 3 passed to mainTabLayout.select must match where the rank tab sits in
                // that layout.
                final int POSITION_RANK = 3;
                mainActivity.mainTabLayout.select(POSITION_RANK);
            }
        }
    }
}
