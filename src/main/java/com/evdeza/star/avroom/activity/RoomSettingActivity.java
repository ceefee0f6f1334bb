/*
 * Shows and edits one room's settings for its owner or an admin, starting from the RoomInfo passed
 * in under "bundle_key_room_info". onCreate fills the form from that copy, then asks the presenter
 * for the tag list and a fresh copy of the room; reQuestRoomInfo redraws the form with the fresh
 * copy. save() sends the form through updateRoomInfo for the owner or updateByAdmin for anyone
 * else. On success the result can replace the shared current room, and a changed gift effect or
 * audio quality is announced. Each onResume asks again for the charm-value status, which starts a
 * CountDownTimer2 that each new response and onDestroy stop.
 */
package com.evdeza.star.avroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.star.base.BaseMvpActivity;
import com.evdeza.star.libcommon.base.annotation.CreatePresenter;
import com.evdeza.star.libcommon.widget.ButtonItem;
import com.evdeza.star.libcommon.widget.IOSSwitchView;
import com.evdeza.star.utils.CountDownTimer2;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.home.bean.CardInfo;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.CharmValueBean;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.presenter.RoomSettingPresenter;
import com.evdeza.xchat_core.room.view.IRoomSettingView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间设置（房主/管理员）：房间名、密码、标签、礼物特效、高音质、公告、魅力值、管理员和黑名单入口
 */
@CreatePresenter(RoomSettingPresenter.class)
public class RoomSettingActivity extends BaseMvpActivity<IRoomSettingView, RoomSettingPresenter>
        implements IRoomSettingView, View.OnClickListener {

    /** 高音质 */
    private static final int AUDIO_QUALITY_HIGH = 2;
    /**
     * Sent on save when the audio-quality switch is off; any loaded value other than
     * AUDIO_QUALITY_HIGH also shows the switch off.
     */
    private static final int AUDIO_QUALITY_NORMAL = 1;

    /**
     * Room being edited. reQuestRoomInfo replaces it with the server copy and
     * updateRoomInfoSuccess with the saved result; isOwner and every request read its uid.
     */
    private RoomInfo roomInfo;
    private EditText nameEdit;
    private EditText pwdEdit;
    private TextView tagText;
    /**
     * Package-private so RoomSwitchCloseCallback can set it; save() sends its on/off state, not
     * oldGiftEffect.
     */
    IOSSwitchView giftEffectSwitch;
    private IOSSwitchView audioQualitySwitch;
    /**
     * Charm-value status; set to "未开启" when the request fails or the value is not open.
     */
    TextView statusText;

    /**
     * Null until the tag request succeeds; showTagDialog treats null or empty as not loaded yet.
     */
    private List<TabInfo> tabInfoList;
    /**
     * Starts from the room's own tag, changes only through the tag dialog and is sent unchanged on
     * save.
     */
    private int selectTagId;
    private String selectTagName;
    /**
     * Null whenever no timer runs; requestCharmInfoSuccess reads that before stopping it to choose
     * the callback type.
     */
    private CountDownTimer2 charmTimer;
    /** 保存前的礼物特效/音质状态，保存成功后变化了才发房间消息 */
    private boolean oldGiftEffect;
    private int oldAudioQuality;

    /**
     * Does nothing for a null context or room; the key must match the one onCreate reads back.
     */
    public static void start(Context context, RoomInfo roomInfo) {
        if (context == null || roomInfo == null) {
            return;
        }
        Intent intent = new Intent(context, RoomSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundle_key_room_info", roomInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_setting);
        initTitleBar("房间设置");
        roomInfo = getIntent().getParcelableExtra("bundle_key_room_info");
        // Every later step reads roomInfo, so without one the page closes at once.
        if (roomInfo == null) {
            finish();
            return;
        }
        nameEdit = findViewById(R.id.et_room_name);
        pwdEdit = findViewById(R.id.et_room_pwd);
        tagText = findViewById(R.id.tv_room_tag);
        giftEffectSwitch = findViewById(R.id.switch_gift_effect);
        audioQualitySwitch = findViewById(R.id.switch_audio_quality);
        statusText = findViewById(R.id.tv_charm_status);
        tagText.setOnClickListener(this);
        findViewById(R.id.rl_room_notice).setOnClickListener(this);
        findViewById(R.id.rl_charm_value).setOnClickListener(this);
        findViewById(R.id.rl_room_manager).setOnClickListener(this);
        findViewById(R.id.rl_room_black).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        // Only the gift-effect switch has a listener; the audio-quality switch is read only in
        // save().
        giftEffectSwitch.setOnCheckedChangeListener(new RoomSettingSwitchListener(this));
        // 管理员只能看到房主能设置的部分信息，管理员列表只有房主能进
        findViewById(R.id.rl_room_manager).setVisibility(isOwner() ? View.VISIBLE : View.GONE);
        // 运营给房主开通了 PK 或无限 PK 时才有 PK 设置入口
        findViewById(R.id.rl_pk_function).setOnClickListener(this);
        // && binds tighter than ||. The entry shows when isOpenPkFunction is true for anyone, or
        // for the owner when the infinite-PK switch is on; an admin with only the infinite switch
        // on sees no entry.
        boolean pkFunction = roomInfo.isOpenPkFunction() || isOwner() && roomInfo.isInfinitePkSwitch();
        findViewById(R.id.rl_pk_function).setVisibility(pkFunction ? View.VISIBLE : View.GONE);

        // The form shows the intent copy at once; showRoomInfo runs again when requestRoomInfo
        // answers.
        showRoomInfo(roomInfo);
        getMvpPresenter().requestTagAll();
        getMvpPresenter().requestRoomInfo(roomInfo.getUid());
        // Registered only after the null-room check, so a page closed early never registers.
        EventBus.getDefault().register(this);
    }

    /** 公告页保存成功后带回新公告：本页和当前房间（房间页的公告）都用它 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeSaved(AppEventBusBean event) {
        // Only this key carries the new notice, as a String; other events are ignored.
        if ("tag_open_room_setting_notice_bus_key".equals(event.getKey())) {
            roomInfo.homeowner = (String) event.getValue();
            RoomInfo current = AvRoomDataManager.get().mCurrentRoomInfo;
            // The shared room gets the notice only if it is the same room by uid; another room
            // held there keeps its own notice.
            if (current != null && current.getUid() == roomInfo.getUid()) {
                current.homeowner = roomInfo.homeowner;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the page, for example back from the charm-value page, so the
        // status shows changes made there.
        if (roomInfo != null) {
            getMvpPresenter().requestCharmInfo(roomInfo.getUid(), CoreManager2.getCore(IAuthCore.class).getCurrentUid());
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stops the timer so its callbacks do not keep running after the page is gone.
        stopCharmTimer();
        super.onDestroy();
    }

    /**
     * Owner means the logged-in uid equals the room uid; everyone else on this page takes the
     * admin path in save().
     */
    private boolean isOwner() {
        return roomInfo.getUid() == CoreManager2.getCore(IAuthCore.class).getCurrentUid();
    }

    /**
     * Besides the form, this resets the selected tag and the old* values, so the latest copy shown
     * becomes the basis for the change checks after saving.
     */
    private void showRoomInfo(RoomInfo info) {
        nameEdit.setText(info.getTitle());
        pwdEdit.setText(info.getRoomPwd());
        selectTagId = info.tagId;
        selectTagName = info.getRoomTag();
        // An empty tag only changes the label; selectTagName stays empty and is sent that way.
        tagText.setText(TextUtils.isEmpty(selectTagName) ? "请选择标签" : selectTagName);
        oldGiftEffect = info.isHasAnimationEffect();
        oldAudioQuality = info.getAudioQuality();
        giftEffectSwitch.setOn(oldGiftEffect);
        // The switch is on only when the quality is exactly 2.
        audioQualitySwitch.setOn(oldAudioQuality == AUDIO_QUALITY_HIGH);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_room_tag) {
            showTagDialog();
        } else if (id == R.id.rl_room_notice) {
            RoomNoticeActivity.start(this, roomInfo);
        } else if (id == R.id.rl_charm_value) {
            CharmValueSettigActivity.start(this, roomInfo);
        } else if (id == R.id.rl_room_manager) {
            RoomManagerListActivity.start(this);
        } else if (id == R.id.rl_room_black) {
            OnlyRoomBlackListActivity.start(this);
        } else if (id == R.id.rl_pk_function) {
            // When the infinite-PK switch is on it wins, and that page gets only the room uid.
            if (roomInfo.isInfinitePkSwitch()) {
                PkRoomFunctionByInfiniteActivity.Companion.start(this, roomInfo.getUid());
            } else {
                PkRoomFunctionActivity.Companion.start(this, roomInfo.getUid(), roomInfo.isPkRoom());
            }
        } else if (id == R.id.btn_save) {
            save();
        }
    }

    private void showTagDialog() {
        // With no tags yet, it asks again and shows a wait message instead of an empty dialog.
        if (tabInfoList == null || tabInfoList.isEmpty()) {
            getMvpPresenter().requestTagAll();
            toast("标签加载中，请稍后");
            return;
        }
        List<ButtonItem> items = new ArrayList<>();
        for (TabInfo tabInfo : tabInfoList) {
            // Each item keeps its own tabInfo; picking one only changes the local selection, and
            // nothing is sent until save.
            items.add(new ButtonItem(tabInfo.getName(), () -> {
                selectTagId = tabInfo.getId();
                selectTagName = tabInfo.getName();
                tagText.setText(selectTagName);
            }));
        }
        getDialogManager().showCommonPopupDialog(items, "取消");
    }

    private void save() {
        // Name and password are trimmed. The description is not edited here, so the room's current
        // one is passed back unchanged.
        String title = nameEdit.getText().toString().trim();
        String pwd = pwdEdit.getText().toString().trim();
        boolean giftEffect = giftEffectSwitch.isOn();
        int audioQuality = audioQualitySwitch.isOn() ? AUDIO_QUALITY_HIGH : AUDIO_QUALITY_NORMAL;
        // Only updateRoomInfoSuccess or updateRoomInfoFail hides this dialog.
        showProgressDialog();
        // 参数依次为：标题、描述、密码、标签名、标签id、礼物特效、音质
        if (isOwner()) {
            getMvpPresenter().updateRoomInfo(title, roomInfo.getRoomDesc(), pwd, selectTagName, selectTagId, giftEffect, audioQuality);
        } else {
            // The admin path also needs the room uid, since the room being edited is not the
            // caller's own.
            getMvpPresenter().updateByAdmin(roomInfo.getUid(), title, roomInfo.getRoomDesc(), pwd, selectTagName, selectTagId, giftEffect, audioQuality);
        }
    }

    /**
     * Safe to call twice: the field is cleared after stopping.
     */
    private void stopCharmTimer() {
        if (charmTimer != null) {
            charmTimer.stop();
            charmTimer = null;
        }
    }

    /**
     * This and the other color and cover callbacks below have empty bodies; this page shows
     * neither.
     */
    @Override
    public void onRequestColorsSuccess(List<CardInfo> list) {
    }

    @Override
    public void onRequestColorsFail(String error) {
    }

    @Override
    public void reQuestRoomInfo(RoomInfo message) {
        // A null reply is ignored and the current copy stays on screen.
        if (message != null) {
            roomInfo = message;
            showRoomInfo(message);
        }
    }

    @Override
    public void onResultRequestTagAllSuccess(List<TabInfo> tabList) {
        // Stored as given; a null list makes the tag dialog ask again.
        tabInfoList = tabList;
    }

    @Override
    public void onResultRequestTagAllFail(String error) {
        toast(error);
    }

    @Override
    public void updateRoomInfoSuccess(RoomInfo info) {
        hideProgressDialog();
        // A null result still shows success and closes the page, but the shared room is left as it
        // was.
        if (info != null) {
            RoomInfo current = AvRoomDataManager.get().mCurrentRoomInfo;
            // The shared room is replaced only if there is none or it has the same roomId: a
            // current room 100 is replaced by a saved room 100 but kept if the saved room is 200.
            if (current == null || current.getRoomId() == info.getRoomId()) {
                AvRoomDataManager.get().mCurrentRoomInfo = info;
            }
            // 礼物特效或音质有变化时通知房间内的人
            if (info.isHasAnimationEffect() != oldGiftEffect) {
                getMvpPresenter().updateGiftEffect(info);
            }
            if (info.getAudioQuality() != oldAudioQuality) {
                getMvpPresenter().updateAudiouality(info);
            }
            roomInfo = info;
        }
        toast("保存成功");
        // The page closes after every successful save; a failure keeps it open with the edits.
        finish();
    }

    @Override
    public void updateRoomInfoFail(String error) {
        hideProgressDialog();
        toast(error);
    }

    @Override
    public void updateRoomColorSuccess(String message) {
    }

    @Override
    public void updateRoomColorFail(String error) {
    }

    @Override
    public void updateRoomCoverSuccess(String message) {
    }

    @Override
    public void updateRoomCoverFail(String error) {
    }

    @Override
    public void requestCharmInfoFailed(String message) {
        // Only the text is reset here; the grey color is set only in the not-open success branch.
        stopCharmTimer();
        statusText.setText("未开启");
    }

    @Override
    public void requestCharmInfoSuccess(CharmValueBean bean) {
        // Read before stopCharmTimer clears the field, so this is true only when no timer was
        // running.
        boolean first = charmTimer == null;
        stopCharmTimer();
        if (bean == null || !bean.isOpen()) {
            statusText.setText("未开启");
            statusText.setTextColor(0xFF999999);
            return;
        }
        // createAt is treated as epoch seconds. With now = 1,000,100 s and createAt = 1,000,000,
        // 100 s have passed. A createAt of 0 or less gives 0, and Math.max turns a future createAt
        // into 0.
        long seconds = bean.createAt > 0 ? System.currentTimeMillis() / 1000 - bean.createAt : 0;
        charmTimer = new CountDownTimer2(Math.max(seconds, 0));
        // 首次进入与返回页面刷新时分别设置状态回调
        charmTimer.setCallback(first ? new EnabledStatusListener(this) : new EnabledStatusUpdater(this));
        charmTimer.start();
    }
}
