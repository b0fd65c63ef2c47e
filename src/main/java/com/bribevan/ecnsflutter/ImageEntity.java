package com.bribevan.ecnsflutter;

import java.io.Serializable;

/**
 * One image of the image viewer; Serializable so that a list of them travels in an Intent.
 */
public class ImageEntity implements Serializable {

    /**
     * Kept fixed so that images serialized into an Intent still read back after compatible changes
     * to this class.
     */
    private static final long serialVersionUID = 1L;

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
