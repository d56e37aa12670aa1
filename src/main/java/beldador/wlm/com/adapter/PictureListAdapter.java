/*
 * Shows picture rows whose image address is derived from each map's pic value: the backslash count
 * in the value is passed with it to Tools.getNewString, and the result is loaded through
 * Tools.loadImg. A single listItemView field is reassigned on every getView call instead of being
 * a local variable.
 */
package beldador.wlm.com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

import beldador.wlm.com.beldador.R;
import beldador.wlm.com.utils.PrivateShardedPreference;
import beldador.wlm.com.utils.Tools;

public class PictureListAdapter extends BaseAdapter {

    Activity activity;

    private LayoutInflater listContainer;
    private List<Map<String, String>> listItems;
    private ListItemView listItemView = null;
    private PrivateShardedPreference psp;

    public PictureListAdapter(Activity activity, List<Map<String, String>> listItems) {
        this.activity = activity;
        listContainer = LayoutInflater.from(activity);
        this.listItems = listItems;
        psp = PrivateShardedPreference.getInstance(activity);
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every position, so these give callers
        // no item data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            listItemView = new ListItemView();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_picture_list, null);
            listItemView.iv_item_picture_list = (ImageView) convertView.findViewById(R.id.iv_item_picture_list);//图片

            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        // Each map must have a pic key; a missing key throws at toString.
        String pic = listItems.get(position).get("pic").toString();
        // The regex \\\\ matches one backslash, so for a\b\c split gives 3 pieces and daleng is 2.
        // split drops trailing empty pieces, so a value ending in a backslash counts one fewer.
        int daleng = pic.split("\\\\").length - 1;
        // getNewString receives the original value, the backslash separator and that count. Its
        // result is the address loaded on the next line.
        String jiequzhifu = Tools.getNewString(pic, "\\", daleng);
        Tools.loadImg(activity, jiequzhifu, listItemView.iv_item_picture_list);
        notifyDataSetChanged();
        return convertView;
    }

    public class ListItemView {

        private ImageView iv_item_picture_list;//照片
    }
}
