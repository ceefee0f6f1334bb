// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served): instead of its own gallery it hands the pick to
// Android's document picker (ACTION_OPEN_DOCUMENT for images or videos). obtainMultipleResult copies each picked
// document into the compress folder (or the cache) and returns it as a LocalMedia whose path and compressPath are
// that local file.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** Kept from the last create(), to read the picked documents with. */
    private static Context appContext;
    /** Where picked files are copied (compressSavePath of the last request), and as what kind. */
    static String savePath;
    static int lastMimeType = 1;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext() != null ? activity.getApplicationContext() : activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /** Shows the picture at position with the system viewer. */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        if (medias == null || position < 0 || position >= medias.size()) {
            return;
        }
        LocalMedia media = medias.get(position);
        String path = !TextUtils.isEmpty(media.getCompressPath()) ? media.getCompressPath() : media.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Uri uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            // no viewer on this device
        }
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        String type = lastMimeType == 2 ? "video" : "image";
        for (Uri uri : uris) {
            String path = toLocalFile(uri);
            if (path == null) {
                continue;
            }
            LocalMedia media = new LocalMedia(path, type);
            media.setCompressPath(path);
            media.setCompressed(true);
            result.add(media);
        }
        return result;
    }

    private static String toLocalFile(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (appContext == null) {
            return null;
        }
        File dir = !TextUtils.isEmpty(savePath) ? new File(savePath) : appContext.getCacheDir();
        if (!dir.exists() && !dir.mkdirs()) {
            dir = appContext.getCacheDir();
        }
        ContentResolver resolver = appContext.getContentResolver();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File out = new File(dir, "picked_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode())
                + (extension == null ? (lastMimeType == 2 ? ".mp4" : ".png") : "." + extension));
        try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
