/*
 * Shows a feed of video posts in which at most one video plays at a time, and handles like, share
 * and detail taps for each post. A row is built once per position and kept in mHashMap, and the
 * per-position maps of player, cover, play button and progress bar let any bind or click reach the
 * views of another row. videoyes and videobianhao record whether a video is playing and at which
 * position, while playStateMap holds each position's own flag. Tapping a play button stops the
 * recorded video before starting the new one, and each bind stops it unless the activity's
 * videoNum() matches its position. Likes go to the server through a Volley POST, and sharing
 * builds a share sheet from the item's iid and image.
 */
package beldador.wlm.com.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.waynell.videolist.widget.TextureVideoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.javabean.ProductBean;
import beldador.wlm.com.beldador.Featureactivity;
import beldador.wlm.com.beldador.MainsActivity;
import beldador.wlm.com.beldador.R;
import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.Imglocus;
import beldador.wlm.com.utils.Tools;
import beldador.wlm.com.widget.MyGridView;

public class MainVideoAdapter extends BaseAdapter {
    private MainsActivity context;
    private List<ProductBean> list;
    /**
     * Row cache keyed by position: a row view is inflated once per position and returned again for
     * that position, so the framework's convertView is never reused and rows stay in memory for as
     * long as the adapter lives.
     */
    Map<Integer, View> mHashMap = new HashMap<>();
    /**
     * Per-position playing flag, set to false when the row is first built; the click handlers read
     * it with get(position), which unboxes the value and so relies on that initial put.
     */
    Map<Integer, Boolean> playStateMap = new HashMap<>();
    //主页地图内视频，视频点击消失，封面图片
    Map<Integer, ImageView> imageMap = new HashMap<>();
    /**
     * Play button overlay for each position; together with the other position maps it lets a stop
     * reach a row other than the one being bound.
     */
    Map<Integer, ImageView> imgbutton = new HashMap<>();
    Map<Integer, TextureVideoView> videoViewMap = new HashMap<>();
    Map<Integer, ProgressBar> progrMap = new HashMap<>();
    /**
     * True while a video started from this adapter is playing; videobianhao then holds that
     * video's position.
     */
    private boolean videoyes = false;
    private int videobianhao = 0;
    /**
     * goodLogo and iId are shared fields overwritten by every bind, so they hold the most recently
     * bound row's values until a share click restores its own.
     */
    private String goodLogo;
    private int iId;

    public MainVideoAdapter(MainsActivity context, List<ProductBean> list) {
        this.context = context;
        this.list = list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // 视图为空，重写加载并设置
        if (mHashMap.get(position) == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.activity_mains_item_videos, null);
//            获取控件
            holder.il_item_user_pic = (Imglocus) convertView.findViewById(R.id.il_item_user_pic);
            holder.titleInfo = (RelativeLayout) convertView.findViewById(R.id.titleInfo);
            holder.tv_item_user_name = (TextView) convertView.findViewById(R.id.tv_item_user_name);
            holder.cvv_mains_video_player = (TextureVideoView) convertView.findViewById(R.id.cvv_mains_video_player);
            holder.iv_item_mains_video_pic = (ImageView) convertView.findViewById(R.id.iv_item_mains_video_pic);
            holder.iv_item_mains_video_picture
                    = (ImageView) convertView.findViewById(R.id.iv_item_mains_video_picture);
            holder.ll_item_mains_thumbs = (LinearLayout) convertView.findViewById(R.id.ll_item_mains_thumbs);
            holder.iv_item_mains_thumbs = (ImageView) convertView.findViewById(R.id.iv_item_mains_thumbs);
            holder.tv_item_mains_thumbs = (TextView) convertView.findViewById(R.id.tv_item_mains_thumbs);
            holder.ll_item_mains_share = (LinearLayout) convertView.findViewById(R.id.ll_item_mains_share);
            holder.tv_item_mains_share_num = (TextView) convertView.findViewById(R.id.tv_item_mains_share_num);
            holder.tv_mains_item_video_play_times = (TextView) convertView.findViewById(R.id.tv_mains_item_video_play_times);
            holder.relativeLayout34 = (RelativeLayout) convertView.findViewById(R.id.relativeLayout34);
            holder.pb_mains_video_schedule = (ProgressBar) convertView.findViewById(R.id.pb_mains_video_schedule);
            // All the position maps are filled here together, so for any cached position each map
            // has an entry.
            playStateMap.put(position, false);//视频初始状态不播放
            mHashMap.put(position, convertView);
            videoViewMap.put(position, holder.cvv_mains_video_player);
            imageMap.put(position, holder.iv_item_mains_video_pic);
            imgbutton.put(position, holder.iv_item_mains_video_picture);
            progrMap.put(position, holder.pb_mains_video_schedule);
            convertView.setTag(holder);
            //视图不为空，直接使用
        } else {
            convertView = mHashMap.get(position);
            holder = (Holder) convertView.getTag();
        }

//        获取属性
        final ProductBean productBean = list.get(position);
        final Holder finalHolder = holder;

/*
*系统对视频的ListView的优化 视屏开始暂停后 当前参数还是原先的，滑到下一条在播放就系统位置不对
* 在getView这个方法中有个convertview判断 这个是做了优化，这里的convertview赋值给了mHashMap  当videoyes视频
* 没有暂停 这个参数是true  滑动屏幕的时候视频就会播放滑到的这条的视频*/
        if (videoyes) {
            System.out.println(videobianhao + "号视频暂停");
            // When the activity's videoNum() equals the playing position, that video is left
            // running.
            if (MainsActivity.videoNum() == videobianhao) {
            } else {
//                获取某一条视频需要去视频的map 集合内去拿
                TextureVideoView textureVideoView = videoViewMap.get(videobianhao);// 获取当前播放视频
                ProgressBar progr = progrMap.get(videobianhao);//获取当前播放视频的进度条
                ImageView imgbuttion = imgbutton.get(videobianhao);//播放按钮图标
                ImageView imgmian = imageMap.get(videobianhao);//播放视频消失，图片
                shipinStop(textureVideoView, progr, imgbuttion, imgmian);
//                获取视频播放后需要那个map集合记录属性
                playStateMap.put(videobianhao, false);//修改视频播放状态
                videoyes = false;//修改标记
            }
        }
//        当前视频进行中，暂停视频
        holder.cvv_mains_video_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//            判断视频的播放暂停状态 false为未播放 true为播放
                if (playStateMap.get(position)) {
                    TextureVideoView textureVideoView = videoViewMap.get(position);// 获取当前播放视频
                    ProgressBar progr = progrMap.get(position);//获取当前播放视频的进度条
                    shipinStop(textureVideoView, progr, finalHolder.iv_item_mains_video_pic,
                            finalHolder.iv_item_mains_video_picture);
                    videoyes = false;//修改标记
                    playStateMap.put(position, false);//修改当前视频播放暂停状态状态
                }
            }
        });
//        开始播放某条视频
        holder.iv_item_mains_video_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If this position is already playing, the tap does nothing.
                if (playStateMap.get(position)) {//判断当前视频是否正在播放
                } else {//不在播放就加载视频
                    //假设之前有播放的视频，让之前的视频暂停
                    if (videoyes) {
                        TextureVideoView textureVideoView = videoViewMap.get(videobianhao);// 获取当前播放视频
                        ProgressBar progr = progrMap.get(videobianhao);//获取当前播放视频的进度条
                        ImageView imgbuttion = imgbutton.get(videobianhao);//播放按钮图标
                        ImageView imgmian = imageMap.get(videobianhao);//播放视频消失，图片
                        shipinStop(textureVideoView, progr, imgbuttion, imgmian);
                        playStateMap.put(videobianhao, false);//修改原先播放视频播放状态
                        videoyes = false;//修改标记
                    }
                    System.out.println("没播放过的视频开始播放");
                    //播放被触发
                    finalHolder.iv_item_mains_video_picture.setVisibility(View.INVISIBLE);
                    finalHolder.iv_item_mains_video_pic.setVisibility(View.INVISIBLE);
                    finalHolder.cvv_mains_video_player.setVisibility(View.VISIBLE);
                    finalHolder.pb_mains_video_schedule.setVisibility(View.VISIBLE);
                    //拿到手机内储存路径
                    String path = Environment.getExternalStorageDirectory().getPath();
                    // The video address comes from getCoverUrl, while the cover image shown in the
                    // row comes from getVideocover below.
                    String videoorigin = productBean.getCoverUrl();
                    finalHolder.cvv_mains_video_player.setVideoURI(Uri.parse(videoorigin));
                    finalHolder.cvv_mains_video_player.start();
                    // isPlaying is checked right after start; if playback has not begun by then,
                    // the progress bar stays visible.
                    if (finalHolder.cvv_mains_video_player.isPlaying()) {
                        finalHolder.pb_mains_video_schedule.setVisibility(View.GONE);
                    }
                    // These updates mark this row as the one to stop on the next play tap or bind.
                    videoyes = true;//修改标记
                    videobianhao = position;//被点击视频的编号
                    System.out.println(videobianhao + "号视频开始播放");
                    playStateMap.put(position, true);//修改当前视频播放状态
                }
            }
        });
        Tools.loadImg(context, productBean.getUserPortrait(), holder.il_item_user_pic);//用户图像
        Tools.loadImg(context, productBean.getVideocover(), holder.iv_item_mains_video_pic);//封面

        // getUserName returns a map, and its "name" entry is cast to String.
        holder.tv_item_user_name.setText((String) productBean.getUserName().get("name"));//用户名
        holder.tv_mains_item_video_play_times.setText(productBean.getCollectionNum() + "次");

//        一键分享及点赞
        holder.tv_item_mains_share_num.setText(productBean.getComNum());//分享数量
        holder.tv_item_mains_thumbs.setText(productBean.getLikesNum());
//        点赞用到的iid
        iId = Integer.parseInt(productBean.getIid());

//        分享操作需要的图片 分享链接 这里吧链接先预留
        if (productBean.getVideocover() != null) {
            goodLogo = productBean.getVideocover();
        } else {
            goodLogo = productBean.getPicorigin();
        }
        // 本条目的iid和分享图片，点击时使用
        final int itemIid = iId;
        final String itemLogo = goodLogo;
        //点赞
        holder.ll_item_mains_thumbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new Volley queue and sends one POST; the response is
                // delivered on the main thread, which lets the handler change the thumbs image
                // directly.
                RequestQueue mQueue = Volley.newRequestQueue(context);
                String url = "https://api.videoshop.example/fabulous/add";

                StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
//                        返回数据
                        System.out.println(s);
                        try {
                            JSONObject json = new JSONObject(s);
                            // getString throws JSONException when status or msg is missing, and
                            // that case lands in the catch below.
                            String status = json.getString("status");//成功与失败
                            String msg = json.getString("msg");//内容，点赞成功，点赞失败，取消点赞
                            // With status "ok", a msg equal to the success text shows the red
                            // thumbs icon, and any other msg is taken as a removal that restores
                            // the plain icon; a status other than "ok" only shows msg in a toast.
                            if (status.equals("ok")) {
                                if (msg.equals("关注成功")) {
//                                    点赞成功，点赞图片改变
                                    finalHolder.iv_item_mains_thumbs.setImageResource(R.mipmap.thumbs_up_r);
                                    Tools.tishi("提示您", "关注成功", R.mipmap.thumbs_up_r, Toast.LENGTH_LONG, context);
                                } else {
//                                    取消点赞，图片换回去
                                    finalHolder.iv_item_mains_thumbs.setImageResource(R.mipmap.thumbs_up_h);
                                    Tools.tishi("提示您", "取消关注", R.mipmap.thumbs_up_h, Toast.LENGTH_LONG, context);
                                }

                            } else {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            System.out.println("关注失败");
                        }
                    }
                }, new Response.ErrorListener() {
                    // Network and server errors are dropped here, so the icon stays as it was.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }) {
                    @Override
//                    发送数据
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> map = new HashMap<>();
                        BcUtils bc = new BcUtils(context);
                        Map<String, String> bcId = bc.getbcId();
                        String uid = bcId.get("uid");
                        String token = bcId.get("token");

                        map.put("token", token);
                        map.put("iid", String.valueOf(itemIid));
                        return map;
                    }
                };
                mQueue.add(request);
            }
        });

        //详情
        holder.titleInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Featureactivity.class);
                // The detail screen receives the item's iid as the original string, not as the
                // parsed int.
                intent.putExtra("iid", productBean.getIid());
                context.startActivity(intent);
            }
        });

        //        分享
        holder.ll_item_mains_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts this row's values back into the shared fields, which later binds may have
                // overwritten, because showShare reads only those fields.
                iId = itemIid;
                goodLogo = itemLogo;
                showShare();
            }
        });
        return convertView;
    }

    /*
    * 视频停止的动作
    * 需要视频 进度条 播放按钮图层 播放消失图层*/
    public void shipinStop(TextureVideoView videoView, ProgressBar pro, ImageView imgmain, ImageView imgbutton) {
        // Stops the video, shows both image layers again and hides the progress bar. Callers pass
        // the cover and the play button in either order; both are only made visible, so the order
        // has no effect.
        videoView.stop();
        imgmain.setVisibility(View.VISIBLE);
        imgbutton.setVisibility(View.VISIBLE);
        pro.setVisibility(View.GONE);
    }
    //分享
    /*
 * 分享
 * 需要主商品id*/
    private void showShare() {
        // Builds the share sheet from iId and goodLogo: the detail address with iId appended
        // serves as title link, link and site link.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("晒卖");
        oks.setTitleUrl("http://m.videoshop.example/index/itemdetail?iid=" + iId);
        oks.setText("分享一个精彩视频...");
        oks.setImageUrl(goodLogo);
        oks.setUrl("http://m.videoshop.example/index/itemdetail?iid=" + iId);
        oks.setComment("我是测试评论文本");
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl("http://m.videoshop.example/index/itemdetail?iid=" + iId);
        oks.show(context);
    }

    /**
     * Child views of one row, stored in the row's tag and fetched again whenever the cached row is
     * returned for its position.
     */
    private static final class Holder {
        Imglocus il_item_user_pic;
        RelativeLayout titleInfo;
        TextView tv_item_user_name;
        LinearLayout ll_item_mains_thumbs;
        ImageView iv_item_mains_thumbs;
        TextView tv_item_mains_thumbs;
        LinearLayout ll_item_mains_share;
        TextView tv_item_mains_share_num;

        RelativeLayout rl_item_mains_delete;
        TextureVideoView cvv_mains_video_player;
        TextView tv_mains_item_video_play_times;

        ImageView iv_item_mains_video_pic;
        ImageView iv_item_mains_video_picture;
        ProgressBar pb_mains_video_schedule;
        RelativeLayout relativeLayout34;
        MyGridView item_mains_mygridview;
        ImageView iv_mains_mygridview;
    }
}
