package com.evdeza.star.roomaction;

/**
 * What one feed item can do. RightActionView forwards its button taps to the on...Click methods,
 * which map each tap to the action a subclass (FeedItemActions) carries out.
 */
public abstract class FeedActionsBase {

    public abstract void openUserProfile();

    public abstract void showCommentDialog();

    public abstract void addLike();

    public abstract void cancelLike();

    public abstract void showGiftDialog();

    public abstract void showShareDialog();

    /**
     * 关注作者
     */
    public abstract void praise();

    public void onAvatarClick() {
        openUserProfile();
    }

    public void onAttentionClick() {
        praise();
    }

    public void onCommentClick() {
        showCommentDialog();
    }

    public void onLikeClick() {
        addLike();
    }

    public void onCancelLikeClick() {
        cancelLike();
    }

    public void onShareClick() {
        showShareDialog();
    }

    public void onSendGiftClick() {
        showGiftDialog();
    }
}
