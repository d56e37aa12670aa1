/*
 * Binds ShopInfo items to shop rows showing a label icon, background image, store name and
 * distance, with a Holder tagged on each inflated row. Tapping the background image runs the same
 * permission flow as the project list. On Android 6.0 and above, a missing permission launches
 * PermissionsActivity. Only when every permission is granted does ShopInfoActivity open with the
 * shop's sid and name. The adapter's context must be an Activity for the permission screen to
 * launch.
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

import beldador.wlm.com.javabean.ShopInfo;
import beldador.wlm.com.beldador.PermissionsActivity;
import beldador.wlm.com.beldador.R;
import beldador.wlm.com.beldador.ShopInfoActivity;
import beldador.wlm.com.utils.Imglocus;
import beldador.wlm.com.widget.PermissionsChecker;
import beldador.wlm.com.widget.RoundAngleImageView;

/**
 * 功能：商铺列表适配器
 */

public class ShopAdapter extends BaseAdapter {

    private Context context;
    private List<ShopInfo> list;

    /**
     * Created anew on every tap, so no checker state carries over between clicks.
     */
    private PermissionsChecker mPermissionsChecker; // 权限检测器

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

    private static class Holder {


        Imglocus imglocus;//左上角标注
        ImageView imageTitle;
        TextView storeName,txta,txtb,txtc;//商铺名字
        TextView distance;//距离
        TextView dname;
        ImageView imga,imgb,imgc;
    }

    //启动权限申请页面
    private void startPermissionsActivity(){
        // Throws ClassCastException if context is not an Activity.
        PermissionsActivity.startActivityForResult((Activity) context, REQUEST_CODE, PERMISSIONS);
    }

    public ShopAdapter(Context context, List<ShopInfo> lists) {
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
            convertView = View.inflate(context, R.layout.item_shop, null);
            hold = new Holder();
            convertView.setTag(hold);
            // The layout must hold a RoundAngleImageView at imageTitle for this cast to succeed.
            hold.imageTitle = (RoundAngleImageView) convertView.findViewById(R.id.imageTitle);//商铺图片
            // Alpha is set once at inflation and stays on the view when it is recycled, so every
            // row draws its background image at 80 percent opacity.
            hold.imageTitle.setAlpha(0.8f);//设置透明度
            hold.imglocus = (Imglocus) convertView.findViewById(R.id.imglocus);
            hold.storeName = (TextView) convertView.findViewById(R.id.textView113);
            hold.distance = (TextView) convertView.findViewById(R.id.textView230);
        }

        final ShopInfo shopInfo = this.list.get(i);
        // The store label is an image address, loaded into the corner marker, which tupianImg
        // accepts because it is an ImageView subtype.
        tupianImg(shopInfo.getStore_label(),hold.imglocus);//商铺图标
        // Unlike the project list, tupianImg here binds Glide to the adapter's context, not the
        // application context, so loads follow that context's lifecycle. Source data is cached on
        // disk, and R.mipmap.moren shows on failure.
        tupianImg(shopInfo.getBg(), hold.imageTitle);//商铺背景图片
        hold.storeName.setText(shopInfo.getStore_name());
        // A unit is appended with no rounding, so a distance of 1.5 shows as 1.5 km.
        hold.distance.setText(shopInfo.getDistance() + " km");

        // shopInfo is final, so the listener opens the shop bound in this call. Rebinding a
        // recycled row replaces the listener.
        hold.imageTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //6.0及以上版本需要动态申请权限
                mPermissionsChecker = new PermissionsChecker(context);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        mPermissionsChecker.lacksPermissions(PERMISSIONS)){
                    startPermissionsActivity();
                }

                // The permission result arrives after this check has already run. On the tap that
                // opens the permission screen, permissions are still missing and the toast shows;
                // the shop opens only on a later tap.
                if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {//判断是否有相关的权限
                    Toast.makeText(context, "请打开应用的相关权限！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(context, ShopInfoActivity.class);
                    // sid is converted to a string, while storename is passed exactly as the
                    // getter returns it.
                    intent.putExtra("sid", String.valueOf(shopInfo.getSid()));
                    intent.putExtra("storename", shopInfo.getStore_name());//店铺名称
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * 方法说明：异步线程加载图片
     */
    public void tupianImg(String pic, ImageView imageview) {
        //第一个参数是上下文环境，第二个是图片地址，第三个是展示图片的组件
        Glide.with(context).load(pic).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.mipmap.moren).into(imageview);
    }
}
