/*
 * Renders the two news-list adapters in a real RecyclerView and checks the bound rows. show()
 * hosts an adapter in a plain Activity and lays it out tall enough for every row to exist. bean()
 * fills the title, time and cover fields that both tests read. The first test covers one row per
 * item type in NewContentAdapter. The second checks NewsAdapter's conversion of UTC times to local
 * time, the cover load and the title-tap callback.
 */
package com.bribevan.ecnsflutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bribevan.ecnsflutter.Item.ItemNewsEntity;
import com.bribevan.ecnsflutter.news.NewsAdapter;
import com.bribevan.ecnsflutter.news.bean.ExtendBean;
import com.bribevan.ecnsflutter.news.bean.NewsBean;
import com.dravilio.mobile.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RowsTest {

    /**
     * The exact 1080 by 20000 measure makes every row of these short lists lay out, because
     * getChildAt only returns rows that are attached.
     */
    private static RecyclerView show(RecyclerView.Adapter<?> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /**
     * Sets title and publish time and adds one CoverImage per URL; with no URLs the cover list is
     * empty.
     */
    private static <T extends ExtendBean> T bean(T bean, String title, String time, String... images) {
        bean.setTitle(title);
        bean.setPublishTime(time);
        List<ExtendBean.CoverImage> covers = new ArrayList<>();
        for (String image : images) covers.add(new ExtendBean.CoverImage(image));
        bean.setCoverImages(covers);
        return bean;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads the placeholder drawable's resource id, since no real image loads in the test.
     */
    private static int placeholder(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void relatedNewsRowsBindEachType() {
        // One bean with three covers backs every entity type.
        NewsBean news = bean(new NewsBean(), "Rain", "2020-01-02T03:04:05", "http://i/1", "http://i/2", "http://i/3");
        List<ItemNewsEntity> items = new ArrayList<>();
        // Types 0 to 6 are added; type 0 gets no entity but still produces a row, giving 7
        // children.
        for (int type = 0; type <= 6; type++) items.add(new ItemNewsEntity(type));
        items.get(1).setOneEntity(new ItemNewsEntity.OneEntity(news));
        items.get(2).setDoubleEntity(new ItemNewsEntity.DoubleEntity(news));
        items.get(3).setMultiEntity(new ItemNewsEntity.MultiEntity(news));
        items.get(4).setLeftEntity(new ItemNewsEntity.LeftEntity(news));
        items.get(5).setRightEntity(new ItemNewsEntity.RightEntity(news));
        items.get(6).setNoClassEntity(new ItemNewsEntity.NoClassEntity(news));
        RecyclerView list = show(new NewContentAdapter(items, org.robolectric.RuntimeEnvironment.getApplication()));
        assertEquals(7, list.getChildCount());
        // Rows 1 to 6 share the title, and "2020-01-02T03:04:05" is shown as "2020-01-02
        // 03:04:05".
        for (int type = 1; type <= 6; type++) {
            View row = list.getChildAt(type);
            assertEquals("Rain", text(row, R.id.service_list_item_title));
            assertEquals("2020-01-02 03:04:05", text(row, R.id.service_list_item_comment_count));
        }
        // Each checked row type uses either the big or the right-hand placeholder; row 4 is not
        // checked.
        assertEquals(R.drawable.news_list_big_img_default, placeholder(list.getChildAt(1), R.id.news_image));
        assertEquals(R.drawable.news_list_right_img_default, placeholder(list.getChildAt(2), R.id.news_image_right));
        assertEquals(R.drawable.news_list_right_img_default, placeholder(list.getChildAt(3), R.id.news_image_center));
        assertEquals(R.drawable.news_list_right_img_default, placeholder(list.getChildAt(5), R.id.news_image));
    }

    @Test
    public void extendNewsRowsShowLocalTimeCoverAndCallBackOnTitleTap() {
        TimeZone zone = TimeZone.getDefault();
        // Shanghai is fixed at UTC+8 so the expected times do not depend on the machine; the
        // finally block restores the default zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            List<ExtendBean> beans = Arrays.asList(bean(new ExtendBean(), "First", "2020-01-02T03:04:05Z", "http://i/a"),
                    bean(new ExtendBean(), "Second", "2020-01-02T23:59:59Z", "http://i/b"));
            List<Integer> tapped = new ArrayList<>();
            RecyclerView list = show(new NewsAdapter(org.robolectric.RuntimeEnvironment.getApplication(), beans, 8,
                    (position, object) -> tapped.add(position)));
            View second = list.getChildAt(1);
            assertEquals("Second", text(second, R.id.text_view));
            // 23:59:59Z plus 8 hours is 07:59:59, and the date rolls over to the 3rd.
            assertEquals("2020-01-03 07:59:59", text(second, R.id.time));
            assertEquals("2020-01-02 11:04:05", text(list.getChildAt(0), R.id.time));
            // Glide's target tag on the image shows that a cover load was started.
            assertNotNull(second.findViewById(R.id.imageView).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
            // Tapping the title passes the row's adapter position, 1, to the listener.
            second.findViewById(R.id.text_view).performClick();
            assertEquals(Arrays.asList(1), tapped);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
