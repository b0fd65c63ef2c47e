// Stand-in for Umeng's WeChat callback screen (no registry serves Umeng): WeChat opens it with its
// reply; with no share service here it has nothing to relay, so it closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
