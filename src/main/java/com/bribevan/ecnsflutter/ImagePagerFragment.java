/*
 * Displays the picture of one ImageEntity in a zoomable PhotoView, with a progress spinner shown
 * until loading ends. newInstance stores the entity in the argument Bundle. When the view is
 * created, initView looks up the two views, and initWidget reads the entity back, checks the
 * image-loading setting against the network type, and hands the URL to Glide. The activity saved
 * in onAttach supplies the context for that setting and network check. The lifecycle calls
 * onAttach before onCreateView, so that field is set by then. The other lifecycle overrides only
 * call super.
 */
package com.bribevan.ecnsflutter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bribevan.ecnsflutter.helper.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dravilio.mobile.news.R;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerFragment extends Fragment {

    private static String TAG = ImagePagerFragment.class.getName();

    private PhotoView imageNewsImage;
    private ProgressBar spinner;
    private ImageEntity mImageNews;
    private AppCompatActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity; attaching to any other Context makes this cast
        // throw ClassCastException.
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container, not this inflate call.
        View view = inflater.inflate(R.layout.image_pager_item_layout, container, false);
        // initView must run first, because the Glide call in initWidget and its listener use the
        // fields that initView assigns.
        initView(view);
        initWidget();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The framework keeps arguments when it recreates the fragment, so initWidget can read the
     * entity back under the same "imageNews" key.
     */
    public static ImagePagerFragment newInstance(ImageEntity imageNews) {
        final ImagePagerFragment f = new ImagePagerFragment();
        final Bundle args = new Bundle();
        args.putSerializable("imageNews", imageNews);
        f.setArguments(args);
        Log.e(TAG, "newInstance: "+f.getArguments());

        return f;
    }

    private void initView(View view){
        imageNewsImage = view.findViewById(R.id.image_news);
        spinner = view.findViewById(R.id.loading);
    }

    private void initWidget(){
        // With no arguments or no entity, no request is started and the views keep their layout
        // defaults.
        if(getArguments() != null){
            mImageNews = (ImageEntity) getArguments().getSerializable("imageNews");
            if(mImageNews != null){
                Log.e(TAG, "initWidget: "+ mImageNews.getImageUrl());

                // 移动网络下设置为不加载图片且本地无缓存时不加载
                boolean isNoWifiLoadimage = SettingsState.getStateByKeyDefault(mActivity, Constant.SHARE_WIFI, false);
                // The disk cache is checked only when the setting is on and the device is on a
                // mobile network. The Universal Image Loader instance must already be initialised,
                // which ImageShowActivity does in its onCreate.
                if(isNoWifiLoadimage && NetworkUtils.isMobileType(mActivity)){
                    File file = ImageLoader.getInstance().getDiskCache().get(mImageNews.getImageUrl());
                    // With no cached file the method returns before Glide is called, so nothing is
                    // fetched over the mobile network.
                    if(!file.exists()){
                        return;
                    }
                }
                // RESOURCE caches the decoded result rather than the source data, and the download
                // icon serves as both placeholder and error image.
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .dontAnimate()
                        .placeholder(R.drawable.ic_download_image)
                        .error(R.drawable.ic_download_image);

                // Glide.with(this) ties the request to this fragment's lifecycle, so the request
                // is paused or cleared along with the fragment.
                Glide.with(this).load(mImageNews.getImageUrl()).
                        apply(options).
                        listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // The spinner is hidden on failure as well as on success, so the
                                // loading state ends either way. Returning false lets Glide still
                                // show the error drawable.
                                spinner.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false leaves it to Glide to put the drawable into the
                                // PhotoView.
                                spinner.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(imageNewsImage);
            }

        }

    }
}
