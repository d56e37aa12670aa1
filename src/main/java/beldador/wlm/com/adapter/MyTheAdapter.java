/*
 * Binds a list of TravelMy enrolment records to ListView rows. getCount, getItem and getItemId
 * index straight into the list, and getView either reuses a recycled row through the Holder stored
 * in its tag or inflates a new one, then fills it. tupianImg loads both row pictures with Glide.
 * The adapter keeps the caller's list reference, so the caller edits that list and calls
 * notifyDataSetChanged to refresh.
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

import beldador.wlm.com.beldador.Incident_infoMy;
import beldador.wlm.com.beldador.R;
import beldador.wlm.com.javabean.TravelMy;

/**
 * 功能：我的活动列表适配器
 * Each row is one enrolment joined with its activity; tapping it opens Incident_infoMy with the
 * activity id (aid, the id that activity/detail takes) as the String extra "id".
 */
public class MyTheAdapter extends BaseAdapter {

    private Context context;
    private List<TravelMy> list;

    public MyTheAdapter(Context context, List<TravelMy> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a row in that case.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids shift whenever rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v;
        Holder holder;
        // A recycled row already carries the Holder tagged on it when it was first inflated, so
        // the findViewById lookups are done once per row view.
        if (view != null) {
            v = view;
            holder = (Holder) v.getTag();
        } else {
            v = View.inflate(context, R.layout.item_mythe, null);
            holder = new Holder();
            v.setTag(holder);
            holder.pics = (ImageView) v.findViewById(R.id.item_mythe_img);//活动图片
            holder.title = (TextView) v.findViewById(R.id.item_mythe_title);//活动名称
            holder.actTime = (TextView) v.findViewById(R.id.item_mythe_time);//活动时间
            holder.address = (TextView) v.findViewById(R.id.item_mythe_address);//活动地址
            holder.activityNo = (TextView) v.findViewById(R.id.item_mythe_no);//报名编号
            holder.logo = (ImageView) v.findViewById(R.id.item_mythe_logo);//发起人头像
            holder.name = (TextView) v.findViewById(R.id.item_mythe_name);//发起人
        }

        // Declared final so the click listener can capture it; each bind sets a new listener, so a
        // recycled row opens the item it now shows.
        final TravelMy travelMy = list.get(i);
        tupianImg(travelMy.getPics(), holder.pics);
        tupianImg(travelMy.getLogo(), holder.logo);
        holder.title.setText(travelMy.getTitle());
        // The labels are concatenated in, so a null field appears as the text "null".
        holder.actTime.setText("时间：" + travelMy.getActTime());
        holder.address.setText("地址：" + travelMy.getAddress());
        holder.activityNo.setText("编号：" + travelMy.getActivityNo());
        holder.name.setText(travelMy.getName());

        //点击进入我的活动详情
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Incident_infoMy.class);
                intent.putExtra("id", travelMy.getAid());
                context.startActivity(intent);
            }
        });
        return v;
    }

    /**
     * 方法说明：异步加载图片
     */
    public void tupianImg(String pic, ImageView imageview) {
        // DiskCacheStrategy.SOURCE caches the downloaded original, and a failed load shows
        // R.mipmap.moren instead.
        Glide.with(context).load(pic).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.mipmap.moren).into(imageview);
    }

    private static class Holder {
        ImageView pics, logo;
        TextView title, actTime, address, activityNo, name;
    }
}
