package com.bribevan.ecnsflutter.news.bean;

/**
 * A news item: an extend item with its article URL, content type (5 is video) and cover style
 * (1 one image, 2 two, 3 three, 9 none; anything else one image at the side).
 */
public class NewsBean extends ExtendBean {

    /**
     * The article's own address; the image addresses are in getCoverImages, not here.
     */
    private String url;
    private int contentType;
    private int coverStyle;

    public String getUrl() {
        return url;
    }

    public int getContentType() {
        return contentType;
    }

    public int getCoverStyle() {
        return coverStyle;
    }
}
