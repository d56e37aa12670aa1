/*
 * Binds a list of ProductBean posts to list rows, showing each post as a video player, a single
 * picture or a picture grid, chosen by its type, along with the poster's avatar, name, counts and
 * text. Each bind wires the row's click areas. The thumbs area opens BaskInInfoActivity with the
 * post's data. The likes area posts a like and adjusts the shown count in place. The share area
 * fills iId and goodLogo and then calls showShare. When the adapter was built with flag 1, a
 * delete area asks for confirmation and posts a deletion that removes the bean from the list.
 * Picture taps append URLs to the static PhotoviewActivity.listImg and then start the viewer with
 * an index under PHOTO_POSITION. iId and goodLogo are shared by all rows, so showShare reads
 * whatever the last bind or share tap wrote.
 */
package beldador.wlm.com.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.javabean.ProductBean;
import beldador.wlm.com.beldador.BaskInInfoActivity;
import beldador.wlm.com.beldador.PhotoviewActivity;
import beldador.wlm.com.beldador.R;
import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.Imglocus;
import beldador.wlm.com.utils.Tools;
import beldador.wlm.com.widget.MyGridView;

/**
 * Keeps the caller's list object itself, so a deletion here removes the bean from that same list.
 */
public class BaskInAdapter extends BaseAdapter {

    private Context context;
    private List<ProductBean> list;
    /**
     * 1 turns on delete mode: the hit count is hidden, the delete icon is shown and the delete
     * dialog is wired. The two-argument constructor leaves 0, which, like any other value, sets
     * none of these.
     */
    private int where = 0;
    /**
     * Post id and share image URL read by showShare. Every bind writes them for its row, and a
     * share tap rewrites them for the tapped row just before sharing.
     */
    private int iId;
    private String goodLogo;

    /**
     * where stays 0, so rows get no delete handler.
     */
    public BaskInAdapter(Context context, List<ProductBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * flag is stored as where; pass 1 to enable delete mode.
     */
    public BaskInAdapter(Context context, List<ProductBean> list, int flag) {
        this.where = flag;
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return (list != null) ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // position must be in range, or list.get throws IndexOutOfBoundsException.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it moves when an earlier item is deleted.
        return position;
    }

    /**
     * An instance field rather than a local, so every getView call overwrites it; the like
     * callback captures finalHolder instead.
     */
    Holder holder = null;
    /**
     * Replaced by a new adapter each time a multi-picture row is bound.
     */
    private MyGridViewAdapter myGridViewAdapter;

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        System.out.println("晒列表");
        View v = null;
        // Final, so every listener set in this call acts on the post bound in this call.
        final ProductBean bean = list.get(i);

            // A recycled row already carries its Holder as the tag, so only new rows inflate and
            // look up child views.
            if (view != null) {
                v = view;
                holder = (Holder) v.getTag();
            } else {
                // If inflation or a lookup throws, the exception is printed, v stays null and
                // holder keeps whatever the previous call left in it.
                try {
                    v = View.inflate(context, R.layout.activity_baskin_item_videos, null);
                    holder = new Holder();
                    holder.il_item_user_pic = (Imglocus) v.findViewById(R.id.il_item_user_pic);
                    holder.tv_item_user_name = (TextView) v.findViewById(R.id.tv_item_user_name);
                    holder.iv_item_baskin_video = (JCVideoPlayerStandard) v.findViewById(R.id.iv_item_baskin_video);
                    holder.rl_item_baskin_delete = (RelativeLayout) v.findViewById(R.id.rl_item_baskin_delete);
                    holder.ll_item_baskin_thumbs = (LinearLayout) v.findViewById(R.id.ll_item_baskin_thumbs);
                    holder.iv_item_baskin_thumbs = (ImageView) v.findViewById(R.id.iv_item_baskin_thumbs);
                    holder.tv_item_baskin_thumbs = (TextView) v.findViewById(R.id.tv_item_baskin_thumbs);
                    holder.ll_item_baskin_share = (LinearLayout) v.findViewById(R.id.ll_item_baskin_share);
                    holder.tv_item_baskin_share_num = (TextView) v.findViewById(R.id.tv_item_baskin_share_num);
                    holder.iv_baskin_mygridview = (ImageView) v.findViewById(R.id.iv_baskin_mygridview);
                    holder.deleteImg = (ImageView) v.findViewById(R.id.deleteImg);
                    holder.tv_item_baskin_info = (TextView) v.findViewById(R.id.tv_item_baskin_info);
                    holder.item_baskin_mygridview = (MyGridView) v.findViewById(R.id.item_baskin_mygridview);
                    holder.hits = (TextView) v.findViewById(R.id.hits);
                    holder.re_item_baskin_thumbs = (RelativeLayout) v.findViewById(R.id.re_item_baskin_thumbs);
                    // Stores the holder on the view so a later recycle can reuse the lookups.
                    v.setTag(holder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // types is a numeric string: 1 shows the video player with the origin URL and cover,
            // and 2 shows pictures. Any other value changes none of these views, so a recycled row
            // keeps what its last bind set. parseInt throws NumberFormatException on null or
            // non-numeric text.
            if (Integer.parseInt(bean.getTypes()) == 1) {
                holder.iv_item_baskin_video.setVisibility(View.VISIBLE);
                holder.iv_baskin_mygridview.setVisibility(View.GONE);
                holder.item_baskin_mygridview.setVisibility(View.GONE);
                Tools.bofang(context, holder.iv_item_baskin_video, bean.getVideoorigin(), bean.getVideocover());
            } else if (Integer.parseInt(bean.getTypes()) == 2) {
                holder.iv_item_baskin_video.setVisibility(View.GONE);
                // Each map holds one picture, with its URL under the key picbig.
                final List<Map<String, String>> listMap = (bean.getListMap());
                if ((listMap != null && listMap.size() > 0)) {
                    Map<String, String> lastPicture = null;
                    // After this loop lastPicture holds the last entry, which is the only entry
                    // when the size is one, the only case that reads it.
                    for (int j = 0; j < listMap.size(); j++) {
                        lastPicture = listMap.get(j);
                    }
                    // One picture goes to the single ImageView, and two or more go to the grid; a
                    // null or empty list hides both.
                    if (listMap.size() == 1) {
                        holder.iv_baskin_mygridview.setVisibility(View.VISIBLE);
                        holder.item_baskin_mygridview.setVisibility(View.GONE);
                        assert lastPicture != null;
                        // Captured as final, so the click opens the URL bound here.
                        final String picbig = lastPicture.get("picbig");
                        LoadingPicturesAsynchronously(picbig, holder.iv_baskin_mygridview);
                        holder.iv_baskin_mygridview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Adds this URL to the static list the viewer reads, then opens
                                // the viewer with index 0 under PHOTO_POSITION.
                                PhotoviewActivity.listImg.add(picbig);
                                Intent intent = new Intent(context, PhotoviewActivity.class);
                                intent.putExtra(PHOTO_POSITION, 0);
                                context.startActivity(intent);
                            }
                        });

                    } else {
                        holder.iv_baskin_mygridview.setVisibility(View.GONE);
                        holder.item_baskin_mygridview.setVisibility(View.VISIBLE);
                        // A fresh grid adapter on each bind, so a recycled row's grid shows this
                        // bean's pictures.
                        myGridViewAdapter = new MyGridViewAdapter(context, listMap);
                        holder.item_baskin_mygridview.setAdapter(myGridViewAdapter);
                        holder.item_baskin_mygridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                System.out.println("listStr数量  ===  " + listMap.size());
                                // Adds all picbig URLs in grid order, then sends the tapped cell's
                                // position. Tapping the second of three cells adds three URLs and
                                // sends 1.
                                for (int i = 0; i < listMap.size(); i++) {
                                    Map<String, String> map = listMap.get(i);
                                    String picbig = map.get("picbig");
                                    System.out.println("图片 "+picbig);
                                    PhotoviewActivity.listImg.add(picbig);
                                }
                                Intent intent = new Intent(context, PhotoviewActivity.class);
                                intent.putExtra(PHOTO_POSITION, position);
                                context.startActivity(intent);
                            }
                        });
                    }
                } else {
                    // With no pictures, both picture views are hidden and only the text remains.
                    holder.iv_baskin_mygridview.setVisibility(View.GONE);
                    holder.item_baskin_mygridview.setVisibility(View.GONE);
                }

            }

            // Poster fields come from the map returned by getUserName. name is later dereferenced
            // with toString, so a missing name throws NullPointerException. A missing portrait is
            // sent as the text null by String.valueOf.
            final Object name = bean.getUserName().get("name");
            final Object portrait = bean.getUserName().get("portrait");
            Object sex = bean.getUserName().get("sex");
            Object signature = bean.getUserName().get("signature");
            // Tapping this area opens BaskInInfoActivity for the post. The type extra is 1 for
            // video; otherwise it is 4, 2 or 3 for zero, one or several pictures.
            holder.re_item_baskin_thumbs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BaskInInfoActivity.class);
                    intent.putExtra("iid", bean.getIid());
                    if (Integer.parseInt(bean.getTypes()) == 1) {
                        intent.putExtra("type", "1");
                        intent.putExtra("svideoUrl", bean.getVideoorigin());
                        intent.putExtra("svideoImg", bean.getVideocover());
                    } else {
                        List<Map<String, String>> listMap = (bean.getListMap());
                        Map<String, String> lastPicture = null;
                        if ((listMap != null && listMap.size() > 0)) {
                            for (int j = 0; j < listMap.size(); j++) {
                                lastPicture = listMap.get(j);
                            }
                        }
                        assert listMap != null;
                        // Each picbig URL is appended, in list order, to both the static baskList
                        // and listImg before the activity starts.
                        for (int j = 0; j < listMap.size(); j++) {
                            String url = (listMap.get(j).get("picbig"));
                            System.out.println("图片 "+url);
                            BaskInInfoActivity.baskList.add(url);
                            PhotoviewActivity.listImg.add(url);
                        }
                        // Example: a three-picture post sends type 3, a one-picture post sends 2,
                        // and an empty list sends 4.
                        if (listMap.size() == 0) {
                            intent.putExtra("type", "4");
                        } else {
                            if (listMap.size() == 1) {
                                intent.putExtra("type", "2");
                            } else {
                                intent.putExtra("type", "3");
                            }
                        }
                    }
                    // The poster and the counts go as string extras next to the type-specific ones
                    // above.
                    intent.putExtra("rtitleImg", String.valueOf(portrait));
                    intent.putExtra("rname", name.toString());
                    intent.putExtra("zf", bean.getComNum());
                    intent.putExtra("dz", bean.getLikesNum());
                    intent.putExtra("rinfo",  bean.getContent());
                    context.startActivity(intent);

                }
            });
            // portrait is cast to String here, so a non-String value throws ClassCastException;
            // null passes the cast.
            Tools.loadImg(context, (String) portrait, holder.il_item_user_pic);

            holder.tv_item_user_name.setText(name.toString());
            holder.tv_item_baskin_share_num.setText(bean.getComNum());        //转发
            holder.tv_item_baskin_thumbs.setText(bean.getLikesNum());        //点赞
            holder.tv_item_baskin_info.setText(bean.getContent());        //信息
            // String concatenation turns a null hit count into the text null followed by the
            // suffix.
            holder.hits.setText(bean.getHits()+"点击");        //点击数

            // Only delete mode sets these three views; the other branch leaves them untouched.
            if (where == 1) {
                holder.hits.setVisibility(View.GONE);
                holder.deleteImg.setVisibility(View.VISIBLE);
                holder.rl_item_baskin_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // Not cancelable, so the dialog closes only through one of its two
                        // buttons.
                        builder.setCancelable(false);
                        builder.setMessage("确定要毁掉这个段子吗？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // A new Volley queue is created on the adapter's context for each
                                // confirmed delete.
                                RequestQueue mQueue = Volley.newRequestQueue(context);
                                String url = "https://api.example/item/del";

                                // POSTs token and iid. A JSON reply with status ok shows msg in a
                                // toast and drops the bean. Any other status only falls through, a
                                // parse error is printed, and network errors are ignored.
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                                        new Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String s) {
                                                try {
                                                    JSONObject jsonObj = new JSONObject(s);
                                                    String status = jsonObj.getString("status");
                                                    // msg is read only on ok. A missing msg makes
                                                    // getString throw, which lands in the JSONException
                                                    // catch before the list is touched.
                                                    if (status.equals("ok")) {
                                                        String msg = jsonObj.getString("msg");
                                                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                                        // Removes this row's bean, wherever the list has
                                                        // shifted it since the bind.
                                                        list.remove(bean);
                                                        // Redraws from the shortened list, so getCount drops
                                                        // by one.
                                                        notifyDataSetChanged();
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError volleyError) {

                                            }
                                        }) {

                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        // Volley calls getParams when it builds the request body,
                                        // so the token is read from BcUtils at send time.
                                        Map<String, String> map = new HashMap<String, String>();

                                        //post方式
                                        BcUtils bc = new BcUtils(context);
                                        Map<String, String> bcId = bc.getbcId();
                                        String token = bcId.get("token");
                                        map.put("token", token);

                                        map.put("iid", bean.getIid());

                                        return map;
                                    }
                                };
                                // Enqueuing starts the request asynchronously; Volley delivers the
                                // listener callbacks on the main thread, where touching the list
                                // and views is allowed.
                                mQueue.add(stringRequest);
                            }
                        });
                        // Cancel only closes the dialog; nothing is sent.
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog noticeDialog = builder.create();
                        noticeDialog.show();

                    }
                });
            }


        // Every bind writes this row's id into the shared field. parseInt throws on a non-numeric
        // iid.
        iId = Integer.parseInt(bean.getIid());
        // A non-null video cover marks a video post, whose share image is that cover;
        // otherwise the picture origin is used.
        if(bean.getVideocover() !=null){
            goodLogo = bean.getVideocover();
        }else{
            goodLogo = bean.getPicorigin();
        }

            // A final copy of the holder for the like callback, because the holder field is
            // overwritten by later binds.
            final Holder finalHolder = holder;
            // Tapping likes POSTs token and iid, then adjusts the icon and count from the reply.
            holder.ll_item_baskin_thumbs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println(" 数量： "+i);

                    RequestQueue mQueue = Volley.newRequestQueue(context);
                    String url = "https://api.example/fabulous/add";

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    try {
                                        JSONObject json = new JSONObject(s);
                                        String status = json.getString("status");
                                        String msg = json.getString("msg");
                                        System.out.println(msg);
                                        if (status.equals("ok")) {
                                            // With status ok, the reply text decides the
                                            // direction. The success text sets thumbs_up_r and
                                            // adds one; any other msg sets thumbs_up_h and
                                            // subtracts one. For example, a shown 12 becomes 13 or
                                            // 11.
                                            if (msg.equals("成功")) {
                                                finalHolder.iv_item_baskin_thumbs.setImageResource(R.mipmap.thumbs_up_r);
                                                // The count is parsed back from the TextView, so
                                                // non-numeric text throws NumberFormatException,
                                                // which the JSONException catch does not handle.
                                                finalHolder.tv_item_baskin_thumbs.setText(String.valueOf(Integer.parseInt(finalHolder.tv_item_baskin_thumbs.getText().toString()) + 1));
                                            } else {
                                                finalHolder.iv_item_baskin_thumbs.setImageResource(R.mipmap.thumbs_up_h);
                                                finalHolder.tv_item_baskin_thumbs.setText(String.valueOf(Integer.parseInt(finalHolder.tv_item_baskin_thumbs.getText().toString()) - 1));
                                            }
                                            // The bean keeps the new count, so a redraw shows it too.
                                            bean.setLikesNum(finalHolder.tv_item_baskin_thumbs.getText().toString());

                                        } else {
                                            // A status other than ok leaves the count alone and
                                            // shows the server's msg.
                                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        System.out.println("关注失败");
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                }
                            }) {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // Built on each send, with the token fetched from BcUtils at that
                            // time.
                            Map<String, String> map = new HashMap<String, String>();
                            //post方式
                            BcUtils bc = new BcUtils(context);
                            Map<String, String> bcId = bc.getbcId();
                            String token = bcId.get("token");
                            map.put("token", token);
                            map.put("iid", bean.getIid());
                            return map;
                        }
                    };
                    mQueue.add(stringRequest);

                }
            });

        //分享
        holder.ll_item_baskin_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享被点击的这一条，而不是最后绑定的一条
                iId = Integer.parseInt(bean.getIid());
                goodLogo = bean.getVideocover() != null ? bean.getVideocover() : bean.getPicorigin();
                // showShare reads the two fields that were just set for this row.
                showShare();
            }
        });

        return v;
    }


    /**
     * Loads url_ as a Bitmap through Glide into a SimpleTarget, whose success callback sets the
     * bitmap on img; the target handles only success.
     */
    public void LoadingPicturesAsynchronously(String url_, final ImageView img) {
        SimpleTarget<Bitmap> tr = new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {

                img.setImageBitmap(bitmap);

            }


        };
        // Glide.with is tied to the adapter's context, and seize_seat is registered as the error
        // drawable of this request.
        Glide.with(context)
                        .load(url_)
                        .asBitmap()
                        .error(R.mipmap.seize_seat)
                        .into(tr);

    }

    /**
     * Child views looked up once per inflated row and kept as that row's tag.
     */
    private static final class Holder {
        Imglocus il_item_user_pic;
        TextView tv_item_user_name, hits;
        JCVideoPlayerStandard iv_item_baskin_video;
        RelativeLayout rl_item_baskin_delete, re_item_baskin_thumbs;

        LinearLayout ll_item_baskin_thumbs;
        ImageView iv_item_baskin_thumbs;
        TextView tv_item_baskin_thumbs;

        LinearLayout ll_item_baskin_share;
        TextView tv_item_baskin_share_num;

        ImageView iv_baskin_mygridview;
        ImageView deleteImg;

        TextView tv_item_baskin_info;

        MyGridView item_baskin_mygridview;
    }

    /**
     * Builds a OnekeyShare panel whose title link, URL and site URL all end with iId and whose
     * image is goodLogo, so both fields must be set before the call, as the share tap does.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 分享标题
        oks.setTitle("晒卖");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://m.example/index/itemdetail?iid="+iId);
        // text是分享文本
        oks.setText("分享一个精彩视频...");
        // 分享图片
        oks.setImageUrl(goodLogo);
        // 分享链接
        oks.setUrl("http://m.example/index/itemdetail?iid="+iId);
        // comment是我对这条分享的评论
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite(context.getString( com.uuzuche.lib_zxing.R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://m.example/index/itemdetail?iid="+iId);
        // 启动分享GUI
        oks.show(context);

    }

    /**
     * Intent extra key under which the tapped picture index is sent to PhotoviewActivity.
     */
    public static final String PHOTO_POSITION = "photo_position";

}
