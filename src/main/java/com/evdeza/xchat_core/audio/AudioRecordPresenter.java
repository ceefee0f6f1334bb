/*
 * Presenter for the audio recording view whose only action is leaving the room through its own
 * AvRoomModel instance.
 */
package com.evdeza.xchat_core.audio;

import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.room.model.AvRoomModel;
import com.orhanobut.logger.Logger;

public class AudioRecordPresenter extends BaseMvpPresenter<IAudioRecordView> {
    private final AvRoomModel mAvRoomModel;

    public AudioRecordPresenter() {
        mAvRoomModel = new AvRoomModel();
    }

    public void exitRoom(){
        Logger.t("AudioRecordPresenter").v("---AudioRecordPresenter退出房间--");
        // A null callback is passed, so the outcome of leaving is not reported back here.
        mAvRoomModel.exitRoom(null);
    }

}
