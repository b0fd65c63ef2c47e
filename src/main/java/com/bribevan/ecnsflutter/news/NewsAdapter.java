/*
 * Binds a list of ExtendBean news items to RecyclerView rows. Each row inflates the item layout
 * and shows the title, the publish time converted with the adapter's time zone, and a rounded
 * cover image. The list is kept as passed, so the row count follows its current size. A click on a
 * row's title reports that row's position to the OnClickCallback.
 */
package com.bribevan.ecnsflutter.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bribevan.ecnsflutter.news.bean.ExtendBean;
import com.bribevan.ecnsflutter.utils.DateUtils;
import com.dravilio.mobile.news.R;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter {

    //数据源
    private List<ExtendBean> mEntityList;
    private Context mContext;
    private  OnClickCallback onClickCallback;
    /**
     * Passed unchanged to DateUtils.GMTToLocal for every row's publish time.
     */
    private int timeZone;

    /**
     * 我们去初始化他的时候，把我们需要的参数传进去
     *
     * @param mContext     上下文
     * @param mEntityList  数据源
     */
    public NewsAdapter(Context mContext, List<ExtendBean> mEntityList,int timeZone, OnClickCallback onClickCallback) {
        this.mContext = mContext;
        this.mEntityList = mEntityList;
        this.onClickCallback = onClickCallback;
        this.timeZone = timeZone;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //我们先把条目的xml文件找到，并且转化成view实例
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_extend_news, parent, false);
        //最后把view帮到自定义的holder中
        return new DemoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExtendBean extendBean = mEntityList.get(position);
        DemoViewHolder demoViewHolder = (DemoViewHolder) holder;
        TextView textView = demoViewHolder.mText;
        TextView timeView = demoViewHolder.time;
        ImageView imageView = demoViewHolder.imageView;
        textView.setText(extendBean.getTitle());
        timeView.setText(DateUtils.GMTToLocal(extendBean.getPublishTime(),timeZone));
        //构建请求options
        RequestOptions options = RequestOptions
                .bitmapTransform(new RoundedCorners(10))//传入圆角的角度
                .override(300, 300);
        // Only the first cover image is shown, so getCoverImages() must hold at least one entry.
        // Glide scales it to 300x300 with a corner radius of 10.
        Glide.with(mContext).load(extendBean.getCoverImages().get(0).getUrl()).apply(options).into(imageView);
        //设置点击事件
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the title text is clickable. The callback gets the bound position and null
                // as its second argument.
                onClickCallback.onItemClickListener(position,null);
            }
        });
    }

    @Override
    public int getItemCount() {
        //有多少个条目取决于数据源有多少条数据
        return mEntityList.size();
    }

    //需要自定义一个viewholder继承自RV中的ViewHolder
    //那我们这个自己定义的holder和xml文件有什么关系呢
    //首先在自己定义的holder中传递on创建时候传递过来的view
    //那我就把它传递给父类，这样父类就把这个view保存或初始化了
    //通过父类，我们也可以获得这个view，那我们就能拿到xml文件的实例
    //那有了这个实例就可以根据id去查找里面的控件，设置控件的点击，设置控件的内容
    private class DemoViewHolder extends RecyclerView.ViewHolder {

        //修饰，因为我们不需要对外使用
        private TextView mText;
        private TextView time;
        private ImageView imageView;
        /**
         * Looks up the three child views once per holder, so binding does not search the layout
         * again.
         */
        public DemoViewHolder(View view) {
            super(view);
            mText = view.findViewById(R.id.text_view);
            time = view.findViewById(R.id.time);
            imageView = view.findViewById(R.id.imageView);
        }
    }
}
