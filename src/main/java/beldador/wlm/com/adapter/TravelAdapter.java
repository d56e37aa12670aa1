/*
 * Binds Travel activities to ListView rows. getView reuses recycled rows through the Holder in
 * their tag, fills text and images, and sets a click listener. tupianImg loads both pictures with
 * Glide. The caller owns the list and calls notifyDataSetChanged after changing it.
 */
package beldador.wlm.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import beldador.wlm.com.beldador.Incident_info;
import beldador.wlm.com.beldador.R;
import beldador.wlm.com.javabean.Travel;

/**
 * 功能：活动列表适配器
 * A row shows the activity picture, title, time, address, the enrolment "已报名 x/y人" and the
 * organiser; tapping it opens Incident_info with the activity id as the String extra "id".
 */
public class TravelAdapter extends BaseAdapter {

    private Context context;
    private List<Travel> list;

    public TravelAdapter(Context context, List<Travel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list produces zero rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so it is not stable across list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v;
        Holder holder;
        // A recycled row keeps its Holder in the tag, so the view lookups happen once per inflated
        // row.
        if (view != null) {
            v = view;
            holder = (Holder) v.getTag();
        } else {
            v = View.inflate(context, R.layout.item_travel, null);
            holder = new Holder();
            v.setTag(holder);
            holder.himg = (ImageView) v.findViewById(R.id.item_travel_img);//活动图片
            holder.hname = (TextView) v.findViewById(R.id.item_travel_title);//活动名称
            holder.htime = (TextView) v.findViewById(R.id.item_travel_time);//活动时间
            holder.hcity = (TextView) v.findViewById(R.id.item_travel_address);//活动地址
            holder.hnumber = (TextView) v.findViewById(R.id.item_travel_number);//报名人数
            holder.htitleimg = (ImageView) v.findViewById(R.id.item_travel_logo);//发起人头像
            holder.htitlename = (TextView) v.findViewById(R.id.item_travel_name);//发起人
        }

        // Final so the listener can capture it; the listener is replaced on each bind, so a
        // recycled row follows its current item.
        final Travel travel = list.get(i);
        tupianImg(travel.getHimg(), holder.himg);
        tupianImg(travel.getHtitleimg(), holder.htitleimg);
        holder.hname.setText(travel.getHname());
        holder.htime.setText("时间：" + travel.getHtime());
        holder.hcity.setText("地址：" + travel.getHcity());
        // For hnumber 3 and hnumberall 10 this shows "已报名 3/10人"; a null value prints as "null".
        holder.hnumber.setText("已报名 " + travel.getHnumber() + "/" + travel.getHnumberall() + "人");
        holder.htitlename.setText(travel.getHtitlename());

        //点击进入活动详情
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Incident_info.class);
                intent.putExtra("id", travel.getId());
                context.startActivity(intent);
            }
        });
        return v;
    }

    /**
     * 方法说明：异步加载图片
     */
    public void tupianImg(String pic, ImageView imageview) {
        // Caches the source data on disk and falls back to R.mipmap.moren when the load fails.
        Glide.with(context).load(pic).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.mipmap.moren).into(imageview);
    }

    private static class Holder {
        ImageView himg, htitleimg;
        TextView hname, htime, hcity, hnumber, htitlename;
    }
}
