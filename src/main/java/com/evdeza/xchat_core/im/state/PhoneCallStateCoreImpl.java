/*
 * Registers a call-state listener in the constructor and feeds each state into onCallState.
 * onCallState tracks the last state so that local audio is toggled only on transitions into or out
 * of idle.
 */
package com.evdeza.xchat_core.im.state;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.evdeza.xchat_core.manager.RtcEngineManager;
import com.evdeza.xchat_framework.coremanager.BaseCore;

/**
 * 监听系统来电：响铃/通话中关闭房间的本地音频，挂断后恢复。
 */
public class PhoneCallStateCoreImpl extends BaseCore implements IPhoneCallStateCore {

    /**
     * Starts idle, so the first ringing state mutes audio.
     */
    private int lastState = TelephonyManager.CALL_STATE_IDLE;

    public PhoneCallStateCoreImpl() {
        TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            manager.listen(new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    onCallState(state);
                }
            }, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            // 没有电话权限时不监听
        }
    }

    void onCallState(int state) {
        if (state == lastState) {
            return;
        }
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            RtcEngineManager.get().setLocalAudio(true);
        } else if (lastState == TelephonyManager.CALL_STATE_IDLE) {
            RtcEngineManager.get().setLocalAudio(false);
        }
        lastState = state;
    }
}
