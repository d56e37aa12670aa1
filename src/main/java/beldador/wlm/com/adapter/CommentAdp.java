package beldador.wlm.com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import beldador.wlm.com.javabean.CommentBen;
import beldador.wlm.com.beldador.R;
import beldador.wlm.com.utils.Imglocus;
import beldador.wlm.com.utils.Tools;

/**
 * 评论
 */
public class CommentAdp extends BaseAdapter {

    private Context context;
    private List<CommentBen> listData;
    /**
     * Static, so expanding comments in one list expands every CommentAdp that is built with
     * collapsed true.
     */
    public static boolean quanbuPinglun = false;
    private boolean collapsed;

    public CommentAdp(Context context, List<CommentBen> listData, Boolean collapsed) {
        this.context = context;
        this.listData = listData;
        this.collapsed = collapsed;
    }
    @Override
    public int getCount() {
        // In collapsed mode a list of more than five comments shows only two until
        // quanbuPinglun is set: 8 items show 2, 4 items show all 4. quanbuPinglun is static and so
        // is shared by every instance.
        return (listData != null) ? (collapsed ? (listData.size() > 5 ? (quanbuPinglun ? listData.size() : 2) : listData.size()) : listData.size()) : 0;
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
        if (view!=null) {
            v=view;
            holder = (Holder) v.getTag();
        } else {
            v = View.inflate(context, R.layout.item_pinglun, null);
            holder = new Holder();
            // The tag is set before the fields are filled, which works because the same holder
            // object is stored.
            v.setTag(holder);
            holder.titleImg = (Imglocus) v.findViewById(R.id.imageView22);
            holder.pname = (TextView) v.findViewById(R.id.pname);
            holder.pinfo = (TextView) v.findViewById(R.id.pinfo);
            holder.ptime = (TextView) v.findViewById(R.id.ptime);
        }
        // Each comment must carry a user object; getUser() is dereferenced with no null check.
        CommentBen bean = listData.get(i);
        Tools.loadImg(context,bean.getUser().getPortrait(),holder.titleImg);
        holder.pname.setText(bean.getUser().getName());
        holder.pinfo.setText(bean.getContent());
        holder.ptime.setText(bean.getCreated());
        return v;
    }

    private static class Holder {
       TextView pname,pinfo,ptime;
        ImageView titleImg;
       RatingBar rab;


    }
}
