/*
 * Shows black-listed NIM users in a RecyclerView whose rows slide their content left to reveal a
 * remove button. A touch-down on any row's content animates every other visible row back to rest.
 * Tapping the remove button of a fully opened row deletes the user from the local list and the
 * adapter, then asks the server to unblock the account and toasts the outcome.
 */
package com.evdeza.star.ui.im.avtivity;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evladex.star.R;

import java.util.List;

public class BlackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnTouchListener {

    /**
     * The list given to setNewData, kept without copying, so removals in onClick also change the
     * caller's list; null means no rows.
     */
    private List<NimUserInfo> nimUserInfos;
    private RecyclerView recyclerView;

    BlackListAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }


    @Override
    public int getItemCount() {
        return nimUserInfos == null ? 0 : nimUserInfos.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof BlackListHolder) {
            ((BlackListHolder) viewHolder).bind(nimUserInfos.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row is a SwipeRecyclerViewItem, so viewType is not consulted.
        SwipeRecyclerViewItem itemView = new SwipeRecyclerViewItem(viewGroup.getContext());
        return new BlackListHolder(itemView);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // On touch-down, every visible BlackListHolder other than the one whose content was
        // touched slides back to translation 0; returning false lets the event continue to the
        // touched view.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // 隐藏其他的按钮

            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View itemView = recyclerView.getChildAt(i);
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(itemView);
                if (viewHolder instanceof BlackListHolder) {
                    BlackListHolder holder = ((BlackListHolder) viewHolder);
                    if (holder.rlContent != v) {
                        holder.hideRemoveButton();
                    }
                }
            }
        }
        return false;

    }

    public void setNewData(List<NimUserInfo> nimUserInfos) {
        this.nimUserInfos = nimUserInfos;
        notifyDataSetChanged();
    }

    class BlackListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvRemove;
        private RelativeLayout rlContent;

        private NimUserInfo userInfo;

        BlackListHolder(View itemView) {
            super(itemView);
            this.ivAvatar = itemView.findViewById(R.id.iv_avatar);
            this.rlContent = itemView.findViewById(R.id.rl_content);
            // The adapter listens to each row's content so a new touch can close the other rows.
            this.rlContent.setOnTouchListener(BlackListAdapter.this);
            this.tvName = itemView.findViewById(R.id.tv_name);
            this.tvRemove = itemView.findViewById(R.id.tv_remove);

            this.tvRemove.setOnClickListener(this);

        }

        void bind(NimUserInfo nimUserInfo) {
            this.userInfo = nimUserInfo;
            ImageLoadUtils.loadAvatar(itemView.getContext(), nimUserInfo.getAvatar(), ivAvatar, true);
            this.tvName.setText(nimUserInfo.getName());
            // Holders are recycled, so binding resets the slide; otherwise a new row could appear
            // already opened.
            this.rlContent.setTranslationX(0);
        }

        void hideRemoveButton() {
            rlContent.animate()
                    .setDuration(70)
                    .translationX(0)
                    .start();
        }

        @Override
        public void onClick(View v) {
            int resId = v.getId();
            if (resId == R.id.tv_remove){
                // 点击的移出黑名单
                float translationX = rlContent.getTranslationX();
                // Acts only when the content has slid at least the button's full width: with a
                // 120px button, translation -80 returns early while -120 proceeds.
                if (translationX > -tvRemove.getWidth()){
                    // 当前已经隐藏了
                    return;
                }
                if (CollectionUtils.isEmpty(nimUserInfos)) {
                    return;
                }

                // The row is removed locally before the server call, and notifyItemRemoved uses
                // this holder's adapter position; if the user is no longer in the list nothing
                // else happens.
                boolean remove = nimUserInfos.remove(userInfo);
                if (!remove) {
                    return;
                }

                notifyItemRemoved(getAdapterPosition());

                // The server result is reported only by a toast.
                NimFriendModel.get().removeFromBlackList(userInfo.getAccount())
                        .subscribe((aBoolean, throwable) -> {
                            if (throwable != null) {
                                Toast.makeText(itemView.getContext(), "移除黑名单失败", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(itemView.getContext(), "移除黑名单成功", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }


}
