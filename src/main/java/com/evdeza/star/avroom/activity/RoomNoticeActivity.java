/*
 * Edits a room's notice text. The room arrives as a Parcelable extra under the key that start
 * writes. initData copies its homeowner field into the editor and its title into the header, so
 * initView must bind the views first. When the presenter reports success, the current notice field
 * is posted on the default EventBus before the screen closes.
 */
package com.evdeza.star.avroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.presenter.RoomNoticePresenter;
import com.evdeza.xchat_core.room.view.IRoomNoticeView;
import com.evladex.star.R;

import org.greenrobot.eventbus.EventBus;

@PresenterBinding(RoomNoticePresenter.class)
public class RoomNoticeActivity extends BaseMvpActivity<IRoomNoticeView, RoomNoticePresenter> implements IRoomNoticeView {
    RoomInfo roomInfo;
    String notice = "";
    EditText noticeEdit;
    TextView fontNumView;
    private TextView titleView;

    private void initData() {
        // The key must match the one start uses, or the room comes back null.
        roomInfo = getIntent().getParcelableExtra("bundle_key_room_info");
        // Without a room the editor and title stay empty and notice keeps its initial "".
        if (roomInfo != null) {
            notice = roomInfo.homeowner;
            noticeEdit.setText(notice);
            titleView.setText("标题：" + roomInfo.title);
        }
    }

    private void initView() {
        // Without a title bar no save action is added.
        if (mTitleBar != null) {
            mTitleBar.addAction(new NoticeSaveAction(this, "保存"));
        }
        noticeEdit = (EditText) findViewById(R.id.et_notice);
        fontNumView = (TextView) findViewById(R.id.tv_fontNum);
        titleView = (TextView) findViewById(R.id.tv_title);

        noticeEdit.addTextChangedListener(new RoomNoticeTextWatcher(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_notice);
        initTitleBar("公告");
        // initView must run before initData, because initData writes into the views it looks up.
        initView();
        initData();
    }

    @Override
    public void settingNoticeFaile(String error) {
        hideProgressDialog();
        toast(error);
    }

    @Override
    public void settingNoticeSuccess(String msg) {
        hideProgressDialog();
        // Posted before finish so subscribers listening for this tag get the new notice text.
        EventBus.getDefault().post(new AppEventBusBean("tag_open_room_setting_notice_bus_key", notice));
        toast(msg);
        finish();
    }


    public static void start(Context context, RoomInfo roomInfo) {
        // A null context is ignored and nothing starts.
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, RoomNoticeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundle_key_room_info", roomInfo);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
