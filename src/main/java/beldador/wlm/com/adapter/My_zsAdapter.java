/*
 * Lists MyGoods entries as display rows, reusing a tagged Holder per row and loading each item's
 * logo into both the corner marker view and the main image through tupian. The three Glide helpers
 * differ in how the image arrives. tupian loads straight into the view with a crossfade. yibuImg
 * and imgZanshi decode a Bitmap into a SimpleTarget and set it on the view themselves. showShare
 * builds a one-key share dialog from a goods path, a name and an image address.
 */
package beldador.wlm.com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

import beldador.wlm.com.javabean.MyGoods;
import beldador.wlm.com.beldador.R;
import beldador.wlm.com.utils.Imglocus;

/**
 * 功能：我的展示适配器
 */

public class My_zsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Not copied. getCount treats null as empty, but getItem and getView index it directly.
     */
    private List<MyGoods> listData;

    private static class Holder {

        private TextView goodsName;
        private ImageView imageTitle;//商品图片
        /**
         * Cast from the layout and passed to tupian, so it is an ImageView subtype.
         */
        private Imglocus imglocus;//左上角的标注图片
        private LinearLayout bianji;//编辑按钮
    }

    public My_zsAdapter(Context context, List<MyGoods> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData != null ? listData.size() : 0;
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
    public View getView(int i, View view, ViewGroup viewGroup) {

        View convertView = view;
        Holder hold = null;

        if (convertView != null) {
            hold = (Holder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_zhanshi, null);
            hold = new Holder();
            convertView.setTag(hold);
            hold.imglocus = (Imglocus) convertView.findViewById(R.id.imglocus);
            hold.imageTitle = (ImageView) convertView.findViewById(R.id.imageTitle);
            hold.goodsName = (TextView) convertView.findViewById(R.id.textView113);
            hold.bianji = (LinearLayout) convertView.findViewById(R.id.bianji);
        }

        final MyGoods goods = listData.get(i);
        // The same logo address feeds both the corner marker and the main image, so two Glide
        // requests are made on every bind.
        tupian(goods.getGoods_logo(),hold.imglocus);
        // tupian shows an error image taken from another module's resources if loading fails. It
        // also applies R.anim.zoomin as the crossfade animation, with a duration argument of 1.
        tupian(goods.getGoods_logo(),hold.imageTitle);
        hold.goodsName.setText(goods.getGoods_name());

        //编辑的监听
        hold.bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return convertView;
    }

    /**
     * 方法说明：异步读取网络图片
     */
    public void yibuImg(String bsImg, final ImageView img) {

        //异步加载图片
        SimpleTarget<Bitmap> tr = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {

                img.setImageBitmap(bitmap);
            }
        };
        // The no-argument SimpleTarget gives no target size, so Glide decodes the bitmap at its
        // original size. The view gets the bitmap only when onResourceReady runs.
        Glide.with(context).load(bsImg).asBitmap().into(tr);
    }
    /** 方 法 说明：读取图片的方法*/
    public void tupian(String Img,ImageView img){
        //Glide
        Glide.with(context).load(Img).error(com.zaaach.citypicker.R.mipmap.ic_launcher)
                .crossFade(R.anim.zoomin,1).into(img);
    }
    /** 方 法 说明：读取图片的方法*/
    public void imgZanshi(String Img, final ImageView img){
        //Glide
        SimpleTarget<Bitmap> tr = new SimpleTarget<Bitmap>(250,250) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {

                img.setImageBitmap(bitmap);
            }
        };
        // Unlike yibuImg, this target asks for 250 by 250, so Glide scales the decoded bitmap to
        // fit that size before onResourceReady sets it.
        Glide.with(context).load(Img).asBitmap().into(tr);
    }
    private void showShare(String shangpinUrls,String sname,String tupian) {
        // ShareSDK is initialised with this context right before each share. OnekeyShare then
        // collects the fields set below, and show opens the platform picker.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // title标题，微信
        oks.setTitle("晒卖");
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl("http://cdn.shop.example/"+shangpinUrls);

        // text是分享文本，所有平台都需要这个字段
        oks.setText("分享商品:"+sname);
        // 商品店铺图标
        oks.setImageUrl(tupian);//网络图片的url：所有平台

        // The title link, goods link and site link all prepend the same fixed base address to
        // shangpinUrls, so shangpinUrls is used as a path under that base.
        oks.setUrl("http://cdn.shop.example/" + shangpinUrls);

        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSiteUrl("http://cdn.shop.example/"+shangpinUrls);

        // 启动分享GUI
        oks.show(context);
    }
}
