/*
 * Binds StoreBean entries to recommended-store rows showing a cover image, name, description and
 * hit count, all but the hit count read from each bean's video store. Instead of recycling
 * convertView, it keeps one inflated row per position in mHashMap. When a position is requested
 * again, it returns that same view and refills it from the current bean.
 */
package beldador.wlm.com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import beldador.wlm.com.javabean.StoreBean;
import beldador.wlm.com.beldador.R;
import beldador.wlm.com.utils.Tools;

/**
 * 功能：推荐店铺列表适配器
 */

public class RecoAdapter extends BaseAdapter {

    public Context context;
    public List<StoreBean> list;
     /**
      * Entries are added per position and never removed in this class. The map grows to one view
      * for each position ever shown, and a position keeps its row View even after the list
      * changes.
      */
     Map<Integer,View> mHashMap = new HashMap<>();

    private static final class Holder {
        private TextView name;
        private TextView content;//中间的描述
        private TextView hits;//右上角的点击次数
        private ImageView cover;//背景图片
    }
    public RecoAdapter(Context context, List<StoreBean> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View convertView = null;
        Holder hold = null;

        // The convertView argument is ignored. A position gets its own cached row back, so one row
        // View is never shared between positions.
        if(mHashMap.get(i) != null) {
            convertView = mHashMap.get(i);
            hold = (Holder) convertView.getTag();
        }else {
            convertView = View.inflate(context,R.layout.item_recodian, null);
            hold = new Holder();
            hold.cover = (ImageView) convertView.findViewById(R.id.imageView8);
            hold.name = (TextView) convertView.findViewById(R.id.textView12);
            hold.content = (TextView) convertView.findViewById(R.id.textView47);
            hold.hits = (TextView) convertView.findViewById(R.id.textView48);
            mHashMap.put(i,convertView);
            convertView.setTag(hold);
        }

        final StoreBean store = this.list.get(i);
        // getVideoStore must be non-null for every bean, or each of these reads throws.
        Tools.loadImg(context,store.getVideoStore().getCover(),hold.cover);
        hold.name.setText(store.getVideoStore().getName());
        hold.content.setText(store.getVideoStore().getContent());
        // The hit count is concatenated with a suffix, so 12 shows as 12次点击.
        hold.hits.setText(store.getHits() + "次点击");

        return convertView;
    }


}
