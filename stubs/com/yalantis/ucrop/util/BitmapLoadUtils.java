/*
 * Small replacement for uCrop's BitmapLoadUtils: decodes a Uri off the main thread, sampled down
 * to the requested size, and calls back on the main thread.
 */
package com.yalantis.ucrop.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;

import com.yalantis.ucrop.callback.BitmapLoadCallback;
import com.yalantis.ucrop.model.ExifInfo;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoadUtils {

    public static void decodeBitmapInBackground(final Context context, final Uri uri, final Uri outputUri,
                                                final int requiredWidth, final int requiredHeight,
                                                final BitmapLoadCallback loadCallback) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    decode(context, uri, options);
                    options.inSampleSize = 1;
                    while (options.outWidth / options.inSampleSize > requiredWidth
                            || options.outHeight / options.inSampleSize > requiredHeight) {
                        options.inSampleSize *= 2;
                    }
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = decode(context, uri, options);
                    if (bitmap == null) {
                        return new IOException("Cannot decode " + uri);
                    }
                    return bitmap;
                } catch (IOException e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof Bitmap) {
                    // Orientation is always reported as normal here, whereas uCrop reads the
                    // picture's EXIF orientation and passes it on with the bitmap.
                    loadCallback.onBitmapLoaded((Bitmap) result, new ExifInfo(ExifInterface.ORIENTATION_NORMAL),
                            uri.getPath(), outputUri == null ? null : outputUri.getPath());
                } else {
                    loadCallback.onFailure((Exception) result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
