/*
 * Feeds a pager one ImagePagerFragment per ImageEntity, building each fragment on demand from the
 * entity at its position. The list is held by reference, so getCount follows its current size.
 * Because getItemPosition always returns POSITION_NONE, notifyDataSetChanged makes the pager drop
 * and rebuild every existing page.
 */
package com.bribevan.ecnsflutter.helper;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bribevan.ecnsflutter.ImageEntity;
import com.bribevan.ecnsflutter.ImagePagerFragment;

import java.util.List;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    private static String TAG = ImagePagerAdapter.class.getName();
    private Context aty;
    private List<ImageEntity> mImageNewsList = null;

    public ImagePagerAdapter(Context aty, List<ImageEntity> imageNewsList, FragmentManager fm) {
        super(fm);
        this.aty = aty;
        this.mImageNewsList = imageNewsList;
    }

    @Override
    public Fragment getItem(int i) {
        Log.e(TAG,"getItem: "+mImageNewsList.get(i));
        return ImagePagerFragment.newInstance(mImageNewsList.get(i));
    }

    @Override
    public int getCount() {
        return mImageNewsList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;//每次都刷新
    }
}
