package beldador.wlm.com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import beldador.wlm.com.beldador.R;

/**
 * 功能：积分列表适配器（未领取/已领取/记录）
 * Integeal only declares a field of this type and never builds it. Each row is a map with the
 * keys "title" (积分来源), "integral" (积分数) and "created" (时间).
 */
public class IntegealAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> list;

    public IntegealAdapter(Context context, List<Map<String, String>> list) {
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
        View v;
        Holder holder;
        if (view != null) {
            v = view;
            holder = (Holder) v.getTag();
        } else {
            v = View.inflate(context, R.layout.item_integeal, null);
            holder = new Holder();
            v.setTag(holder);
            holder.title = (TextView) v.findViewById(R.id.item_integeal_title);
            holder.integral = (TextView) v.findViewById(R.id.item_integeal_num);
            holder.created = (TextView) v.findViewById(R.id.item_integeal_time);
        }

        Map<String, String> map = list.get(i);
        holder.title.setText(map.get("title"));
        holder.integral.setText("+" + map.get("integral"));
        holder.created.setText(map.get("created"));
        return v;
    }

    private static class Holder {
        TextView title, integral, created;
    }
}
