/*
 * Binds a list of product entries to rows that each hold a video player, the poster's avatar and
 * name, and a caption. getView reuses a recycled row through the Holder kept in its tag, and
 * inflates the layout and looks up its views only when no row is passed in. Each bind pulls the
 * user and video sub-objects from the entry, hands the video address and cover to bofang, and
 * fills the text fields. Tapping the title area opens the detail screen with the entry's sid.
 */
package beldador.wlm.com.adapter;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.List;

import beldador.wlm.com.javabean.ProductsBean;
import beldador.wlm.com.javabean.UserMain_ProductsBean;
import beldador.wlm.com.javabean.VideoMain_ProductsBean;
import beldador.wlm.com.beldador.Featureactivity;
import beldador.wlm.com.beldador.R;
import beldador.wlm.com.utils.Tools;
import beldador.wlm.com.widget.RoundAngleImageView;

/*
 * 主页面列表
 * */
public class MainAdapter extends BaseAdapter {
    /**
     * Backing data; when it is null, getCount reports zero rows.
     */
    private List<ProductsBean> list;
    /**
     * Kept as an activity because it is used to inflate rows, to start the detail screen and to
     * show the share sheet.
     */
    private AppCompatActivity context;

    public MainAdapter(AppCompatActivity context, List<ProductsBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        System.out.println("主页面列表");
        View v;
        Holder holder;
        // A recycled row already carries its Holder in the tag, so the findViewById lookups are
        // not repeated.
        if (view != null) {//视图不为空，直接使用
            v = view;
            holder = (Holder) v.getTag();
        } else {//视图为空，重写加载并设置
            v = View.inflate(context, R.layout.video_play_items, null);
            holder = new Holder();
            v.setTag(holder);

            holder.video = (JCVideoPlayerStandard) v.findViewById(R.id.videoplayer);

            holder.il_item_user_pic = (RoundAngleImageView) v.findViewById(R.id.il_item_user_pic);
            holder.tv_item_user_name = (TextView) v.findViewById(R.id.tv_item_user_name);
            holder.tv_video_messagesInfo = (TextView) v.findViewById(R.id.textView45);
            holder.titleInfo = (RelativeLayout) v.findViewById(R.id.titleInfo);

        }
        // Binding runs on every call, for new and recycled rows alike, so a reused row never keeps
        // the previous entry's video, avatar or text.
        final ProductsBean productsBean = list.get(position);
        //获取数据
        UserMain_ProductsBean userMainProductsBean = productsBean.getUserMainProductsBean();
        VideoMain_ProductsBean videoMain_productsBean = productsBean.getVideoMain_ProductsBean();
        // Expects the entry's video sub-object to be non-null; its origin is the playable address,
        // and its cover goes into the player's own thumbnail view.
        bofang(holder.video,videoMain_productsBean.getOrigin(),holder.video.thumbImageView,videoMain_productsBean.getCover());
        //显示数据
        Tools.loadImg(context, userMainProductsBean.getLogo(), holder.il_item_user_pic);
        holder.tv_item_user_name.setText(userMainProductsBean.getName());
        holder.tv_video_messagesInfo.setText(productsBean.getContent());
        //点击转跳详情
        holder.titleInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Featureactivity.class);
                intent.putExtra("sid", productsBean.getSid());
                context.startActivity(intent);
            }
        });

        return v;
    }
    /*
* 分享
* 需要主商品id和分享的titleUrl*/
    private void showShare(String sid, String goodLogo) {
        // Builds the share sheet for one item: the detail address with sid appended serves as
        // title link, link and site link, and goodLogo becomes the shared image.
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("晒卖");
        oks.setTitleUrl("http://m.videoshop.example/index/itemdetail?iid=" + sid);
        oks.setText("分享一个精彩视频...");
        oks.setImageUrl(goodLogo);
        oks.setUrl("http://m.videoshop.example/index/itemdetail?iid=" + sid);
        oks.setComment("我是测试评论文本");
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl("http://m.videoshop.example/index/itemdetail?iid=" + sid);

        // 启动分享GUI
        oks.show(context);
    }

    /**
     * Prepares the player with the address and then loads the cover into the given image view; the
     * player is not started here.
     */
    public void bofang(JCVideoPlayerStandard video, String videoUrl, ImageView img,String imgURL){
        video.setUp(videoUrl
                , 0,"");
        Tools.loadImg(context,imgURL,img);
    }
    /**
     * Caches the row's child views so that recycled rows skip the lookups.
     */
    private static class Holder {
        private JCVideoPlayerStandard video;
        private RoundAngleImageView il_item_user_pic;
        private TextView tv_item_user_name;
        private TextView tv_video_messagesInfo;
        private RelativeLayout titleInfo;
    }
}
