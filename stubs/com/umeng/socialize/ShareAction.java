// Stand-in for Umeng's share service (no registry serves Umeng): the board is a dialog with a
// button for each platform and each added button; a share answers later on the main thread, as
// the other app's reply would.
package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private final List<SHARE_MEDIA> displayList = new ArrayList<>();
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMWeb media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList.addAll(Arrays.asList(list));
        return this;
    }

    /**
     * The icon and grayIcon arguments are ignored, so the button shows only its word, while Umeng
     * draws the named drawables on the board.
     */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        SnsPlatform button = new SnsPlatform();
        button.mShowWord = showWord;
        button.mKeyword = keyword;
        buttons.add(button);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public void open(ShareBoardConfig config) {
        Dialog board = new Dialog(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(config.backgroundColor);
        for (SHARE_MEDIA media : displayList) {
            SnsPlatform entry = new SnsPlatform();
            entry.mShowWord = entry.mKeyword = media.name();
            addEntry(board, list, entry, media);
        }
        for (SnsPlatform button : buttons) addEntry(board, list, button, null);
        if (config.cancelVisible) {
            Button cancel = new Button(activity);
            cancel.setText("Cancel");
            cancel.setOnClickListener(v -> board.dismiss());
            list.addView(cancel);
        }
        if (config.titleVisible) board.setTitle("Share");
        board.setContentView(list);
        if (config.position == ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM) {
            board.getWindow().setGravity(Gravity.BOTTOM);
        }
        board.show();
    }

    private void addEntry(Dialog board, LinearLayout list, SnsPlatform entry, SHARE_MEDIA media) {
        Button button = new Button(activity);
        button.setText(entry.mShowWord);
        button.setOnClickListener(v -> {
            board.dismiss();
            if (boardListener != null) boardListener.onclick(entry, media);
        });
        list.addView(button);
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public UMWeb getMedia() {
        return media;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        // With no callback, this stub does nothing at all, while Umeng still opens the target app
        // to share.
        if (callback == null) return;
        callback.onStart(platform);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (media == null || media.toUrl() == null) {
                callback.onError(platform, new IllegalArgumentException("nothing to share"));
            } else {
                callback.onResult(platform);
            }
        });
    }
}
