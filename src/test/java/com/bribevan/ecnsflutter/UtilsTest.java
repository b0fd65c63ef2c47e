/*
 * Unit checks for small helpers: UTC-to-local time text, SettingsState reads and writes, URL
 * joining in RequestUrl, and that WXEntryActivity and XDWebView can be created. Tests that change
 * process-wide state, the default time zone or RequestUrl's static fields, put it back in a
 * finally block so later tests see the usual values.
 */
package com.bribevan.ecnsflutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bribevan.ecnsflutter.http.RequestUrl;
import com.bribevan.ecnsflutter.utils.DateUtils;
import com.dravilio.mobile.news.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import wendu.websdk.XDWebView;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void serverGmtTextBecomesLocalTime() {
        TimeZone zone = TimeZone.getDefault();
        // New York in January is UTC-5, so 03:04:05Z becomes 22:04:05 on the previous day.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertEquals("2020-01-01 22:04:05", DateUtils.GMTToLocal("2020-01-02T03:04:05Z", 0));
            // Text that will not parse comes back unchanged, and null gives null.
            assertEquals("not a time", DateUtils.GMTToLocal("not a time", 0));
            assertNull(DateUtils.GMTToLocal(null, 0));
            // stringReplace only swaps the T for a space and drops the Z; it does no zone
            // conversion, and empty text stays empty.
            assertEquals("2020-01-02 03:04:05", DateUtils.stringReplace("2020-01-02T03:04:05Z"));
            assertEquals("", DateUtils.stringReplace(""));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void settingsKeepValuesAndIntsAsText() {
        // An unset flag reads false unless a default is given.
        assertFalse(SettingsState.getStateByKey(context, Constant.SHARE_WIFI));
        assertTrue(SettingsState.getStateByKeyDefault(context, Constant.SHARE_WIFI, true));
        SettingsState.setStateByKey(context, Constant.SHARE_WIFI, true);
        assertTrue(SettingsState.getStateByKey(context, Constant.SHARE_WIFI));

        assertEquals(1, SettingsState.getIntValueByKeyDefault(context, Constant.SHARE_WORD_SIZE, 1));
        // The int is stored as text, so it reads back as "3" or, through the int getter, as 3.
        SettingsState.setValueByKey(context, Constant.SHARE_WORD_SIZE, 3);
        assertEquals("3", SettingsState.getValueByKey(context, Constant.SHARE_WORD_SIZE));
        assertEquals(3, SettingsState.getIntValueByKey(context, Constant.SHARE_WORD_SIZE));
        // A missing key gives an empty string, or the supplied default.
        assertEquals("", SettingsState.getValueByKey(context, "none"));
        assertEquals("d", SettingsState.getValueByKeyDefault(context, "none", "d"));
        // Once non-numeric text is stored, the int getter throws NumberFormatException; the
        // AssertionError catches the case where it would not throw.
        SettingsState.setValueByKey(context, Constant.SHARE_WORD_SIZE, "big");
        try {
            SettingsState.getIntValueByKey(context, Constant.SHARE_WORD_SIZE);
            throw new AssertionError("text is not an int");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void requestUrlJoinsTheSetAddressPrefixAndPath() {
        String address = RequestUrl.SERVERIP;
        RequestUrl.SERVERIP = "http://127.0.0.1:8765";
        RequestUrl.URLPRE = "/api";
        try {
            // creatUrl joins SERVERIP, URLPRE and the path as given, adding no separators.
            assertEquals("http://127.0.0.1:8765/api/news/list", RequestUrl.creatUrl("/news/list"));
        } finally {
            RequestUrl.SERVERIP = address;
            RequestUrl.URLPRE = "";
        }
    }

    @Test
    public void weChatCallbackScreenOpensAndCrosswalkViewBuilds() {
        // WXEntryActivity is already finishing right after setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertTrue(new XDWebView(context).getSettings() != null);
    }
}
