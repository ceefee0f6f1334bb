// Stand-in for TakePhoto (com.jph.takephoto, not served): the camera (ACTION_IMAGE_CAPTURE, whose returned picture is
// saved to the output file) and the system picker (ACTION_GET_CONTENT, whose document is copied to the output file),
// then a JPEG copy shrunk to the CompressConfig limits when compression is on.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {

    static final int PICK_FROM_CAPTURE = 1001;
    static final int PICK_FROM_GALLERY = 1002;

    private final Activity activity;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private Uri outPutUri;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // showCompressDialog is ignored, so no progress dialog appears while the picture is
        // shrunk, unlike TakePhoto, which can show one during compression.
        this.compressConfig = config;
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        // EXTRA_OUTPUT is not set, so the camera returns only a small thumbnail in the "data"
        // extra, and that thumbnail is what gets saved. TakePhoto instead hands outPutUri to the
        // camera to receive the full-size picture. CropOptions is ignored and no crop step
        // follows.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            activity.startActivityForResult(intent, PICK_FROM_CAPTURE);
        } catch (RuntimeException e) {
            listener.takeFail(null, "没有找到相机");
        }
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        // CropOptions is ignored here as well, so the picked document is copied whole instead of
        // going through TakePhoto's crop step.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, PICK_FROM_GALLERY);
        } catch (RuntimeException e) {
            listener.takeFail(null, "没有找到相册");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_FROM_CAPTURE && requestCode != PICK_FROM_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        if (outPutUri == null || outPutUri.getPath() == null) {
            listener.takeFail(null, "没有输出文件");
            return;
        }
        File out = new File(outPutUri.getPath());
        try {
            if (requestCode == PICK_FROM_CAPTURE) {
                Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                if (bitmap == null && !out.exists()) {
                    listener.takeFail(null, "拍照失败");
                    return;
                }
                if (bitmap != null) {
                    try (OutputStream os = new FileOutputStream(out)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    }
                }
            } else {
                Uri picked = data == null ? null : data.getData();
                if (picked == null) {
                    listener.takeFail(null, "选择图片失败");
                    return;
                }
                copy(picked, out);
            }
            TImage image = new TImage(out.getAbsolutePath());
            if (compressConfig != null) {
                image.setCompressPath(compress(out, compressConfig));
            }
            listener.takeSuccess(TResult.of(image));
        } catch (Exception e) {
            listener.takeFail(null, "图片处理失败");
        }
    }

    private void copy(Uri from, File to) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(from); OutputStream os = new FileOutputStream(to)) {
            if (in == null) {
                throw new IllegalStateException("cannot open " + from);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        }
    }

    /** Scales the longest side down to maxPixel and lowers the JPEG quality until the file fits maxSize. */
    private static String compress(File file, CompressConfig config) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        if (longest <= 0) {
            return file.getAbsolutePath();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longest / (options.inSampleSize * 2) >= config.getMaxPixel()) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file.getAbsolutePath();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (bytes.size() > config.getMaxSize() && quality > 10);
        File out = new File(file.getParentFile(), "compress_" + file.getName());
        try (OutputStream os = new FileOutputStream(out)) {
            bytes.writeTo(os);
        }
        return out.getAbsolutePath();
    }
}
