/*
 * Shows the room's running auction and keeps it current. The constructor binds whatever auction
 * AuctionModel holds. While the view is attached it subscribes to the chat-room event stream
 * through AuctionEventConsumer. bind is the only place that writes auctionInfo and sets
 * visibility, so a null auction hides the whole view. The finish button asks for confirmation
 * before AuctionFinishDialogListener acts on the current room.
 */
package com.evdeza.star.avroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.room.auction.bean.AuctionInfo;
import com.evdeza.xchat_core.room.auction.bean.AuctionUser;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.model.AuctionModel;
import com.evladex.star.R;

import io.reactivex.disposables.Disposable;

/**
 * 房间里正在进行的竞拍：描述、当前最高价和出价最高的人；房主可以结束竞拍。
 * 房间事件 17 开始、19 更新时显示，18 结束时隐藏。
 */
public class AuctionView extends LinearLayout implements View.OnClickListener {

    /**
     * The auction currently shown. It is null whenever the view is hidden, and onClick reads it to
     * decide whether finishing is offered.
     */
    AuctionInfo auctionInfo;
    private TextView descText;
    private TextView moneyText;
    private ImageView rivalAvatar;
    private TextView rivalNick;
    private TextView finishButton;
    private Disposable eventDisposable;
    private DialogManager dialogManager;

    public AuctionView(Context context) {
        this(context, null);
    }

    public AuctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_auction_view, this, true);
        descText = findViewById(R.id.tv_auction_desc);
        moneyText = findViewById(R.id.tv_auction_money);
        rivalAvatar = findViewById(R.id.iv_rival_avatar);
        rivalNick = findViewById(R.id.tv_rival_nick);
        finishButton = findViewById(R.id.tv_finish_auction);
        finishButton.setOnClickListener(this);
        dialogManager = new DialogManager(context);
        // Binding in the constructor lets a view created mid-auction show the auction at once
        // instead of waiting for the next event.
        bind(AuctionModel.get().getAuctionInfo());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribing on attach and disposing on detach keeps the stream from holding a detached
        // view. Each reattach creates a fresh subscription.
        eventDisposable = IMNetEaseManager.get().getChatRoomEventObservable().subscribe(new AuctionEventConsumer(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        if (eventDisposable != null) {
            eventDisposable.dispose();
            eventDisposable = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Null arguments are ignored, and events other than 17, 18 and 19 leave the view as it is.
     */
    static void onRoomEvent(AuctionView view, RoomEvent roomEvent) {
        if (view == null || roomEvent == null) {
            return;
        }
        switch (roomEvent.getEvent()) {
            case 17:
            case 19:
                view.bind(roomEvent.getAuctionInfo());
                break;
            case 18:
                view.bind(null);
                break;
            default:
                break;
        }
    }

    private void bind(AuctionInfo info) {
        auctionInfo = info;
        if (info == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        descText.setText(info.getAuctDesc());
        moneyText.setText(info.getAuctMoney() + "金币");
        // The first rival is taken as the top bidder. A null or empty list shows the no-bid text
        // and clears the avatar, so an earlier bidder's picture does not linger.
        AuctionUser top = info.getRivals() == null || info.getRivals().isEmpty() ? null : info.getRivals().get(0);
        if (top != null) {
            rivalNick.setText(top.getNick());
            ImageLoadUtils.loadAvatar(getContext(), top.getAvatar(), rivalAvatar);
        } else {
            rivalNick.setText("暂无出价");
            rivalAvatar.setImageDrawable(null);
        }
        // Rechecked on every bind, so the button follows the user's owner status at each update.
        finishButton.setVisibility(AvRoomDataManager.get().isRoomOwner() ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // The dialog opens only when there is both an auction and a current room. The room read
        // here is the one the finish listener receives.
        if (v.getId() == R.id.tv_finish_auction && auctionInfo != null && roomInfo != null) {
            dialogManager.showOkCancelDialog("确定结束本次竞拍吗？", true, new AuctionFinishDialogListener(this, roomInfo));
        }
    }
}
