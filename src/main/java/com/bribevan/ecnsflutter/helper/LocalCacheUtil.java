package com.bribevan.ecnsflutter.helper;

import android.content.Context;

import com.bribevan.ecnsflutter.Constant;

public class LocalCacheUtil {

    /**
     * The image cache folder: Constant.IMG_DIR under the app's cache folder.
     */
    public static String getCacheImgDir(Context context) {
        // IMG_DIR is appended as it is, so it has to begin with a path separator.
        return context.getCacheDir().getPath() + Constant.IMG_DIR;
    }
}
