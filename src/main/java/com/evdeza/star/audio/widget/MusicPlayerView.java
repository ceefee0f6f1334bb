/*
 * Wraps a focusable bottom PopupWindow whose buttons call into IPlayerCore. Play/pause switches on
 * the core's state, next picks the following playlist entry by local id and wraps around, and the
 * add button opens AddMusicListActivity. show registers this object as a core client once and
 * refreshes; each player event, and resume while visible, redraws from the core through refresh.
 * release unregisters and dismisses. The registered flag keeps addClient and removeClient paired
 * across repeated show and release calls.
 */
package com.evdeza.star.audio.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdeza.star.audio.activity.AddMusicListActivity;
import com.evdeza.star.audio.musiclist.PlayerListAdapter;
import com.evdeza.xchat_core.player.IPlayerCore;
import com.evdeza.xchat_core.player.IPlayerCoreClient;
import com.evdeza.xchat_core.player.bean.LocalMusicInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.List;

/**
 * 房间里的背景音乐面板（底部弹出）：当前歌曲、播放/暂停、下一首、播放列表，以及去添加本地音乐。
 * 播放状态来自 IPlayerCore，变化由 IPlayerCoreClient 事件刷新；release 后不再接收事件。
 */
public class MusicPlayerView {
    private final Context context;
    private final PopupWindow popupWindow;
    private final TextView musicName;
    private final ImageView playButton;
    private final TextView emptyView;
    private final PlayerListAdapter adapter;
    /**
     * True from the first show until release; it prevents a second registration.
     */
    private boolean registered;

    public MusicPlayerView(Context context) {
        this.context = context;
        // Inflated without a parent; the PopupWindow sets its size.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_music_player_view, null);
        musicName = root.findViewById(R.id.tv_music_name);
        playButton = root.findViewById(R.id.iv_play);
        emptyView = root.findViewById(R.id.tv_empty);
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        adapter = new PlayerListAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        playButton.setOnClickListener(v -> togglePlay());
        root.findViewById(R.id.iv_next).setOnClickListener(v -> playNext());
        root.findViewById(R.id.tv_add_music).setOnClickListener(v -> AddMusicListActivity.start(context));

        // Full width, wrap-content height; the last argument makes the popup focusable.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Opaque white background; outside touches are enabled so a tap outside can dismiss the
        // popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popupWindow.setOutsideTouchable(true);
    }

    public void show(View anchor) {
        // Registration waits for the first show, so a panel that is never shown never registers.
        if (!registered) {
            CoreManager2.addClient(this);
            registered = true;
        }
        // Refreshed before showing, so the popup opens with current data.
        refresh();
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 回到房间页时刷新（可能刚从添加音乐页回来）
     */
    public void resume() {
        // Does nothing while the popup is hidden, because show refreshes anyway.
        if (popupWindow.isShowing()) {
            refresh();
        }
    }

    public void release() {
        if (registered) {
            CoreManager2.removeClient(this);
            registered = false;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void refresh() {
        IPlayerCore playerCore = CoreManager2.getCore(IPlayerCore.class);
        List<LocalMusicInfo> list = playerCore.getPlayerListMusicInfos();
        adapter.setMusicList(list);
        // The empty text shows for both a null and an empty playlist.
        emptyView.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
        LocalMusicInfo current = playerCore.getCurrent();
        musicName.setText(current == null ? context.getString(R.string.music_none) : current.getSongName());
        // The pause icon shows only when the state equals STATE_PLAY; every other state shows the
        // play icon.
        playButton.setImageResource(playerCore.getState() == IPlayerCore.STATE_PLAY
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void togglePlay() {
        IPlayerCore playerCore = CoreManager2.getCore(IPlayerCore.class);
        if (playerCore.getState() == IPlayerCore.STATE_PLAY) {
            playerCore.pause();
        } else {
            // 暂停中继续当前歌曲，停止时从列表第一首开始
            playerCore.play(playerCore.getCurrent());
        }
    }

    private void playNext() {
        IPlayerCore playerCore = CoreManager2.getCore(IPlayerCore.class);
        List<LocalMusicInfo> list = playerCore.getPlayerListMusicInfos();
        if (list == null || list.isEmpty()) {
            return;
        }
        LocalMusicInfo current = playerCore.getCurrent();
        // Defaults to the first entry when nothing is current or the current id is no longer in
        // the list.
        int next = 0;
        if (current != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getLocalId() == current.getLocalId()) {
                    // Wraps around: with 3 entries and the current track at index 2, next is (2 +
                    // 1) % 3 = 0.
                    next = (i + 1) % list.size();
                    break;
                }
            }
        }
        playerCore.play(list.get(next));
    }

    /**
     * All four player events redraw the whole panel through refresh.
     */
    @CoreClientEvent(coreClientClass = IPlayerCoreClient.class)
    public void onCurrentMusicUpdate(LocalMusicInfo localMusicInfo) {
        refresh();
    }

    @CoreClientEvent(coreClientClass = IPlayerCoreClient.class)
    public void onMusicPlaying(LocalMusicInfo localMusicInfo) {
        refresh();
    }

    @CoreClientEvent(coreClientClass = IPlayerCoreClient.class)
    public void onMusicPause(LocalMusicInfo localMusicInfo) {
        refresh();
    }

    @CoreClientEvent(coreClientClass = IPlayerCoreClient.class)
    public void onMusicStop() {
        refresh();
    }
}
