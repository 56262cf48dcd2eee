/*
 * Builds folder paths for the app: a PhotoRetouch folder under the shared pictures directory, and
 * a tmp folder under the app cache. Both paths end in a separator.
 */
package com.easy.photoretouch.Utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtil {

    /**
     * The app's folder in the device's pictures.
     */
    public static String getmDefaultFolder() {
        // This folder is not created here, so a caller must create it before writing into it.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + File.separator + "PhotoRetouch" + File.separator;
    }

    /**
     * The app's temp folder, made when missing; it ends in a separator so a file name can follow.
     */
    public static String getTmpPath(Context context) {
        File dir = new File(context.getCacheDir(), "tmp");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
