package beldador.wlm.com.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import beldador.wlm.com.utils.Tools;

/**
 * Feeds a Gallery from an array of drawable ids, and caches one ImageView per id; a repeated id
 * gets a new view while its cached one is still shown at another position.
 */
public class GalleryAdapter extends BaseAdapter {

    private int[] mArrys;
    private Context mContext;
    private Gallery.LayoutParams params;
    private Map<Integer, ImageView> maps;
    private int mImgSize;
    private int mTag;

    public GalleryAdapter(Context c, int[] mArrys) {
        super();
        mContext = c;
        this.mArrys = mArrys;
        params = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT);
        mImgSize = -1;
        maps = new HashMap<>();
    }

    public void update() {
        notifyDataSetChanged();
    }

    public void setData(int[] arrays) {
        // The array is only swapped here; call update to redraw, and cached views keyed by the old
        // ids remain in the map.
        this.mArrys = arrays;
    }

    public void setImgSize(int size) {
        mImgSize = size;
    }

    public void setTag(int tag) {
        this.mTag = tag;
    }

    @Override
    public int getCount() {
        // With no positive tag the count is Integer.MAX_VALUE, so the gallery scrolls endlessly
        // and getView wraps the position with a modulo; an empty array then divides by zero.
        return mTag > 0 ? mArrys.length : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position wraps onto the array, e.g. with 3 ids position 7 shows index 1.
        int resId = mArrys[position % mArrys.length];
        // The cache is keyed by the id value, not the position, so convertView is ignored; a
        // cached view that still has a parent is in use at another position, so one is made anew.
        if (!maps.containsKey(resId) || maps.get(resId).getParent() != null) {
            ImageView iv = new ImageView(mContext);
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);

            // params.width is the FILL_PARENT constant, not a measured size; mImgSize stays -1
            // unless setImgSize ran before this first decode.
            iv.setBackgroundDrawable(new BitmapDrawable(Tools.getBitmap(mContext, params.width, mImgSize, resId)));
            maps.put(resId, iv);
        }
        return maps.get(resId);
    }

}
