/*
 * Shows a web page in a DWebView only after a two-step login: onCreate reads user and share
 * details from the intent extras, then setUserInfo posts for a signature and uses it to request a
 * token. On success, the token is stored as a cookie for the target URL and the page is loaded.
 * Each finished page load runs a script that hides page elements, and starts a loop that reinjects
 * that script every 100 ms until onDestroy clears the handler. The share button opens a share
 * board that either copies the URL or shares a web card. Publisher events pass through
 * UIMyHandler, which forwards them to the page and updates the preview state.
 */
package com.bribevan.ecnsflutter.news;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.nodemedia.NodeCameraView;
import cn.nodemedia.NodePublisher;
import cn.nodemedia.NodePublisherDelegate;

import com.aodianyun.adandroidbridge.UIHandler;
import com.bribevan.ecnsflutter.plugin.FlutterPluginJumpToAct;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.dravilio.mobile.news.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import wendu.websdk.CompletionHandler;
import wendu.websdk.DWebView;

public class TestActivity extends AppCompatActivity implements NodePublisherDelegate, EasyPermissions.PermissionCallbacks
{
	private static final String TAG = "MainActivity";
	private static final int FILE_SELECT_CODE = 0;
	private static final int RC_CAMERA_PERM = 123;
	/**
	 * Created in onCreate and receives the event codes that onEventCallback forwards.
	 */
	private UIMyHandler handler;

	/**
	 * Starts false, so the first 0x1004 message starts the preview and the next one stops it.
	 */
	private boolean isPreview = false;
	/**
	 * Set true by event 2001 and false by event 2004.
	 */
	private boolean isStarting = false;
	private boolean isMicOn = true;
	private boolean isCamOn = true;
	private boolean isFlsOn = true;

	NodePublisher np;
	NodeCameraView npv;

	DWebView dwebView;

	CompletionHandler<Object> mHandler;
	private UMShareAPI mShareAPI = null;
	private SHARE_MEDIA platform = null;
	private IWXAPI api;

	private static final int REQUEST_CODE_WRITE_SETTINGS = 1;

	private FrameLayout full_video;

	private ImageButton back;
	private ProgressBar progressBar;
	private TextView share;
	private EditText editText;
	/**
	 * Comes from the "url" extra. It is the page loaded after login, the cookie scope, the copied
	 * link and the shared link.
	 */
	private String liveUrl;
	String headUrl;
	String shareTitle;
	String shareDesc;
	String defNickName;
	String userId;
	String defUserId;
	String nickName;
	String shareThumb;

	//在android 5.0后
	public static ValueCallback<Uri[]> mFilePathCallback;//在android 5.0以上上传文件的数据回调
	//在android 5.0前
	public static ValueCallback<Uri> mUM;//在android 5.0以下上传文件的数据回调
	public static ValueCallback<Uri[]> mUMA;//在android 5.0以上上传文件的数据回调
	public static int FCR=1;

	public static String mCM;//图片的路径

	private ValueCallback<Uri> mUploadMessage;
	private MyWebChromeClient mWebChromeClient;         //自己扩展的WebChromeClient

	private void requestWriteSettings() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.System.canWrite(getApplicationContext())) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
				startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
			}
		}
	}

	ShareAction shareAction;
	/**
	 * A null share_media means a custom button was tapped rather than a platform.
	 */
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			// Runs on every tap, before the choice is checked, and relies on the sink having been
			// set by the Flutter side.
			FlutterPluginJumpToAct.events.success(true);
			if(share_media==null){
				// The only custom button is the one added with keyword "copy_link" in the share
				// click handler.
				if(snsPlatform.mKeyword.equals("copy_link")){
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(liveUrl);
					Toast.makeText(TestActivity.this, "复制成功", Toast.LENGTH_LONG).show();
				}
			}else{
				// shareAction is assigned when the board is opened, so it is set by the time a
				// platform is picked.
				UMImage image = new UMImage(TestActivity.this, shareThumb);
				UMWeb web = new UMWeb(liveUrl);
				web.setTitle(shareTitle);//标题
				web.setThumb(image);  //缩略图
				web.setDescription(shareDesc);
				shareAction.setPlatform(share_media).withMedia(web).setCallback(shareListener).share();
			}

		}
	};


	//分享回调
	private UMShareListener shareListener = new UMShareListener() {
		//分享开始的回调
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		//分享成功的回调
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(TestActivity.this, "分享成功", Toast.LENGTH_LONG).show();
		}

		//分享失败的回调
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			// The throwable's message is appended to the failure toast.
			Toast.makeText(TestActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
		}

		//分享取消的回调
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(TestActivity.this, "分享取消", Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Hardware acceleration is turned on for the window before the content view is set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		setContentView(R.layout.layout_news_detail);
		progressBar = findViewById(R.id.progress);
		full_video = findViewById(R.id.full_video);
		back=findViewById(R.id.back);
		share=findViewById(R.id.share);
		editText=findViewById(R.id.editText);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fresh ShareAction on each click keeps the display list and the copy-link
				// button from being added twice.
				shareAction = new ShareAction(TestActivity.this);
				shareAction.setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA);
				shareAction.addButton("复制链接","copy_link","copy_link","copy_link");
				shareAction.setShareboardclickCallback(shareBoardlistener);

				ShareBoardConfig config = new ShareBoardConfig();
				config.setTitleVisibility(false);//主标题是否显示
				config.setShareboardBackgroundColor(getResources().getColor(R.color.white));

				config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
				config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);//无按钮的边框背景
				config.setCancelButtonVisibility(true);//取消按钮
				shareAction.open(config);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		// Stays visible until the page finishes loading or showLoginError hides it.
		progressBar.setVisibility(View.VISIBLE);
		// Any extra may be null; getNickName, getOpenUid and getHeadUrl substitute defaults when
		// the values are sent.
		userId=getIntent().getStringExtra("userId");
		nickName=getIntent().getStringExtra("nickName");
		defUserId=getIntent().getStringExtra("defUserId");
		defNickName=getIntent().getStringExtra("defNickName");
		headUrl=getIntent().getStringExtra("headUrl");
		liveUrl=getIntent().getStringExtra("url");
		shareTitle=getIntent().getStringExtra("shareTitle");
		shareDesc=getIntent().getStringExtra("shareDesc");
		shareThumb=getIntent().getStringExtra("shareThumb");

		
		handler = new UIMyHandler(this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");//这里填入申请到的appId;

		//Init dwebview
		dwebView = findViewById(R.id.webview);

		DWebView.setWebContentsDebuggingEnabled(true);

		// setMixedContentMode exists only from Lollipop on; it lets a secure page load insecure
		// resources.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			//开启混合显示模式
			dwebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		//设置自定义的WebChromeClient
		mWebChromeClient = new MyWebChromeClient();
		dwebView.setWebChromeClient(mWebChromeClient);
		dwebView.setWebViewClient(new WebViewClient(){
			//监听页面什么时候加载结束，从而执行js方法去隐藏更多按钮
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs the hiding script as a javascript: URL once the page is done, then starts
				// another 100 ms reinjection chain.
				view.loadUrl(hideMoreButtonJs());
				setJsHandler();

				progressBar.setVisibility(View.GONE);
			}

			/**
			 * 加载页面时调用
			 */
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});

		// An alpha of 00 makes the WebView background fully transparent.
		dwebView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		// Starts the login; the page itself loads only from the second request's success callback.
		setUserInfo();
		mShareAPI = UMShareAPI.get(this);
	}

	/**
	 * Runs the reinjection loop. onDestroy clears all of its callbacks, which is the only thing
	 * that stops the loop.
	 */
	Handler jsHandler=new Handler();
	//每100毫秒重新注入一次js
public void setJsHandler(){

	// Each run posts itself again after 100 ms, so a chain never ends on its own, and each
	// onPageFinished adds one more chain.
	jsHandler.postDelayed(new Runnable() {
		@Override
		public void run() {
			dwebView.loadUrl(hideMoreButtonJs());
			setJsHandler();
		}
	},100);
}
	public String getNickName() {
		// A null or empty nickName falls back to defNickName; for example, "" becomes defNickName.
		return  TextUtils.isEmpty(nickName)?defNickName:nickName;
	}

	public String getOpenUid() {


		return  TextUtils.isEmpty(userId)?defUserId:userId;
	}

	public String getHeadUrl() {
		// A null head URL is sent as "", so the request always gets a value for headImgUrl.
		return  headUrl==null?"":headUrl;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Saves the WebView's state into the same bundle that onRestoreInstanceState reads back.
		dwebView.saveState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		dwebView.restoreState(savedInstanceState);
	}
	/**
	 * Sent as the "uin" parameter of the login request.
	 */
	private String uniKey="2660";
	/**
	 * Two chained POSTs: the first returns a signature in "data", and the second sends that
	 * signature with the user fields and returns a token in "Data.token". Any failure, including a
	 * non-100 Flag or unparsable JSON, ends in showLoginError.
	 */
	public void setUserInfo() {

		//获取签名
		long timestamp = System.currentTimeMillis()/1000;
		OkHttpUtils
				.post()
				.url("http://apiliveroom.guangdianyun.tv/v1/Passport.Index.generateSign")
				.addParams("accessId", "YOUR_ACCESS_ID")
				.addParams("accessKey","YOUR_ACCESS_KEY")
				.addParams("expireTime", (timestamp+3600)+"")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						showLoginError(e.getMessage());
					}
					@Override
					public void onResponse(String response, int id) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Flag 100 counts as success; any other value shows the whole response
							// text as the error.
							if(jsonObject.getInt("Flag")==100){
								String data=jsonObject.getString("data");
								//快速直播间接口----将第一步的uni_key[unikey]、第二步的uid、以及第三步的sign、accessId直接update到这个接口上
								OkHttpUtils
										.post()
										.url("http://apiliveroom.guangdianyun.tv/v1/Passport.Index.openLogin")
										.addParams("uin", uniKey)
										.addParams("nick", getNickName())
										.addParams("headImgUrl",getHeadUrl())
										.addParams("openUid", getOpenUid())
										.addParams("expire", (timestamp+3600)+"")//过期时间
										.addParams("accessId", "YOUR_ACCESS_ID")
										.addParams("sign", data)
										.build()
										.execute(new StringCallback() {
											@Override
											public void onResponse(String response, int id) {
												try {
													JSONObject jsonObject = new JSONObject(response);
													int flag=jsonObject.getInt("Flag");
													if(flag==100){
														// The success payload here is the "Data" object,
														// capitalised, unlike the "data" string of the
														// signature response.
														JSONObject dataObject =	jsonObject.getJSONObject("Data");

														String token=dataObject.getString("token");

														// The cookie is set before loadUrl, so the first
														// page request already carries the token.
														syncCookie(TestActivity.this,liveUrl,token);
														dwebView.loadUrl(liveUrl);
													} else {
														showLoginError(response);
													}


												} catch (JSONException e) {
													e.printStackTrace();
													showLoginError(e.getMessage());
												}
											}

											@Override
											public void onError(Call call, Exception e, int id) {
												Log.d("MainActiviy",id+"");
												showLoginError(e.getMessage());
											}
										});
							} else {
								showLoginError(response);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showLoginError(e.getMessage());
						}
					}
				});

	}
	/**
	 * Hides the spinner because no page load will follow, then shows the message in a toast.
	 */
	private void showLoginError(String message) {
		progressBar.setVisibility(View.GONE);
		Toast.makeText(this, "登录失败：" + message, Toast.LENGTH_LONG).show();
	}

	/**
	 * createInstance must come before CookieSyncManager.getInstance. Session cookies are cleared,
	 * then "token=<token>" is set for the given URL and synced.
	 */
	private void syncCookie(Context context, String url,String token) {

		CookieSyncManager.createInstance(context);

		CookieManager cookieManager = CookieManager.getInstance();

		cookieManager.setAcceptCookie(true);  //允许接受 cookie

		cookieManager.removeSessionCookie(); //删除会话cookie


		cookieManager.setCookie(url, "token="+token); //为url设置cookie

		CookieSyncManager.getInstance().sync();//同步cookie
	}


	@Override
	public void onEventCallback(NodePublisher np, int event, String msg)
	{
		// Only the event code is forwarded, as the message's what; msg is dropped.
		handler.sendEmptyMessage(event);
	}

	//Here is updating UI while publisher preview is in use
	private static class UIMyHandler extends UIHandler<TestActivity>
	{
		public UIMyHandler(TestActivity ref)
		{
			super(ref);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			TestActivity ref = this.ref.get();
			if (ref != null)
			{
				if (ref.isFinishing())
					return;
				JSONObject object = new JSONObject();

				try {
					object.put("event",msg.what);
					// Every event code, whatever its value, is sent to the page's "addValue"
					// handler before the switch.
					ref.dwebView.callHandler("addValue", new Object[]{msg.what});
				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch (msg.what)
				{
					case 2001:
						ref.isStarting = true;
						break;
					case 2004:
						ref.isStarting = false;
						break;

					// Flips isPreview: a transparent WebView background with the preview started,
					// or a white background with it stopped.
					case 0x1004: //切换预览状态
						ref.isPreview = !ref.isPreview;
						if (ref.isPreview)
						{
							ref.dwebView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
							ref.np.startPreview();
						}
						else
						{
							ref.dwebView.setBackgroundColor(Color.WHITE);
							ref.np.stopPreview();
						}
						break;

				}
			}
		}
	}


	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms)
	{
		Toast.makeText(getApplicationContext(), "用户授权失败", Toast.LENGTH_LONG).show();
		// The settings dialog appears only when at least one permission was permanently denied;
		// otherwise only the toast is shown.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms))
		{
			new AppSettingsDialog.Builder(this).build().show();
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms)
	{
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every pending reinjection run so that no loop outlives the activity.
		jsHandler.removeCallbacksAndMessages(null);
		UMShareAPI.get(this).release();
	}

	/**
	 * Shows full-screen web video by moving the supplied view into the full_video container.
	 */
	private class MyWebChromeClient extends WebChromeClient {

		/**
		 * 显示自定义视图(全屏视频)
		 * @param view
		 * @param callback
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			Log.e("CustomView***********", "onShowCustomView");
			customView = view;
			full_video.setVisibility(View.VISIBLE);
			full_video.addView(customView);
			// Raised to the front so the video draws above the WebView.
			full_video.bringToFront();
		}

		/**
		 * 隐藏自定义视图(全屏视频)
		 */
		@Override
		public void onHideCustomView() {
			Log.e("CustomView***********", "onHideCustomView");
			// Returns early if no custom view has been shown yet.
			if (customView == null)
				return;

			full_video.removeView(customView);
			full_video.setVisibility(View.GONE);
		}
	}

	private View customView = null;


	//横竖屏切换

	public void changeOrientation(boolean isFullScreen) {
		if (isFullScreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

	}


	/**
	 * Disables pointer events on the first "user-head" element and hides the first "btn-more"
	 * element. If no "user-head" element exists, the [0] access throws and the second statement
	 * does not run.
	 */
	private String hideMoreButtonJs(){
		return "javascript:(function() {" + "document.getElementsByClassName('user-head')[0].style.pointerEvents = 'none';"+"document.getElementsByClassName('btn-more')[0].style.display = 'none';"+ "})();";
	}

}
