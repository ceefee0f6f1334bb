/*
 * Keeps its own list of records that setData replaces entirely (null gives an empty list) before a
 * full refresh. Each row shows the serial number, hat image, "种下 x" bet count, "收获 x" win count
 * and creation time. The time uses one shared SimpleDateFormat with pattern yyyy-MM-dd HH:mm,
 * reading createTime as epoch milliseconds in the device's default time zone.
 */
package com.evdeza.star.avroom.seedbean.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.star.utils.image.ImageLoader;
import com.evdeza.xchat_core.room.bean.Lottery;
import com.evladex.star.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的魔豆：每条中奖记录的期号、帽子、下注数、收获数和时间
 */
public class MyBeansAdapter extends RecyclerView.Adapter<MyBeansAdapter.BeanHolder> {

    /**
     * Never null; only its contents are swapped.
     */
    private final List<Lottery> data = new ArrayList<>();
    /**
     * One instance serves every bind; SimpleDateFormat is not thread-safe, so it must stay on one
     * thread.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /**
     * 替换整个列表
     */
    public void setData(List<Lottery> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public BeanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_beans, parent, false);
        return new BeanHolder(view);
    }

    @Override
    public void onBindViewHolder(BeanHolder holder, int position) {
        Lottery lottery = data.get(position);
        holder.serialText.setText(lottery.getSerialNum());
        // For example, betNum 3 shows "种下 x3" and winNum 8 shows "收获 x8".
        holder.betText.setText("种下 x" + lottery.getBetNum());
        holder.winText.setText("收获 x" + lottery.getWinNum());
        // createTime goes straight into Date, so it must be in milliseconds; a value in seconds
        // would show a time near 1970.
        holder.timeText.setText(format.format(new Date(lottery.getCreateTime())));
        // The hat image is loaded from its URL on each bind.
        ImageLoader.loadImage(lottery.getHatUrl(), holder.hatImage);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class BeanHolder extends RecyclerView.ViewHolder {
        TextView serialText;
        ImageView hatImage;
        TextView betText;
        TextView winText;
        TextView timeText;

        BeanHolder(View itemView) {
            super(itemView);
            serialText = itemView.findViewById(R.id.tv_serial);
            hatImage = itemView.findViewById(R.id.iv_hat);
            betText = itemView.findViewById(R.id.tv_bet);
            winText = itemView.findViewById(R.id.tv_win);
            timeText = itemView.findViewById(R.id.tv_time);
        }
    }
}
