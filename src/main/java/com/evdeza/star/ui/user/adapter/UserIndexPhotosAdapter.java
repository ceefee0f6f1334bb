/*
 * Shows the profile photo grid with an optional trailing add cell. setPhotoList copies the given
 * photos into the adapter's own list, records whether the add cell is wanted and redraws
 * everything; getItemCount then adds one row when it is. onBindViewHolder tells the add cell apart
 * because its position equals the photo count. Taps are reported through the
 * PhotoItemClickListener given at construction.
 */
package com.evdeza.star.ui.user.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jungly.gridpasswordview.Util;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.utils.ScreenUtils;
import com.evdeza.xchat_core.user.bean.UserPhoto;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class UserIndexPhotosAdapter extends RecyclerView.Adapter<UserIndexPhotosAdapter.ViewHolder> {

    private Context mContext;
    private PhotoItemClickListener mListener;
    /**
     * Owned by the adapter and never null, so the count and position checks need no null guard.
     */
    private List<UserPhoto> mPhotoUrls = new ArrayList<>();
    private boolean mAddPhoto;
    private int mEnter;

    public UserIndexPhotosAdapter(Context context, int enter, PhotoItemClickListener listener) {
        mContext = context;
        mListener = listener;
        mEnter = enter;
    }

    @Override
    public int getItemCount() {
        // With the add cell, 4 photos give 5 rows, and the fifth, at position 4, is the add cell.
        return mAddPhoto ? mPhotoUrls.size() + 1 : mPhotoUrls.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setPhotoList(@Nullable List<UserPhoto> photoUrls, boolean addPhoto) {
        mAddPhoto = addPhoto;
        // A null or empty input simply leaves the list empty.
        mPhotoUrls.clear();
        if (photoUrls != null && photoUrls.size() > 0) {
            mPhotoUrls.addAll(photoUrls);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(UserIndexPhotosAdapter.ViewHolder holder, final int position) {

        // A position equal to the photo count can only be the add cell, because without it the
        // last position is count - 1.
        holder.imageView.setOnClickListener(view -> {
            if (null != mListener) {
                if (position == mPhotoUrls.size()) {
                    mListener.onPhotoAddClick();
                } else {
                    mListener.onPhotoItemClick(position);
                }
            }
        });

        if (position == mPhotoUrls.size()) {
            //add new
            holder.imageView.setImageResource(R.drawable.icon_grey_add_photo);
        } else {
            UserPhoto photoUrl = mPhotoUrls.get(position);
            ImageLoadUtils.loadImage(mContext, photoUrl.getPhotoUrl(), holder.imageView);
        }

        // Three square cells per row after 36dp of spacing; on a 1080px-wide screen at density 3,
        // (1080 - 108) / 3 gives 324px.
        int imgWidth = (ScreenUtils.getScreenWidth() - Util.dp2px(mContext, 12 * 3)) / 3;
        ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
        layoutParams.width = imgWidth;
        layoutParams.height = imgWidth;
        holder.imageView.setLayoutParams(layoutParams);
        // With mEnter 1, the space appears under the last photo, not under the add cell.
        holder.spaceView.setVisibility(mEnter == 1 && position == mPhotoUrls.size() - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public UserIndexPhotosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_index_photo, parent, false);
        return new ViewHolder(root);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView spaceView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_user_photo);
            spaceView = itemView.findViewById(R.id.space);
        }
    }

    public interface PhotoItemClickListener {
        void onPhotoAddClick();

        void onPhotoItemClick(int position);
    }
}
