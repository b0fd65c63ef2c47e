// Stand-in for Umeng's sign-in service (no registry serves Umeng, and no WeChat app is here): the
// profile answers later on the main thread, as the other app's reply would, made from the
// configured WeChat keys.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;
    private UMShareConfig config = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (PlatformConfig.weixinId == null || PlatformConfig.weixinId.isEmpty()) {
                listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("WeChat app id not set"));
                return;
            }
            Map<String, String> profile = new HashMap<>();
            profile.put("appid", PlatformConfig.weixinId);
            profile.put("openid", Integer.toHexString((PlatformConfig.weixinId + PlatformConfig.weixinSecret).hashCode()));
            profile.put("authorized", String.valueOf(config.needAuthOnGetUserInfo));
            listener.onComplete(platform, ACTION_GET_PROFILE, profile);
        });
    }

    public void release() {
    }
}
