/*
 * Shows a chat room's message stream as a scrolling list of styled rows, with a floating
 * new-message tip over it. Subscriptions made on attach pass each incoming message through
 * shouldSkipMessage and into addMessages, which only queues it. A half-second timer on the main
 * thread drains the queue into the adapter through flushPendingMessages. It then either scrolls to
 * the end or shows the tip, based on the last fully visible row and the autoScroll and atBottom
 * flags. MessageAdapter renders each row from the message type and attachment codes using
 * SpanBuilder, and opens a user card on click.
 */
package com.evdeza.star.avroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.ui.widget.CustomImageSpan;
import com.netease.nim.uikit.common.ui.widget.CustomTypefaceSpan;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evdeza.star.avroom.adapter.MessageItem;
import com.evdeza.star.common.widget.CircleImageView;
import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.star.libcommon.utils.DensityUtil;
import com.evdeza.star.libcommon.widget.ButtonItem;
import com.evdeza.star.roomaction.MemberCallback;
import com.evdeza.star.roomaction.RoomMenuFactory;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.widget.DividerItemDecoration;
import com.evdeza.star.ui.widget.MicroPersonalInfoDialog;
import com.evdeza.star.ui.widget.marqueeview.Utils;
import com.evdeza.star.utils.NickFormatUtil;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.RoomMessageInfo;
import com.evdeza.xchat_core.bean.attachmsg.RoomQueueMsgAttachment;
import com.evdeza.xchat_core.follow.FollowModel;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.gift.GiftReceiveInfo;
import com.evdeza.xchat_core.im.custom.bean.AuctionAttachment;
import com.evdeza.xchat_core.im.custom.bean.CustomAttachment;
import com.evdeza.xchat_core.im.custom.bean.FaceAttachment;
import com.evdeza.xchat_core.im.custom.bean.GiftAttachment;
import com.evdeza.xchat_core.im.custom.bean.MultiGiftAttachment;
import com.evdeza.xchat_core.im.custom.bean.NobleAttachment;
import com.evdeza.xchat_core.im.custom.bean.RoomBoxPrizeAttachment;
import com.evdeza.xchat_core.im.custom.bean.RoomTipAttachment;
import com.evdeza.xchat_core.im.custom.bean.UnifiedAttachment;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.noble.NobleInfo;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.room.auction.bean.AuctionUser;
import com.evdeza.xchat_core.room.face.FaceInfo;
import com.evdeza.xchat_core.room.face.FaceReceiveInfo;
import com.evdeza.xchat_core.room.face.IFaceCore;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.ChatUtils;
import com.evladex.star.R;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * Holds the list, adapter, pending queue and scroll flags that the subscriptions, the timer and
 * the adapter share. The whole view hierarchy is built in code by initView, with no inflated
 * layout for the view itself.
 */
public class MessageView extends FrameLayout {

    /**
     * Construction context, kept for the font loading in unified messages.
     */
    private Context context;
    /**
     * Colour of sender nicknames in chat text and in the chat-layout nick prefix.
     */
    private int senderNickColor;
    /**
     * Colour of user names in tips, gifts, face results and admin notices.
     */
    private int tipNameColor;
    /**
     * Accent colour for labels, car names, noble names and prize counts.
     */
    private int tipColor;
    /**
     * Bubble paddings in pixels. resetBubble and setBubbleBackground reapply them because a
     * recycled row may carry other paddings.
     */
    private int paddingStart;
    private int paddingEnd;
    private int paddingVertical;
    /**
     * 贵族勋章的宽高
     */
    private int badgeWidth;
    private int badgeHeight;
    /**
     * Side length in pixels of the square gift images in gift, multi-gift and box-prize rows.
     */
    private int giftSize;
    /**
     * Fixed height of the system notification icon. bindNobleWelcome derives its width from the
     * drawable's aspect ratio.
     */
    private int systemIconHeight;
    /**
     * faceSize is the default square side for face images, and faceSmallSize is the narrower width
     * used for card faces in bindFaceResult.
     */
    private int faceSmallSize;
    private int faceSize;
    /**
     * Size of the level image that follows the rank badge in sender prefixes.
     */
    private int levelWidth;
    private int levelHeight;
    private RecyclerView messageList;
    private DialogManager dialogManager;
    /**
     * List handed to the adapter. History messages are added to it during construction.
     */
    private List<MessageItem> messages;
    /**
     * Messages that have been received but not yet shown. enqueueMessages fills it, and
     * flushPendingMessages on timer ticks and the bottom tip's click drain it. A
     * LinkedBlockingQueue lets subscribers add while the main thread iterates.
     */
    volatile LinkedBlockingQueue<MessageItem> queuedMessages;
    /**
     * Vertical and not reversed, so the newest message has the highest position. The timer reads
     * its last completely visible position.
     */
    volatile LinearLayoutManager layoutManager;
    /**
     * Overlay shown when rows arrive while the user is away from the bottom.
     */
    TextView bottomTip;
    volatile MessageAdapter adapter;
    /**
     * Holds both message subscriptions and the timer. It is disposed and set to null on detach,
     * then rebuilt on the next attach.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * The timer sets both flags to true when the list is empty or already shows its last row.
     * Outside that case it follows new rows only while both are true; otherwise it shows the tip.
     */
    volatile boolean autoScroll;
    volatile boolean atBottom;
    /**
     * Construction from code delegates to the three-argument constructor, which builds everything
     * through initView.
     */
    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Starts the two message sources and the display timer. All three meet at the same queue, so a
     * burst of messages becomes one adapter update per tick instead of one per message.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 分离后重新附加时需要新的订阅容器
        if (disposables == null) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        // 收消息
        disposables.add(IMNetEaseManager.get().getChatRoomMsgFlowable().subscribe((Consumer<ChatRoomMessage>) chatRoomMessage -> {
            // Each non-null message that is not skipped is wrapped as a single MessageItem and
            // queued through addMessages. The adapter is not touched here; display is left to the
            // timer.
            if (chatRoomMessage == null) {
                return;
            }
            if (shouldSkipMessage(chatRoomMessage)) {
                return;
            }
            List<MessageItem> mList = new ArrayList<MessageItem>();
            mList.add(new MessageItem(chatRoomMessage));
            addMessages(mList);
        }));

        // 房间事件消息
        disposables.add(IMNetEaseManager.get().getChatRoomEventObservable()
                .subscribe(roomEvent -> {
                    if (roomEvent == null) {
                        return;
                    }
                    // Only room events with codes 3, 2, 4 or 8 are turned into rows, and all
                    // others are ignored. The embedded message then follows the same skip check
                    // and queue path as ordinary chat messages.
                    if (roomEvent.getEvent() == 3
                            || roomEvent.getEvent() == 2
                            || roomEvent.getEvent() == 4
                            || roomEvent.getEvent() == 8) {
                        ChatRoomMessage chatRoomMessage = roomEvent.getChatRoomMessage();
                        if (chatRoomMessage == null) {
                            return;
                        }
                        if (shouldSkipMessage(chatRoomMessage)) {
                            return;
                        }
                        List<MessageItem> mList = new ArrayList<MessageItem>();
                        mList.add(new MessageItem(chatRoomMessage));
                        addMessages(mList);
                    }
                }));

        // 显示定时器，每隔0.5秒显示列表
        disposables.add(Observable.interval(500L, TimeUnit.MILLISECONDS)
                .filter((Predicate<Long>) tick -> queuedMessages != null && queuedMessages.size() > 0)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) tick -> {
                    // Runs on the main thread every 500 ms, but the filter lets a tick through
                    // only when the queue holds messages, so an idle room causes no scrolling or
                    // tip changes. The last completely visible position is compared with the
                    // adapter's last index before any rows are added.
                    int position = layoutManager.findLastCompletelyVisibleItemPosition();
                    // 没有Item显示
                    if (position == -1) {
                        // -1 means no row is completely visible, for example when the list is
                        // empty. The view then treats itself as at the bottom: it hides the tip,
                        // sets both flags, appends everything and follows the end.
                        bottomTip.setVisibility(GONE);
                        autoScroll = true;
                        atBottom = true;
                        flushPendingMessages();
                        messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
                        return;
                    }
                    // Otherwise the action depends on whether the list is idle or is being dragged
                    // or flung.
                    int state = messageList.getScrollState();
                    switch (state) {
                        case RecyclerView.SCROLL_STATE_IDLE:    // 滚动停止
                            Log.e("MessageView", "showTipsOrScrollToBottom: SCROLL_STATE_IDLE：" + autoScroll);
                            // 已经到尾部了，也就是原来是在最后一条的位置显示
                            // 当有新消息时，直接刷新列表，并滚动到最后一行
                            if (position == adapter.getItemCount() - 1) {
                                // Example: with 20 rows and row 19 fully visible, three queued
                                // messages make 23 rows and the list scrolls to 22. If row 12 were
                                // the last fully visible row and the flags were not both true, the
                                // rows would still be appended but the tip would appear.
                                atBottom = true;
                                autoScroll = true;
                                flushPendingMessages();
                                messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
                            } else {
                                // Rows are appended even when the user is reading older rows.
                                // Appending at the end does not move the visible rows, so their
                                // position holds unless both flags ask to follow the end.
                                flushPendingMessages();
                                if (autoScroll && atBottom) {   // 如果需要一直自动滚动，就滚动到底部
                                    messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
                                } else {    // 否则显示 有新消息 提示
                                    bottomTip.setVisibility(VISIBLE);
                                }
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                        // During a drag or settle, rows are still appended every tick so the queue
                        // keeps draining. The list is scrolled only when both flags allow it, so
                        // an ongoing drag is otherwise left alone.
                        case RecyclerView.SCROLL_STATE_SETTLING:    // 消息队列未清空，需要一直刷新
                            flushPendingMessages();
                            // 如果需要自动滚动，就滚动到最后一个
                            if (autoScroll && atBottom) {
                                messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
                            }
                            break;
                        default:    // other states
                            break;
                    }
                })
        );


        IMNetEaseManager.get().addMessagesImmediately(null);
    }

    /**
     * Disposing stops message delivery and the timer. The container is set to null because a
     * disposed CompositeDisposable immediately disposes anything added later, so
     * onAttachedToWindow must build a new one.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
        super.onDetachedFromWindow();
    }

    public void setDialogManager(DialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    /**
     * Passed to RoomMenuFactory when onClick builds the user card menu.
     */
    private MemberCallback giftClickListener;
    public void setOnGiftItemClickListener(MemberCallback giftClickListener) {
        this.giftClickListener = giftClickListener;
    }

    /**
     * 加载历史消息
     */
    private void loadHistoryMessages() {
        // Copies the messages IMNetEaseManager already holds into messages, binds them to the
        // adapter and jumps to the last one without animation. With no history, the adapter is
        // left as it was constructed.
        List<ChatRoomMessage> chatRoomMessages = IMNetEaseManager.get().messages;
        if (!CollectionUtils.isEmpty(chatRoomMessages)) {
            for (ChatRoomMessage chatRoomMessage : chatRoomMessages) {
                messages.add(new MessageItem(chatRoomMessage));
            }

            adapter.setNewData(messages);
            messageList.scrollToPosition(chatRoomMessages.size() - 1);
        }
    }

    /**
     * Moves every queued message into the adapter in one pass, with special handling for room
     * notices. Only the newest queued notice is kept, existing notice rows are removed, and that
     * notice is inserted at index 1 before the other messages are appended in arrival order.
     * Example: queue [A, N1, B, N2] and rows [X, Y, N0] give tipList [N1, N2] and queue [A, B]. N0
     * is removed, N2 is inserted to give [X, N2, Y], then A and B are appended to give [X, N2, Y,
     * A, B].
     */
    private void flushPendingMessages() {
        Iterator<MessageItem> it = queuedMessages.iterator();
        List<MessageItem> tipList = null;
        MessageItem lastRoomNotice = null;
        while (it.hasNext()) {
            MessageItem messageItem = it.next();
            IMMessage imMessage = messageItem.message;
            // 房间公告是tip包裹的，需要额外处理
            if (imMessage.getMsgType() == MsgTypeEnum.tip &&
                    imMessage.getLocalExtension() != null &&
                    "room_notice_show_type".equals(imMessage.getLocalExtension().get("room_notice_show_type"))
                    ) {
                // A room notice is a tip message whose local extension maps the key
                // room_notice_show_type to that same string. All queued notices are collected so
                // they can be taken out of the queue together.
                if (tipList == null) {
                    tipList = new ArrayList<>();
                }
                tipList.add(messageItem);
                // 刷新UI的时候，只需要显示最后一条即可
                lastRoomNotice = messageItem;
            }
        }

        if (tipList != null) {  // 清理产生的tipList中的项
            queuedMessages.removeAll(tipList);
        }
        // 移除原有的房间消息
        if (lastRoomNotice != null) {
            // Existing notice rows are removed by index, and only then is the newest notice put
            // back.
            List<MessageItem> messageItems = adapter.getData();
            for (int i = 0; i < messageItems.size(); i += 1) {
                IMMessage imMessage = messageItems.get(i).message;
                if (imMessage.getMsgType() == MsgTypeEnum.tip &&
                        imMessage.getLocalExtension() != null &&
                        "room_notice_show_type".equals(imMessage.getLocalExtension().get("room_notice_show_type"))
                        ) {
                    adapter.remove(i);
                }
            }
            // The newest notice goes to index 1, after the first row, and only if any rows remain.
            // If the adapter is empty at this point, the notice is dropped from this flush.
            if (adapter.getData().size() > 0) {
                adapter.addData(1, lastRoomNotice);
            }
        }
        adapter.addData(queuedMessages);    // 这里需要先添加所有未显示的消息列表，然后再清空队列
        queuedMessages.clear();
    }

    /**
     * Every constructor ends here. initView must finish before attachment, because
     * onAttachedToWindow and the timer use the queue, list and adapter that it creates.
     */
    public MessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private ReentrantLock lock = new ReentrantLock(true);

    /**
     * Empties the adapter's data and redraws the whole list. Queued messages are untouched and
     * still appear on the next tick. Does nothing if there is no adapter.
     */
    public void clearMessages() {
        if (adapter != null) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the colours and converts every dp size to pixels once. It then builds the
     * RecyclerView, its adapter and the bottom tip in code. messages and queuedMessages are
     * created only near the end, after the adapter, and history is loaded after them, so these
     * steps depend on their current order.
     */
    private void initView(Context context) {
        this.context = context;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        senderNickColor = context.getResources().getColor(R.color.white_op_60);
        tipNameColor = context.getResources().getColor(R.color.room_tip_name_color);
        tipColor = context.getResources().getColor(R.color.room_tip_color);

        // Utils.dip2px converts density-independent sizes to pixels for the current screen. Every
        // padding and icon size below is stored in pixels.
        paddingStart = Utils.dip2px(context, 12);
        paddingEnd = Utils.dip2px(context, 12);
        paddingVertical = Utils.dip2px(context, 10);
        badgeWidth = Utils.dip2px(context, 15);
        badgeHeight = Utils.dip2px(context, 15);

        systemIconHeight = Utils.dip2px(context, 14);
        faceSmallSize = Utils.dip2px(context, 22);
        faceSize = Utils.dip2px(context, 30);
        levelWidth = Utils.dip2px(context, 37);
        levelHeight = Utils.dip2px(context, 16);
        giftSize = Utils.dip2px(context, 28);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        messageList = new RecyclerView(context);
        messageList.setLayoutParams(lp);
        messageList.setHorizontalScrollBarEnabled(false);
        addView(messageList);

        messageList.setLayoutManager(layoutManager);
        // Transparent 8 dp dividers provide the gap between rows.
        messageList.addItemDecoration(new DividerItemDecoration(context, layoutManager.getOrientation(),
                Utils.dip2px(context, 8), R.color.transparent));
        adapter = new MessageAdapter(messages);
        messageList.setAdapter(adapter);
        // All item animation durations are zero and change animations are off. Rows appended every
        // tick, and notice rows removed or inserted, therefore appear at once without crossfades.
        messageList.getItemAnimator().setAddDuration(0);
        messageList.getItemAnimator().setChangeDuration(0);
        messageList.getItemAnimator().setMoveDuration(0);
        messageList.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) messageList.getItemAnimator()).setSupportsChangeAnimations(false);

        OverScrollDecoratorHelper.setUpOverScroll(messageList, 0);

        // 添加底部以及新消息提示
        bottomTip = new TextView(context);
        // The tip floats over the list, centred horizontally 10 dp above the bottom edge, and
        // starts hidden.
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.bottomMargin = Utils.dip2px(context, 10);
        bottomTip.setBackgroundResource(R.drawable.blue_transition_corner_15);
        bottomTip.setText(context.getString(R.string.message_view_bottom_tip));
        bottomTip.setTextColor(Color.WHITE);
        bottomTip.setTextSize(14);
        bottomTip.getPaint().setFakeBoldText(true);
        bottomTip.setLayoutParams(lp);
        bottomTip.setPadding(Utils.dip2px(context, 16), Utils.dip2px(context, 6), Utils.dip2px(context, 16), Utils.dip2px(context, 6));
        // Drains the queue straight into the adapter without the room-notice handling of
        // flushPendingMessages. It then hides the tip and jumps without animation to the last row,
        // leaving autoScroll and atBottom unchanged.
        bottomTip.setOnClickListener(view -> {
            adapter.addData(queuedMessages);
            queuedMessages.clear();
            bottomTip.setVisibility(GONE);
            messageList.scrollToPosition(adapter.getItemCount() - 1);
        });
        bottomTip.setVisibility(GONE);
        addView(bottomTip);
        // Created after the adapter. loadHistoryMessages, just below, fills this list and hands it
        // to the adapter.
        messages = new ArrayList<>();
        queuedMessages = new LinkedBlockingQueue<>();
        // 加载历史消息
        loadHistoryMessages();
        // The scroll listener receives this view and is registered last, once history is already
        // in the list.
        messageList.addOnScrollListener(new MessageScrollListener(this));
    }

    /**
     * Returns true for null, and for a custom message whose attachment second code is 201 while
     * AvRoomDataManager's haveSelfChange flag is set. Every other message is shown.
     */
    private boolean shouldSkipMessage(ChatRoomMessage chatRoomMessage) {
        if (chatRoomMessage == null) {
            return true;
        }
        if (chatRoomMessage.getMsgType() == MsgTypeEnum.custom) {
            // Relies on every custom message carrying a CustomAttachment; another attachment class
            // would make this cast throw.
            CustomAttachment customAttachment = (CustomAttachment) chatRoomMessage.getAttachment();
            if (customAttachment.getSecond() == 201
                    && AvRoomDataManager.get().haveSelfChange) {
                return true;
            }
        }

        return false;
    }

    /**
     * 未读消息的暂存队列
     */
    private void enqueueMessages(List<MessageItem> mList) {
        // Only queues; nothing appears until the next timer flush or a tap on the tip.
        queuedMessages.addAll(mList);
    }

    /**
     * Entry point for new rows, used by both subscriptions and by outside callers. Null or empty
     * lists are ignored, and accepted messages show up no earlier than the next half-second tick.
     */
    public void addMessages(List<MessageItem> mList) {
        if (CollectionUtils.isEmpty(mList)) {
            return;
        }
        // An empty messages list is handed to the adapter again through setNewData before the new
        // items are queued.
        if (messages.size() == 0) {
            // 将消息添加到adapter中
            adapter.setNewData(messages);
        }
        enqueueMessages(mList);
    }

    public void release() {

    }

    /**
     * Multi-type adapter over MessageItem: view type 0 uses the general message layout and type 1
     * the chatting layout, with the type reported by each item. It serves as its own click
     * listener and reads colours and sizes from MessageView's fields.
     */
    class MessageAdapter extends BaseMultiItemQuickAdapter<MessageItem, BaseViewHolder> implements View.OnClickListener {

        MessageAdapter(List<MessageItem> data) {
            super(data);
            addItemType(0, R.layout.list_item_chatrrom_msg);
            addItemType(1, R.layout.list_item_chatrrom_chatting_msg);
        }

        /**
         * Writes the label in the accent colour, followed by the high-quality-on notice in white.
         */
        private void showHighQualityOn(TextView tvContent) {
            SpanBuilder sb = new SpanBuilder(tvContent);
            sb.appendSpan("消息：", new ForegroundColorSpan(tipColor));
            sb.appendSpan("管理员开启高音质模式 ", new ForegroundColorSpan(Color.WHITE));
            tvContent.setText(sb.build());
        }

        /**
         * Same layout as showHighQualityOn, with the notice that gift and vehicle effects are
         * turned off.
         */
        private void showHighQualityOff(TextView tvContent) {
            SpanBuilder sb = new SpanBuilder(tvContent);
            sb.appendSpan("消息：", new ForegroundColorSpan(tipColor));
            sb.appendSpan("管理员已关闭房间内礼物和座驾特效", new ForegroundColorSpan(Color.WHITE));
            tvContent.setText(sb.build());
        }
        /**
         * 进房间：“欢迎xxx”
         */
        private void bindMemberEnter(ChatRoomMessage item, TextView tvContent) {

            // Builds the welcome line for a member-in notification in this order: welcome text,
            // quoted car name in the accent colour, rank badge, level image, optional new-user
            // icon, the first target nick, then the entering phrase in orange. The rank badge is
            // turned into a local path and the level is a URL. If either is empty, that image is
            // simply dropped, because SpanBuilder skips empty sources.
            ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) item.getAttachment();
            String nick = "";
            if ((attachment.getTargetNicks() != null && attachment.getTargetNicks().size() > 0)) {
                nick = NickFormatUtil.format(attachment.getTargetNicks().get(0));
            }

            // For other notification types nothing is written, so the row keeps the empty text
            // left by resetBubble.
            if (attachment.getType() != NotificationType.ChatRoomMemberIn) {
                return;
            }
            String rankIcon = NobleUtil.getResource("badge", item);
            String levelIcon = NobleUtil.getLevel("experUrl", item);
            boolean isNewUser = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, item);
            String carname = NobleUtil.getCarName("carName", item);
            // Only a non-empty car name is quoted. An empty one is skipped by appendSpan, and the
            // nick is then followed by a plain space instead of the driving phrase.
            if(!TextUtils.isEmpty(carname)){
                carname = "\"" + carname + "\"";
            }
            SpanBuilder sb = new SpanBuilder(tvContent);
            sb.appendText("欢迎 ");
            sb.appendSpan(carname,new ForegroundColorSpan(tipColor));
            sb.appendImage(NobleUtil.getLocalResourcePath(rankIcon), badgeWidth, badgeHeight);
            sb.appendImage(levelIcon, levelWidth, levelHeight);
            sb.appendImage(isNewUser?"https://img.chatroom.example/new_user_icon@3x.png":"", badgeWidth, badgeHeight);
            sb.appendSpan(nick + (TextUtils.isEmpty(carname)?" ":" 驾着 "), new ForegroundColorSpan(tipNameColor));
            sb.appendSpan(" 进入房间  ", new ForegroundColorSpan(Color.parseColor("#FFA733")));
            tvContent.setText(sb.build());
        }

        /**
         * 聊天消息：位置：房间
         */
        private void bindChatText(ChatRoomMessage item, TextView tvContent) {
            // Chat line: new-user icon, rank badge and level image, then the sender nick and the
            // content after a full-width colon. Unlike bindSenderPrefix, the new-user icon comes
            // first here.
            ChatRoomMessageExtension extension = item.getChatRoomMessageExtension();
            String rankIcon = NobleUtil.getResource("badge", item);
            String levelIcon = NobleUtil.getLevel("experUrl", item);
            boolean isNewUser = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, item);
            SpanBuilder sb = new SpanBuilder(tvContent);
            sb.appendImage(isNewUser?"https://img.chatroom.example/new_user_icon@3x.png":"", badgeWidth, badgeHeight);
            sb.appendImage(NobleUtil.getLocalResourcePath(rankIcon), badgeWidth, badgeHeight);
            sb.appendImage(levelIcon, levelWidth, levelHeight);
            // A message without a chat room extension gets the fixed self label instead of a
            // formatted sender nick.
            sb.appendSpan(extension == null ? "我" : NickFormatUtil.format(extension.getSenderNick()), new ForegroundColorSpan(senderNickColor));
            sb.appendText("：" + item.getContent());
            tvContent.setText(sb.build());
        }

        /**
         * Renders the attachment's parts in list order: type 1 parts are styled text, type 2 parts
         * are images sized in dp, and other types are ignored. A missing attachment or part list
         * leaves the text that resetBubble cleared.
         */
        private void bindUnifiedMessage(ChatRoomMessage item, TextView tvContent) {
            UnifiedAttachment attachment = (UnifiedAttachment) item.getAttachment();
            if (attachment == null || attachment.msgList == null) {
                return;
            }
            SpanBuilder sb = new SpanBuilder(tvContent);
            for (RoomMessageInfo roomMessageInfo : attachment.msgList) {
                if (roomMessageInfo.type == 1) {
                    // 文本
                    RoomMessageInfo.Text detail = roomMessageInfo.text;
                    // The part's size is turned into a ratio against the text size of a new Paint,
                    // which defaults to 12 px. A part with size 18 therefore gets
                    // RelativeSizeSpan(1.5), drawn at 1.5 times the row's own text size.
                    float textSize = new Paint().getTextSize();
                    // A colour without a leading hash gets one, so FF3366 becomes #FF3366, and an
                    // empty colour falls back to white. Color.parseColor throws on strings it
                    // cannot parse.
                    String colorStr = detail.color.trim();
                    if (!colorStr.isEmpty() && !colorStr.startsWith("#")) {
                        colorStr = "#" + colorStr;
                    }
                    sb.appendFontText(detail.text, Color.parseColor(TextUtils.isEmpty(colorStr) ? "#FFFFFF" : colorStr), detail.size / textSize, detail.font, context);
                } else if (roomMessageInfo.type == 2) {
                    // 图片
                    int imageWidth = DensityUtil.dip2px(MessageView.this.getContext(), roomMessageInfo.image.width);
                    // Width and height arrive in dp and are converted to pixels. The style object
                    // is passed to CustomImageSpan unchanged.
                    int imageHeight = DensityUtil.dip2px(MessageView.this.getContext(), roomMessageInfo.image.height);
                    sb.appendStyledImage(roomMessageInfo.image.url, imageWidth, imageHeight, roomMessageInfo.image.style);
                }
            }
            tvContent.setText(sb.build());
        }

        /**
         * Binds one row. View type 1 uses the chat layout, with avatar, nick prefix and plain
         * content. Every other type uses tv_content, whose look depends on the message type and,
         * for custom messages, on the attachment's first and second codes. Recycled rows keep
         * earlier text, background, padding and bold state unless a branch resets them, which is
         * why many branches call resetBubble before binding.
         */
        @Override
        protected void convert(BaseViewHolder helper, MessageItem item) {
            if (item == null) {
                return;
            }
            ChatRoomMessage chatRoomMessage = item.message;
            if (chatRoomMessage == null) {
                return;
            }

            // A chat-layout row with no sender account is left unbound.
            if (helper.getItemViewType() == 1) {
                if (TextUtils.isEmpty(chatRoomMessage.getFromAccount())) {
                    return;
                }
                ChatRoomMessageExtension chatRoomMessageExtension = chatRoomMessage.getChatRoomMessageExtension();
                CircleImageView imageView = helper.getView(R.id.iv_head);
                // The avatar comes from the message extension. Without an extension, the cached
                // login user's avatar is used, matching the self label that bindSenderPrefix
                // writes for the same case.
                if (chatRoomMessageExtension != null) {
                    ImageLoadUtils.loadAvatar(BasicConfig.INSTANCE.getAppContext(), chatRoomMessageExtension.getSenderAvatar(), imageView);
                } else {
                    UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo();
                    if (userInfo != null) {
                        ImageLoadUtils.loadAvatar(BasicConfig.INSTANCE.getAppContext(), userInfo.getAvatar(), imageView);
                    }
                }
                helper.setText(R.id.tv_message, chatRoomMessage.getContent());
                TextView tvNick = helper.getView(R.id.tv_nick);
                bindSenderPrefix(chatRoomMessage, tvNick);
                helper.itemView.setOnClickListener(this);
                helper.itemView.setTag(chatRoomMessage);
                return;
            }

            // The message is stored as the view's tag so onClick can recover it. A line-spacing
            // multiplier of 1.2 is the default, and only face rows override it.
            TextView tvContent = helper.getView(R.id.tv_content);
            tvContent.setLineSpacing(0, 1.2f);
            tvContent.setOnClickListener(this);
            tvContent.setTag(chatRoomMessage);
            // 复用的条目可能之前被隐藏
            tvContent.setVisibility(VISIBLE);
            // Looked up once per bind. Only text, gift, multi-gift and own-face rows apply it,
            // through NobleUtil.loadResource, each time after the reset and text binding.
            String bubbleUrl = NobleUtil.getResource("bubble", chatRoomMessage);
            // Tip messages get the notice background and bold text. A room notice with empty
            // content hides the row, and other tips get the system-notice label.
            if (chatRoomMessage.getMsgType() == MsgTypeEnum.tip) { // 系统公告
                setBubbleBackground(tvContent, R.drawable.bg_room_msg_notice);
                tvContent.getPaint().setFakeBoldText(true);
                if (chatRoomMessage.getLocalExtension() != null &&
                        "room_notice_show_type".equals(chatRoomMessage.getLocalExtension().get("room_notice_show_type"))) { // 房间公告
                    if (TextUtils.isEmpty(chatRoomMessage.getContent())) {
                        tvContent.setVisibility(GONE);
                    } else {
                        SpanBuilder sb = new SpanBuilder(tvContent);
                        sb.appendSpan("房间公告：" + chatRoomMessage.getContent(), new ForegroundColorSpan(Color.parseColor("#FF68A3")));
                        tvContent.setText(sb.build());
                    }
                } else {
                    SpanBuilder sb = new SpanBuilder(tvContent);
                    sb.appendSpan("系统公告：" + chatRoomMessage.getContent(), new ForegroundColorSpan(Color.parseColor("#33DBFF")));
                    tvContent.setText(sb.build());
                }
            } else if (chatRoomMessage.getMsgType() == MsgTypeEnum.text) {// 文字的消息
                // Resetting first means the bubble loaded afterwards is applied on top of the
                // default background.
                resetBubble(tvContent);
                bindChatText(chatRoomMessage, tvContent);
                NobleUtil.loadResource(mContext, bubbleUrl, tvContent);
            } else if (chatRoomMessage.getMsgType() == MsgTypeEnum.notification) { // 进入房间的消息
                resetBubble(tvContent);
                bindMemberEnter(chatRoomMessage, tvContent);
            } else if (chatRoomMessage.getMsgType() == MsgTypeEnum.custom) {  // 各种系统消息
                CustomAttachment customAttachment = (CustomAttachment) chatRoomMessage.getAttachment();
                int first = customAttachment.getFirst();
                int second = customAttachment.getSecond();
                // Dispatches on the attachment's first code, and the casts expect each code to
                // arrive with its matching attachment class. A first code not listed here leaves
                // the row as the recycled holder had it.
                if (first == 1) {  // 竞拍消息
                    bindAuction(chatRoomMessage, tvContent, customAttachment);
                } else if (first == 2) { // 关注房间等消息
                    resetBubble(tvContent);
                    bindRoomTip(tvContent, (RoomTipAttachment) customAttachment, chatRoomMessage);
                } else if (first == 3) { // 单个礼物的消息
                    resetBubble(tvContent);
                    bindGift(tvContent, (GiftAttachment) customAttachment, chatRoomMessage);
                    NobleUtil.loadResource(mContext, bubbleUrl, tvContent);

                } else if (first == 12) { // 全麦礼物的消息
                    resetBubble(tvContent);
                    bindMultiGift(tvContent, (MultiGiftAttachment) customAttachment, chatRoomMessage);
                    NobleUtil.loadResource(mContext, bubbleUrl, tvContent);
                } else if (first == 9) { // 表情的消息
                    // 表情和公聊不同
                    tvContent.setLineSpacing(Utils.dip2px(mContext, 6), 1);
                    // The extra 6 dp line spacing set above stays in effect, because resetBubble
                    // does not touch line spacing.
                    resetBubble(tvContent);
                    bindFaceResult(tvContent, (FaceAttachment) customAttachment, chatRoomMessage);
                    FaceAttachment faceAttachment = (FaceAttachment) customAttachment;
                    List<FaceReceiveInfo> faceReceiveInfos = faceAttachment.getFaceReceiveInfos();
                    // The bubble is applied only when there is exactly one result and its uid
                    // equals the sender account.
                    if (faceReceiveInfos.size() == 1 && chatRoomMessage.getFromAccount().equals(String.valueOf(faceReceiveInfos.get(0).getUid()))) {
                        NobleUtil.loadResource(mContext, bubbleUrl, tvContent);
                    }
                } else if (first == 14) { // 贵族相关的消息
                    resetBubble(tvContent);
                    bindNobleWelcome(chatRoomMessage, tvContent);
                } else if (first == 8) { // 独麦相关的消息
                    // Second code 81, or a missing handler nick, hides the row; otherwise the
                    // off-mic notice is shown.
                    if (second == 81 || TextUtils.isEmpty(((RoomQueueMsgAttachment) customAttachment).handleNick)) {
                        tvContent.setVisibility(GONE);
                    } else {    // 拉下麦
                        resetBubble(tvContent);
                        bindOffMicNotice(tvContent, (RoomQueueMsgAttachment) customAttachment);
                    }
                } else if (first == 18) { // 房间管理相关的消息
                    // Only second codes 181 and 182 write text, and these branches do not call
                    // resetBubble first.
                    if (second == 181) {    // 接受踢出房间
                        bindKickFromRoom(tvContent, (RoomQueueMsgAttachment) customAttachment);
                    } else if (second == 182) { // 接受黑名单服务
                        bindBlacklistNotice(tvContent, (RoomQueueMsgAttachment) customAttachment);
                    }
                } else if (first == 20) { // 房间高音质
                    // Only second code 201 resets the bubble before binding.
                    if (second == 202) {
                        showHighQualityOn(tvContent);
                    } else if (second == 201) {
                        resetBubble(tvContent);
                        showHighQualityOff(tvContent);
                    }
                } else if (first == 26) {
                    resetBubble(tvContent);
                    bindBoxPrize(chatRoomMessage, tvContent);
                } else if (first == 28
                        || first == 29) { // 统一消息
                    resetBubble(tvContent);
                    bindUnifiedMessage(chatRoomMessage, tvContent);
                }
            }
        }

        /**
         * Opens the user card for the user a row is about. For text and notification rows that is
         * the sender; for the custom codes listed, it is the uid in the attachment. Tip rows,
         * custom codes without a mapping, uids missing from the user cache and a null menu all end
         * without a dialog.
         */
        @Override
        public void onClick(View v) {
            ChatRoomMessage chatRoomMessage = (ChatRoomMessage) v.getTag();
            if (chatRoomMessage.getMsgType() == MsgTypeEnum.tip) {
                return;
            }
            // Remains empty for custom codes without a mapping, which stops the click at the
            // emptiness check below.
            String userId = "";
            if (chatRoomMessage.getMsgType() == MsgTypeEnum.text) {
                userId = chatRoomMessage.getFromAccount();
            } else if (chatRoomMessage.getMsgType() == MsgTypeEnum.notification) {
                userId = chatRoomMessage.getFromAccount();
            } else if (chatRoomMessage.getMsgType() == MsgTypeEnum.custom) {
                CustomAttachment customAttachment = (CustomAttachment) chatRoomMessage.getAttachment();
                if (customAttachment.getFirst() == 3) {
                    userId = ((GiftAttachment) customAttachment).getGiftReceiveInfo().getUid() + "";
                } else if (customAttachment.getFirst() == 12) {
                    userId = ((MultiGiftAttachment) customAttachment).getMultiGiftReceiveInfo().getUid() + "";
                } else if (customAttachment.getFirst() == 2) {
                    userId = ((RoomTipAttachment) customAttachment).getUid() + "";
                } else if (customAttachment.getFirst() == 18
                        || customAttachment.getFirst() == 8) {
                    userId = ((RoomQueueMsgAttachment) customAttachment).uid + "";
                } else if (customAttachment.getFirst() == 26) {
                    userId = ((RoomBoxPrizeAttachment) customAttachment).getUid() + "";
                } else if (customAttachment.getFirst() == 9) {
                    userId = ((FaceAttachment) customAttachment).getUid() + "";
                } else if (customAttachment.getFirst() == 28) {
                    userId = ((UnifiedAttachment) customAttachment).uid + "";
                }

            }

            if (TextUtils.isEmpty(userId)) {
                return;
            }
            List<ButtonItem> items = new ArrayList<>();
            // The card needs the cached UserInfo for its nick, so a uid that was never cached
            // opens nothing.
            UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(ChatUtils.toLong(userId));
            if (userInfo == null)
                return;

            List<ButtonItem> buttonItems = RoomMenuFactory.buildRoomMenu(mContext, userId, userInfo.getNick(), giftClickListener);
            if (buttonItems == null) {
                return;
            }
            items.addAll(buttonItems);
            // For anyone other than the room owner, the follow state is fetched first and the
            // dialog opens inside the callback; on an error, no dialog appears. The owner's card
            // opens at once, with no follow item.
            if (!AvRoomDataManager.get().isOwner(userId)) {
                String followUid = userId;
                // 添加关注
                FollowModel.get().isFollowed(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), Long.parseLong(userId))
                        .subscribe((booleanServiceResult, throwable) -> {
                            if (throwable != null) {
                                return;
                            }
                            // A null result, or null data inside it, counts as not followed.
                            boolean follow = booleanServiceResult != null && booleanServiceResult.getData() != null && booleanServiceResult.getData() ? true : false;
                            if (!follow) {
                                ButtonItem followItem = RoomMenuFactory.followItem(followUid);
                                // 这里是添加在第一个显示
                                followItem.id = 17;
                                items.add(0, followItem);
                            }
                            new MicroPersonalInfoDialog(mContext, Long.parseLong(followUid), items).show();
                        });
            } else {
                // 个人信息卡的弹窗
                new MicroPersonalInfoDialog(mContext, Long.parseLong(userId), items).show();
            }
        }

        /**
         * Off-mic notice: target nick, the passive marker, handler nick, then the off-mic phrase.
         * Both nicks use the name colour and the joining words are white.
         */
        private void bindOffMicNotice(TextView tvContent, RoomQueueMsgAttachment customAttachment) {
            String manager = NickFormatUtil.format(customAttachment.handleNick);
            String nick = NickFormatUtil.format(customAttachment.targetNick);
            SpanBuilder sb = new SpanBuilder(tvContent);
            sb.appendSpan(nick, new ForegroundColorSpan(tipNameColor));
            sb.appendSpan(" 被 ", new ForegroundColorSpan(Color.WHITE));
            sb.appendSpan(manager, new ForegroundColorSpan(tipNameColor));
            sb.appendSpan(" 请下麦 ", new ForegroundColorSpan(Color.WHITE));
            tvContent.setText(sb.build());
        }

        /**
         * Same layout as bindOffMicNotice, ending with the leave-room phrase.
         */
        private void bindKickFromRoom(TextView tvContent, RoomQueueMsgAttachment customAttachment) {
            String manager = NickFormatUtil.format(customAttachment.handleNick);
            String nick = NickFormatUtil.format(customAttachment.targetNick);
            SpanBuilder sb = new SpanBuilder(tvContent);
            sb.appendSpan(nick, new ForegroundColorSpan(tipNameColor));
            sb.appendSpan(" 被 ", new ForegroundColorSpan(Color.WHITE));
            sb.appendSpan(manager, new ForegroundColorSpan(tipNameColor));
            sb.appendSpan(" 请出房间 ", new ForegroundColorSpan(Color.WHITE));
            tvContent.setText(sb.build());
        }

        /**
         * Fills the nick view of chat-layout rows with the rank badge, level image and new-user
         * icon, then the nick. Two trailing spaces separate the nick from the content.
         */
        private void bindSenderPrefix(ChatRoomMessage item, TextView tvContent) {
            ChatRoomMessageExtension extension = item.getChatRoomMessageExtension();
            String rankIcon = NobleUtil.getResource("badge", item);
            String levelIcon = NobleUtil.getLevel("experUrl", item);
            boolean isNewUser = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, item);
            SpanBuilder sb = new SpanBuilder(tvContent);
            sb.appendImage(NobleUtil.getLocalResourcePath(rankIcon), badgeWidth, badgeHeight);
            sb.appendImage(levelIcon, levelWidth, levelHeight);
            sb.appendImage(isNewUser?"https://img.chatroom.example/new_user_icon@3x.png":"", badgeWidth, badgeHeight);
            sb.appendSpan(extension == null ? "我  " : NickFormatUtil.format(extension.getSenderNick()) + "  ", new ForegroundColorSpan(senderNickColor));
            tvContent.setText(sb.build());
        }

        /**
         * 开通或续费贵族的房间消息
         */
        private void bindNobleWelcome(ChatRoomMessage item, TextView tvContent) {
            // Congratulation line for noble messages. It is written only when the noble info is
            // present, the first code is 14 and the second code is 142 or 143; 143 reads as a
            // renewal and 142 as an opening.
            NobleAttachment attachment = (NobleAttachment) item.getAttachment();
            NobleInfo nobleInfo = attachment.nobleInfo;
            if (nobleInfo == null) {
                return;
            }
            if (attachment.getFirst() != 14) {
                return;
            }
            int second = attachment.getSecond();
            if ((second != 142)    // 开通贵族
                    && (second != 143)) { // 续费贵族
                return;
            }

            String nick = NickFormatUtil.format(attachment.nick);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_system_notification);
            // Keeps the icon's aspect ratio at the fixed height. For example, a 60 by 40 drawable
            // with systemIconHeight of 42 px is 60 / 40 × 42 = 63 px wide. The 1.0f factor forces
            // float division.
            int drawableWidth = (int) (1.0f * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() * systemIconHeight);

            SpanBuilder sb = new SpanBuilder(tvContent);
            sb.appendDrawable(drawable, drawableWidth, systemIconHeight);
            sb.appendText(" 恭喜 ");
            sb.appendSpan(nick, new ForegroundColorSpan(tipColor));
            // The noble name is placed between literal double quotes, written by this append and
            // the one after it.
            sb.appendText(" 在房间内" + (second == 143 ? "续费" : "开通") + "\"");
            sb.appendSpan(nobleInfo.getName(), new ForegroundColorSpan(tipColor));
            sb.appendText("\"");
            tvContent.setText(sb.build());
        }

        /**
         * 宝箱奖励
         */
        private void bindBoxPrize(ChatRoomMessage item, TextView tvContent) {
            // Prize line: nick, the box name (or the default box label when it is empty), the
            // prize gift image, and a count only when it is positive.
            RoomBoxPrizeAttachment attachment = (RoomBoxPrizeAttachment) item.getAttachment();
            SpanBuilder sb = new SpanBuilder(tvContent);
            sb.appendText("恭喜 ");
            sb.appendSpan(attachment.getNick() + " ", new ForegroundColorSpan(tipNameColor));
            sb.appendText("砸");
            sb.appendText(TextUtils.isEmpty(attachment.getOpenBoxName()) ? "金蛋" : attachment.getOpenBoxName());
            sb.appendText("获得");
            sb.appendImage(attachment.getGift().getPicUrl(), giftSize, giftSize);
            if (attachment.getPrizeNum() > 0) {
                sb.appendSpan(" x " + attachment.getPrizeNum(), new ForegroundColorSpan(tipColor));
            }
            tvContent.setText(sb.build());
        }

        /**
         * 关进小黑屋
         */
        private void bindBlacklistNotice(TextView tvContent, RoomQueueMsgAttachment customAttachment) {
            // Same layout as bindOffMicNotice, ending with the blacklist phrase.
            String manager = NickFormatUtil.format(customAttachment.handleNick);
            String nick = NickFormatUtil.format(customAttachment.targetNick);
            SpanBuilder sb = new SpanBuilder(tvContent);
            sb.appendSpan(nick, new ForegroundColorSpan(tipNameColor));
            sb.appendSpan(" 被 ", new ForegroundColorSpan(Color.WHITE));
            sb.appendSpan(manager, new ForegroundColorSpan(tipNameColor));
            sb.appendSpan(" 关进小黑屋 ", new ForegroundColorSpan(Color.WHITE));
            tvContent.setText(sb.build());
        }

        /**
         * Restores the normal bubble on a recycled row. It clears the text, turns off the fake
         * bold that tip rows set, and applies the normal background and standard paddings.
         * Visibility is left alone because convert already sets it to VISIBLE.
         */
        private void resetBubble(TextView tvContent) {
            tvContent.setText("");
            tvContent.getPaint().setFakeBoldText(false);
            tvContent.setBackgroundResource(R.drawable.bg_room_msg_normal);
            tvContent.setPadding(paddingStart, paddingVertical, paddingEnd, paddingVertical);
        }

        /**
         * Like resetBubble, but applies the given background and forces the row visible.
         */
        private void setBubbleBackground(TextView tvContent, @DrawableRes int res) {
            tvContent.setText("");
            tvContent.setVisibility(VISIBLE);
            tvContent.getPaint().setFakeBoldText(false);
            tvContent.setBackgroundResource(res);
            tvContent.setPadding(paddingStart, paddingVertical, paddingEnd, paddingVertical);
        }

        /**
         * 竞拍的消息
         */
        private void bindAuction(ChatRoomMessage item, TextView tvContent, CustomAttachment customAttachment) {
            // Auction line chosen by the second code: 11 is the start, 12 is the end, and anything
            // else is a bid by the sender. The sender nick is read from the extension up front,
            // with null becoming an empty string.
            String nick = item.getChatRoomMessageExtension().getSenderNick();
            if (nick == null) {
                nick = "";
            }
            AuctionAttachment auctionAttachment = (AuctionAttachment) customAttachment;
            SpanBuilder sb = new SpanBuilder(tvContent);
            if (customAttachment.getSecond() == 11) {  // 开始
                sb.appendSpan("房主 开启了竞拍", new ForegroundColorSpan(tipNameColor));
            } else if (customAttachment.getSecond() == 12) { // 结束
                // A positive curMaxUid means there is a winner. Winner and auctioned-user nicks
                // come from the user cache, and are empty if not cached. The price comes from the
                // first rival, so the rivals list must not be empty here or in the bid branch.
                if (auctionAttachment.getAuctionInfo().getCurMaxUid() > 0) {
                    UserInfo winnerUserInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(auctionAttachment.getAuctionInfo().getCurMaxUid());
                    String winnerNick = winnerUserInfo != null ? winnerUserInfo.getNick() : "";
                    UserInfo auctUserInfo = CoreManager2.getCore(IUserCore.class).getCacheUserInfoByUid(auctionAttachment.getAuctionInfo().getAuctUid());
                    String auctNick = auctUserInfo != null ? auctUserInfo.getNick() : "";
                    sb.appendSpan(winnerNick, new ForegroundColorSpan(tipNameColor));
                    sb.appendText(" 以" + ((AuctionUser) auctionAttachment.getAuctionInfo().getRivals().get(0)).getAuctMoney() + "金币拍下 ");
                    sb.appendSpan(auctNick, new ForegroundColorSpan(tipNameColor));
                } else {
                    sb.appendSpan("房主  结束了竞拍，当前暂无人出价", new ForegroundColorSpan(tipNameColor));
                }

            } else { // 出价
                sb.appendSpan(nick, new ForegroundColorSpan(tipNameColor));
                sb.appendText(" 出价" + ((AuctionUser) auctionAttachment.getAuctionInfo().getRivals().get(0)).getAuctMoney() + "金币");
            }
            tvContent.setText(sb.build());
        }

        /**
         * 分享房间、关注房主的消息
         */
        private void bindRoomTip(TextView tvContent, RoomTipAttachment customAttachment, ChatRoomMessage item) {
            // An empty nick is normalised to an empty string on the attachment itself before
            // anything is rendered.
            if (TextUtils.isEmpty(customAttachment.getNick())) {
                customAttachment.setNick("");
            }
            String rankIcon = NobleUtil.getResource("badge", item, item.getFromAccount());
            String levelIcon = NobleUtil.getLevel("experUrl", item);
            boolean isNewUser = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, item);
            SpanBuilder sb = new SpanBuilder(tvContent);
            sb.appendImage(isNewUser?"https://img.chatroom.example/new_user_icon@3x.png":"", badgeWidth, badgeHeight);
            sb.appendImage(NobleUtil.getLocalResourcePath(rankIcon), badgeWidth, badgeHeight);
            sb.appendImage(levelIcon, levelWidth, levelHeight);
            sb.appendSpan(NickFormatUtil.format(customAttachment.getNick()), new ForegroundColorSpan(tipNameColor));
            // Second code 21 reads as sharing the room; any other code reads as following the
            // owner.
            sb.appendText(customAttachment.getSecond() == 21 ? " 分享了房间" : " 关注了房主");
            tvContent.setText(sb.build());
        }

        /**
         * 表情的消息
         */
        private void bindFaceResult(TextView tvContent, FaceAttachment customAttachment, ChatRoomMessage chatRoomMessage) {
            // One line per face result, separated by newlines. Entries with no result indexes, or
            // whose face id has no FaceInfo, are skipped entirely. Each entry shows its own icons
            // and nick, looked up by that entry's uid, followed by one image per result index.
            SpanBuilder sb = new SpanBuilder(tvContent);
            List<FaceReceiveInfo> faceReceiveInfos = customAttachment.getFaceReceiveInfos();
            for (int i = 0; i < faceReceiveInfos.size(); i++) {
                FaceReceiveInfo faceReceiveInfo = faceReceiveInfos.get(i);
                FaceInfo faceInfo = CoreManager2.getCore(IFaceCore.class).findFaceInfoById(faceReceiveInfo.getFaceId());
                if (faceReceiveInfo.getResultIndexes() == null || faceReceiveInfo.getResultIndexes().size() <= 0 || faceInfo == null)
                    continue;

                String nickname = NickFormatUtil.format(faceReceiveInfo.getNick());
                String rankIcon = NobleUtil.getResource("badge", chatRoomMessage, String.valueOf(faceReceiveInfo.getUid()));
                String levelIcon = NobleUtil.getLevel("experUrl", chatRoomMessage,String.valueOf(faceReceiveInfo.getUid()));
                boolean isNewUser = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, chatRoomMessage);
                sb.appendImage(isNewUser?"https://img.chatroom.example/new_user_icon@3x.png":"", badgeWidth, badgeHeight);
                sb.appendImage(NobleUtil.getLocalResourcePath(rankIcon), badgeWidth, badgeHeight);
                sb.appendImage(levelIcon, levelWidth, levelHeight);

                sb.appendSpan(nickname, new ForegroundColorSpan(tipNameColor));
                // With more than one result, the images start on a new line after the verb.
                sb.appendText(" 出 " + (faceReceiveInfo.getResultIndexes().size() > 1 ? "\n" : ""));
                List<Integer> imageList = faceReceiveInfo.getResultIndexes();
                // width and height are declared outside the inner loop, so the adjustments below
                // carry over between images of the same entry.
                int width = faceSize;
                int height = faceSize;
                for (Integer integer : imageList) {
                    // 骰子
                    if (faceInfo.getId() == 17 || "shaizi".equals(faceInfo.getENName())) {
                        // With faceSize of 90 px, the face is 90 by 66, since 90 / 1.36 ≈ 66.2
                        // truncates to 66.
                        height = (int) (width / 1.36f);
                    }
                    // 扑克牌
                    if (faceInfo.getId() == 24 || "pukepai".equals(faceInfo.getENName())) {
                        // The narrower width sets a taller height: with faceSmallSize of 66 px,
                        // the height is 66 / 0.70 ≈ 94.3, truncated to 94.
                        width = faceSmallSize;
                        height = (int) (width / 0.70f);
                    }
                    sb.appendImage(faceInfo.getFacePath(integer), width, height);
                }
                // A newline follows every entry except the last, so the text ends without a blank
                // line.
                sb.appendText(faceReceiveInfos.size() - 1 == i ? "" : "\n");
            }
            tvContent.setText(sb.build());
        }

        /**
         * 全麦礼物的消息：全麦礼物位置：房间
         */
        private void bindMultiGift(TextView tvContent, MultiGiftAttachment customAttachment, ChatRoomMessage chatRoomMessage) {
            // Whole-mic gift line: sender icons and nick, the send phrase, the gift image (omitted
            // when the gift info is null), then X and the gift count.
            GiftInfo giftInfo = customAttachment.getMultiGiftReceiveInfo().getGiftInfo();
            String nickname = NickFormatUtil.format(customAttachment.getMultiGiftReceiveInfo().getNick());
            String rankIcon = NobleUtil.getResource("badge", chatRoomMessage, chatRoomMessage.getFromAccount());
            String levelIcon = NobleUtil.getLevel("experUrl", chatRoomMessage);
            boolean isNewUser = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, chatRoomMessage);
            SpanBuilder sb = new SpanBuilder(tvContent);
            sb.appendImage(isNewUser?"https://img.chatroom.example/new_user_icon@3x.png":"", badgeWidth, badgeHeight);
            sb.appendImage(NobleUtil.getLocalResourcePath(rankIcon), badgeWidth, badgeHeight);
            sb.appendImage(levelIcon, levelWidth, levelHeight);

            sb.appendSpan(nickname, new ForegroundColorSpan(tipNameColor));
            sb.appendText(" 全麦送出 ");
            sb.appendImage(giftInfo != null ? giftInfo.getGiftUrl() : "", giftSize, giftSize);
            sb.appendText("X" + customAttachment.getMultiGiftReceiveInfo().getGiftNum());
            tvContent.setText(sb.build());
        }

        /**
         * 单个礼物的消息：位置：房间
         */
        private void bindGift(TextView tvContent, GiftAttachment customAttachment, ChatRoomMessage chatRoomMessage) {
            // Single gift line showing giver and receiver, each with their own icons, followed by
            // the gift image and the count. A missing receive info leaves the text that
            // resetBubble cleared.
            GiftReceiveInfo giftReceiveInfo = customAttachment.getGiftReceiveInfo();
            if (giftReceiveInfo == null) {
                return;
            }
            String nickname = NickFormatUtil.format(giftReceiveInfo.getNick());
            String targetName = NickFormatUtil.format(giftReceiveInfo.getTargetNick());

            // Giver icons are looked up by the message's from-account and receiver icons by the
            // target uid, so each side shows its own badge, level and new-user state.
            String rankIcon = NobleUtil.getResource("badge", chatRoomMessage, chatRoomMessage.getFromAccount());
            boolean isNewUser = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, chatRoomMessage,chatRoomMessage.getFromAccount());

            String rankIcon2 = NobleUtil.getResource("badge", chatRoomMessage, String.valueOf(giftReceiveInfo.getTargetUid()));
            String levelIcon = NobleUtil.getLevel("experUrl", chatRoomMessage, chatRoomMessage.getFromAccount());
            String levelIcon2 = NobleUtil.getLevel("experUrl", chatRoomMessage, String.valueOf(giftReceiveInfo.getTargetUid()));
            boolean isNewUser2 = NobleUtil.getIsNewUser(UserInfo.IS_NEW_USER, chatRoomMessage,String.valueOf(giftReceiveInfo.getTargetUid()));

            String num = "X" + giftReceiveInfo.getGiftNum();
            SpanBuilder sb = new SpanBuilder(tvContent);
            sb.appendImage(isNewUser?"https://img.chatroom.example/new_user_icon@3x.png":"", badgeWidth, badgeHeight);
            sb.appendImage(NobleUtil.getLocalResourcePath(rankIcon), badgeWidth, badgeHeight);
            sb.appendImage(levelIcon, levelWidth, levelHeight);
            sb.appendSpan(nickname, new ForegroundColorSpan(tipNameColor));
            sb.appendSpan(" 送给 ", new ForegroundColorSpan(Color.WHITE));
            sb.appendImage(isNewUser2?"https://img.chatroom.example/new_user_icon@3x.png":"", badgeWidth, badgeHeight);
            sb.appendImage(NobleUtil.getLocalResourcePath(rankIcon2), badgeWidth, badgeHeight);
            sb.appendImage(levelIcon2, levelWidth, levelHeight);
            sb.appendSpan(targetName, new ForegroundColorSpan(tipNameColor));
            sb.appendImage(giftReceiveInfo.getGiftInfo() != null ? giftReceiveInfo.getGiftInfo().getGiftUrl() : "", giftSize, giftSize);
            sb.appendSpan(num, new ForegroundColorSpan(Color.WHITE));
            tvContent.setText(sb.build());
        }
    }

    /**
     * Builds one row's text from left to right into a SpannableStringBuilder. Every append returns
     * this for chaining and quietly skips empty text, empty URLs or null drawables; that is how
     * optional icons disappear when their source is empty. Image appends insert a single
     * placeholder character and cover it with an image span, so the image is drawn in place of
     * that character.
     */
    private class SpanBuilder {

        private SpannableStringBuilder builder;
        private TextView view;

        SpanBuilder(TextView view) {
            builder = new SpannableStringBuilder();
            this.view = view;
        }

        /**
         * Plain text without a span, so it takes the TextView's own colour and size.
         */
        SpanBuilder appendText(CharSequence text) {
            if (TextUtils.isEmpty(text)) {
                return this;
            }
            builder.append(text);
            return this;
        }

        /**
         * Same as appendImage, but also passes the style object to CustomImageSpan.
         */
        SpanBuilder appendStyledImage(String url, int width, int height, RoomMessageInfo.Style style) {
            if (TextUtils.isEmpty(url)) {
                return this;
            }
            int start = builder.length();
            builder.append("-");
            CustomImageSpan imageSpan = new CustomImageSpan(new ColorDrawable(Color.TRANSPARENT), view, url, width, height, style);
            // INCLUSIVE_EXCLUSIVE means text inserted at the span's start joins it and text
            // appended after its end does not, so later appends stay outside this span.
            builder.setSpan(imageSpan, start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        SpanBuilder appendImage(String url, int width, int height) {
            if (TextUtils.isEmpty(url)) {
                return this;
            }
            int start = builder.length();
            builder.append("-");
            CustomImageSpan imageSpan = new CustomImageSpan(new ColorDrawable(Color.TRANSPARENT), view, url, width, height);
            builder.setSpan(imageSpan, start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * This method sets the drawable's bounds itself, because the span receives only the
         * drawable and no size.
         */
        SpanBuilder appendDrawable(Drawable drawable, int width, int height) {
            if (drawable == null) {
                return this;
            }
            drawable.setBounds(0, 0, width, height);
            int start = builder.length();
            builder.append("-");
            builder.setSpan(new CustomImageSpan(drawable), start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Applies one span over exactly the appended text; empty or null text adds nothing.
         */
        SpanBuilder appendSpan(CharSequence text, Object span) {
            if (TextUtils.isEmpty(text)) {
                return this;
            }
            int start = builder.length();
            builder.append(text);
            builder.setSpan(span, start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Returns the builder itself rather than a copy, and callers pass it straight to setText.
         */
        private SpannableStringBuilder build() {
            return builder;
        }

        /**
         * Adds text with a colour and a size relative to the view's text size. A typeface span is
         * added only for the exact font name DIN-BoldItalic.otf, loaded from the fonts folder in
         * assets; any other name keeps the view's typeface.
         */
        public SpanBuilder appendFontText(String text, int textColor, float size, String font, Context context) {
            if (TextUtils.isEmpty(text)) {
                return this;
            }
            int start = builder.length();
            builder.append(text);
            builder.setSpan(new ForegroundColorSpan(textColor), start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new RelativeSizeSpan(size), start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(font) && "DIN-BoldItalic.otf".equals(font)) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
                builder.setSpan(new CustomTypefaceSpan(text, typeface), start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

    }

}
