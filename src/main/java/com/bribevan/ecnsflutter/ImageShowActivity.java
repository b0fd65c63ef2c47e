/*
 * Shows a swipeable gallery of the images passed in the launching intent, starting at a given
 * index. onCreate initialises Universal Image Loader and sets the layout. initialize then wires
 * the views and the return button, and initData reads the extras, builds an ImagePagerAdapter over
 * the support fragment manager, and keeps a page-number label in step with the pager. Dragging
 * left past the first page leaves the screen as if back were pressed.
 */
package com.bribevan.ecnsflutter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bribevan.ecnsflutter.helper.ImagePagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dravilio.mobile.news.R;

import java.util.List;

/**
 * 本界面用于展示图片
 */
public class ImageShowActivity extends AppCompatActivity {

    private String TAG = "ImageShowActivity";
    /**
     * 传递过来的图片集合
     */
    private List<ImageEntity> mImageList = null;
    /**
     * 图片显示的适配器
     */
    private ImagePagerAdapter mImageAdapter = null;
    /**
     * 图片显示的ViewPager
     */
    private ViewPager mImagePager = null;
    /**
     * 用于显示图片的页码 当前的数字页+图片总数页
     */
    private TextView mImagePageNum = null;
    /**
     * 图片界面的返回按钮
     */
    private ImageView mBackBtn = null;

    private int imgPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before any page is created, since the pager fragments look up cached files
        // through this loader's disk cache.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        setContentView(R.layout.image_show_main_layout);
        // The order matters: initData uses the pager and the label that initialize looks up.
        initialize();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 用于初始化本Activity的模块
     */
    public void initialize() {
        // 实例化成员变量数据
        mImagePager = findViewById(R.id.image_pager);
        mImagePageNum = findViewById(R.id.image_page_num);
        mBackBtn = findViewById(R.id.btn_return);

        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageShowActivity.this.finish();

            }
        });
    }

    public void initData() {
        // The intent must carry a serializable list under "imgUrls"; without it the list is null
        // and the size call below throws NullPointerException.
        mImageList = (List<ImageEntity>) getIntent().getSerializableExtra("imgUrls");

        Log.e(TAG, "initData: "+mImageList.size());

        // When no position is passed, the gallery opens on the first image.
        imgPosition = getIntent().getIntExtra("imgPosition", 0);
        mImageAdapter = new ImagePagerAdapter(this, mImageList, getSupportFragmentManager());
        mImagePager.setAdapter(mImageAdapter);

        mImagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the third page shows as 3 of the total.
                String text = getString(R.string.viewpager_indicator, position + 1,
                        mImageAdapter.getCount());
                mImagePageNum.setText(text);
                imgPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        // 在第一页继续向左拖动时返回
                        if (mImagePager.getCurrentItem() == 0 && !misScrolled) {
                            onBackPressed();
                        }
                        // The flag is set back to true after each idle, so a later idle without a
                        // new drag does not close the screen again.
                        misScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:// 手势拖动中
                        misScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
                        misScrolled = true;
                        break;
                }
            }
        });

        mImagePager.setCurrentItem(imgPosition);

        // The label is set directly because the listener only updates it on a page change, and
        // starting at index 0 is not one.
        String text = getString(R.string.viewpager_indicator, imgPosition + 1,
                mImageAdapter.getCount());
        mImagePageNum.setText(text);
    }

    private boolean misScrolled;
}
