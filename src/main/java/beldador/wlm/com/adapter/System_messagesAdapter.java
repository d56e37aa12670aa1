/*
 * Binds SystemMessBen messages to ListView rows, with recycled rows keeping their view lookups in
 * a Holder tag. The picture view is shown or hidden per message.
 */
package beldador.wlm.com.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import beldador.wlm.com.beldador.R;
import beldador.wlm.com.javabean.SystemMessBen;

/**
 * 功能：系统消息列表适配器
 * A row shows the title, the time, the content and, when the message has one, its picture.
 */
public class System_messagesAdapter extends BaseAdapter {

    private Context context;
    private List<SystemMessBen> list;

    public System_messagesAdapter(Context context, List<SystemMessBen> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions and change when the list does.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v;
        Holder holder;
        // A recycled row returns its Holder from the tag set when it was inflated.
        if (view != null) {
            v = view;
            holder = (Holder) v.getTag();
        } else {
            v = View.inflate(context, R.layout.item_system_messages, null);
            holder = new Holder();
            v.setTag(holder);
            holder.title = (TextView) v.findViewById(R.id.item_system_title);//标题
            holder.created = (TextView) v.findViewById(R.id.item_system_time);//时间
            holder.content = (TextView) v.findViewById(R.id.item_system_content);//内容
            holder.pics = (ImageView) v.findViewById(R.id.item_system_img);//图片
        }

        SystemMessBen bean = list.get(i);
        holder.title.setText(bean.getTitle());
        holder.created.setText(bean.getCreated());
        holder.content.setText(bean.getContent());
        //没有图片的消息不显示图片
        if (TextUtils.isEmpty(bean.getPics())) {
            holder.pics.setVisibility(View.GONE);
        } else {
            // VISIBLE must be set again because a recycled row may have been hidden by an earlier
            // message without a picture.
            holder.pics.setVisibility(View.VISIBLE);
            // Original data is cached on disk, and R.mipmap.moren is shown if loading fails.
            Glide.with(context).load(bean.getPics()).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.mipmap.moren).into(holder.pics);
        }
        return v;
    }

    private static class Holder {
        TextView title, created, content;
        ImageView pics;
    }
}
