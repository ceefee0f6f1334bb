// Stand-in for TakePhoto (com.jph.takephoto, not served): the base screen that owns a TakePhoto and hears its result.
// As in this project's build of the library, it sits on the app's BaseActivity, so its screens keep the app's
// dialogs, toasts, permission checks and core events.
package com.jph.takephoto.app;

import android.content.Intent;

import com.evdeza.star.base.BaseActivity;
import com.jph.takephoto.model.TResult;

public class TakePhotoActivity extends BaseActivity implements TakePhoto.TakeResultListener {

    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this, this);
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }
}
