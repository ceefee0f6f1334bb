/*
 * Shows two lists: the player core's playlist on top, and audio rows read from MediaStore below.
 * The playlist is loaded in onCreate and replaced whenever onRefreshPlayerList fires. That event
 * also re-queries local music, so each row's in-playlist flag stays in step with the playlist.
 * onResume re-queries behind the storage permission, and the retry listener runs the same load.
 */
package com.evdeza.star.audio.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evdeza.star.audio.musiclist.LocalMusicAdapter;
import com.evdeza.star.audio.musiclist.PlayerListAdapter;
import com.evdeza.star.base.BaseActivity;
import com.evdeza.xchat_core.player.IPlayerCore;
import com.evdeza.xchat_core.player.IPlayerCoreClient;
import com.evdeza.xchat_core.player.bean.LocalMusicInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 添加音乐：上面是房间的播放列表（PlayerListAdapter，点歌曲播放），下面列出手机里的本地音乐（MediaStore），
 * 点"添加"放进播放列表（IPlayerCore）
 */
public class AddMusicListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private LocalMusicAdapter adapter;
    private PlayerListAdapter playerListAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AddMusicListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_music_list);
        initTitleBar(getString(R.string.music_local_title));
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LocalMusicAdapter(this);
        recyclerView.setAdapter(adapter);
        RecyclerView playerList = findViewById(R.id.player_list);
        playerList.setLayoutManager(new LinearLayoutManager(this));
        playerListAdapter = new PlayerListAdapter(this);
        playerList.setAdapter(playerListAdapter);
        playerListAdapter.setMusicList(CoreManager2.getCore(IPlayerCore.class).getPlayerListMusicInfos());
    }

    /**
     * Local music is re-queried because each row's inPlayerList flag is only computed at query
     * time.
     */
    @CoreClientEvent(coreClientClass = IPlayerCoreClient.class)
    public void onRefreshPlayerList(List<LocalMusicInfo> playerList) {
        playerListAdapter.setMusicList(playerList);
        loadLocalMusic();
    }

    @CoreClientEvent(coreClientClass = IPlayerCoreClient.class)
    public void onCurrentMusicUpdate(LocalMusicInfo localMusicInfo) {
        // Only redraws; the adapter keeps its current list.
        playerListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queried on every resume once READ_EXTERNAL_STORAGE is granted.
        checkPermission(this::loadLocalMusic, R.string.ask_again, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void loadLocalMusic() {
        List<LocalMusicInfo> musics = queryLocalMusic();
        adapter.setMusicList(musics);
        // Empty covers both "no music" and a failed or denied query, because queryLocalMusic
        // returns an empty list in those cases.
        if (musics.isEmpty()) {
            showNoData(getString(R.string.music_local_empty));
        } else {
            hideStatus();
        }
    }

    /**
     * 读取系统媒体库里的音乐；已在播放列表里的标记 inPlayerList（不再显示"添加"）
     */
    private List<LocalMusicInfo> queryLocalMusic() {
        List<LocalMusicInfo> result = new ArrayList<>();
        // Playlist snapshot used to flag tracks that are already added.
        List<LocalMusicInfo> playerList = CoreManager2.getCore(IPlayerCore.class).getPlayerListMusicInfos();
        // The column order fixes the indexes read below: 0 id, 1 title, 2 artist, 3 duration, 4
        // file path.
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA};
        // Selects rows whose IS_MUSIC is not 0, sorted by title; try-with-resources closes the
        // cursor on every path, including the early return.
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"}, MediaStore.Audio.Media.TITLE)) {
            // A null cursor gives an empty list.
            if (cursor == null) {
                return result;
            }
            while (cursor.moveToNext()) {
                LocalMusicInfo info = new LocalMusicInfo();
                info.setLocalId(cursor.getLong(0));
                info.setSongName(cursor.getString(1));
                String artist = cursor.getString(2);
                // A null artist becomes an empty list instead of a list holding null.
                info.setArtistNames(artist == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(artist)));
                info.setDuration(cursor.getLong(3));
                info.setLocalUri(cursor.getString(4));
                // Matches by local id with a linear scan: n tracks against m playlist entries
                // costs up to n×m comparisons, for example 200 × 20 = 4000.
                for (LocalMusicInfo added : playerList) {
                    if (added.getLocalId() == info.getLocalId()) {
                        info.setInPlayerList(true);
                        break;
                    }
                }
                result.add(info);
            }
        } catch (SecurityException e) {
            // 没有读取存储的权限
        }
        // After a SecurityException, the rows collected before it are still returned.
        return result;
    }

    @Override
    public View.OnClickListener getLoadListener() {
        // The retry from the status view runs the query directly, without the permission check.
        return v -> loadLocalMusic();
    }
}
