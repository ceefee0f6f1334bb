/*
 * Side action column for a feed item, showing the poster's avatar, follow button, like, comment,
 * share and gift controls. Either setActionInfo overload copies an item into the shared
 * RightActionData, and refreshView draws it. Taps are only forwarded to the FeedActionsBase
 * listener. Like and follow state change later, when praise-core callbacks for the matching post
 * id or uid arrive. Core and EventBus registration happens on attach and is undone on detach, so
 * callbacks and comment-count events only reach a view that is in a window.
 */
package com.evdeza.star.avroom.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeza.star.roomaction.FeedActionsBase;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.utils.DensityUtils;
import com.evdeza.star.utils.SvgaUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.feed.bean.Dynamic;
import com.evdeza.xchat_core.feed.bean.FeedBean;
import com.evdeza.xchat_core.feed.bean.RefreshComments;
import com.evdeza.xchat_core.feed.bean.RightActionData;
import com.evdeza.xchat_core.feed.bean.ShowFeedGiftDialog;
import com.evdeza.xchat_core.praise.IPraiseClient;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.opensource.svgaplayer.SVGAImageView;
import com.evladex.star.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RightActionView extends FrameLayout implements View.OnClickListener {
    private Context context;
    /**
     * attentionView and likeDoubleClickSvgaView are package-visible, unlike the other views, so
     * other classes in this package can reach them.
     */
    ImageView attentionView;
    private ImageView avatarView;
    private TextView likeCountText;
    private TextView commentCountText;
    private TextView shareText;
    private ImageView sendGiftView;
    private ImageView likeView;
    private ImageView likedView;
    private SVGAImageView likeSvgaView;
    private SVGAImageView attentionSvgaView;
    SVGAImageView likeDoubleClickSvgaView;

    /**
     * Single mutable state for the item on display; the callbacks that change it compare their
     * post id or uid against it before acting.
     */
    RightActionData actionData;
    /**
     * Read once in initView, so a login change after construction is not reflected.
     */
    private long currentUid;
    private FeedActionsBase actionViewListener;

    public interface ActionCallback {
        void onActionDone();
    }

    /**
     * Reference size converted from dp to pixels; showLikeAnimation subtracts half of each from
     * the tap point, so a view of this size would be centred on the tap.
     */
    private int designWidth = DensityUtils.dpToPx(375.0F);
    private int designHeight = DensityUtils.dpToPx(667.0F);

    public RightActionView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RightActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RightActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_right_action_view, this, true);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        likeDoubleClickSvgaView = findViewById(R.id.svga_like_double_click);

        avatarView = findViewById(R.id.iv_avatar);
        attentionView = findViewById(R.id.iv_attention);
        likeCountText = findViewById(R.id.tv_like);
        commentCountText = findViewById(R.id.tv_comment);
        shareText = findViewById(R.id.tv_share);
        sendGiftView = findViewById(R.id.iv_send_gift);
        likeView = findViewById(R.id.iv_like);
        likedView = findViewById(R.id.iv_liked);
        likeSvgaView = findViewById(R.id.svga_like);
        attentionSvgaView = findViewById(R.id.svga_attention);

        avatarView.setOnClickListener(this);
        attentionView.setOnClickListener(this);
        commentCountText.setOnClickListener(this);
        shareText.setOnClickListener(this);
        sendGiftView.setOnClickListener(this);
        findViewById(R.id.layout_like).setOnClickListener(this);

        currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        actionData = new RightActionData();

        // The font is loaded from assets on every construction and applied to the three counter
        // texts.
        Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Medium.otf");
        likeCountText.setTypeface(type);
        commentCountText.setTypeface(type);
        shareText.setTypeface(type);
    }

    public void setActionInfo(@Nullable FeedBean feedBean) {
        if (feedBean == null) {
            return;
        }
        // FeedBean carries no follow flag, so isAttention keeps whatever the previous item left in
        // it.
        actionData.stickerId = feedBean.id;
        actionData.uid = feedBean.uid;
        actionData.avatar = feedBean.url;
        actionData.thumbsUpCount = feedBean.thumbsUp;
        // The comment count is kept as a string, while the like count stays numeric, which the
        // like callbacks rely on to add or subtract one.
        actionData.commentCount = feedBean.comments + "";
        actionData.isThumbsUp = feedBean.isThumbsUp;
        refreshView();
    }

    public void setActionInfo(@Nullable Dynamic dynamic) {
        if (dynamic == null) {
            return;
        }
        actionData.stickerId = dynamic.id;
        actionData.uid = dynamic.uid;
        actionData.avatar = dynamic.avatar;
        actionData.thumbsUpCount = dynamic.thumbsUp;
        actionData.commentCount = dynamic.reviewCountStr + "";
        // Only a status of exactly 1 counts as liked; any other value shows the unliked icon.
        actionData.isThumbsUp = (dynamic.feedLikedStatus == 1) ? true : false;
        actionData.isAttention = dynamic.attentionBol;
        refreshView();
    }

    public void refreshView() {
        // Redraws everything from actionData; it reads but never changes state, so it can be
        // called after any field update.
        ImageLoadUtils.loadImage(getContext(), actionData.avatar, avatarView);
        likeCountText.setText(actionData.thumbsUpCount + "");
        commentCountText.setText(actionData.commentCount + "");
        if (actionData.isThumbsUp) {
            likeView.setVisibility(View.INVISIBLE);
            likedView.setVisibility(View.VISIBLE);
        } else {
            likeView.setVisibility(View.VISIBLE);
            likedView.setVisibility(View.INVISIBLE);
        }
        // The gift button and its label are hidden on the viewer's own post, and the follow button
        // shows only on someone else's post that is not yet followed.
        sendGiftView.setVisibility((currentUid == actionData.uid) ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_send_gift).setVisibility(sendGiftView.getVisibility());
        attentionView.setVisibility((!actionData.isAttention && currentUid != actionData.uid) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Clicks only notify the listener; with no listener set every tap is ignored, and like
        // state is not touched until a success callback arrives.
        switch (v.getId()) {
            case R.id.iv_avatar:
                if (actionViewListener != null) {
                    actionViewListener.onAvatarClick();
                }
                break;
            case R.id.iv_attention:
                if (actionViewListener != null) {
                    actionViewListener.onAttentionClick();
                }
                break;
            case R.id.tv_comment:
                if (actionViewListener != null) {
                    actionViewListener.onCommentClick();
                }
                break;
            case R.id.layout_like:
                if (actionViewListener != null) {
                    // The current liked flag picks like or cancel, so two quick taps before a
                    // callback both send the same request.
                    if (!actionData.isThumbsUp) {
                        actionViewListener.onLikeClick();
                    } else {
                        actionViewListener.onCancelLikeClick();
                    }
                }
                break;
            case R.id.tv_share:
                if (actionViewListener != null) {
                    actionViewListener.onShareClick();
                }
                break;
            case R.id.iv_send_gift:
                if (actionViewListener != null) {
                    actionViewListener.onSendGiftClick();
                }
                break;
            default:
                break;
        }
    }

    public void showLikeAnimation(int x, int y) {
        // The view is made visible first so a hidden view can play; a tap while the animation is
        // still running is dropped rather than moving or restarting it.
        if (likeDoubleClickSvgaView.getVisibility() == GONE) {
            likeDoubleClickSvgaView.setVisibility(View.VISIBLE);
        }
        if (likeDoubleClickSvgaView.isAnimating()) {
            return;
        }

        LayoutParams params = (LayoutParams) likeDoubleClickSvgaView.getLayoutParams();
        // Example: if the design width converts to 750 px and the tap is at x = 400, leftMargin is
        // 400 - 375 = 25.
        params.leftMargin = x - designWidth / 2;
        params.topMargin = y - designHeight / 2;
        likeDoubleClickSvgaView.setLayoutParams(params);

        // Plays once, passing this view to the end listener.
        SvgaUtils.playSvga(likeDoubleClickSvgaView, "like_animation.svga", 1, new RightActionLabelHideListener(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here must stay paired with the removals in onDetachedFromWindow; EventBus
        // rejects registering the same object twice.
        CoreManager2.addClient(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CoreManager2.removeClient(this);
        EventBus.getDefault().unregister(this);
        // All three players are stopped on detach so no animation keeps running after the view
        // leaves the window.
        if (likeDoubleClickSvgaView != null) {
            likeDoubleClickSvgaView.stopAnimation(true);
        }
        if (likeSvgaView != null) {
            likeSvgaView.stopAnimation(true);
        }
        if (attentionSvgaView != null) {
            attentionSvgaView.stopAnimation(true);
        }
    }

    @CoreClientEvent(coreClientClass = IPraiseClient.class)
    public void onPraiseFaith(String error) {
        // Failure callbacks show the core's error text as-is and do not check which item the
        // failure belongs to.
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @CoreClientEvent(coreClientClass = IPraiseClient.class)
    public void onPraise(long uid) {
        // Follow succeeded for this poster, so the follow animation plays once; isAttention is not
        // changed in this method.
        if (uid == actionData.uid) {
            SvgaUtils.playSvga(attentionSvgaView, "attention.svga", 1, new RightActionShowEndListener(this));
        }
    }

    @CoreClientEvent(coreClientClass = IPraiseClient.class)
    public void onCanceledPraise(long uid) {
        if (uid == actionData.uid) {
            // Unfollow shows the button again without the own-post check that refreshView applies.
            attentionView.setVisibility(View.VISIBLE);
            actionData.isAttention = false;
        }
    }

    @CoreClientEvent(coreClientClass = IPraiseClient.class)
    public void onIsLiked(Boolean isPraised, long uid) {
        if (uid == actionData.uid) {
            actionData.isAttention = isPraised;
            // Applies the same rule as refreshView for the follow button, using the status just
            // reported.
            attentionView.setVisibility((isPraised || currentUid == actionData.uid) ? View.GONE : View.VISIBLE);
        }
    }

    @CoreClientEvent(coreClientClass = IPraiseClient.class)
    public void onAddLikeSuccess(long ticket) {
        // The liked guard makes a repeated success for the same post a no-op, so the count rises
        // by at most one. Both icons are hidden while like_feed.svga plays, and the count text is
        // not redrawn here.
        if (ticket == actionData.stickerId && !actionData.isThumbsUp) {
            actionData.isThumbsUp = true;
            actionData.thumbsUpCount++;
            likeView.setVisibility(INVISIBLE);
            likedView.setVisibility(INVISIBLE);
            SvgaUtils.playSvga(likeSvgaView, "like_feed.svga", 1, new RightActionHideEndListener(this));
        }
    }

    @CoreClientEvent(coreClientClass = IPraiseClient.class)
    public void onAddLikeFail(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @CoreClientEvent(coreClientClass = IPraiseClient.class)
    public void onCancelLikeSuccess(long ticket) {
        if (ticket == actionData.stickerId && actionData.isThumbsUp) {
            // The callback runs before the state changes, while isThumbsUp is still true; the
            // guard stops a repeated success from lowering the count twice.
            if (callBack != null) {
                callBack.onActionDone();
            }
            actionData.isThumbsUp = false;
            actionData.thumbsUpCount--;
            refreshView();
        }
    }

    @CoreClientEvent(coreClientClass = IPraiseClient.class)
    public void onCancelLikeFail(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyCommentsChanged(RefreshComments commentsChanged) {
        // EventBus delivers this on the main thread, so text views can be touched; events for
        // other posts are ignored.
        if (actionData.stickerId == commentsChanged.id) {
            actionData.commentCount = commentsChanged.comments + "";
            commentCountText.setText(actionData.commentCount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showFeedGiftDialog(ShowFeedGiftDialog event) {
        // An event for this post takes the same path as tapping the gift button.
        if (actionData.stickerId == event.feedId) {
            if (actionViewListener != null) {
                actionViewListener.onSendGiftClick();
            }
        }
    }

    public void setActionViewListener(FeedActionsBase actionViewListener) {
        this.actionViewListener = actionViewListener;
    }

    /**
     * Optional; only onCancelLikeSuccess calls it.
     */
    private ActionCallback callBack;

    public void setCallBack(ActionCallback callBack) {
        this.callBack = callBack;
    }
}
