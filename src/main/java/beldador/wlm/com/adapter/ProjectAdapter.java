/*
 * Binds GoodsData items to project rows showing a logo, store name, description and city, reusing
 * a Holder tagged on each inflated row. Tapping the logo first checks the permissions in
 * PERMISSIONS through PermissionsChecker. On Android 6.0 and above, a missing permission launches
 * PermissionsActivity. Once every permission is granted, item_types picks the destination: 1 opens
 * VideoplayerActivity and 2 opens PictureListActivity, each sent the same five string extras. The
 * context passed in must be an Activity for the permission screen to launch.
 */
package beldador.wlm.com.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import beldador.wlm.com.javabean.GoodsData;
import beldador.wlm.com.beldador.PermissionsActivity;
import beldador.wlm.com.beldador.PictureListActivity;
import beldador.wlm.com.beldador.R;
import beldador.wlm.com.beldador.VideoplayerActivity;
import beldador.wlm.com.widget.PermissionsChecker;

/**
 * 功能：项目适配器
 */

public class ProjectAdapter extends BaseAdapter {

    private Context context;
    private List<GoodsData> list;

    /**
     * Assigned on each click instead of in the constructor, so it stays null until the first logo
     * tap.
     */
    private PermissionsChecker mPermissionsChecker; // 权限检测器

    /**
     * Request code passed to PermissionsActivity.startActivityForResult; ShopAdapter passes the
     * same value, 0.
     */
    private static final int REQUEST_CODE = 0; // 请求码
    // 所需的全部权限
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final class Holder {
        ImageView imageTitle;
        TextView storeName;
        TextView tv_project_details_info;//项目简介
        TextView distance;//城市
    }

    //启动权限申请页面
    private void startPermissionsActivity() {
        // The cast throws ClassCastException if the adapter was built with a context that is not
        // an Activity, such as the application context.
        PermissionsActivity.startActivityForResult((Activity) context, REQUEST_CODE, PERMISSIONS);
    }

    public ProjectAdapter(Context context, List<GoodsData> lists) {
        this.context = context;
        list = lists;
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

        View convertView = view;
        Holder hold = null;

        if (convertView != null) {
            hold = (Holder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_project, null);
            hold = new Holder();
            convertView.setTag(hold);
            hold.imageTitle = (ImageView) convertView.findViewById(R.id.imageTitle);
            hold.storeName = (TextView) convertView.findViewById(R.id.textView113);
            hold.distance = (TextView) convertView.findViewById(R.id.textView230);
            hold.tv_project_details_info = (TextView) convertView.findViewById(R.id.tv_project_details_info);//项目的简介
        }

        final GoodsData goods = this.list.get(i);
        tupianImg(goods.getGoods_logo(), hold.imageTitle);

        hold.storeName.setText(goods.getStore_name());//店铺名字
        hold.tv_project_details_info.setText(goods.getGoods_detail());//项目的简介
        // The view held in the distance field receives the city name.
        hold.distance.setText(goods.getCity());

        // goods is final, so this listener captures the item bound in this call. Rebinding a
        // recycled row replaces the listener.
        hold.imageTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //6.0及以上版本需要动态申请权限
                mPermissionsChecker = new PermissionsChecker(context);
                // Below 6.0 the permission screen is skipped, but the check below still runs on
                // every version.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        mPermissionsChecker.lacksPermissions(PERMISSIONS)){
                    startPermissionsActivity();
                }

                // This second check runs as soon as startPermissionsActivity returns, before the
                // user can answer. On the tap that opens the permission screen, permissions are
                // therefore still missing and the toast shows. The project opens only on a later
                // tap, after the permissions are granted.
                if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {//判断是否有相关的权限
                    Toast.makeText(context, "请打开应用的相关权限！", Toast.LENGTH_SHORT).show();
                } else {

                    /**
                     * 跳转到项目的视频页面
                     */
                    if (goods.getItem_types() == 1) {

                        // Only item_types 1 reaches here. Values other than 1 and 2 match neither
                        // branch, so such a tap opens nothing.
                        Intent intent = new Intent(context, VideoplayerActivity.class);
                        // Every extra is built with String.valueOf, so the receiving screen reads
                        // all five as strings.
                        intent.putExtra("goods_id", String.valueOf(goods.getGoods_id()));
                        intent.putExtra("goodslogo", String.valueOf(goods.getGoods_logo()));
                        intent.putExtra("imglocus", String.valueOf(goods.getStore_label()));//左上角商铺标识
                        intent.putExtra("videoName", String.valueOf(goods.getStore_name()));//商铺名字
                        intent.putExtra("actStatus", String.valueOf(goods.getAct_status()));//是否是活动
                        context.startActivity(intent);
                    }

                    /**
                     * 跳转到项目的图片页面
                     */
                    if (goods.getItem_types() == 2) {

                        // Same five keys as the video branch, so both destinations can read
                        // identical extras.
                        Intent intent = new Intent(context, PictureListActivity.class);//图片列表集合
                        intent.putExtra("goods_id", String.valueOf(goods.getGoods_id()));
                        intent.putExtra("goodslogo", String.valueOf(goods.getGoods_logo()));
                        intent.putExtra("imglocus", String.valueOf(goods.getStore_label()));//左上角商铺标识
                        intent.putExtra("videoName", String.valueOf(goods.getStore_name()));//商铺名字
                        intent.putExtra("actStatus", String.valueOf(goods.getAct_status()));//是否是活动
                        context.startActivity(intent);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * 方法说明：异步线程加载图片
     */
    public void tupianImg(String pic, ImageView imageview) {
        // Glide is bound to the application context, so the request follows the application's
        // lifetime, not the Activity's. Source data is cached on disk, and R.mipmap.moren shows on
        // failure.
        Glide.with(context.getApplicationContext()).load(pic).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.mipmap.moren).into(imageview);
    }
}
