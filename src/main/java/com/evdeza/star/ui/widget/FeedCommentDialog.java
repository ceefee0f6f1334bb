/*
 * Shows a bottom sheet listing the comments of one post, identified by a stick id, fetched 30 at a
 * time through ApiManage and paged by the adapter's load-more callback. onCreate wires the views,
 * shows a progress dialog and requests page 1. Each successful fetch advances mPage, while a
 * failed fetch leaves it unchanged so the same page is requested again. The add and emoji buttons,
 * or a tap on another user's comment, open an InputCommentDialog whose confirm callback posts the
 * text and then reloads from page 1.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdeza.star.common.widget.dialog.DialogManager;
import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.star.ui.widget.adapter.CommentAdapter;
import com.evdeza.star.ui.widget.dialog.BaseBottomSheetDialog;
import com.evdeza.star.ui.widget.dialog.InputCommentDialog;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.feed.bean.Comment;
import com.evdeza.xchat_core.feed.bean.Comments;
import com.evdeza.xchat_core.feed.bean.RefreshComments;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FeedCommentDialog extends BaseBottomSheetDialog
        implements View.OnClickListener, InputCommentDialog.OnConfirmListener,
        BaseQuickAdapter.OnItemClickListener {
    private Context mContext;
    private int mStickId;
    /**
     * Next page to request, starting at 1; loadData advances it on success and onConfirm resets it
     * to 1.
     */
    private int mPage = 1;
    private TextView commentCountView;
    private RecyclerView commentsView;
    private ImageView emptyView;
    private CommentAdapter mCommentAdapter;
    private DialogManager mDialogManager;
    /**
     * Read once in onCreate and compared in onItemClick so that taps on the user's own comments
     * open nothing.
     */
    private long currentUid;
    private boolean mShowInputDialog = false;
    private boolean mShowEmojiDialog = false;
    /**
     * At most one input dialog is kept; opening a new one dismisses the previous one first.
     */
    private InputCommentDialog mInputDialog;
    private List<Comment> mCommentList = new ArrayList<>();

    public FeedCommentDialog(@NonNull Context context, int stickId) {
        super(context, R.style.PapaBottomSheetDialog);
        mContext = context;
        mStickId = stickId;
    }

    /**
     * With showInput true, onCreate opens the input dialog by itself, in emoji mode when showEmoji
     * is true.
     */
    public FeedCommentDialog(@NonNull Context context, int stickId, boolean showInput, boolean showEmoji) {
        super(context, R.style.PapaBottomSheetDialog);
        mContext = context;
        mStickId = stickId;
        mShowInputDialog = showInput;
        mShowEmojiDialog = showEmoji;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_feed_comment);
        findViewById(R.id.add_comment).setOnClickListener(this);
        findViewById(R.id.iv_emoji).setOnClickListener(this);
        commentsView = (RecyclerView) findViewById(R.id.rv_comments);
        emptyView = (ImageView) findViewById(R.id.iv_empty);
        commentCountView = (TextView) findViewById(R.id.tv_comment);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        commentsView.setLayoutManager(linearLayoutManager);
        mCommentAdapter = new CommentAdapter();
        commentsView.setAdapter(mCommentAdapter);
        // Each load-more request uses mPage, which the previous successful fetch has already
        // advanced.
        mCommentAdapter.setOnLoadMoreListener(() -> {
            loadData();
        }, commentsView);
        mCommentAdapter.setOnItemClickListener(this);
        currentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // Both callbacks of loadData dismiss this progress dialog, whether the fetch succeeds or
        // fails.
        getDialogManager().showProgressDialog(mContext, "正在加载");
        loadData();
        if (mShowInputDialog) {
            // Opens the input dialog 300 ms after creation rather than from inside onCreate
            // itself.
            new Handler().postDelayed(() -> {
                addComment(mShowEmojiDialog);
            }, 300);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_comment:
                addComment(false);
                break;
            case R.id.iv_emoji:
                addComment(true);
                break;
        }
    }

    private void addComment(boolean showEmoji) {
        if (mInputDialog != null) {
            mInputDialog.dismiss();
            mInputDialog = null;
        }
        mInputDialog = new InputCommentDialog(mContext, 1, showEmoji);
        mInputDialog.setOnConfirmListener(this);
        mInputDialog.show();
    }


    /**
     * Requests page mPage with a page size of 30; both callbacks update the views directly.
     */
    private void loadData() {
        ApiManage.requestComments(mStickId, mPage, 30, new ResultCallback<Comments>() {

            @Override
            public void onFail(int code, String msg) {
                // A failed first page shows the empty image; a failed later page marks load-more
                // as failed so the list keeps what it has.
                if (mPage == 1) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    mCommentAdapter.loadMoreFail();
                }
                getDialogManager().dismissDialog();
            }

            @Override
            public void onSuccess(Comments data) {
                if (data != null) {
                    if (data.result != null && data.result.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        commentCountView.setText(mContext.getString(R.string.comments_count,data.count));
                        EventBus.getDefault().post(new RefreshComments(mStickId,data.count));
                        // Page 1 replaces the adapter's data, for example when onConfirm reloads
                        // after a post; later pages are appended.
                        if (mPage == 1) {
                            mCommentList.clear();
                            mCommentAdapter.setNewData(data.result);
                        }
                        else {
                            mCommentAdapter.addData(data.result);
                        }
                        mCommentList.addAll(data.result);
                        if (data.result.size() <= 30) {
                            mCommentAdapter.loadMoreComplete();
                        }
                        else {
                            mCommentAdapter.loadMoreEnd(true);
                        }
                    } else {
                        // An empty page stops load-more; only on page 1 are the count text and
                        // empty image switched, so an empty later page keeps the existing list.
                        mCommentAdapter.loadMoreEnd(true);
                        if (mPage == 1) {
                            commentCountView.setText(R.string.empty_comment);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    commentCountView.setText(R.string.empty_comment);
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Advances after every success, including empty and null results, so the next
                // load-more asks for the following page.
                mPage++;
                getDialogManager().dismissDialog();
            }
        });
    }

    @Override
    public void onConfirm(@NonNull String content, int option, long uid) {
        // Forwards the text together with the option and uid chosen by the input dialog; a failure
        // only shows the server message.
        ApiManage.addComment(mStickId, uid, content, option,
                new ResultCallback<String>() {

                    @Override
                    public void onFail(int code, String msg) {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String data) {
                        // Resets to page 1 so that the reload replaces the list and refreshes the
                        // comment count.
                        mPage = 1;
                        loadData();
                    }
                });
    }

    /**
     * Created lazily and reused, so that showProgressDialog and dismissDialog act on the same
     * manager.
     */
    public DialogManager getDialogManager() {
        if (mDialogManager == null) {
            mDialogManager = new DialogManager(mContext);
        }
        return mDialogManager;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores positions beyond the adapter's current data, such as the load-more footer row.
        if (adapter.getData().size() <= position) return;
        Comment comment = (Comment) adapter.getData().get(position);
        if (comment != null) {
            // Tapping one's own comment opens no reply dialog.
            if (currentUid == comment.uid) return;
            if (mInputDialog != null) {
                mInputDialog.dismiss();
                mInputDialog = null;
            }
            // Unlike addComment, this dialog carries the tapped commenter's uid and nick as the
            // reply target.
            mInputDialog = new InputCommentDialog(mContext, 2, comment.uid, comment.nick);
            mInputDialog.setOnConfirmListener(this);
            mInputDialog.show();
        }
    }
}
