/*
 * Plain data holder that NewsBean extends; ItemNewsEntity.NewsEntity reads its title, publishTime
 * and coverImages. coverImages may be null or shorter than a row needs, which is why
 * NewsEntity.image(i) checks both.
 */
package com.bribevan.ecnsflutter.news.bean;

import java.util.List;

/**
 * An extend-news item: its title, server publish time (GMT, such as 2020-01-02T03:04:05Z) and
 * cover images.
 */
public class ExtendBean {

    private String title;
    private String publishTime;
    private List<CoverImage> coverImages;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public List<CoverImage> getCoverImages() {
        return coverImages;
    }

    public void setCoverImages(List<CoverImage> coverImages) {
        this.coverImages = coverImages;
    }

    /**
     * Immutable once built: only the constructor sets the URL that the news rows display.
     */
    public static class CoverImage {
        private String url;

        public CoverImage(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
