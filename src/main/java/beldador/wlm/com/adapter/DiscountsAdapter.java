/*
 * Supplies list rows for CommentBen items by inflating item_discounts and keeping its child views
 * in a Holder set as the row's tag. A recycled view is returned as it is, with its tag holder
 * reused.
 */
package beldador.wlm.com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import beldador.wlm.com.javabean.CommentBen;
import beldador.wlm.com.beldador.R;
import beldador.wlm.com.utils.Imglocus;

/**
 * 优惠
 */
public class DiscountsAdapter extends BaseAdapter {

    private Context context;

    public DiscountsAdapter(Context context, List<CommentBen> listData) {
        this.context = context;
        this.listData = listData;
    }

    private List<CommentBen> listData;


    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return (listData != null) ? listData.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View v = null;
        Holder holder = null;
        // A recycled row already carries its Holder, so no inflation or lookups happen.
        if (view!=null) {
            v=view;
            holder = (Holder) v.getTag();
        } else {
            v = View.inflate(context, R.layout.item_discounts, null);
            holder = new Holder();
            // The tag is set before the lookups, which is fine because the same holder object is
            // filled in afterwards.
            v.setTag(holder);
            holder.view4 = (Imglocus) v.findViewById(R.id.view4);
            holder.dname = (TextView) v.findViewById(R.id.dname);
            holder.textView31 = (TextView) v.findViewById(R.id.textView31);
            holder.dmoney = (TextView) v.findViewById(R.id.dmoney);
            holder.buttonQuery = (TextView) v.findViewById(R.id.buttonQuery);
        }
        return v;
    }

    /**
     * Child views found once when the row is inflated.
     */
    private static class Holder {
        ImageView view4;
       TextView dname,textView31,dmoney,buttonQuery;

    }
}
