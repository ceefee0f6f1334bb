/*
 * Shows a list of card colour choices, each row with an icon and a name, and draws a border behind
 * the one selected row. The selection is a single index kept in selectedPosition. It changes when
 * a row is tapped, when selectByColorUrl finds a match, or through setSelectedPosition. Each bind
 * compares its row position with that index. A tap is reported to the CardSelectListener with the
 * tapped CardInfo.
 */
package com.evdeza.star.avroom.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.home.bean.CardInfo;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class CardColorAdapter extends RecyclerView.Adapter<CardColorAdapter.CardViewHolder> {

    private Context context;
    private List<CardInfo> cards = new ArrayList<>();
    private CardSelectListener listener;
    /**
     * -1 means nothing is selected: no row position equals it, so no row gets the border.
     */
    private int selectedPosition = -1;

    public void setOnCardSelectListener(CardSelectListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * Copies the given cards into the adapter's own list instead of keeping the caller's list.
     * Null or empty input leaves the list empty. No notify call is made here.
     */
    public void setCards(List<CardInfo> cardInfos) {
        cards.clear();
        if (cardInfos != null && cardInfos.size() > 0) {
            cards.addAll(cardInfos);
        }
    }

    public CardColorAdapter(Context context) {
        this.context = context;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_room_card_info, parent, false);
        return new CardViewHolder(inflate);
    }

    /**
     * Matches against getColorUrlMax, not the getColorUrl used for the row icon, and stops at the
     * first match. If nothing matches, the earlier selection stays, and the list is still redrawn.
     */
    public void selectByColorUrl(@NonNull String colorUrl) {
        for (int i = 0; i < cards.size(); i++) {
            CardInfo cardInfo = cards.get(i);
            if (colorUrl.equals(cardInfo.getColorUrlMax())) {
                selectedPosition = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the index. Rows show it the next time they are bound.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
    }



    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        CardInfo cardInfo = cards.get(position);
        if (cardInfo == null)
            return;
        //加载卡片图标
        ImageLoadUtils.loadImage(context, cardInfo.getColorUrl(), holder.icon);
        //设置卡片名称
        holder.name.setText(cardInfo.getColorName());
        // The background is set on both branches because rows are recycled. Setting it only for
        // the selected row would leave an old border on a reused view.
        holder.container.setBackgroundResource(selectedPosition == position
                ? R.drawable.bg_blue_border_trans_solid : R.color.transparent);
        // With no listener set, a tap does nothing, and the selection does not move. Otherwise the
        // listener hears about the tap first, then the bound position becomes the selection and
        // every row redraws to move the border.
        holder.itemView.setOnClickListener(v -> {
            if (listener == null)
                return;
            listener.onCardSelected(cardInfo);
            selectedPosition = position;
            notifyDataSetChanged();
        });
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;
        private RelativeLayout container;

        public CardViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_color);
            name = itemView.findViewById(R.id.tv_color_name);
            container = itemView.findViewById(R.id.container);
        }
    }

    public interface CardSelectListener {
        void onCardSelected(CardInfo cardInfo);
    }
}
