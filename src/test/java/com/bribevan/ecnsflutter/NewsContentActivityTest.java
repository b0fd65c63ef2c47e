/*
 * Drives the article screen the way the app opens it. MainActivity is set up and a FlutterSide
 * listens on the news event channel, then NewsContentActivity is built from an intent carrying
 * page, counts, favorite state, radio and video extras. One test checks what the screen shows: the
 * loaded page, toolbar visibility, icons, text zoom, the error view and its reload, and the video
 * player with full screen and back handling. The other test clicks every toolbar action and the
 * font slider, then compares the exact sequence of events that reached Flutter.
 */
package com.bribevan.ecnsflutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribevan.ecnsflutter.JCVideoPlayer.JCVideoPlayerStandard;
import com.bribevan.ecnsflutter.view.FontSliderBar;
import com.dravilio.mobile.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewsContentActivityTest {
    static final String PAGE = "http://news.example.test/a/1.html";
    private static final String VIDEO = "http://video.example.test/v.mp4";

    /** Flutter listens on its event channel, then the article screen opens with these extras. */
    static NewsContentActivity openArticle(FlutterSide flutter, String jx, int zan, boolean favorite, String radio) {
        // The listener is registered before the article is built, so events the article sends are
        // recorded by the FlutterSide passed in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.listen("cns_news_huamei_app", null, flutter);
        Intent intent = new Intent(main, NewsContentActivity.class)
                .putExtra(NewsContentActivity.KEY, PAGE).putExtra(NewsContentActivity.HOST, "news.example.test")
                .putExtra(NewsContentActivity.ID, "1").putExtra(NewsContentActivity.TYPE, "1")
                .putExtra(NewsContentActivity.FONT, 18).putExtra(NewsContentActivity.ZAN, zan)
                .putExtra(NewsContentActivity.ISFAVORITE, favorite).putExtra(NewsContentActivity.RADIO, radio)
                .putExtra(NewsContentActivity.RADIO_URL, VIDEO)
                .putExtra(NewsContentActivity.ImageURL, "http://img.example.test/thumb.jpg")
                .putExtra(NewsContentActivity.JX, jx);
        // setup() runs create, start and resume, so views exist and the page load has been issued
        // before the activity is returned.
        return Robolectric.buildActivity(NewsContentActivity.class, intent).setup().get();
    }

    /**
     * Returns the resource id the drawable was created from, so icons can be compared by id.
     */
    private static int drawableId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void articleShowsPageToolBarsStateVideoAndErrorView() {
        // With jx "4", zan 120 and favorite true, the jx toolbar and count image show, the normal
        // toolbar is hidden, and a count above 99 is shown as "99+".
        NewsContentActivity article = openArticle(new FlutterSide(), "4", 120, true, "5");
        WebView page = article.mWebView;
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, article.findViewById(R.id.layout_tool_jx).getVisibility());
        assertEquals(View.VISIBLE, article.findViewById(R.id.img_count).getVisibility());
        assertEquals(View.GONE, article.findViewById(R.id.layout_tool).getVisibility());
        assertEquals(R.drawable.icon_favorited, drawableId(article.findViewById(R.id.iv_favorite)));
        assertEquals("99+", ((TextView) article.findViewById(R.id.tv_count)).getText().toString());

        // Finishing the page applies the text zoom, 110 here with the font extra set to 18.
        shadowOf(page).getWebViewClient().onPageFinished(page, PAGE);
        assertEquals(110, page.getSettings().getTextZoom());
        // Error code -2 shows the error view; clicking it reloads PAGE, and the next finished load
        // hides the view again.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", PAGE);
        assertEquals(View.VISIBLE, article.errorView.getVisibility());
        article.errorView.performClick();
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, PAGE);
        assertEquals(View.GONE, article.errorView.getVisibility());

        // With radio "5" and a video URL, the player is visible and a Glide load of the thumbnail
        // has begun, shown by Glide's target tag.
        JCVideoPlayerStandard player = article.findViewById(R.id.video_player);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertNotNull(player.thumbImageView.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        // Registers a 1000 ms clip under the video URL so ShadowMediaPlayer can prepare that
        // source when Play is pressed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(1000, 0));
        buttonOf(player, "Play").performClick();
        assertEquals(View.GONE, player.thumbImageView.getVisibility());
        // The in-page parent is kept so the test can check that leaving full screen puts the
        // player back there.
        ViewGroup inPage = (ViewGroup) player.getParent();
        buttonOf(player, "Full screen").performClick();
        assertEquals(android.R.id.content, ((View) player.getParent()).getId());
        // The first back press only leaves full screen and restores the player; the second one
        // finishes the activity.
        article.onBackPressed();
        assertFalse(article.isFinishing());
        assertEquals(inPage, player.getParent());
        article.onBackPressed();
        assertTrue(article.isFinishing());
    }

    /**
     * Depth-first search for the first Button whose text matches exactly; returns null when none
     * is found.
     */
    private static Button buttonOf(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals(text)) return (Button) child;
            if (child instanceof ViewGroup) {
                Button found = buttonOf((ViewGroup) child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Builds a map from alternating key and value arguments; an odd count would read past the end
     * of the array and throw.
     */
    private static Map<String, Object> event(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    @Test
    public void eachActionTellsFlutter() {
        FlutterSide flutter = new FlutterSide();
        // Starts from jx "0", zan 5 and not favorited, so the changes each click makes can be
        // seen.
        NewsContentActivity article = openArticle(flutter, "0", 5, false, "0");
        for (int id : new int[]{R.id.btn_tags, R.id.iv_favorite, R.id.btn_share, R.id.btn_words, R.id.btn_advise,
                R.id.img_zan, R.id.btn_share_more}) {
            article.findViewById(id).performClick();
        }
        // One tap on img_zan raises the count from 5 to "6".
        assertEquals("6", ((TextView) article.findViewById(R.id.tv_count)).getText().toString());
        assertEquals(R.drawable.icon_favorited, drawableId(article.findViewById(R.id.iv_favorite)));
        assertEquals(R.drawable.jx_collect_select, drawableId(article.findViewById(R.id.img_zan)));

        article.findViewById(R.id.btn_font).performClick();
        // btn_font opens a dialog holding the slider; layout gives the bar a 560 by 60 size so
        // touch x values map to positions along it.
        FontSliderBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.slider_bar);
        bar.layout(0, 0, 560, 60);
        long now = SystemClock.uptimeMillis();
        // A press at x 300 released at x 540, near the right end, yields text zoom 140 and an
        // event with SelFontSize 23.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 30, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 540, 30, 0));
        assertEquals(140, article.mWebView.getSettings().getTextZoom());

        // Each action adds its event map followed by an "end" entry; the whole list is compared,
        // so order, count and value types ("6" as text, 1 as an Integer) must all match.
        List<Object> expected = Arrays.asList(event("type", 1, "zanCount", "6"), "end",
                event("type", 2, "isCollection", true), "end", event("type", 3), "end", event("type", 6), "end",
                event("type", 7), "end", event("type", 8, "isCollection", true), "end", event("type", 9), "end",
                event("type", 4, "SelFontSize", 23), "end");
        assertEquals(expected, flutter.received);
    }
}
