/*
 * Full-screen pager for a user's photos that can also delete the photo on screen. start passes the
 * photo list and the starting index as intent extras. initData builds a horizontal RecyclerView
 * with PagerSnapHelper so it pages one photo at a time, and a scroll listener keeps
 * mCurrentPosition and the "n/total" counter current. Deleting asks for confirmation and sends the
 * request through IUserCore. The result arrives on one of two IUserClient event methods, which
 * update both photo lists and close the progress dialog.
 */
package com.evdeza.star.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.star.base.BaseActivity;
import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.utils.StatusBarUtils;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserPhoto;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

public class ShowPhotoActivity extends BaseActivity {

    public static final String EXTRA_USER_PHOTO_LIST = "userPhotoList";
    public static final String EXTRA_CURRENT_POSITION = "currentPosition";

    private ShowPhotoActivity mActivity;
    /**
     * Zero-based index of the photo on screen. It is set from the intent, then updated by the
     * scroll listener.
     */
    private int mCurrentPosition;
    /**
     * The activity's copy of the photos. The adapter keeps a separate list, and both must be
     * edited together.
     */
    private ArrayList<UserPhoto> mPhotoUrls = new ArrayList<>();
    private RecyclerView viewPager;
    private TextView countText;
    private ImageView deleteView;
    private PhotoAdapter photoAdapter;

    /**
     * 删除图片
     */
    final void deletePhoto() {
        // With no photos there is nothing to delete, and no dialog appears.
        if (mPhotoUrls.size() > 0) {
            getDialogManager().showProgressDialog(this, "请稍后...");
            // The index may be out of range after deletions or when no item is visible. For
            // example, with 3 photos an index of 5 becomes 2, and -1 becomes 0.
            if (mCurrentPosition >= mPhotoUrls.size()) {
                mCurrentPosition = mPhotoUrls.size() - 1;
            }
            if (mCurrentPosition < 0) {
                mCurrentPosition = 0;
            }
            // The progress dialog stays up until onRequestDeletePhoto or onRequestDeletePhotoFaith
            // dismisses it.
            CoreManager2.getCore(IUserCore.class).requestDeletePhoto(mPhotoUrls.get(mCurrentPosition).getPid());
        }
    }

    private void initData() {
        // Defaults to 0 when the extra is missing.
        mCurrentPosition = getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0);
        ArrayList<UserPhoto> userPhotos = (ArrayList<UserPhoto>) getIntent
                ().getSerializableExtra(EXTRA_USER_PHOTO_LIST);
        mPhotoUrls.clear();
        if (userPhotos != null && userPhotos.size() > 0) {
            mPhotoUrls.addAll(userPhotos);
        }

        photoAdapter = new PhotoAdapter(mActivity, new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onPhotoItemClick(int position) {
                finish();
            }
        });
        photoAdapter.setPhotoList(mPhotoUrls);
        viewPager.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        viewPager.setAdapter(photoAdapter);
        // Snapping makes each fling settle on a single item, giving page-by-page swiping.
        new PagerSnapHelper().attachToRecyclerView(viewPager);
        viewPager.scrollToPosition(mCurrentPosition);
        viewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    // Read on every scroll state change, so the counter follows the leftmost
                    // visible item. This is -1 when no item is visible, which deletePhoto later
                    // clamps.
                    int i = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    mCurrentPosition = i;
                    countText.setText(mCurrentPosition + 1 + "/" + mPhotoUrls.size());
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // The counter is 1-based; for example, index 0 of 4 photos shows "1/4".
        countText.setText(mCurrentPosition + 1 + "/" + mPhotoUrls.size());
    }

    private void initView() {
        countText = findViewById(R.id.tv_count);
        viewPager = findViewById(R.id.viewpager);
        deleteView = findViewById(R.id.iv_delete);
        deleteView.setOnClickListener(v -> {
                    new DialogManager(ShowPhotoActivity.this)
                            .showOkCancelDialog("确定删除？", true, new DialogManager.OkCancelDialogListener() {
                                @Override
                                public void onOk() {
                                    deletePhoto();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
        );
    }

    /**
     * The list travels as a Serializable extra, which initData casts back to ArrayList.
     */
    public static void start(Context context, int currentPosition, ArrayList<UserPhoto> list) {
        Intent intent = new Intent(context, ShowPhotoActivity.class);
        intent.putExtra(EXTRA_CURRENT_POSITION, currentPosition);
        intent.putExtra(EXTRA_USER_PHOTO_LIST, list);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photo);
        mActivity = this;
        // initView must run before initData, because initData uses viewPager and countText.
        // mActivity must also be set before the adapter is built.
        initView();
        initData();
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onRequestDeletePhoto(long photoId) {
        // This is the adapter's own list, separate from mPhotoUrls, so the same index is removed
        // from both.
        List<UserPhoto> userPhotoList = photoAdapter.getPhotoList();
        // Walking backwards keeps the indices of entries not yet visited stable while removing.
        // Every entry with a matching pid is removed.
        for (int i = userPhotoList.size() - 1; i >= 0; i--) {
            if (userPhotoList.get(i).getPid() == photoId) {
                mPhotoUrls.remove(i);
                userPhotoList.remove(i);
                photoAdapter.notifyItemRemoved(i);
            }
        }
        // After the last photo is deleted, the index can exceed the new size. Deleting index 2 of
        // 3 leaves 2 photos and shows "2/2"; deleting index 0 of 3 shows "1/2".
        countText.setText((mCurrentPosition + 1 > mPhotoUrls.size() ? mCurrentPosition : (mCurrentPosition + 1)) + "/" + mPhotoUrls.size());
        getDialogManager().dismissDialog();
        // An empty list leaves nothing to show, so the viewer closes.
        if (mPhotoUrls.size() == 0) {
            finish();
        }
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onRequestDeletePhotoFaith(String error) {
        getDialogManager().dismissDialog();
        toast(error);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtils.setStatusBarColor(this,null);
        StatusBarUtils.setTranslucent(this);
    }

    @Override
    protected int setBgColor() {
        return R.color.theme_black;
    }
}
