/*
 * Shows user photos as image rows in a RecyclerView and reports taps, by position, to an
 * OnItemClickListener. setPhotoList copies entries into the adapter's own list. getPhotoList hands
 * out that same internal list, so a caller that edits it must also make the matching notify call.
 */
package com.evdeza.star.ui.user;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.xchat_core.user.bean.UserPhoto;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    private List<UserPhoto> mPhotoUrls = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener mListener;

    public PhotoAdapter(Context context, OnItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mPhotoUrls.size();
    }

    /**
     * Returns the live backing list, not a copy; ShowPhotoActivity removes items through it.
     */
    public List<UserPhoto> getPhotoList() {
        return mPhotoUrls;
    }

    public void setPhotoList(@Nullable List<UserPhoto> data) {
        // Old photos are dropped first, so a null or empty list leaves the adapter empty.
        mPhotoUrls.clear();
        if (data != null && data.size() > 0) {
            mPhotoUrls.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The listener is set on each bind and captures the position this holder was bound at.
        holder.imageView.setOnClickListener(v -> {
            if (mListener != null) {
                // With a null listener, taps do nothing.
                mListener.onPhotoItemClick(position);
            }
        });

        UserPhoto url = mPhotoUrls.get(position);

        ImageLoadUtils.loadImage(mContext, url.getPhotoUrl(), holder.imageView);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_photo_preview,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_user_photo);
        }
    }

    public interface OnItemClickListener {
        void onPhotoItemClick(int position);
    }
}
