/*
 * Shows the device's local songs as a numbered list in which each row has an add button that hands
 * its song to the player core's player list. setMusicList copies the given songs in and redraws.
 * onCreateViewHolder inflates a row and onBindViewHolder fills it. This one adapter is the click
 * listener for every add button, and it finds the row's song through the tag set on the button
 * during binding.
 */
package com.evdeza.star.audio.musiclist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeza.xchat_core.player.IPlayerCore;
import com.evdeza.xchat_core.player.bean.LocalMusicInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.TimeUtils;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicAdapter extends RecyclerView.Adapter<LocalMusicAdapter.LocalMusicViewHolder>
    implements View.OnClickListener
{

    /**
     * The adapter owns this list: setMusicList copies entries into it, so later changes to the
     * caller's list don't show until the next call.
     */
    private List<LocalMusicInfo> musicList = new ArrayList<>();
    private Context context;

    public LocalMusicAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Replaces all content; null or empty input leaves an empty list, and the full
     * notifyDataSetChanged rebinds every visible row.
     */
    public void setMusicList(List<LocalMusicInfo> musicList)
    {
        this.musicList.clear();
        if(musicList != null && musicList.size() > 0)
        {
            this.musicList.addAll(musicList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return musicList.size();
    }

    @Override
    public void onClick(View v)
    {
        // The tag is set in onBindViewHolder, so it is the song most recently bound to this
        // recycled row.
        LocalMusicInfo musicInfo = (LocalMusicInfo) v.getTag();
        // This method changes no row itself; the add button's visibility is refreshed only when
        // rows are bound again.
        CoreManager2.getCore(IPlayerCore.class).addMusicToPlayerList(musicInfo);
    }

    @Override
    public LocalMusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The row is not attached here (false) because RecyclerView adds it itself; the parent is
        // passed only so layout params resolve.
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_local_music, parent, false);
        return new LocalMusicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final LocalMusicViewHolder holder, int position)
    {
        LocalMusicInfo localMusicInfo = musicList.get(position);

        holder.musicName.setText(localMusicInfo.getSongName());
        holder.duration.setText(TimeUtils.formatTime(localMusicInfo.getDuration(), "min:sec"));

        if(localMusicInfo.getArtistNames() != null && localMusicInfo.getArtistNames().size() > 0)
        {
            StringBuffer artist = new StringBuffer();
            for(int i=0; i<localMusicInfo.getArtistNames().size(); i++)
            {
                artist.append(localMusicInfo.getArtistNames().get(i));
                artist.append(",");
            }
            artist.deleteCharAt(artist.length() - 1);
        }
        // Both branches set visibility because holders are recycled; without the else, a reused
        // row could keep a hidden button. INVISIBLE still reserves the button's space, so the row
        // layout doesn't shift.
        if(localMusicInfo.isInPlayerList())
        {
            holder.addButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.addButton.setVisibility(View.VISIBLE);
        }
        holder.addButton.setTag(localMusicInfo);
        holder.addButton.setOnClickListener(this);

        // Numbering is 1-based: position 0 shows "1".
        holder.serialNumber.setText(String.valueOf(position + 1));
    }

    /**
     * Looks up the row's views once per inflated row so binding doesn't search the view tree
     * again.
     */
    static class LocalMusicViewHolder extends RecyclerView.ViewHolder
    {

        TextView addButton;
        TextView musicName;
        TextView duration;
        TextView serialNumber;

        public LocalMusicViewHolder(View itemView)
        {
            super(itemView);

            addButton = (TextView) itemView.findViewById(R.id.add_btn);
            musicName = (TextView) itemView.findViewById(R.id.music_name);
            duration = (TextView) itemView.findViewById(R.id.duration);
            serialNumber = (TextView) itemView.findViewById(R.id.serial_number);
        }
    }
}
