/*
 * Saves bitmaps as JPEG images in the device's shared image collection through MediaStore. Both
 * methods insert a row first and then write the bytes into it. When a step throws, they delete
 * that row so no empty entry is left. One method returns the new content URI as a string, and the
 * other reports to the user with a toast.
 */
package com.zennelia.news.app.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.zennelia.news.app.R;
import com.zennelia.news.app.activity.details.DetailArticleActivity;

import java.io.File;
import java.io.OutputStream;
import java.util.UUID;

public class FileUtils {

    final static String TAG = "File Utils";

    /**
     * Stores the title and description as metadata and compresses at quality 50. Returns null when
     * source is null or any step throws, and the URI string otherwise.
     */
    public final static String insertImage(ContentResolver cr, Bitmap source, String title, String description) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri url = null;
        String stringUrl = null;    /* value to be returned */
        try {
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (source != null) {
                OutputStream imageOut = cr.openOutputStream(url);
                try {
                    source.compress(Bitmap.CompressFormat.JPEG, 50, imageOut);
                } finally {
                    // The finally block closes the stream even if compress throws.
                    imageOut.close();
                }
                // The row id is parsed from the last path segment of the content URI.
                long id = ContentUris.parseId(url);
                // Wait until MINI_KIND thumbnail is generated.
                MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
            } else {
                // A null bitmap still got a row from the insert above, so that row is removed
                // here.
                Log.e(TAG, "Failed to create thumbnail, removing original");
                cr.delete(url, null, null);
                url = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to insert image", e);
            // Drops the partly written row.
            if (url != null) {
                cr.delete(url, null, null);
                url = null;
            }
        }

        if (url != null) {
            stringUrl = url.toString();
        }
        return stringUrl;
    }

    /**
     * Saves a full-quality JPEG under Pictures with a random file name; when a step throws, the
     * row is removed and the user told.
     */
    public static void onBtnSavePng(DetailArticleActivity context, Bitmap bitmap) {
        Uri uri = null;
        try {
            String fileName = UUID.randomUUID() + ".jpg";

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // From Android 10 (Q) the file is placed by relative path and marked pending, which
            // keeps it hidden until written. Earlier versions need an absolute path in the DATA
            // column under the public Pictures directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/");
                values.put(MediaStore.Images.Media.IS_PENDING, 1);
            } else {
                File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                String filePath = new File(directory, fileName).getAbsolutePath();
                values.put(MediaStore.Images.Media.DATA, filePath);
            }
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // Try-with-resources closes the stream before the pending flag is cleared below.
            try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri)) {
                boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                // When compress returns false, only the log records it: no failure toast is shown
                // and the progress view is not hidden.
                if (saved) {
                    context.hiddenDownloadProgress();
                    Toast.makeText(context, context.getResources().getText(R.string.image_download_success), Toast.LENGTH_SHORT).show();
                }
                Log.d("onBtnSavePng", "Action status " + saved);
            }
            // Publish the image once it has been written
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                context.getContentResolver().update(uri, values, null, null);
            }
        } catch (Exception e) {
            Log.d("onBtnSavePng", e.toString());
            // Removes the half-written row before the failure toast.
            if (uri != null) context.getContentResolver().delete(uri, null, null);
            Toast.makeText(context, context.getResources().getText(R.string.image_download_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
