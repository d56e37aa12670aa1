/*
 * Shows Coupon items as rows with a picture, a struck-through cost price, the current price, a
 * description and a sold count, and opens DiscountsInfo with the coupon's fields when a row is
 * tapped. Reuse goes through mHashMap, keyed by position, instead of the framework's convert view.
 * Each position therefore inflates once, and later calls get back that same view and rebind it
 * with the coupon now at that position.
 */
package beldador.wlm.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import beldador.wlm.com.javabean.Coupon;
import beldador.wlm.com.beldador.DiscountsInfo;
import beldador.wlm.com.beldador.R;
import beldador.wlm.com.utils.Tools;
import beldador.wlm.com.widget.RoundAngleImageView;

public class FoodsAdapter extends BaseAdapter {
    public Context context;
    public List<Coupon> list;

    public FoodsAdapter(Context context, List<Coupon> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (list != null) ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Position-to-view cache. Nothing in the shown code removes entries, so it holds one view for
     * every position ever displayed.
     */
    Map<Integer, View> mHashMap = new HashMap<>();

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View v = null;
        Holder holder = null;
        // The convert view passed in is ignored; reuse depends only on this cache.
        if (mHashMap.get(i) != null) {
            v = mHashMap.get(i);
            holder = (Holder) v.getTag();
        } else {
            v = View.inflate(context, R.layout.item_foods, null);
            holder = new Holder();
            holder.costPrice = (TextView) v.findViewById(R.id.textView15);
            // Strike-through plus antialiasing is set once at inflation, since the paint flags
            // stay with the view across rebinds.
            holder.costPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            holder.nowPrice = (TextView) v.findViewById(R.id.textView14);
            holder.desc = (TextView) v.findViewById(R.id.textView12);
            holder.saleNum = (TextView) v.findViewById(R.id.textView24);
            holder.pic = (RoundAngleImageView) v.findViewById(R.id.imageView8);
            mHashMap.put(i, v);
            v.setTag(holder);
        }
        // Read after the cache lookup, so even a cached view is rebound with the current coupon at
        // this position.
        final Coupon bean = list.get(i);
        Tools.loadImg(context, bean.getPics(), holder.pic);
        holder.costPrice.setText(bean.getCostPrice());
        holder.nowPrice.setText(bean.getNowPrice());
        holder.desc.setText(bean.getDesc());
        holder.saleNum.setText("已售:" + bean.getSaleNum());

        // The listener is replaced on every bind, so a tap opens the coupon bound last to this
        // view.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the coupon's description, id, name, current price and picture to
                // DiscountsInfo as extras.
                Intent intent = new Intent(context, DiscountsInfo.class);
                intent.putExtra("desc", bean.getDesc());
                intent.putExtra("id", bean.getId());
                intent.putExtra("name", bean.getName());
                intent.putExtra("nowPrice", bean.getNowPrice());
                intent.putExtra("pics", bean.getPics());
                context.startActivity(intent);
            }
        });
        return v;
    }

    /**
     * Child views kept as the row's tag, so a cached view is rebound without new lookups.
     */
    private static class Holder {
        private RoundAngleImageView pic;
        private TextView costPrice, nowPrice, desc, saleNum;
    }

}
