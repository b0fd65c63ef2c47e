/*
 * Binds news list entries to rows in a RecyclerView adapter that has several layouts. The
 * constructor registers a layout for each item type number. convert switches on the same numbers
 * to pick the matching sub-entity and fill in its title, its images and a reformatted time. Images
 * go through showImage, which loads a URL with Glide or, for a null URL, shows only the default
 * drawable. Type 0 rows bind no data, and type 6 rows carry a title and a time but no image.
 */
package com.bribevan.ecnsflutter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bribevan.ecnsflutter.Item.ItemNewsEntity;
import com.dravilio.mobile.news.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewContentAdapter extends BaseMultiItemQuickAdapter<ItemNewsEntity, BaseViewHolder> {

    /**
     * showImage starts its Glide requests with this context, so they follow the lifecycle of this
     * context rather than that of a row.
     */
    private Context context;
    public NewContentAdapter(List<ItemNewsEntity> data, Context context) {
        super(data);
        this.context = context;

        // Each value that getItemType can return needs a layout registered here, because convert
        // relies on the same numbers to find the view ids inside that layout.
        addItemType(0, R.layout.item_news_category);
        addItemType(6, R.layout.item_news_no);
        addItemType(1, R.layout.item_news_one);
        addItemType(2, R.layout.item_news_double);
        addItemType(3, R.layout.item_news_multi);
        addItemType(4, R.layout.item_news_left);
        addItemType(5, R.layout.item_news_right);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemNewsEntity item) {
        switch (item.getItemType()) {
            // Category rows keep their layout as inflated, with no data bound.
            case 0:
                break;
            case 1:
                ItemNewsEntity.OneEntity oneEntity = item.getOneEntity();
                helper.setText(R.id.service_list_item_title, oneEntity.getTitle());
                ImageView image = helper.getView(R.id.news_image);
                // Only this single large image uses the big-image default; every other image slot
                // uses the right-image default.
                showImage(oneEntity.getImage(), image, R.drawable.news_list_big_img_default);

                // Despite its id, this view receives the formatted time string.
                helper.setText(R.id.service_list_item_comment_count, switchCreateTime(oneEntity.getTime()));
                break;
            case 2:
                ItemNewsEntity.DoubleEntity doubleEntity = item.getDoubleEntity();
                helper.setText(R.id.service_list_item_title, doubleEntity.getTitle());

                ImageView image_left = helper.getView(R.id.news_image_left);
                showImage(doubleEntity.getImg_left(), image_left, R.drawable.news_list_right_img_default);

                ImageView image_right = helper.getView(R.id.news_image_right);
                showImage(doubleEntity.getImg_right(), image_right, R.drawable.news_list_right_img_default);
                helper.setText(R.id.service_list_item_comment_count, switchCreateTime(doubleEntity.getTime()));
                break;
            case 3:
                ItemNewsEntity.MultiEntity multiEntity = item.getMultiEntity();
                helper.setText(R.id.service_list_item_title, multiEntity.getTitle());

                ImageView img_left = helper.getView(R.id.news_image_left);
                showImage(multiEntity.getImg_left(), img_left, R.drawable.news_list_right_img_default);

                ImageView img_center = helper.getView(R.id.news_image_center);
                showImage(multiEntity.getImg_center(), img_center, R.drawable.news_list_right_img_default);

                ImageView img_right = helper.getView(R.id.news_image_right);
                showImage(multiEntity.getImg_right(), img_right, R.drawable.news_list_right_img_default);
                helper.setText(R.id.service_list_item_comment_count, switchCreateTime(multiEntity.getTime()));

                break;
            case 4:
                ItemNewsEntity.LeftEntity leftEntity = item.getLeftEntity();
                helper.setText(R.id.service_list_item_title, leftEntity.getTitle());
                ImageView img_news = helper.getView(R.id.news_image);
                showImage(leftEntity.getImage(), img_news, R.drawable.news_list_right_img_default);
                helper.setText(R.id.service_list_item_comment_count, switchCreateTime(leftEntity.getTime()));
                break;
            case 5:
                ItemNewsEntity.RightEntity rightEntity = item.getRightEntity();
                helper.setText(R.id.service_list_item_title, rightEntity.getTitle());
                ImageView img_news1 = helper.getView(R.id.news_image);
                showImage(rightEntity.getImage(), img_news1, R.drawable.news_list_right_img_default);
                helper.setText(R.id.service_list_item_comment_count, switchCreateTime(rightEntity.getTime()));
                break;
            case 6:
                ItemNewsEntity.NoClassEntity noClassEntity = item.getNoClassEntity();
                helper.setText(R.id.service_list_item_title, noClassEntity.getTitle());
                helper.setText(R.id.service_list_item_comment_count, switchCreateTime(noClassEntity.getTime()));
                break;
        }

    }

    /**
     * A null url clears the view's pending load and shows the placeholder.
     */
    private void showImage(String url, ImageView view, int drawable) {
        // Rows are recycled, so a view may still hold a request from its previous item. The null
        // branch clears that request so that a late result cannot replace the default drawable.
        if (url != null) {
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .dontAnimate()
                    .placeholder(drawable)
                    .error(drawable);
            // Both listener methods return false, so Glide handles the placeholder, error and
            // loaded image exactly as it would without a listener.
            Glide.with(context).load(url).
                    apply(options).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(view);
        } else {
            Glide.with(context).clear(view);
            view.setImageResource(drawable);
        }
    }

    public String switchCreateTime(String timeSwitch) {
        // The input must match this pattern from its start. parse(String) ignores any text after
        // the seconds, such as fractional seconds or a zone suffix.
        SimpleDateFormat formatBefore = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // For well-formed input only the separator changes: the T between the date and the time
        // becomes a space, and every other field keeps its digits.
        SimpleDateFormat formatAfter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        String result = null;
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over; for
            // example, a minute of 60 becomes minute 00 of the next hour. Both formatters use the
            // default time zone, so the clock fields are normally not shifted.
            date = formatBefore.parse(timeSwitch);
            result = formatAfter.format(date);
        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and result stays null, which is what
            // the caller then receives.
            e.printStackTrace();
        }
        return result;
    }
}
