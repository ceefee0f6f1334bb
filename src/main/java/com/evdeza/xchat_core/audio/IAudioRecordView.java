/*
 * Marker view interface for AudioRecordPresenter that adds nothing to MvpView.
 */
package com.evdeza.xchat_core.audio;

import com.evdeza.star.libcommon.base.MvpView;

public interface IAudioRecordView extends MvpView {


}
