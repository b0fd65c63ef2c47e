// Stand-in for Umeng's share board entry: its shown word and keyword.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public String mShowWord;
    public String mKeyword;
}
