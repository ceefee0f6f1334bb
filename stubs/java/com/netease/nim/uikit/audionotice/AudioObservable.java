// Stand-in for the NetEase IM UI kit (never published): the registry of AudioObservers the kit's input
// panels notify.
package com.netease.nim.uikit.audionotice;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioObservable {
    private static final AudioObservable INSTANCE = new AudioObservable();
    private final List<AudioObserver> observers = new CopyOnWriteArrayList<>();

    public static AudioObservable getInstance() {
        return INSTANCE;
    }

    public void attach(AudioObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void detach(AudioObserver observer) {
        observers.remove(observer);
    }

    public void notifyStartRecord() {
        for (AudioObserver o : observers) {
            o.startRecord();
        }
    }

    public void notifyStopRecord() {
        for (AudioObserver o : observers) {
            o.stopRecord();
        }
    }

    public void notifyHallSendMsg(ChatRoomMessage message) {
        for (AudioObserver o : observers) {
            o.refreshTabHallSendMsg(message);
        }
    }
}
