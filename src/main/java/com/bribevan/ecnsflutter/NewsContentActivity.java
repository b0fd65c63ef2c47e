/*
 * Shows one news article in a WebView placed as the header of a RecyclerView, with an optional
 * video player above it and a bottom toolbar, all set up from Intent extras sent by the Flutter
 * side. onCreate binds views first, then reads the extras, then builds the list and WebView, so
 * views exist before the extras change them and webURL is set before it is loaded. User actions
 * such as favorite, comment count, share, font size and related item are each reported as a map
 * with an integer "type" code on MyFlutterEventPlugin's event sink, followed by endOfStream. Font
 * size is kept in step across the index field, the WebView text zoom and the dialog slider.
 */
package com.bribevan.ecnsflutter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bribevan.ecnsflutter.Item.ItemNewsEntity;
import com.bribevan.ecnsflutter.JCVideoPlayer.JCVideoPlayer;
import com.bribevan.ecnsflutter.JCVideoPlayer.JCVideoPlayerStandard;
import com.bribevan.ecnsflutter.helper.StatusBarUtil;
import com.bribevan.ecnsflutter.news.bean.NewsBean;
import com.bribevan.ecnsflutter.plugin.MyFlutterEventPlugin;
import com.bribevan.ecnsflutter.view.FontSliderBar;
import com.dravilio.mobile.news.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsContentActivity extends AppCompatActivity implements FontSliderBar.OnSliderBarChangeListener {


    /**
     * btnFavorite and btnJxFavorite each show a separate toggle, isZan and isJxZan; the JX extra
     * decides which toolbar layout is made visible.
     */
    private ImageView btnFavorite, btnChangeFont, btnAddTags, btnJxFavorite;
    private TextView tvCount;
    ImageView backImg;
    /**
     * Extra keys read in getDataFromFlutter. JX, TYPE and RADIO are compared with equals, so they
     * must be present as strings; FONT and ZAN are read as ints and ISFAVORITE as a boolean.
     */
    public static final String KEY = "URL";
    public static final String HOST = "HOST";
    public static final String ID = "ID";
    public static final String TYPE = "TYPE";
    public static final String FONT = "FONT";
    public static final String ZAN = "ZAN";
    public static final String ISFAVORITE = "ISFAVORITE";
    public static final String RADIO = "RADIO";
    public static final String RADIO_URL = "RADIO_URL";
    public static final String ImageURL = "ImageURL";
    public static final String JX = "JX";
    String webURL;
    String host;
    String storyId;
    String videoUrl;
    String thumb;
    List<NewsBean> list;
    RecyclerView mRecyclerView;
    /**
     * Backing list shared with mAdapter; packageData appends to it and then notifies the adapter.
     */
    List<ItemNewsEntity> mList = new ArrayList<>();
    NewContentAdapter mAdapter;
    WebView mWebView;
    WebSettings settings;
    private RelativeLayout otherLayout, jxLayout;
    /**
     * Comment count shown in tvCount; it starts from the ZAN extra.
     */
    int count = 0;
    /**
     * Slider position, 0 to 4, for the font dialog; written by fixSizeFont and onIndexChanged,
     * read by showChangeSize.
     */
    int index = 1;
    /**
     * Set when TYPE is "0"; in packageData it selects the left item (type 4) over the right item
     * (type 5).
     */
    public boolean isLeft = false;
    boolean isZan = false;
    boolean isJxZan = false;
    View errorView = null;
    private JCVideoPlayerStandard videoPlayer;
    private ImageView rightImg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_content);
        StatusBarUtil.setStatusBarColorWhite(this);
        bindingView();
        backImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must follow bindingView, since it sets visibility on bound views, and precede
        // setupRecycleView, which loads the webURL read here.
        getDataFromFlutter();
        setupRecycleView();
        JCVideoPlayer.ACTION_BAR_EXIST = false;
        JCVideoPlayer.TOOL_BAR_EXIST = false;
        // The thumbnail is loaded only when setUp accepts the RADIO_URL source; videoUrl may
        // be null if that extra was absent.
        boolean setUpSuccess = videoPlayer.setUp(videoUrl, 0, "");
        if (setUpSuccess) {
            Glide.with(this).load(thumb).into(videoPlayer.thumbImageView);
        }
        btnChangeFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeSize();
            }
        });
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeSize();
            }
        });
        // mAdapter exists only after setupRecycleView, so the listener is attached last.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(list.size()>0){
                    invokeToFlutter(list.get(position-1).getUrl());
                }
            }
        });
    }

    private void bindingView() {
        otherLayout = findViewById(R.id.layout_tool);
        jxLayout = findViewById(R.id.layout_tool_jx);
        btnAddTags = findViewById(R.id.btn_tags);
        tvCount = findViewById(R.id.tv_count);
        backImg = findViewById(R.id.img_back);
        btnFavorite = findViewById(R.id.iv_favorite);
        mRecyclerView = findViewById(R.id.recycler_view);
        videoPlayer = findViewById(R.id.video_player);
        btnChangeFont = findViewById(R.id.btn_font);
        errorView = findViewById(R.id.error_view);
        rightImg = findViewById(R.id.img_count);
        btnJxFavorite = findViewById(R.id.img_zan);
    }

    private void getDataFromFlutter() {
        Intent intent = getIntent();
        // The activity must be started with extras; the returned bundle is used without a check.
        Bundle bundle = intent.getExtras();
        webURL = bundle.getString(KEY);
        host = bundle.getString(HOST);
        storyId = bundle.getString(ID);
        videoUrl = bundle.getString(RADIO_URL);
        thumb = bundle.getString(ImageURL);
        // JX of "4" shows the jx toolbar and the font shortcut image; any other value shows the
        // ordinary toolbar and hides that image.
        if(bundle.getString(JX).equals("4")){
            jxLayout.setVisibility(View.VISIBLE);
            rightImg.setVisibility(View.VISIBLE);
        }else{
            otherLayout.setVisibility(View.VISIBLE);
            rightImg.setVisibility(View.GONE);
        }
        // getInt gives 0 when FONT is absent, and fixSizeFont treats 0 like 16: zoom 100, index 1.
        size = bundle.getInt(FONT);
        boolean isFavorite = bundle.getBoolean(ISFAVORITE, false);
        if (isFavorite) {
            showFavorite();
        }
        if (bundle.getString(TYPE).equals("0")) {
            isLeft = true;
        }

        if (bundle.getString(RADIO).equals("5")) {
            videoPlayer.setVisibility(View.VISIBLE);
        }
        count = bundle.getInt(ZAN);
        setTagsCount();
    }

    private void showFavorite() {
        isZan = true;
        btnFavorite.setImageResource(R.drawable.icon_favorited);
    }

    private void invokeToFlutter(String url) {
        HashMap<String, Object> resultMap = new HashMap<>(1);
        // Type 5 event: the related article's url goes to Flutter under "data".
        resultMap.put("type", 5);
        resultMap.put("data", url);
        MyFlutterEventPlugin.getInstance().eventSink.success(resultMap);
        MyFlutterEventPlugin.getInstance().eventSink.endOfStream();
    }

    //评论数加1 （点击评论按钮）
    public void addTagsCount(View view) {
        // Example: count 99 becomes 100, and both the label and the zanCount value sent to Flutter
        // are the string "99+", not the number.
        count += 1;
        String str = String.valueOf(count);
        if (count > 99) {
            str = "99+";
        }
        tvCount.setText(str);
        HashMap<String, Object> resultMap = new HashMap<>(1);
        resultMap.put("type", 1);
        resultMap.put("zanCount", str);
        MyFlutterEventPlugin.getInstance().eventSink.success(resultMap);
        MyFlutterEventPlugin.getInstance().eventSink.endOfStream();
    }

    //设置评论数
    public void setTagsCount() {
        // Zero shows as an empty label and 150 shows "99+"; zero never reaches the 99+ branch, so
        // the order of the two checks does not matter.
        String str = String.valueOf(count);
        if (count > 99) {
            str = "99+";
        }
        if (count == 0) {
            str = "";
        }
        tvCount.setText(str);
    }

    //一般收藏函数(不同的收藏、转发)
    public void addZan(View view) {
        // The state is seeded from ISFAVORITE through showFavorite, so the first tap on a
        // favorited article sends false.
        isZan = !isZan;
        if (isZan) {
            btnFavorite.setImageResource(R.drawable.icon_favorited);
        } else {
            btnFavorite.setImageResource(R.drawable.icon_favorites);
        }
        HashMap<String, Object> resultMap = new HashMap<>(1);
        resultMap.put("type", 2);
        resultMap.put("isCollection", isZan);
        MyFlutterEventPlugin.getInstance().eventSink.success(resultMap);
        MyFlutterEventPlugin.getInstance().eventSink.endOfStream();
    }

    //分享回调
    public void addShareFunc(View view) {
        HashMap<String, Object> resultMap = new HashMap<>(1);
        // Only the type code is sent; no article data goes with types 3, 6, 7 or 9.
        resultMap.put("type", 3);
        MyFlutterEventPlugin.getInstance().eventSink.success(resultMap);
        MyFlutterEventPlugin.getInstance().eventSink.endOfStream();
    }

    //留言回调
    public void addWords(View view) {
        HashMap<String, Object> resultMap = new HashMap<>(1);
        resultMap.put("type", 6);
        MyFlutterEventPlugin.getInstance().eventSink.success(resultMap);
        MyFlutterEventPlugin.getInstance().eventSink.endOfStream();
    }

    //文章纠错
    public void addAdvise(View view) {
        HashMap<String, Object> resultMap = new HashMap<>(1);
        resultMap.put("type", 7);
        MyFlutterEventPlugin.getInstance().eventSink.success(resultMap);
        MyFlutterEventPlugin.getInstance().eventSink.endOfStream();
    }

    public void addCollect(View view) {
        // Independent of isZan; it starts false on every launch because no extra seeds it.
        isJxZan = !isJxZan;
        if (isJxZan) {
            btnJxFavorite.setImageResource(R.drawable.jx_collect_select);
        } else {
            btnJxFavorite.setImageResource(R.drawable.jx_collect);
        }
        HashMap<String, Object> resultMap = new HashMap<>(1);
        resultMap.put("type", 8);
        resultMap.put("isCollection", isJxZan);
        MyFlutterEventPlugin.getInstance().eventSink.success(resultMap);
        MyFlutterEventPlugin.getInstance().eventSink.endOfStream();
    }

    public void addShareMoreFunc(View view) {
        HashMap<String, Object> resultMap = new HashMap<>(1);
        resultMap.put("type", 9);
        MyFlutterEventPlugin.getInstance().eventSink.success(resultMap);
        MyFlutterEventPlugin.getInstance().eventSink.endOfStream();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video whenever the activity leaves the foreground, including when the
        // image viewer is opened.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the player's backPress reports true, that press is consumed and the activity stays
        // open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    private void setupRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter shares mList, which is still empty here, so at first only the header is
        // shown.
        mAdapter = new NewContentAdapter(mList, this);
        mRecyclerView.setAdapter(mAdapter);
        //将包含WebView的头部设置到这个adapter上
        View header = getLayoutInflater().inflate(R.layout.rv_header, null);
        mWebView = header.findViewById(R.id.wv_content);
        // setupWebView uses mWebView, so it has to follow the lookup in the header.
        setupWebView(webURL);
        // Inflated with a null parent, the header has no layout params of its own; match_parent
        // width lets the WebView span the list.
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mAdapter.addHeaderView(header);
    }

    private void setupWebView(String url) {
        mWebView.setBackgroundColor(this.getResources().getColor(R.color.web_background_color));
        settings = mWebView.getSettings();
        settings.setLoadWithOverviewMode(true);   //自适应屏幕
        // Cached copies are used even when stale, and the network is used only on a cache miss.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptEnabled(true);    //启用js
        settings.setBlockNetworkImage(false);   //解决图片不显示
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        mWebView.loadUrl(url);
        // The injected script calls window.app_call.setImgSrc, so that object must be the one
        // registered under Constant.Js2JavaInterfaceName.
        mWebView.addJavascriptInterface(new Js2JavaInterface(), Constant.Js2JavaInterfaceName);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                errorView.setVisibility(View.GONE);
                addImageClickListener(view);
                fixSizeFont(size);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from following links in the article, so the
                // page stays where it is.
                return true;
            }
        });
    }

    /**
     * 为网页中的图片添加点击事件，并按设置中保存的字号调整网页字体
     **/
    private void addImageClickListener(WebView webView) {
        // The saved step defaults to 1 and goes through changeFontSize before the page's
        // change_font_size receives it; change_font_size and changeIframe must be defined by the
        // loaded page.
        int fontSize = SettingsState.getIntValueByKeyDefault(this, Constant.SHARE_WORD_SIZE, 1);
        // Each img gets its own index and an onclick that passes the src of every img, empty ones
        // included, along with that index.
        webView.loadUrl("javascript:(function(){" +
                "     var objs = document.getElementsByTagName(\"img\");" +
                "     var img = getImgUrlArray();" +
                "     function getImgUrlArray()" +
                "     {" +
                "           var img = new Array();" +
                "           for(var i=0;i<objs.length;i++)" +
                "           {" +
                "               img[i] = objs[i].getAttribute(\"src\");" +
                "           }" +
                "           return img;" +
                "     }" +
                "     for(var i=0;i<objs.length;i++)" +
                "     {" +
                "           objs[i].index = i;" +
                "         objs[i].onclick = function()" +
                "           {" +
                "                    window.app_call.setImgSrc(img,this.index);" +
                "         }" +
                "     }" +
                "     change_font_size(" + changeFontSize(fontSize) + ");" +
                "      changeIframe();" +
                "})()");
    }

    class Js2JavaInterface {
        private Context context;
        private String TAG = "JsUseJaveInterface";

        /**
         * Called from page JavaScript, which does not run on the UI thread. Empty src values are
         * dropped, and position moves back by those before it.
         */
        @JavascriptInterface
        public void setImgSrc(String[] imgUrl, int position) {
            List<ImageEntity> imgUrls = new ArrayList<>();
            // Example: srcs ["a", "", "b"] with a tap on "b" (position 2) skips one empty src
            // before it, so the viewer gets [a, b] and imgPosition 1, which is "b".
            int skipped = 0;
            for (int i = 0; i < imgUrl.length; i++) {
                String url = imgUrl[i];
                if (!TextUtils.isEmpty(url)) {
                    ImageEntity imgEntity = new ImageEntity();
                    imgEntity.setImageUrl(url);
                    imgUrls.add(imgEntity);
                } else if (i < position) {
                    skipped++;
                }
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("imgUrls", (Serializable) imgUrls);
            bundle.putInt("imgPosition", position - skipped);
            Intent intent = new Intent(NewsContentActivity.this, ImageShowActivity.class);
            intent.putExtras(bundle);
            NewsContentActivity.this.startActivity(intent);
            NewsContentActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void onIndexChanged(FontSliderBar bar, int index) {
        Log.e("onIndexChanged: ", index + "");
        // Index to zoom percent and dp: 0 gives 80/13, 1 gives 100/16, 2 gives 110/18, 3 gives
        // 125/20, 4 gives 140/23; fixSizeFont maps the other way.
        int dp = 16;
        // Stored so that reopening the dialog puts the thumb back on the same tick.
        this.index = index;
        switch (index) {
            case 4:
                settings.setTextZoom(140);
                dp = 23;
                break;
            case 3:
                settings.setTextZoom(125);
                dp = 20;
                break;
            case 2:
                settings.setTextZoom(110);
                dp = 18;
                break;
            case 0:
                settings.setTextZoom(80);
                dp = 13;
                break;
            // Case 1 falls through into default, so index 1 and any unknown index both zoom to
            // 100, and dp stays 16 for either.
            case 1:
                dp = 16;
            default:
                settings.setTextZoom(100);
                break;
        }
        HashMap<String, Object> resultMap = new HashMap<>(1);
        // Type 4 event reports the dp value, which is on the same scale as the FONT extra read in
        // getDataFromFlutter.
        resultMap.put("type", 4);
        resultMap.put("SelFontSize", dp);
        MyFlutterEventPlugin.getInstance().eventSink.success(resultMap);
        MyFlutterEventPlugin.getInstance().eventSink.endOfStream();
    }

    /**
     * Font size in dp from the FONT extra; only 13, 16, 18, 20 and 23 map to their own step.
     */
    int size = 16;

    /**
     * 进入页面 如果用户设置了字体大小
     *
     * @param size 字体大小
     */
    private void fixSizeFont(int size) {
        // Also sets index, so the slider matches the zoom applied on page load. Example: size 20
        // gives zoom 125 and index 3; size 15 gives zoom 100 and index 1.
        if (size == 16) {
            settings.setTextZoom(100);
            index = 1;
        } else if (size == 13) {
            settings.setTextZoom(80);
            index = 0;
        } else if (size == 18) {
            settings.setTextZoom(110);
            index = 2;
        } else if (size == 20) {
            settings.setTextZoom(125);
            index = 3;
        } else if (size == 23) {
            settings.setTextZoom(140);
            index = 4;
        } else {
            settings.setTextZoom(100);
            index = 1;
        }

    }

    public void showChangeSize() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_change_size, null);
        FontSliderBar bar = view.findViewById(R.id.slider_bar);
        // Five ticks match the indices 0 to 4 handled by onIndexChanged.
        bar.setTickCount(5)         //设置刻度的个数
                .setTickHeight(5)   //设置刻度的高度
                .setBarColor(Color.BLACK)   //设置bar的颜色
                .setTextColor(Color.BLACK)  //设置字体颜色
                .setTextPadding(0)  //设置刻画文字的margin
                .setTextSize(0)  //设置刻画文字的size
                .setThumbRadius(30) //设置按钮的半径
                .setThumbColorNormal(Color.GRAY)    //设置按钮的默认颜色
                .setThumbColorPressed(Color.GRAY)   //设置按钮被按下的颜色
                .withAnimation(false)   //是否需要动画
                .setThumbIndex(index)    //设置按钮所在位置的index
                .apply();   //应用配置
        // The activity itself receives index changes, so each tick is applied at once while the
        // dialog is open.
        bar.setOnSliderBarChangeListener(this);

        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        dialog.setContentView(view);

        // The view has layout params once setContentView attaches it; setting their width to the
        // screen width makes the bottom dialog span the display.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.width = view.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(lp);

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * 封装数据
     */
    private void packageData(List<NewsBean> list) {
        //这里是根据数据封装的
        for (int i = 0, length = list.size(); i < length; i++) {
            // Content type 5 always uses the single item (type 1), whatever its cover style.
            if (list.get(i).getContentType() == 5) {
                ItemNewsEntity.OneEntity oneEntity = new ItemNewsEntity.OneEntity(list.get(i));
                ItemNewsEntity oneItem = new ItemNewsEntity(1);
                oneItem.setOneEntity(oneEntity);
                mList.add(oneItem);
                continue;
            }
            // Cover style picks the item type: 1, 2 and 3 keep their number and 9 gives 6. Any
            // other style gives 4 when isLeft and 5 otherwise; for example, style 0 with TYPE "0"
            // gives 4.
            switch (list.get(i).getCoverStyle()) {
                case 1:
                    ItemNewsEntity.OneEntity oneEntity = new ItemNewsEntity.OneEntity(list.get(i));
                    ItemNewsEntity oneItem = new ItemNewsEntity(1);
                    oneItem.setOneEntity(oneEntity);
                    mList.add(oneItem);
                    break;
                case 2:
                    ItemNewsEntity.DoubleEntity doubleEntity = new ItemNewsEntity.DoubleEntity(list.get(i));
                    ItemNewsEntity doubleItem = new ItemNewsEntity(2);
                    doubleItem.setDoubleEntity(doubleEntity);
                    mList.add(doubleItem);
                    break;
                case 3:
                    ItemNewsEntity.MultiEntity multiEntity = new ItemNewsEntity.MultiEntity(list.get(i));
                    ItemNewsEntity multiItem = new ItemNewsEntity(3);
                    multiItem.setMultiEntity(multiEntity);
                    mList.add(multiItem);
                    break;
                case 9:
                    ItemNewsEntity.NoClassEntity noClassEntity = new ItemNewsEntity.NoClassEntity(list.get(i));
                    ItemNewsEntity noClassItem = new ItemNewsEntity(6);
                    noClassItem.setNoClassEntity(noClassEntity);
                    mList.add(noClassItem);
                    break;
                default:
                    if (!isLeft) {
                        ItemNewsEntity.RightEntity rightEntity = new ItemNewsEntity.RightEntity(list.get(i));
                        ItemNewsEntity rightItem = new ItemNewsEntity(5);
                        rightItem.setRightEntity(rightEntity);
                        mList.add(rightItem);
                    } else {
                        ItemNewsEntity.LeftEntity leftEntity = new ItemNewsEntity.LeftEntity(list.get(i));
                        ItemNewsEntity leftItem = new ItemNewsEntity(4);
                        leftItem.setLeftEntity(leftEntity);
                        mList.add(leftItem);
                    }
                    break;
            }
        }
        // One full refresh after all items are appended.
        mAdapter.notifyDataSetChanged();
    }

    public void reloadData(View v) {
        // After this load, onPageFinished hides the error view again.
        mWebView.loadUrl(webURL);
    }

    private int changeFontSize(int fontSize) {
        // Saved step 0 becomes 3 and step 1 becomes 2; every other value, 2 included, becomes 1.
        switch (fontSize) {
            case 0:
                return 3;
            case 1:
                return 2;
        }
        return 1;
    }
}
