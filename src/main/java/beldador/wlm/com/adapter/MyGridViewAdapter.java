/*
 * Shows one image per list entry in a grid. Each row's Holder keeps its ImageView, and getView
 * passes the entry's picsmall value to tupianImg. That method loads the image with Glide bound to
 * the application context, caches the source on disk and falls back to R.mipmap.moren on error.
 */
package beldador.wlm.com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import beldador.wlm.com.beldador.R;

public class MyGridViewAdapter extends BaseAdapter {

    public Context context;
    public Map<Integer, String> map = new HashMap<>();
    public List<Map<String,String>> list;
    public MyGridViewAdapter(Context context, List<Map<String,String>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing instead of failing. getItem still
        // indexes the list directly.
        return list == null ? 0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        Holder holder;
        if (convertView != null){
            view = convertView;
            holder = (Holder) view.getTag();
        }else {

                view = View.inflate(context, R.layout.item_gridview_img,null);
                holder = new Holder();
                // The tag is the same Holder object that the next line fills, so tagging before
                // the lookup still leaves recycled rows with a complete Holder.
                view.setTag(holder);
                holder.item_gridview_img = (ImageView) view.findViewById(R.id.item_gridview_img);
        }
        if(list != null){
            // picsmall is passed without toString, so a missing key reaches Glide as null instead
            // of throwing here.
            tupianImg(list.get(position).get("picsmall"),holder.item_gridview_img);//图片
        }

        notifyDataSetChanged();
        return view;
    }

    private static final class Holder {

        ImageView item_gridview_img;
    }
    /*** 方 法 说明：请求图片的方法 */
    public void tupianImg(String pic,ImageView imageview){
        //第一个参数是上下文环境，第二个是图片地址，第三个是展示图片的组件
        Glide.with(context.getApplicationContext()).load(pic).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.mipmap.moren).into(imageview);
    }
}
