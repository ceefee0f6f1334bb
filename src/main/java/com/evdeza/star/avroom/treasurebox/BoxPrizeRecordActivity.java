/*
 * Shows the opening record for one box type in a ViewPager. start() passes the box type as the
 * "type" extra. init builds the page list, a TabPagerAdapter with the tab titles, and a
 * page-change listener that is given this activity. Being kicked out of the chat room finishes the
 * screen, and closing by button or outside tap plays a centred fade.
 */
package com.evdeza.star.avroom.treasurebox;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evdeza.star.adapter.TabPagerAdapter;
import com.evdeza.star.base.BaseBindingActivity;
import com.evdeza.star.libcommon.annotation.ContentLayout;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evladex.star.R;
import com.evladex.star.databinding.ActivityBoxPrizeRecordBinding;

import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

/**
 * 开宝箱记录
 */
@ContentLayout(R.layout.activity_box_prize_record)
public class BoxPrizeRecordActivity extends BaseBindingActivity<ActivityBoxPrizeRecordBinding> {

    public static void start(Context context, int boxType) {
        Intent intent = new Intent(context, BoxPrizeRecordActivity.class);
        intent.putExtra("type", boxType);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        List<Fragment> fragmentList = new ArrayList<>();
        int boxType = getIntent().getIntExtra("type", 0);
        // The record fragment receives the "time" key and the box type; the type defaults to 0
        // when the extra is absent.
        fragmentList.add(PrizeRecordFragment.newInstance("time", boxType));

        String[] titles = {"时间", "奖品价值"};
        mBinding.setActivity(this);

        mBinding.viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragmentList,
                titles));
        mBinding.viewPager.addOnPageChangeListener(new RecordPageChangeListener(BoxPrizeRecordActivity.this));

        IMNetEaseManager.get().getChatRoomEventObservable()
                .compose(bindToLifecycle())
                .filter((Predicate<RoomEvent>) roomEvent -> roomEvent.getEvent() == RoomEvent.KICK_OUT_ROOM)
                .subscribe(roomEvent -> finish());
    }

    @Override
    protected boolean showGlobalNotice() {
        return false;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_close:
            case R.id.layout_outside:
                finish();
                // The transition is set right after finish() so the centred fade applies to this
                // exit.
                overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
                break;
            default:
                break;
        }
    }
}
