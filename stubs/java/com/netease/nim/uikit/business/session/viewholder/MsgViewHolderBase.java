// Stand-in for the NetEase IM UI kit (never published): one message row — avatar on the sender's side,
// a bubble (leftBackground/rightBackground) holding the content layout of the subclass, the time above
// when minutes passed. The row is built in code (the kit's layouts are not part of the app); subclasses
// give getContentResId, find their views in inflateContentView and fill them in bindContentView. An
// avatar without a picture shows a plain grey default, as the kit shows its default avatar.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public abstract class MsgViewHolderBase {
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000L;

    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    protected View view;
    protected IMMessage message;
    protected FrameLayout contentContainer;
    protected ImageView avatarLeft;
    protected ImageView avatarRight;
    protected TextView nameTextView;
    protected TextView timeTextView;
    private LinearLayout row;
    private LinearLayout bubbleColumn;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    protected boolean onItemLongClick() {
        return false;
    }

    /** Bubble of a received message (0: none; the kit's own bubbles are not part of the app). */
    protected int leftBackground() {
        return 0;
    }

    protected int rightBackground() {
        return 0;
    }

    /** A middle item (tip, notification) has no avatar and no bubble side. */
    protected boolean isMiddleItem() {
        return message.getMsgType() == MsgTypeEnum.tip || message.getMsgType() == MsgTypeEnum.notification;
    }

    protected boolean isShowHeadImage() {
        return true;
    }

    protected boolean isShowNick() {
        return false;
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    public BaseMultiItemFetchLoadAdapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    /** Builds the row for a list; the subclass's content goes into the bubble. */
    public View createView(ViewGroup parent) {
        context = parent.getContext();
        int pad = ScreenUtil.dip2px(8);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad / 2, pad, pad / 2);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        timeTextView = new TextView(context);
        timeTextView.setTextColor(Color.GRAY);
        timeTextView.setTextSize(11);
        timeTextView.setGravity(Gravity.CENTER);
        root.addView(timeTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int size = ScreenUtil.dip2px(40);
        avatarLeft = new ImageView(context);
        avatarRight = new ImageView(context);
        bubbleColumn = new LinearLayout(context);
        bubbleColumn.setOrientation(LinearLayout.VERTICAL);
        bubbleColumn.setPadding(pad, 0, pad, 0);
        nameTextView = new TextView(context);
        nameTextView.setTextSize(12);
        nameTextView.setTextColor(Color.GRAY);
        contentContainer = new FrameLayout(context);
        bubbleColumn.addView(nameTextView);
        bubbleColumn.addView(contentContainer);
        row.addView(avatarLeft, new LinearLayout.LayoutParams(size, size));
        row.addView(bubbleColumn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(avatarRight, new LinearLayout.LayoutParams(size, size));
        root.addView(row);
        view = root;
        if (getContentResId() != 0) {
            LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
        }
        inflateContentView();
        return root;
    }

    /** Shows a message in this row. */
    public void bind(IMMessage message, int position) {
        this.message = message;
        List<?> items = adapter.getData();
        IMMessage previous = position > 0 ? (IMMessage) items.get(position - 1) : null;
        boolean showTime = previous == null || message.getTime() - previous.getTime() > SHOW_TIME_INTERVAL;
        timeTextView.setVisibility(showTime ? View.VISIBLE : View.GONE);
        timeTextView.setText(DateFormat.format("MM-dd HH:mm", message.getTime()));
        boolean middle = isMiddleItem();
        boolean received = isReceivedMessage();
        avatarLeft.setVisibility(!middle && received && isShowHeadImage() ? View.VISIBLE : View.GONE);
        avatarRight.setVisibility(!middle && !received && isShowHeadImage() ? View.VISIBLE : View.GONE);
        bubbleColumn.setGravity(middle ? Gravity.CENTER_HORIZONTAL : received ? Gravity.START : Gravity.END);
        int background = middle ? 0 : received ? leftBackground() : rightBackground();
        if (background != 0) {
            contentContainer.setBackgroundResource(background);
        } else {
            contentContainer.setBackground(null);
        }
        nameTextView.setVisibility(isShowNick() ? View.VISIBLE : View.GONE);
        nameTextView.setText(getNick());
        ImageView avatar = received ? avatarLeft : avatarRight;
        if (!middle && isShowHeadImage()) {
            String url = getAvatar();
            ColorDrawable none = new ColorDrawable(Color.LTGRAY);
            if (url != null) {
                Glide.with(context).load(url).apply(RequestOptions.circleCropTransform().placeholder(none).error(none)).into(avatar);
            } else {
                avatar.setImageDrawable(none);
            }
            avatar.setOnClickListener(this::onAvatarClick);
        }
        contentContainer.setOnClickListener(v -> onItemClick());
        contentContainer.setOnLongClickListener(v -> onItemLongClick());
        bindContentView();
    }

    protected String getNick() {
        NimUserInfo info = NimUserInfoCache.getInstance().getUserInfo(message.getFromAccount());
        return info != null && info.getName() != null ? info.getName() : message.getFromAccount();
    }

    protected String getAvatar() {
        NimUserInfo info = NimUserInfoCache.getInstance().getUserInfo(message.getFromAccount());
        return info == null ? null : info.getAvatar();
    }

    protected void onAvatarClick(View v) {
        SessionEventListener listener = NimUIKitImpl.getSessionListener();
        if (listener != null) {
            listener.onAvatarClicked(context, message);
        }
    }
}
