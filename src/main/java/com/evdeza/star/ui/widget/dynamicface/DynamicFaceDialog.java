/*
 * Bottom sheet with a five-column grid of faces from IFaceCore; tapping one sends it through
 * sendAllFace and closes the sheet. Sending is refused with a toast, leaving the sheet open, when
 * the current user is not on mic or a face is still playing.
 */
package com.evdeza.star.ui.widget.dynamicface;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.ui.widget.dialog.BaseBottomSheetDialog;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.face.FaceInfo;
import com.evdeza.xchat_core.room.face.IFaceCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.ToastUtils;
import com.evladex.star.R;

import java.io.File;

/**
 * 房间底部的动态表情面板：麦上的人点一个表情发出去，表情动画在麦位上播放
 */
public class DynamicFaceDialog extends BaseBottomSheetDialog {

    public DynamicFaceDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content is set before super.onCreate, so the base class's full-width window sizing runs
        // with the layout already in place.
        setContentView(R.layout.dialog_dynamic_face);
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = findViewById(R.id.rv_face);
        FaceAdapter adapter = new FaceAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        recyclerView.setAdapter(adapter);
        // The adapter starts with null data and is filled here from IFaceCore.
        adapter.setNewData(CoreManager2.getCore(IFaceCore.class).getFaceInfos());
        adapter.setOnItemClickListener((a, view, position) -> sendFace(adapter.getItem(position)));
    }

    private void sendFace(FaceInfo faceInfo) {
        // A null item from getItem is ignored.
        if (faceInfo == null) {
            return;
        }
        // The on-mic check takes the current uid as a string account.
        String account = String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
        if (!AvRoomDataManager.get().isOnMic(account)) {
            ToastUtils.show(getContext(), "上麦才能发表情哦");
            return;
        }
        IFaceCore faceCore = CoreManager2.getCore(IFaceCore.class);
        // Only one face can play at a time; the tap is rejected rather than queued.
        if (faceCore.isShowingFace()) {
            ToastUtils.show(getContext(), "表情正在播放，请稍后");
            return;
        }
        faceCore.sendAllFace(faceInfo);
        // The sheet closes only after a successful send.
        dismiss();
    }

    static class FaceAdapter extends BaseQuickAdapter<FaceInfo, BaseViewHolder> {

        FaceAdapter() {
            super(R.layout.item_dynamic_face, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, FaceInfo item) {
            helper.setText(R.id.tv_face_name, item.getName());
            // 第一帧作为图标
            File icon = new File(item.getFacePath(item.getAnimationIndexStart()));
            ImageLoadUtils.loadImage(mContext, icon, (ImageView) helper.getView(R.id.iv_face));
        }
    }
}
