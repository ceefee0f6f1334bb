/*
 * Shows a user's photos in a RecyclerView, optionally preceded by an add-photo cell. The
 * constructors fix the list and a type code, and record whether the given uid is the signed-in
 * user. getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder all repeat the same
 * test (type 0, owner, add button not removed), so the extra cell, its edit layout and the index
 * shift stay consistent. Taps go to an optional ImageClickListener set through
 * setImageClickListener.
 */
package com.evdeza.star.ui.user;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdeza.star.common.widget.RectRoundImageView;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.user.bean.UserPhoto;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.List;

public class UserPhotoAdapter extends RecyclerView.Adapter<UserPhotoAdapter.UserPhtotViewHolder> {

    private static final int TYPE_ADD = 100;
    private static final int TYPE_NORMAL = 101;

    private List<UserPhoto> photoUrls;
    private int type;
    private boolean mIsOwner;
    private boolean removeAddBtn = false;
    private ImageClickListener mImageClickListener;

    public UserPhotoAdapter(List<UserPhoto> photoUrls, int type, long uid) {
        this.photoUrls = photoUrls;
        this.type = type;
        // A uid of 0 never counts as the owner, even if the current uid is also 0.
        this.mIsOwner = CoreManager2.getCore(IAuthCore.class).getCurrentUid() == uid && uid != 0;
    }

    public UserPhotoAdapter(List<UserPhoto> photoUrls, int type, long uid, boolean removeAddBtn) {
        this.photoUrls = photoUrls;
        this.type = type;
        this.mIsOwner = CoreManager2.getCore(IAuthCore.class).getCurrentUid() == uid && uid != 0;
        this.removeAddBtn = removeAddBtn;
    }

    /**
     * True only for type 0 viewed by the owner; together with !removeAddBtn this decides whether
     * the add cell exists.
     */
    private boolean isInUserInfoView() {
        return type == 0 && mIsOwner;
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows even when the add cell would apply; otherwise, with the add
        // cell, 3 photos give 4 rows.
        return photoUrls == null ? 0 : (photoUrls.size() + ((isInUserInfoView() && !removeAddBtn) ? 1 : 0));
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the add cell, so photos occupy positions 1 onward in that mode.
        return isInUserInfoView() && !removeAddBtn && position == 0 ? TYPE_ADD : TYPE_NORMAL;
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        mImageClickListener = imageClickListener;
    }

    @Override
    public void onBindViewHolder(UserPhtotViewHolder holder, final int position) {
        UserPhoto userPhoto = null;
        // With the add cell, adapter position 2 shows photoUrls index 1, while position 0 loads
        // nothing and keeps photo null.
        if (isInUserInfoView() && !removeAddBtn) {
            //如果是添加按钮则 position -1
            if (position > 0) {
                userPhoto = photoUrls.get(position - 1);
                ImageLoadUtils.loadPhotoThumbnail(holder.itemView.getContext(), userPhoto.getPhotoUrl(), holder.mPhotoImage);
            }
        } else {
            userPhoto = photoUrls.get(position);
            ImageLoadUtils.loadPhotoThumbnail(holder.itemView.getContext(), userPhoto.getPhotoUrl(), holder.mPhotoImage);
        }

        final UserPhoto photo = userPhoto;
        // The listener gets the adapter position rather than the list index, and a null photo for
        // the add cell, so receivers must subtract 1 and check for null in that mode.
        holder.itemView.setOnClickListener(v -> {
            if (null != mImageClickListener) {
                mImageClickListener.click(position, photo, mIsOwner);
            }
        });
    }

    @Override
    public UserPhtotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root;
        // The edit layout is used only for the add cell; every other case inflates the plain photo
        // layout.
        if (isInUserInfoView() && !removeAddBtn) {
            if (viewType == TYPE_NORMAL) {
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_photo, parent, false);
            } else {
                root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_photo_edit, parent, false);
            }
        } else {
            root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_photo, parent, false);
        }
        return new UserPhtotViewHolder(root);
    }

    static class UserPhtotViewHolder extends RecyclerView.ViewHolder {

        private RectRoundImageView mPhotoImage;

        UserPhtotViewHolder(View itemView) {
            super(itemView);
            mPhotoImage = itemView.findViewById(R.id.iv_user_photo);
        }
    }

    public interface ImageClickListener {
        void click(int position, UserPhoto photo, boolean isMine);
    }
}
