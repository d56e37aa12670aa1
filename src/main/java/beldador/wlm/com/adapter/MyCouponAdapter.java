/*
 * Binds a list of string maps to coupon rows. getView inflates item_my_coupon for a new row,
 * caches its views in a Holder stored as the view's tag, and fills shop name, image, description
 * and price from the map at that position. The image goes through tupianImg to Glide. Tapping the
 * row opens MyCouponDetailActivity with the shop name, description and coupon code taken from the
 * same map.
 */
package beldador.wlm.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;
import java.util.Map;

import beldador.wlm.com.beldador.MyCouponDetailActivity;
import beldador.wlm.com.beldador.R;

/**
 * 功能：我的优惠券适配器
 */

public class MyCouponAdapter extends BaseAdapter {

    public Context context;
    /**
     * The list is held as given, not copied. getCount calls list.size() with no null check, so the
     * list must be non-null even though getView tests it.
     */
    public List<Map<String,String>> list;


    public MyCouponAdapter(Context context, List<Map<String,String>> list) {

        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        Holder holder;
        // A recycled row already carries its Holder as its tag, so only newly inflated rows pay
        // for the findViewById lookups below.
        if (convertView != null){
            view = convertView;
            holder = (Holder) view.getTag();
        }else {

            view = View.inflate(context,R.layout.item_my_coupon,null);
            holder = new Holder();
            holder.rl_item_my_coupon = (RelativeLayout) view.findViewById(R.id.rl_item_my_coupon);
            holder.item_my_coupon_shop_name = (TextView) view.findViewById(R.id.item_my_coupon_shop_name);//商铺名字
            holder.item_my_coupon_pic = (ImageView) view.findViewById(R.id.item_my_coupon_pic);//优惠信息图片
            holder.item_my_coupon_name = (TextView) view.findViewById(R.id.item_my_coupon_name);//优惠信息名字
            holder.item_my_coupon_price = (TextView) view.findViewById(R.id.item_my_coupon_price);//优惠信息价格

            view.setTag(holder);
        }
            if (list != null){
                // Each map must hold the keys name, pics, desc and nowPrice: a missing key returns
                // null and toString throws. nowPrice is shown exactly as stored, with no
                // formatting.
                holder.item_my_coupon_shop_name.setText(list.get(position).get("name").toString());
                // tupianImg binds the Glide load to the application context, caches the source
                // data on disk, and shows R.mipmap.moren if the load fails.
                tupianImg(list.get(position).get("pics").toString(),holder.item_my_coupon_pic);//图片
                holder.item_my_coupon_name.setText(list.get(position).get("desc").toString());
                holder.item_my_coupon_price.setText(list.get(position).get("nowPrice").toString());
            }

        // The listener is replaced on every bind, so a recycled row always opens the item at its
        // current position. position is final so the anonymous class can capture it.
        holder.rl_item_my_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, MyCouponDetailActivity.class);
                intent.putExtra("shopName",list.get(position).get("name").toString());//商铺名字
                intent.putExtra("desc",list.get(position).get("desc").toString());//优惠信息描述
                // couponNo is read only here, at click time, so a map lacking it still binds but
                // throws when the row is tapped.
                intent.putExtra("couponNo",list.get(position).get("couponNo").toString());//优惠券券码
                context.startActivity(intent);
            }
        });

        notifyDataSetChanged();
        return view;
    }

    /**
     * Static, so it holds no reference to the adapter; there is one instance per inflated row,
     * reached through the row's tag.
     */
    private static final class Holder{
        RelativeLayout rl_item_my_coupon;//整个item
        TextView item_my_coupon_shop_name;//特价商铺名字
        ImageView item_my_coupon_pic;//特价图片
        TextView item_my_coupon_name;//特价商品名字
        TextView item_my_coupon_price;//特价商品价格
    }
    /*** 方 法 说明：请求图片的方法 */
    public void tupianImg(String pic,ImageView imageview){
        //第一个参数是上下文环境，第二个是图片地址，第三个是展示图片的组件
        Glide.with(context.getApplicationContext()).load(pic).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.mipmap.moren).into(imageview);
    }
}
