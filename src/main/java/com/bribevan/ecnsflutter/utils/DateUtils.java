/*
 * Turns ISO-like timestamps into "yyyy-MM-dd HH:mm:ss" text in the device's time zone.
 * stringReplace prepares the text by turning every 'T' into a space and dropping the last
 * character, and GMTToLocal then parses it as GMT and formats it again locally.
 */
package com.bribevan.ecnsflutter.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    /**
     * For example, "2020-01-02T03:04:05Z" becomes "2020-01-02 03:04:05". Every 'T' is replaced,
     * not only the separator, and a one-character input gives "".
     */
    public static String stringReplace(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        char[] oldChars = content.toCharArray();
        char[] newChars = new char[oldChars.length - 1];
        int oldLength = oldChars.length;
        int newLength = oldChars.length - 1;
        for (int i = 0; i < oldLength; i++) {
            if (i == newLength) {
                break;
            }
            if (oldChars[i] == 'T') {
                newChars[i] = ' ';
            } else {
                newChars[i] = oldChars[i];
            }
        }
        return new String(newChars);
    }

    public static String GMTToLocal(String gmt, int timeZone) {

        String gmtText = stringReplace(gmt);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                java.util.Locale.ENGLISH);
        // stringReplace has already mapped null to "", so a null input comes back as null only
        // from this check.
        if (gmt == null) {
            return gmt;
        }
        try {
            formatter.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
            // With a device zone of UTC+8, the example above becomes "2020-01-02 11:04:05". If the
            // text cannot be parsed, the original string is returned unchanged.
            Date gmtDate = formatter.parse(gmtText);
            long localTimeInMillis = gmtDate.getTime();

            formatter.setTimeZone(TimeZone.getDefault());
            return formatter.format(localTimeInMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gmt;
    }
}
