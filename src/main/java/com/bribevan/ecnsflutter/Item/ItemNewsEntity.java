/*
 * Row models for a list whose adapter picks a layout per row from getItemType, as the
 * BaseRecyclerViewAdapterHelper MultiItemEntity contract has it. Each ItemNewsEntity carries a
 * type fixed at construction, and the caller sets only the entity that matches it, so the other
 * entity fields stay null. Every entity except CategoryEntity extends NewsEntity. NewsEntity takes
 * the title, publish time and cover-image list from a NewsBean once, when it is constructed. Each
 * subclass only chooses which cover-image positions its getters read, through the shared image(i).
 */
package com.bribevan.ecnsflutter.Item;

import com.bribevan.ecnsflutter.news.bean.ExtendBean;
import com.bribevan.ecnsflutter.news.bean.NewsBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One row of the related-news list: its item type (0 category, 1 one image, 2 two, 3 three,
 * 4 image left, 5 image right, 6 no image) and the entity of that type.
 */
public class ItemNewsEntity implements MultiItemEntity {

    /**
     * Final, so a row cannot change layout after it is made; the caller must pair it with the
     * setter for the entity of the same type.
     */
    private final int itemType;
    private CategoryEntity categoryEntity;
    private OneEntity oneEntity;
    private DoubleEntity doubleEntity;
    private MultiEntity multiEntity;
    private LeftEntity leftEntity;
    private RightEntity rightEntity;
    private NoClassEntity noClassEntity;

    public ItemNewsEntity(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public CategoryEntity getCategoryEntity() {
        return categoryEntity;
    }

    public OneEntity getOneEntity() {
        return oneEntity;
    }

    public void setOneEntity(OneEntity oneEntity) {
        this.oneEntity = oneEntity;
    }

    public DoubleEntity getDoubleEntity() {
        return doubleEntity;
    }

    public void setDoubleEntity(DoubleEntity doubleEntity) {
        this.doubleEntity = doubleEntity;
    }

    public MultiEntity getMultiEntity() {
        return multiEntity;
    }

    public void setMultiEntity(MultiEntity multiEntity) {
        this.multiEntity = multiEntity;
    }

    public LeftEntity getLeftEntity() {
        return leftEntity;
    }

    public void setLeftEntity(LeftEntity leftEntity) {
        this.leftEntity = leftEntity;
    }

    public RightEntity getRightEntity() {
        return rightEntity;
    }

    public void setRightEntity(RightEntity rightEntity) {
        this.rightEntity = rightEntity;
    }

    public NoClassEntity getNoClassEntity() {
        return noClassEntity;
    }

    public void setNoClassEntity(NoClassEntity noClassEntity) {
        this.noClassEntity = noClassEntity;
    }

    public static class CategoryEntity {
    }

    /** What every news row shows: the title, publish time and cover images of a NewsBean. */
    static class NewsEntity {
        private final String title;
        private final String time;
        private final List<ExtendBean.CoverImage> images;

        /**
         * Copies the title and time strings but keeps the bean's own image list, so later changes
         * to that list show through image(i) while a later setTitle on the bean does not.
         */
        NewsEntity(NewsBean bean) {
            title = bean.getTitle();
            time = bean.getPublishTime();
            images = bean.getCoverImages();
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        /** The URL of cover image i, or null when the bean has fewer images. */
        String image(int i) {
            // Guards both a null list and a short one: with two images, image(2) finds size 2 > 2
            // false and returns null, so the view must cope with a null URL.
            return images != null && images.size() > i ? images.get(i).getUrl() : null;
        }
    }

    public static class OneEntity extends NewsEntity {
        public OneEntity(NewsBean bean) {
            super(bean);
        }

        public String getImage() {
            return image(0);
        }
    }

    public static class DoubleEntity extends NewsEntity {
        public DoubleEntity(NewsBean bean) {
            super(bean);
        }

        public String getImg_left() {
            return image(0);
        }

        public String getImg_right() {
            return image(1);
        }
    }

    /**
     * Inherits getImg_left as image(0) and moves right to image(2), so three images a, b, c read
     * as left a, center b, right c. A DoubleEntity instead reads right as image(1).
     */
    public static class MultiEntity extends DoubleEntity {
        public MultiEntity(NewsBean bean) {
            super(bean);
        }

        public String getImg_center() {
            return image(1);
        }

        @Override
        public String getImg_right() {
            return image(2);
        }
    }

    /**
     * Reads the same single image as OneEntity; only the row type that creates it decides whether
     * the image sits left or right.
     */
    public static class LeftEntity extends OneEntity {
        public LeftEntity(NewsBean bean) {
            super(bean);
        }
    }

    public static class RightEntity extends OneEntity {
        public RightEntity(NewsBean bean) {
            super(bean);
        }
    }

    /**
     * Exposes no image getter, only the inherited title and time.
     */
    public static class NoClassEntity extends NewsEntity {
        public NoClassEntity(NewsBean bean) {
            super(bean);
        }
    }
}
