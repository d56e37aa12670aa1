/*
 * Binds ProductsBean search results to ListView rows, with recycled rows keeping their view
 * lookups in a Holder tag. Each ProductsBean is read through its nested UserMain_ProductsBean and
 * VideoMain_ProductsBean, and images go through Tools.loadImg. The caller's list is held by
 * reference and refreshed with notifyDataSetChanged.
 */
package beldador.wlm.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import beldador.wlm.com.beldador.Featureactivity;
import beldador.wlm.com.beldador.R;
import beldador.wlm.com.javabean.ProductsBean;
import beldador.wlm.com.javabean.UserMain_ProductsBean;
import beldador.wlm.com.javabean.VideoMain_ProductsBean;
import beldador.wlm.com.utils.Tools;

/**
 * 功能：搜索结果（店铺）列表适配器
 * Rows are the same ProductsBean objects as the home list: the video cover, the store name, the
 * owner's logo and name, and the content. Tapping a row opens Featureactivity with extra "sid".
 */
public class QueryAdp extends BaseAdapter {

    private Context context;
    private List<ProductsBean> list;

    public QueryAdp(Context context, List<ProductsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than an exception.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v;
        Holder holder;
        // A reused row gets back its Holder from the tag instead of repeating findViewById.
        if (view != null) {
            v = view;
            holder = (Holder) v.getTag();
        } else {
            v = View.inflate(context, R.layout.item_query, null);
            holder = new Holder();
            v.setTag(holder);
            holder.cover = (ImageView) v.findViewById(R.id.item_query_cover);//视频封面
            holder.name = (TextView) v.findViewById(R.id.item_query_name);//店铺名称
            holder.logo = (ImageView) v.findViewById(R.id.item_query_logo);//店主头像
            holder.user = (TextView) v.findViewById(R.id.item_query_user);//店主名字
            holder.content = (TextView) v.findViewById(R.id.item_query_content);//简介
        }

        final ProductsBean productsBean = list.get(i);
        // Both nested beans are read without a null check, so every ProductsBean must carry them
        // or getView throws NullPointerException.
        UserMain_ProductsBean userMainProductsBean = productsBean.getUserMainProductsBean();
        VideoMain_ProductsBean videoMain_productsBean = productsBean.getVideoMain_ProductsBean();
        // The cover comes from the video bean and the logo from the user bean, while the store
        // name and content come from the product itself.
        Tools.loadImg(context, videoMain_productsBean.getCover(), holder.cover);
        Tools.loadImg(context, userMainProductsBean.getLogo(), holder.logo);
        holder.name.setText(productsBean.getName());
        holder.user.setText(userMainProductsBean.getName());
        holder.content.setText(productsBean.getContent());

        //点击转跳详情
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Featureactivity.class);
                intent.putExtra("sid", productsBean.getSid());
                context.startActivity(intent);
            }
        });
        return v;
    }

    private static class Holder {
        ImageView cover, logo;
        TextView name, user, content;
    }
}
