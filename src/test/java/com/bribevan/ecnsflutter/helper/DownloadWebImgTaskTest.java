/*
 * Runs DownloadWebImgTask against a local HTTP server and checks what lands in the image cache.
 * The server counts hits per path and answers with the path's own bytes, or 404 for paths starting
 * with /missing. network() sets the active connection, so the tests can try Wi-Fi, mobile and
 * offline. run() executes the task and waits for its completion callback, and cached() finds where
 * a URL's file would be saved. Together they show that processing stops at an empty URL, failures
 * leave no file, cached images are not fetched again, and the Wi-Fi-only setting blocks loads on
 * mobile.
 */
package com.bribevan.ecnsflutter.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bribevan.ecnsflutter.Constant;
import com.bribevan.ecnsflutter.SettingsState;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class DownloadWebImgTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private HttpServer server;
    private String base;

    @Before
    public void serveImages() throws Exception {
        // Port 0 asks for any free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The handler runs on the server's thread, hence the concurrent map; the count is per
            // path across all runs in a test.
            hits.merge(path, 1, Integer::sum);
            // Echoing the path lets a test tell exactly which response was saved to a file.
            byte[] body = path.getBytes();
            exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Every test starts on a connected Wi-Fi network.
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void network(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type leaves no active network, which stands for being offline.
        shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private DownloadWebImgTask run(String... urls) throws InterruptedException {
        DownloadWebImgTask task = new DownloadWebImgTask(context, null);
        boolean[] finished = {false};
        // The completion callback sets the flag; the loop idles the main looper so posted work can
        // run, waiting at most 500 passes of 10 ms, about 5 seconds.
        task.setmLogicHandler(() -> finished[0] = true);
        task.execute(urls);
        for (int i = 0; i < 500 && !finished[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(finished[0]);
        return task;
    }

    private File cached(DownloadWebImgTask task, String url) {
        // The file name comes from task.generate(url), so the same URL always maps to the same
        // cache file.
        return new File(LocalCacheUtil.getCacheImgDir(context), task.generate(url));
    }

    @Test
    public void downloadsIntoTheImageCacheUntilAnEmptyUrl() throws Exception {
        // a.png is saved with its body, missing.png's 404 leaves no file, and the empty URL ends
        // the run, so b.png is never even requested.
        DownloadWebImgTask task = run(base + "/a.png", base + "/missing.png", "", base + "/b.png");
        assertArrayEquals("/a.png".getBytes(), Files.readAllBytes(cached(task, base + "/a.png").toPath()));
        assertFalse("a failed download leaves no file", cached(task, base + "/missing.png").exists());
        assertFalse(cached(task, base + "/b.png").exists());
        assertEquals(null, hits.get("/b.png"));
    }

    @Test
    public void cachedOnesAreSkippedAndNothingLoadsOfflineOrOnMobileWithTheSetting() throws Exception {
        // The first run, on Wi-Fi, puts a.png in the cache.
        run(base + "/a.png");
        network(-1);
        DownloadWebImgTask task = run(base + "/a.png", base + "/c.png");
        // a.png was requested only once over both runs, and c.png was not fetched while offline.
        assertEquals(1, (int) hits.get("/a.png"));
        assertFalse(cached(task, base + "/c.png").exists());

        network(ConnectivityManager.TYPE_MOBILE);
        // On mobile with the Wi-Fi-only setting on, c.png is not requested; with the setting off,
        // one request is made.
        SettingsState.setStateByKey(context, Constant.SHARE_WIFI, true);
        run(base + "/c.png");
        assertEquals(null, hits.get("/c.png"));
        SettingsState.setStateByKey(context, Constant.SHARE_WIFI, false);
        run(base + "/c.png");
        assertEquals(1, (int) hits.get("/c.png"));
    }
}
