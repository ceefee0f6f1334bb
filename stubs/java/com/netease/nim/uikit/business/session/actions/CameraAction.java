// Stand-in for the NetEase IM UI kit (never published): "camera" action — takes a photo with the
// system camera and sends it as an image message.
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class CameraAction extends BaseAction {
    private static final int TAKE_PHOTO = 2;

    public CameraAction() {
        super(android.R.drawable.ic_menu_camera, 0);
    }

    @Override
    public CharSequence getTitle(Context context) {
        return "拍摄";
    }

    @Override
    public void onClick() {
        getActivity().startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), makeRequestCode(TAKE_PHOTO));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (data.getData() != null) {
            File file = ImageAction.copyToCache(getActivity(), data.getData());
            if (file != null) {
                sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName()));
            }
            return;
        }
        Object photo = data.getExtras() == null ? null : data.getExtras().get("data");
        if (!(photo instanceof Bitmap)) {
            return;
        }
        File file = new File(getActivity().getCacheDir(), "nim_photo_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return;
        }
        sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName()));
    }
}
