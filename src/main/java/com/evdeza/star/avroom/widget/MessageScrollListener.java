/*
 * Turns RecyclerView scroll states into MessageView's auto-scroll state by reading and writing its
 * atBottom, autoScroll, queuedMessages and bottomTip fields directly. Dragging away from the
 * bottom stops auto-scroll. Coming to rest on the last item turns it back on.
 */
package com.evdeza.star.avroom.widget;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

class MessageScrollListener extends RecyclerView.OnScrollListener {
    final MessageView messageView;

    MessageScrollListener(MessageView messageView) {
        this.messageView = messageView;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 1 is SCROLL_STATE_DRAGGING. A user drag that starts at the bottom turns auto-scroll off,
        // and shows the tip when queued messages are waiting.
        if (this.messageView.atBottom && newState == 1) {
            Log.e("MessageView", "onScrollStateChanged: SCROLL_STATE_DRAGGING");
            this.messageView.atBottom = false;
            if (this.messageView.autoScroll) {
                this.messageView.autoScroll = false;
                if (this.messageView.queuedMessages.size() > 0) {
                    this.messageView.bottomTip.setVisibility(View.VISIBLE);
                }
            }
        }

        // 0 is SCROLL_STATE_IDLE. A result of -1 means no item is fully visible, so both flags are
        // turned off.
        if (newState == 0) {
            Log.e("MessageView", "onScrollStateChanged: SCROLL_STATE_IDLE");
            int lastCompletelyVisibleItemPosition = this.messageView.layoutManager.findLastCompletelyVisibleItemPosition();
            if (lastCompletelyVisibleItemPosition == -1) {
                this.messageView.atBottom = false;
                this.messageView.autoScroll = false;
                return;
            }

            // The last adapter item is fully visible, so the list counts as at the bottom:
            // auto-scroll resumes and the tip hides.
            if (lastCompletelyVisibleItemPosition == this.messageView.adapter.getItemCount() - 1) {
                this.messageView.atBottom = true;
                this.messageView.autoScroll = true;
                this.messageView.bottomTip.setVisibility(View.GONE);
                Log.e("MessageView", "onScrollStateChanged: stop scrolling");
            } else if (this.messageView.autoScroll) {
                Log.e("MessageView", "onScrollStateChanged: ready to scroll again");
                recyclerView.smoothScrollToPosition(this.messageView.adapter.getItemCount() - 1);
            } else {
                Log.e("MessageView", "onScrollStateChanged: no need to scroll");
                if (this.messageView.queuedMessages.size() > 0) {
                    this.messageView.bottomTip.setVisibility(View.VISIBLE);
                }
            }
        }

    }
}
