/*
 * Takes image URL lists from page script and opens a full-screen image viewer. setImgSrc skips
 * empty URLs and wraps each of the rest as an ImageEntity. It then puts that list and the selected
 * position into an Intent bundle for ImageShowActivity.
 */
package com.bribevan.ecnsflutter.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.bribevan.ecnsflutter.ImageEntity;
import com.bribevan.ecnsflutter.ImageShowActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public  class Js2JavaInterface {

    private   String TAG = "JsUseJaveInterface";
    private Context context;
    Js2JavaInterface(Context context) {
        super();
        this.context = context;
    }

    //  这个必须要加
    @JavascriptInterface
    public void setImgSrc(final String []urls, int position) {
        List<ImageEntity> imgUrls = new ArrayList<>();
        for (String urlImage : urls) {//创建显示对象
            if (!TextUtils.isEmpty(urlImage)){
                ImageEntity imageEntity = new ImageEntity();
                imageEntity.setImageUrl(urlImage);
                imgUrls.add(imageEntity);
            }
        }
        Bundle bundle = new Bundle();
        // ArrayList is Serializable, so this cast holds for the list built above.
        bundle.putSerializable("imgUrls", (Serializable) imgUrls);
        bundle.putInt("imgPosition", position);
        Intent intent = new Intent(context, ImageShowActivity.class);
        intent.putExtras(bundle);
        // NEW_TASK lets startActivity work when the stored context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
