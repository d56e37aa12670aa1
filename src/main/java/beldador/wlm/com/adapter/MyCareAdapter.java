/*
 * Lists the shops the user follows, showing each shop's avatar and name with a button to unfollow
 * it. Rows are recycled through a Holder kept in the view tag. The avatar is loaded with Picasso
 * from the shop's store label, or set to the default image when the label is empty. Unfollow taps
 * are passed to the activity's quxiaoGZ with the shop's sid and the row position.
 */
package beldador.wlm.com.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import beldador.wlm.com.dao.Like_shop;
import beldador.wlm.com.beldador.MyCareActivity;
import beldador.wlm.com.beldador.R;
import beldador.wlm.com.utils.Imglocus;

/*
* 我的关注界面*/
public class MyCareAdapter extends BaseAdapter {
    private MyCareActivity context;
    /**
     * Holder of the row being bound; it is reset on each getView call, so it is meaningful only
     * during that call.
     */
    private Holder holder;
    private List<Like_shop> listData;
    /**
     * Overwritten on every bind, so it holds the sid of the last row bound, not of any chosen row.
     */
    private String sid;

    public MyCareAdapter(MyCareActivity context, List<Like_shop> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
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
        holder = null;
        View v;
        if (view != null) {
            v = view;
            holder = (Holder) v.getTag();
        } else {
            v = View.inflate(context, R.layout.item_mycare, null);
            holder = new Holder();
            v.setTag(holder);
            holder.il_mycare_userpic = (Imglocus) v.findViewById(R.id.il_mycare_userpic);
//            商家名称
            holder.dname = (TextView) v.findViewById(R.id.dname);
//            取消关注
            holder.tv_item_care = (TextView) v.findViewById(R.id.tv_item_care);

        }

        final Like_shop like_shop = listData.get(i);
//        取消关注
        holder.tv_item_care.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                取消关注
                context.quxiaoGZ(like_shop.getSid(), i);
            }
        });
        // An empty label gets the default avatar at once, with no network request; a load still
        // pending for the shop this recycled row showed before is cancelled.
        if (TextUtils.isEmpty(like_shop.getStore_label())) {
            Picasso.with(this.context).cancelRequest(holder.il_mycare_userpic);
            holder.il_mycare_userpic.setImageResource(R.mipmap.touxiang);
        } else {
            asynchronousloadPic(like_shop.getStore_label(), holder.il_mycare_userpic);
        }

        sid = like_shop.getSid();
        holder.dname.setText(like_shop.getStore_name());
        return v;
    }

    /**
     * Loads the image asynchronously in RGB_565, at two bytes per pixel instead of four, shows the
     * default avatar while loading and on failure, and skips the fade-in. Picasso tracks requests
     * by target view, so a new load into a recycled row replaces the earlier one.
     */
    public void asynchronousloadPic(String url, ImageView mimg) {
        Picasso.with(this.context)
                .load(url)
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.mipmap.touxiang)
                .error(R.mipmap.touxiang)
                .noFade()
                .into(mimg);
    }

    private static class Holder {
        Imglocus il_mycare_userpic;
        TextView dname;
        TextView tv_item_care;
    }
}
