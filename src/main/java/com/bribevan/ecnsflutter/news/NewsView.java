/*
 * Hosts a web page inside a Flutter platform view and bridges it to native camera streaming and
 * WeChat login and payment. The constructor builds a DWebView, wires bridge callbacks for login,
 * payment and user info, registers a PublishApi whose callbacks drive the NodePublisher, and then
 * loads the live page. Publisher events and preview requests are posted to UIMyHandler. It pushes
 * each event code back to the page through the addValue handler and updates the streaming flags. A
 * hidden container added to the activity holds any video the page shows full screen. dispose stops
 * the publisher, detaches that container and destroys the web view.
 */
package com.bribevan.ecnsflutter.news;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.nodemedia.NodeCameraView;
import cn.nodemedia.NodePublisher;
import cn.nodemedia.NodePublisherDelegate;

import com.aodianyun.adandroidbridge.UIHandler;
import com.aodianyun.adandroidbridge.jsApi.PublishApi;
import com.bribevan.ecnsflutter.news.bean.ExtendBean;
import com.bribevan.ecnsflutter.news.bean.NewsBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import wendu.websdk.CompletionHandler;
import wendu.websdk.DWebView;
import wendu.websdk.NativeInterace;

public class NewsView implements PlatformView, MethodChannel.MethodCallHandler, NodePublisherDelegate, EasyPermissions.PermissionCallbacks {
    private static final int RC_CAMERA_PERM = 123;
    private static final int REQUEST_CODE_WRITE_SETTINGS = 1;
    /**
     * Request code matched in onRequestPermissionsResult; only results carrying it reach the
     * camera re-request logic.
     */
    private static final int REQUEST_CODE_PERMISSION = 0X110;

    private BinaryMessenger messenger;

    // 文件选择回调
    private ValueCallback<Uri> mUploadMessage;
    public static ValueCallback<Uri[]> mFilePathCallback;
    public static String mCM;
    public static ValueCallback<Uri> mUM;
    public static ValueCallback<Uri[]> mUMA;
    public static int FCR = 1;

    NewsBean newsBean;
    ExtendBean extendBean;
    private static final String TAG = "NewsView";

    MethodChannel methodChannel;
    private static final int FILE_SELECT_CODE = 0;
    String myContent;

    private UIMyHandler handler;

    String CHANNEL = "plugins.demo.example/myview_android2flutter";

    private RecyclerView recyclerView;

    private RelativeLayout layout;

    private Context context;
    public Activity activity;
    private Bundle bundle;

    String userId;
    String nickName;
    String defUserId;
    String defNickName;
    String headUrl;

    // 推流器
    NodePublisher np;
    NodeCameraView npv;


    /**
     * Falls back to defNickName when nickName is null or empty. For example, nickName "" with
     * defNickName "guest" gives "guest".
     */
    public String getNickName() {
        return TextUtils.isEmpty(nickName) ? defNickName : nickName;
    }

    /**
     * Same fallback as getNickName: defUserId replaces a null or empty userId.
     */
    public String getUserId() {
        return TextUtils.isEmpty(userId) ? defUserId : userId;
    }

    /**
     * Never returns null, so the user info sent to the page always carries a userhead string.
     */
    public String getHeadUrl() {
        return headUrl == null ? "" : headUrl;
    }

    private UMShareAPI mShareAPI = null;

    private SHARE_MEDIA platform = null;

    private View customView = null;
    private FrameLayout full_video;
    /**
     * Flipped by every 4100 message; true while the publisher preview is running.
     */
    private boolean isPreview = false;
    /**
     * Set by publisher event 2001 and cleared by event 2004 in UIMyHandler; switchmic does nothing
     * while it is false.
     */
    private boolean isStarting = false;
    private boolean isMicOn = true;
    private boolean isCamOn = true;
    /**
     * Tracks the flash state as last reported by setFlashEnable in switchflash.
     */
    private boolean isFlsOn = true;
    private IWXAPI api;
    private int id;

    /**
     * Page loaded into the web view at the end of construction.
     */
    private String liveUrl = "https://web.guangdianyun.tv/live/36586?uin=1288";
    /**
     * Reads the user identity from the Flutter creation parameters. A missing key leaves its field
     * null, which the getters replace with the def values or an empty string.
     */
    NewsView(Context context, BinaryMessenger messenger, int id, Map<String, Object> creationParams,
                    PluginRegistry registry, Activity activity, Bundle bundle) {

        this.context = context;
        this.messenger = messenger;
        this.id = id;
        this.activity = activity;
        this.bundle = bundle;
        userId = (String) creationParams.get("userId");
        nickName = (String) creationParams.get("nickName");

        defUserId = (String) creationParams.get("defUserId");
        defNickName = (String) creationParams.get("defNickName");

        headUrl = (String) creationParams.get("headUrl");


        // The container is added to the activity content, not to the web view, and starts out
        // GONE. MyWebChromeClient shows it when the page goes full screen, and dispose removes it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        full_video = new FrameLayout(activity);
        full_video.setLayoutParams(params);
        full_video.setVisibility(View.GONE);
        activity.addContentView(full_video, params);

        dwebView = new DWebView(activity);
        // Asks for system write-settings access up front on Android 6.0 and later.
        requestWriteSettings();
        handler = new UIMyHandler(this);
        np = new NodePublisher(activity);
        // Publisher events come back through onEventCallback, which posts them to the handler
        // created just above.
        np.setNodePublisherDelegate(this);
        // 创建 msgApi
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");

        dwebView.setWebContentsDebuggingEnabled(true);   //for debug
        dwebView.registerListener(new NativeInterace() {
            @Override
            public void onWxLoin(Object data, CompletionHandler<Object> mHandler) {
                // The page supplies the app id and secret, which are trimmed and set as the WeChat
                // platform config before the login flow. The completion handler is kept so that
                // authListener can answer the page.
                final JSONObject jsonObject = (JSONObject) data;

                try {
                    PlatformConfig.setWeixin(jsonObject.getString("AppID").trim(),
                            jsonObject.getString("Appsecret").trim());
                    onLogin();

                    NewsView.this.mHandler = mHandler;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onWxPay(Object data, CompletionHandler<Object> handler) {
                onWxPays((JSONObject) data);
            }

            @Override
            public void onGetUserInfo(Object data, CompletionHandler<Object> handler) {
                try {
                    // Answers the page with uid, username and userhead, using the fallback getters
                    // so defaults replace empty values.
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("uid", getUserId());

                    jsonObject.put("username", getNickName());

                    jsonObject.put("userhead", getHeadUrl());

                    handler.complete(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });


        dwebView.setWebChromeClient(new MyWebChromeClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the page load some http content under the platform's compatibility rules for
            // mixed content.
            dwebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        dwebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs the hide script after each load, then dismisses the dialog and clears the
                // field so the next onPageStarted creates a new one.
                view.loadUrl(hideMoreButtonJs());
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                dwebView.requestFocus();


            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Keeps one dialog at most; a start before the previous finish reuses the existing
                // dialog.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.show();
                }

            }
        });


        // Starts transparent; UIMyHandler paints it white when preview stops and transparent again
        // when preview starts.
        dwebView.setBackgroundColor(Color.parseColor("#00FFFFFF"));


        PublishApi publishApi = new PublishApi();
        publishApi.setPublishlistener(activity, new PublishApi.PublishJSListener() {
            @Override
            public void startPreview(boolean rtc) {

                Log.d(TAG, "startPreview: ViewRootImpl " + android.os.Process.myPid() + " Thread: " + android.os.Process.myTid() + " name " + Thread.currentThread().getName());

                // Preview is toggled by posting 4100 instead of acting here, so the change runs in
                // UIMyHandler; each call flips preview on or off.
                handler.sendEmptyMessage(4100);
            }


            @Override
            public void startPublish(String url) {
                // The output URL and connection arguments are set before start so the publisher
                // uses them for this session.
                np.setOutputUrl(url);
                np.setConnArgs("S:info O:1 NS:uid:10012 NB:vip:1 NN:num:209.12 O:0");

                np.start();

            }

            @Override
            public void stopPublish() {
                np.stop();
            }

            @Override
            public void switchmic() {

                // Mic toggles are ignored until the publisher has reported event 2001.
                if (!isStarting) return;
                isMicOn = !isMicOn;

                np.setAudioEnable(isMicOn);
                if (isMicOn) {
                    // 3101 reports mic on and 3100 reports mic off; UIMyHandler forwards both
                    // codes to the page.
                    handler.sendEmptyMessage(3101);
                } else {
                    handler.sendEmptyMessage(3100);
                }


            }

            @Override
            public void switchcamera() {
                isCamOn = !isCamOn;
                np.switchCamera();
            }

            @Override
            public void switchflash() {
                // A result of -1 leaves the flag alone, 0 means the flash is now off, and any
                // other value means on. For example, with isFlsOn true the call asks for off, and
                // a return of 0 sets isFlsOn to false.
                int value = -1;
                if (isFlsOn) {
                    value = np.setFlashEnable(false);
                } else {
                    value = np.setFlashEnable(true);
                }

                if (value != -1) {
                    if (value == 0) {
                        isFlsOn = false;
                    } else {
                        isFlsOn = true;
                    }
                }

            }

            @Override
            public void setVideoParam(int width, int height, int bitrate) {


                // The page's bitrate is multiplied by 1000, so 800 is passed to the publisher as
                // 800000.
                np.setVideoParam(width, height, bitrate * 1000, 1, false);
            }

            @Override
            public void onOpenVideo() {
            }

            @Override
            public void changeOrientation(boolean isHorizontal) {
                NewsView.this.changeOrientation(isHorizontal);
            }

            @Override
            public void enableAudio(boolean enable) {

                np.setAudioEnable(enable);
            }


            @Override
            public JSONObject getLocation() {
                return null;
            }
        });
        // 注册接口
        dwebView.addJavascriptObject(publishApi, null);
        dwebView.loadUrl(liveUrl);

        // Writes the web view's state into the bundle handed down from the factory.
        dwebView.saveState(bundle);

        mShareAPI = UMShareAPI.get(activity);
    }

    CompletionHandler<Object> mHandler;
    FrameLayout frameLayout;

    /**
     * Shows and hides the page's full-screen video inside the full_video container created in the
     * constructor.
     */
    private class MyWebChromeClient extends WebChromeClient {

        public MyWebChromeClient() {
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            com.tencent.mm.opensdk.utils.Log.e("CustomView***********", "onShowCustomView");
            // The custom view goes into full_video, which is made visible and raised above the
            // other content in the activity.
            customView = view;
            full_video.setVisibility(View.VISIBLE);
            full_video.addView(customView);
            full_video.bringToFront();
        }

        @Override
        public void onHideCustomView() {
            com.tencent.mm.opensdk.utils.Log.e("CustomView***********", "onHideCustomView");
            // Ignores a hide request when no custom view has been shown.
            if (customView == null) {
                return;
            }

            full_video.removeView(customView);
            full_video.setVisibility(View.GONE);
        }
    }

    // 发起微信授权并获取用户信息
    public void onLogin() {
        // Turns on authorisation for user-info requests, then requests the WeChat profile; every
        // outcome is delivered to authListener.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(activity).setShareConfig(config);//获取信息要放在登录之前，要不然获取不到昵称头像等
        mShareAPI.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, authListener);
    }

    /**
     * Answers the page's pending login call stored in mHandler. It sends the user data map on
     * success and null on error or cancel, each with a toast.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(activity, "成功了" + data, Toast.LENGTH_LONG).show();

            mHandler.complete(data);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(activity, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
            mHandler.complete(null);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(activity, "取消了", Toast.LENGTH_LONG).show();
            mHandler.complete(null);
        }
    };

    /**
     * A response holding retcode is treated as an error, and its retmsg is shown. Otherwise the
     * seven order fields are copied into a PayReq and sent through the WeChat API. A missing field
     * throws, the catch shows the message as a toast, and no request is sent.
     */
    public void onWxPays(JSONObject jsObj) {
        Toast.makeText(activity, "获取订单中...", Toast.LENGTH_SHORT).show();

        try {
            if (jsObj == null || jsObj.has("retcode")) {
                com.tencent.mm.opensdk.utils.Log.d("PAY_GET", "返回错误" + jsObj.getString("retmsg"));
                Toast.makeText(activity, "返回错误" + jsObj.getString("retmsg"), Toast.LENGTH_SHORT).show();
            } else {
                PayReq req = new PayReq();
                req.appId = jsObj.getString("appid");
                req.partnerId = jsObj.getString("partnerid");
                req.prepayId = jsObj.getString("prepayid");
                req.nonceStr = jsObj.getString("noncestr");
                req.timeStamp = jsObj.getString("timestamp");
                req.packageValue = jsObj.getString("package");
                req.sign = jsObj.getString("sign");
                req.extData = "app data"; // optional
                Toast.makeText(activity, "正常调起支付", Toast.LENGTH_SHORT).show();
                // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                api.sendReq(req);
            }
        } catch (Exception e) {
            com.tencent.mm.opensdk.utils.Log.e("PAY_GET", "异常：" + e.getMessage());
            Toast.makeText(activity, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Landscape also enters full screen. Portrait restores the orientation before clearing the
     * full-screen flag.
     */
    public void changeOrientation(boolean isHorizontal) {
        if (isHorizontal) {  //横竖屏
            activity.getWindow().addFlags((WindowManager.LayoutParams.FLAG_FULLSCREEN));
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Clears session cookies, then stores a single token=<token> cookie for the url and flushes
     * it.
     */
    private void syncCookie(Context context, String url, String token) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, "token=" + token);
        CookieSyncManager.getInstance().sync();
    }

    // 请求写权限
    private void requestWriteSettings() {
        // Settings.System.canWrite exists only from API 23, hence the version check; older
        // versions ask nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(activity.getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + ContextUtil.getPackageName()));
                activity.startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);//注意此处为startActivityForResult方法
            }
        }
    }

    /**
     * Returns a javascript: URL that disables clicks on the first user-head element and hides the
     * first btn-more element of the loaded page.
     */
    private String hideMoreButtonJs() {
        return "javascript:(function() {" +
                        "document.getElementsByClassName('user-head')[0].style.pointerEvents = 'none';" +
                        "document.getElementsByClassName('btn-more')[0].style.display = 'none';" +
                        "})();";
    }

    @Override
    public View getView() {
        // The web view is the widget Flutter embeds for this platform view.
        return dwebView;
    }


    DWebView dwebView;
    ProgressDialog progressDialog;

    @Override
    public void dispose() {
        // Stops preview and publishing before the web view is destroyed. full_video is detached
        // from the activity content it was added to in the constructor.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        np.stopPreview();
        np.stop();
        ((ViewGroup) full_video.getParent()).removeView(full_video);
        dwebView.destroy();
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
    }

    public Activity getActivity() {
        return activity;
    }


    @Override
    public void onEventCallback(NodePublisher sender, int event, String msg) {
        // Forwards each event code as the message's what value, so UIMyHandler handles publisher
        // events and the 3100, 3101 and 4100 codes in one place.
        handler.sendEmptyMessage(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs only for REQUEST_CODE_PERMISSION when the first result is a denial. If a rationale
        // should be shown, the user can still be asked again.
        if (REQUEST_CODE_PERMISSION == requestCode && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            //之前权限已拒绝，但没有勾选'不再提示'选项，允许再次弹窗获取权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                //再次执行权限请求
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION);
            } else {
                //之前权限已拒绝，且已勾选'不再提示'选项，不能再次弹窗获取权限
                //提示跳转应用设置重新授权权限
                Toast.makeText(context, "拍照权限被禁用，请在权限管理修改", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Always shows the toast; the settings dialog appears only when some permission is
        // permanently denied.
        Toast.makeText(context.getApplicationContext(), "用户授权失败", Toast.LENGTH_LONG).show();
        //用户点击拒绝并不在询问时候调用
        if (EasyPermissions.somePermissionPermanentlyDenied(activity, perms)) {
            new AppSettingsDialog.Builder(activity)
                    .build()
                    .show();
        }
    }

    //使用定义内部类来解决内存泄漏问题
    private static class UIMyHandler extends UIHandler<NewsView> {

        /**
         * Static, so it reaches the view only through the reference kept by UIHandler.
         */
        public UIMyHandler(NewsView newsView) {
            super(newsView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When ref.get() is null, the message is dropped; messages are also dropped while the
            // activity is finishing.
            NewsView newsView = ref.get();
            if (newsView != null) {
                if (newsView.getActivity().isFinishing()) {
                    // Activity即将在结束, 不做处理....
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("event", msg.what);
                    // Every message code reaches the page through its addValue handler before any
                    // local state changes.
                    newsView.dwebView.callHandler("addValue", new Object[]{msg.what});

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only 2001, 2004 and 4100 change state; the other listed codes, and any unlisted
                // ones, do nothing more here.
                switch (msg.what) {
                    case 2000:
                    case 2002:
                    case 2005:
                        break;
                    case 2001:
                        newsView.isStarting = true;
                        break;
                    case 2004:
                        newsView.isStarting = false;
                        break;
                    case 4100:
                        // Each 4100 flips preview. The first starts it with a transparent web
                        // view, and the next stops it and paints the web view white.
                        newsView.isPreview = !newsView.isPreview;
                        if (newsView.isPreview) {
                            newsView.dwebView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                            newsView.np.startPreview();
                        } else {
                            newsView.dwebView.setBackgroundColor(Color.WHITE);
                            newsView.np.stopPreview();
                        }
                        break;
                    case 2100:
                    case 2101:
                    case 2102:
                    case 2103:
                    case 2104:
                        break;
                    case 2300:
                    case 2301:
                    case 2302:
                        break;
                }
            }
        }
    }
}
