/*
 * Drives ImageShowActivity the way an article page does. tapImage opens an article through
 * NewsContentActivityTest.openArticle, calls the "app_call" bridge's setImgSrc with three sources
 * whose middle one is empty, and builds the viewer from the intent the article starts. page finds
 * a pager page by the image URL in its fragment arguments. The tests check the opening page and
 * counter, closing through the return button, closing by dragging before the first page, and that
 * on mobile data with the SHARE_WIFI setting only disk-cached images get a drawable.
 */
package com.bribevan.ecnsflutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravilio.mobile.news.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageShowActivityTest {
    private static final String FIRST = "http://img.example.test/1.jpg", SECOND = "http://img.example.test/2.jpg";

    /** The page's image tap, as the article screen's bridge receives it; opens the viewer it starts. */
    private static ImageShowActivity tapImage(int index) {
        NewsContentActivity article = NewsContentActivityTest.openArticle(new FlutterSide(), "0", 0, false, "0");
        NewsContentActivity.Js2JavaInterface bridge =
                (NewsContentActivity.Js2JavaInterface) shadowOf(article.mWebView).getJavascriptInterface("app_call");
        // The empty middle source is dropped, so the tapped index 2 lands on viewer page 1 of 2,
        // as the first test asserts.
        bridge.setImgSrc(new String[]{FIRST, "", SECOND}, index);
        Intent started = shadowOf(article).getNextStartedActivity();
        return Robolectric.buildActivity(ImageShowActivity.class, started).setup().get();
    }

    private static View page(ImageShowActivity viewer, int index) {
        List<Fragment> pages = viewer.getSupportFragmentManager().getFragments();
        for (Fragment page : pages) {
            // Pages are matched by their URL rather than by list position, as the fragment list's
            // order is not relied on to follow the pager.
            ImageEntity image = (ImageEntity) page.getArguments().getSerializable("imageNews");
            if (image.getImageUrl().equals(index == 0 ? FIRST : SECOND)) return page.getView();
        }
        throw new AssertionError("no page " + index);
    }

    @Test
    public void tappedImageOpensAtItsPageAndBackCloses() {
        ImageShowActivity viewer = tapImage(2);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.image_pager)).getCurrentItem());
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.image_page_num)).getText().toString());
        ImageView image = page(viewer, 1).findViewById(R.id.image_news);
        // The page shows the ic_download_image placeholder while its image has not loaded.
        assertEquals(R.drawable.ic_download_image, shadowOf(image.getDrawable()).getCreatedFromResId());
        viewer.findViewById(R.id.btn_return).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void draggingLeftOnTheFirstPageCloses() throws Exception {
        ImageShowActivity viewer = tapImage(0);
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.image_page_num)).getText().toString());
        // The viewer's listener is read from ViewPager's private listener list, so that a drag can
        // be delivered to it directly.
        Field field = ViewPager.class.getDeclaredField("mOnPageChangeListeners");
        field.setAccessible(true);
        ViewPager.OnPageChangeListener listener =
                ((List<ViewPager.OnPageChangeListener>) field.get(viewer.findViewById(R.id.image_pager))).get(0);
        // Dragging then going idle while still on page 0, with no page change, is the sequence the
        // viewer treats as pulling past the first page.
        listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        listener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void onMobileDataWithTheSettingOnlyCachedImagesLoad() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Turns the setting on and makes the active network connected mobile data, so that
        // NetworkUtils.isMobileType returns true.
        SettingsState.setStateByKey(context, Constant.SHARE_WIFI, true);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Destroying and re-initialising the singleton gives this test a fresh loader with a
        // default disk cache.
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        // Three bytes saved under FIRST make that URL count as cached; SECOND has no entry.
        ImageLoader.getInstance().getDiskCache().save(FIRST, new ByteArrayInputStream(new byte[]{1, 2, 3}), null);

        ImageShowActivity viewer = tapImage(0);
        // The cached first image gets a drawable; the uncached second gets none and keeps its
        // loading indicator visible.
        assertNotNull(((ImageView) page(viewer, 0).findViewById(R.id.image_news)).getDrawable());
        assertNull(((ImageView) page(viewer, 1).findViewById(R.id.image_news)).getDrawable());
        assertEquals(View.VISIBLE, page(viewer, 1).findViewById(R.id.loading).getVisibility());
    }
}
