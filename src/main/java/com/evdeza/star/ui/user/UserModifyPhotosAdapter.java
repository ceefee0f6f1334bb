/*
 * Adapts a photo list to a grid that ends with one extra "add" cell, so the count is always the
 * photo count plus one. The last position shows the add icon and sends taps to onPhotoAddClick.
 * Every other position loads its photo and sends taps to onPhotoItemClick or onPhotoDeleteClick
 * with that position. The list is copied once in the constructor and nothing here replaces it, so
 * new data needs a new adapter.
 */
package com.evdeza.star.ui.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jungly.gridpasswordview.Util;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.utils.ScreenUtils;
import com.evdeza.xchat_core.user.bean.UserPhoto;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 个人页图片列表adapter </p>
 */
public class UserModifyPhotosAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * A private copy of the caller's list; a null or empty input leaves it empty, giving a single
     * add cell.
     */
    private List<UserPhoto> mPhotoUrls = new ArrayList<>();

    /**
     * Controls whether photo cells show the delete icon; the add cell never shows it.
     */
    private boolean isEditMode;
    private PhotoItemClickListener listener;

    public UserModifyPhotosAdapter(Context context, List<UserPhoto> urls, PhotoItemClickListener listener) {
        this.mContext = context;
        this.listener = listener;
        mPhotoUrls.clear();
        if (urls != null && urls.size() > 0) {
            mPhotoUrls.addAll(urls);
        }
    }

    @Override
    public int getCount() {
        return mPhotoUrls.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserModifyPhotosViewHolder holder;
        if (null == convertView) {
            holder = new UserModifyPhotosViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_user_photos_modify, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_user_photo);
            holder.imageDelete = (ImageView) convertView.findViewById(R.id.iv_photo_delete);

            convertView.setTag(holder);
        } else {
            holder = (UserModifyPhotosViewHolder) convertView.getTag();
        }

        // Listeners are rebound on each call so that a recycled view reports its current position,
        // not the one it was created for.
        holder.imageView.setOnClickListener(v -> {
            if (listener != null) {
                if (position == mPhotoUrls.size()) {
                    listener.onPhotoAddClick();
                } else {
                    listener.onPhotoItemClick(position);
                }
            }
        });

        holder.imageDelete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPhotoDeleteClick(position);
            }
        });

        if (position == mPhotoUrls.size()) {
            holder.imageView.setImageResource(R.drawable.icon_add_photo);
            holder.imageDelete.setVisibility(View.GONE);
        } else {
            UserPhoto photo = mPhotoUrls.get(position);
            ImageLoadUtils.loadRectImage(mContext, photo.getPhotoUrl(), holder.imageView, R.drawable.default_cover, Util.dp2px(mContext, 4));
            if (isEditMode) {
                holder.imageDelete.setVisibility(View.VISIBLE);
            } else {
                holder.imageDelete.setVisibility(View.GONE);
            }
        }

        // Square cells a third of the screen width less 44dp. For example, 1080px at density 3
        // gives (1080 - 132) / 3 = 316px, using integer division.
        int laValue = (ScreenUtils.getScreenWidth() - Util.dp2px(mContext, 44)) / 3;
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        layoutParams.width = laValue;
        layoutParams.height = laValue;
        holder.imageView.setLayoutParams(layoutParams);
        return convertView;
    }

    /**
     * The change shows only when the grid next redraws; this method does not notify the adapter.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    class UserModifyPhotosViewHolder {
        private ImageView imageView;
        private ImageView imageDelete;
    }

    public interface PhotoItemClickListener {
        void onPhotoAddClick();
        void onPhotoDeleteClick(int position);
        void onPhotoItemClick(int position);
    }
}
