/*
 * Downloads each given image URL on a background thread into the image cache directory, naming
 * each file after the URL by way of generate, so that one URL always maps to one file. URLs whose
 * file already exists are reported without using the network; others are skipped when no network
 * is available, or when the Wi-Fi-only setting is on and the connection is mobile. Each finished
 * or already cached URL is published as progress, and once the loop ends the registered listener
 * gets downloadFinish on the UI thread.
 */
package com.bribevan.ecnsflutter.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bribevan.ecnsflutter.Constant;
import com.bribevan.ecnsflutter.SettingsState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DownloadWebImgTask extends AsyncTask<String, String, Void> {

    private static final String TAG = "DownloadWebImgTask";

    private WebView webView;

    private Context context;

    /**
     * Listener for the end of the task; while it is null, finishing notifies no one.
     */
    private IDownloadWebImgTask task = null;

    public DownloadWebImgTask(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * Must be called before the task finishes, since onPostExecute reads this field only once.
     */
    public void setmLogicHandler(IDownloadWebImgTask task) {
        this.task = task;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        if (!isCancelled()) {
            if (webView == null) {
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread after doInBackground returns, whether the loop completed, was
        // cancelled, or stopped early.
        super.onPostExecute(result);
        if (task != null) {
            task.downloadFinish();
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        // With no URLs the task does nothing, but onPostExecute still fires and the listener is
        // still told.
        if (params.length == 0) {
            return null;
        }
        File cacheDir = new File(LocalCacheUtil.getCacheImgDir(context));
        // The directory is made before the loop so that every cache file below can be created
        // inside it.
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }

        for (String url : params) {
            // Cancellation is checked only between URLs, so a download already running is
            // completed first.
            if (isCancelled()) {
                break;//取消下载
            }
            InputStream is = null;
            OutputStream os = null;
            try {
                // 遇到空地址时停止处理剩余图片
                if (TextUtils.isEmpty(url)) {
                    break;
                }

                // The same URL always yields the same file name, so an existing file means this
                // image is already cached.
                File cacheFile = new File(LocalCacheUtil.getCacheImgDir(context), generate(url));
                if (cacheFile.exists()){
                    publishProgress(url);
                    continue;
                }
                // Without a network this URL is skipped and the loop moves on, so later cached
                // URLs are still reported.
                if (!NetworkUtils.isNetworkAvailable(context)){
                    continue;
                }
                // Wi-Fi-only mode defaults to off when the setting is absent; when on, downloads
                // are skipped on a mobile connection.
                if(SettingsState.getStateByKeyDefault(context, Constant.SHARE_WIFI,false)){
                    if(NetworkUtils.isMobileType(context)){
                        continue;
                    }
                }

                try {
                    // An empty file exists from here on, which is why both catch blocks below
                    // delete it on failure.
                    cacheFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(url)
                            .openConnection();
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.connect();

                    is = conn.getInputStream();
                    os = new FileOutputStream(cacheFile);
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    // Copies the response in 1 KB chunks until read reports the end of the stream.
                    while ((len = is.read(buffer)) > 0) {
                        os.write(buffer, 0, len);
                    }
                    os.flush();
                    // Progress is published only after the whole body has been written and
                    // flushed.
                    publishProgress(url);
            } catch (MalformedURLException e) {
                new File(LocalCacheUtil.getCacheImgDir(context), generate(url)).delete();
                e.printStackTrace();
            } catch (IOException e) {
                // The partly written or empty file is removed, as for a malformed URL above.
                // Otherwise the exists() check would treat it as cached on the next run.
                new File(LocalCacheUtil.getCacheImgDir(context), generate(url)).delete();
                e.printStackTrace();
            } finally {
                // Runs for every URL, including those left by continue or break, when both streams
                // are still null.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }




    /**
     * 一个URL，经过编码后对应一个文件
     */
    public String generate(String url) {
        // The 16 digest bytes are read as a signed number and made positive, so the name has no
        // minus sign; for example, digest bytes 0x00 0x24 give 36, written as "10" in base 36.
        byte[] md5 = getMD5(url.getBytes());
        BigInteger bi = new BigInteger(md5).abs();
        return bi.toString(36);
    }

    /**
     * 获取MD5值
     *
     * @param data 需要加密的字节数组
     * @return 加密后的字节数组
     */
    private byte[] getMD5(byte[] data) {
        byte[] hash = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            hash = md.digest();
        } catch (NoSuchAlgorithmException e) {
        }
        return hash;
    }


    /**
     * Callback through which the task reports that its whole URL list has been handled.
     */
    public interface  IDownloadWebImgTask {
        public void  downloadFinish();
    }
}
