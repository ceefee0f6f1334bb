/*
 * Carries out the user actions on one feed item: opening the author's profile, liking, praising,
 * commenting, gifting, sharing and deleting. The comment, gift and share dialogs are rebuilt on
 * each request after the previous one is dismissed. This object listens to the gift and share
 * dialogs, so their button callbacks come back here. The signed-in uid is read once at
 * construction and compared with the target uid to decide whether delete is offered and whether it
 * is carried out.
 */
package com.evdeza.star.roomaction;

import android.content.Context;
import android.support.annotation.NonNull;

import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.ui.pay.ChargeActivity;
import com.evdeza.star.ui.user.UserIndexActivity;
import com.evdeza.star.ui.widget.FeedCommentDialog;
import com.evdeza.star.ui.widget.FeedGiftDialog;
import com.evdeza.star.ui.widget.ShareDialog;
import com.evdeza.star.utils.ActivityUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.feed.bean.FinishActivity;
import com.evdeza.xchat_core.gift.GiftInfo;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.xchat_core.praise.IPraiseCore;
import com.evdeza.xchat_core.share.IShareCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import org.greenrobot.eventbus.EventBus;

public class FeedItemActions extends FeedActionsBase implements FeedGiftDialog.OnGiftDialogBtnClickListener, ShareDialog.OnShareDialogItemClick {

    private Context context;

    private FeedGiftDialog giftDialog;
    private FeedCommentDialog commentDialog;
    private ShareDialog shareDialog;

    private long targetUid;
    int feedId;

    private long currentUid;
    /**
     * Defaults to true, so the three-argument constructor opens the profile page; passing false
     * makes openUserProfile post a FinishActivity event instead.
     */
    private boolean fromProfile = true;

    public FeedItemActions(@NonNull Context context, long targetUid, int feedId) {
        this.context = context;
        this.targetUid = targetUid;
        this.feedId = feedId;

        // Read only here, so later checks compare against the uid that was signed in when this
        // object was built.
        this.currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
    }

    public FeedItemActions(@NonNull Context context, long targetUid, int feedId, boolean fromProfile) {
        this.context = context;
        this.targetUid = targetUid;
        this.feedId = feedId;
        this.fromProfile = fromProfile;

        this.currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
    }

    @Override
    public void openUserProfile() {
        if (fromProfile) {
            UserIndexActivity.start(context, targetUid);
        } else {
            EventBus.getDefault().post(new FinishActivity());
        }
    }

    @Override
    public void showCommentDialog() {
        // The old dialog is dismissed and dropped first, so one instance never shows two comment
        // dialogs; the new one is built for this feedId.
        if (commentDialog != null) {
            commentDialog.dismiss();
            commentDialog = null;
        }
        commentDialog = new FeedCommentDialog(context, feedId);
        commentDialog.show();
    }

    @Override
    public void addLike() {
        CoreManager2.getCore(IPraiseCore.class).addLike(feedId);

    }

    @Override
    public void cancelLike() {
        CoreManager2.getCore(IPraiseCore.class).cancelLike(feedId);
    }

    @Override
    public void showGiftDialog() {
        if (giftDialog != null) {
            giftDialog.dismiss();
            giftDialog = null;
        }
        giftDialog = new FeedGiftDialog(context);
        giftDialog.setGiftDialogBtnClickListener(this);
        giftDialog.show();
    }

    @Override
    public void showShareDialog() {
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        // The flag is true only when the viewer owns the item, the same test that
        // onDeleteItemClick repeats.
        shareDialog = new ShareDialog(context, currentUid == targetUid);
        shareDialog.setOnShareDialogItemClick(this);
        shareDialog.show();
    }

    @Override
    public void onDeleteItemClick() {
        // A delete click from anyone but the author is ignored, even if a dialog offered the
        // option.
        if (targetUid != currentUid) return;

        final DialogManager dialogManager = new DialogManager(context);

        // Deletion happens only on the dialog's OK, through StickerDeleteListener, which reads
        // feedId from this object.
        dialogManager.showOkCancelDialog("确定删除当前内容?", true,
                new StickerDeleteListener(this));
    }

    @Override
    public void onReportItemClick() {

    }

    @Override
    public void onRechargeBtnClick() {
        ChargeActivity.start(context);
    }

    @Override
    public void onSendGiftBtnClick(GiftInfo giftInfo, int giftNum, String mEditContent, boolean mDrawGift) {
        if (giftInfo == null) {
            return;
        }
        // The price sent is the gift's gold price; subscribe() attaches no handler, so the result
        // is not reported here.
        GiftModel.get().sendFeedGift(feedId, giftInfo, targetUid, giftNum, giftInfo.getGoldPrice(), mEditContent, mDrawGift).subscribe();
    }

    @Override
    public void onSharePlatformClick(int platform) {
        // The share runs from the activity on top of the stack, not from the stored context.
        CoreManager2.getCore(IShareCore.class).shareFeed(ActivityUtils.getTopActivity(), platform);
    }

    @Override
    public void praise() {
        CoreManager2.getCore(IPraiseCore.class).praise(targetUid);
    }
}
