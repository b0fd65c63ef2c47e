// Replacement for the AodianYun bridge's publish API (no registry serves it): the JavaScript object
// whose page calls, with their values read from the call's JSON argument, reach the listener on
// the activity's UI thread.
package com.aodianyun.adandroidbridge.jsApi;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import org.json.JSONObject;

import wendu.websdk.CompletionHandler;

public class PublishApi {
    private Activity activity;
    private PublishJSListener listener;

    public void setPublishlistener(Activity activity, PublishJSListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    private static JSONObject json(Object arg) {
        return arg instanceof JSONObject ? (JSONObject) arg : new JSONObject();
    }

    private void onUi(CompletionHandler<Object> handler, Runnable call) {
        activity.runOnUiThread(() -> {
            call.run();
            handler.complete();
        });
    }

    @JavascriptInterface
    public void startPreview(Object arg, CompletionHandler<Object> handler) {
        onUi(handler, () -> listener.startPreview(json(arg).optBoolean("rtc")));
    }

    @JavascriptInterface
    public void startPublish(Object arg, CompletionHandler<Object> handler) {
        onUi(handler, () -> listener.startPublish(json(arg).optString("url")));
    }

    @JavascriptInterface
    public void stopPublish(Object arg, CompletionHandler<Object> handler) {
        onUi(handler, listener::stopPublish);
    }

    @JavascriptInterface
    public void switchmic(Object arg, CompletionHandler<Object> handler) {
        onUi(handler, listener::switchmic);
    }

    @JavascriptInterface
    public void switchcamera(Object arg, CompletionHandler<Object> handler) {
        onUi(handler, listener::switchcamera);
    }

    @JavascriptInterface
    public void switchflash(Object arg, CompletionHandler<Object> handler) {
        onUi(handler, listener::switchflash);
    }

    @JavascriptInterface
    public void setVideoParam(Object arg, CompletionHandler<Object> handler) {
        JSONObject o = json(arg);
        onUi(handler, () -> listener.setVideoParam(o.optInt("width"), o.optInt("height"), o.optInt("bitrate")));
    }

    @JavascriptInterface
    public void onOpenVideo(Object arg, CompletionHandler<Object> handler) {
        onUi(handler, listener::onOpenVideo);
    }

    @JavascriptInterface
    public void changeOrientation(Object arg, CompletionHandler<Object> handler) {
        onUi(handler, () -> listener.changeOrientation(json(arg).optBoolean("isHorizontal")));
    }

    @JavascriptInterface
    public void enableAudio(Object arg, CompletionHandler<Object> handler) {
        onUi(handler, () -> listener.enableAudio(json(arg).optBoolean("enable")));
    }

    @JavascriptInterface
    public void getLocation(Object arg, CompletionHandler<Object> handler) {
        activity.runOnUiThread(() -> handler.complete(listener.getLocation()));
    }

    public interface PublishJSListener {
        void startPreview(boolean rtc);

        void startPublish(String url);

        void stopPublish();

        void switchmic();

        void switchcamera();

        void switchflash();

        void setVideoParam(int width, int height, int bitrate);

        void onOpenVideo();

        void changeOrientation(boolean isHorizontal);

        void enableAudio(boolean enable);

        JSONObject getLocation();
    }
}
