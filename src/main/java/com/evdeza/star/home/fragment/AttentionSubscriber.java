/*
 * Receives the result of a one-shot request for the attention list and hands it to the owning
 * fragment. A successful list is dropped once the fragment is detached or its activity is missing
 * or finishing; errors are passed on without that check.
 */
package com.evdeza.star.home.fragment;

import com.evdeza.xchat_core.user.bean.AttentionInfo;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.List;

class AttentionSubscriber implements SingleObserver<List<AttentionInfo>> {

    final AttentionFragment owner;

    AttentionSubscriber(AttentionFragment attentionFragment) {
        this.owner = attentionFragment;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(List<AttentionInfo> data) {
        if (owner.isDetached() || owner.getActivity() == null || owner.getActivity().isFinishing()) {
            return;
        }
        // The owner's refresh layout goes along with the data so the owner can stop its spinner.
        owner.showAttentions(data, owner.refreshLayout);
    }

    @Override
    public void onError(Throwable e) {
        owner.showError(e.getMessage(), owner.refreshLayout);
    }
}
