/*
 * Shows the detail page for one posted item whose id arrives as the "iid" intent extra. Header
 * text and the poster avatar are filled at once from other extras, and the "type" extra picks
 * which media view is shown (video, single image, image grid or none). A POST to the detail
 * endpoint then fills the publisher block, play count, collected icon and comment list. Separate
 * POSTs add a comment or toggle the collected state; all three share mQueue, send the same iid and
 * read a fresh token from BcUtils. Grid images come from the static baskList, which this class
 * reads and clears on destroy but never fills.
 */
package beldador.wlm.com.beldador;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.adapter.CommentAdp;
import beldador.wlm.com.javabean.CommentBen;
import beldador.wlm.com.javabean.User;
import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.Imglocus;
import beldador.wlm.com.utils.Tools;
import beldador.wlm.com.widget.MyGridView;
import beldador.wlm.com.widget.MyListView;
import beldador.wlm.com.widget.Notrecommended;

/**
 * 晒一晒详情页面
 */
public class BaskInInfoActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Item id from the intent; every request body sends it, and the report popup receives it.
     */
    private String iid;
    private EditText pinglun;
    /**
     * Backing list for commentAdp; the detail response appends server comments and a successful
     * send appends the new one.
     */
    private List<CommentBen> commentList = new ArrayList<CommentBen>();
    private CommentAdp commentAdp;
    private MyListView commlistview;

    private RelativeLayout mediaLayout,relativeLayout7;
    private ImageView img, collectButton, sendCommentButton, shareButton, reportButton;
    private TextView tv_item_user_name, startNum, tv_item_baskin_info, publisherName, qianming,
            txt_wz, tv_item_baskin_thumbs, tv_item_baskin_share_num;
    private MyGridView item_baskin_mygridview;
    private Imglocus il_item_user_pic, publisherAvatar;
    private JCVideoPlayerStandard videoPlay;
    private String titleImg;
    private String titlename;
    private int type = 0;
    /**
     * Static and shared: the single-image and grid branches read it, so it must already hold URLs
     * when type is 2 or 3; onDestroy empties it.
     */
    public static List<String> baskList = new ArrayList<>();
    private RequestQueue mQueue;

    /**
     * The queue is created before info() because info() starts the detail request through mQueue.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baskininfo);
        mQueue = Volley.newRequestQueue(this);
        info();
    }

    private void info() {
        Tools.title_lay(this, "晒晒详情");
        mediaLayout = (RelativeLayout) findViewById(R.id.relativeLayout34);
        relativeLayout7 = (RelativeLayout) findViewById(R.id.relativeLayout34);
        img = (ImageView) findViewById(R.id.img);
        collectButton = (ImageView) findViewById(R.id.imageView23);
        sendCommentButton = (ImageView) findViewById(R.id.imageView28);
        reportButton = (ImageView) findViewById(R.id.imageView21);
        shareButton = (ImageView) findViewById(R.id.imageView14);
        il_item_user_pic = (Imglocus) findViewById(R.id.il_item_user_pic);
        publisherAvatar = (Imglocus) findViewById(R.id.view5);
        tv_item_user_name = (TextView) findViewById(R.id.tv_item_user_name);
        startNum = (TextView) findViewById(R.id.startNum);
        tv_item_baskin_info = (TextView) findViewById(R.id.tv_item_baskin_info);
        publisherName = (TextView) findViewById(R.id.textView37);
        qianming = (TextView) findViewById(R.id.qianming);
        txt_wz = (TextView) findViewById(R.id.txt_wz);
        tv_item_baskin_thumbs = (TextView) findViewById(R.id.tv_item_baskin_thumbs);
        tv_item_baskin_share_num = (TextView) findViewById(R.id.tv_item_baskin_share_num);

        pinglun = (EditText) findViewById(R.id.pinglun);
        item_baskin_mygridview = (MyGridView) findViewById(R.id.item_baskin_mygridview);
        commlistview = (MyListView) findViewById(R.id.commlistview);
        videoPlay = (JCVideoPlayerStandard) findViewById(R.id.video);
        Bundle bundle = this.getIntent().getExtras();
        // A missing "iid" extra leaves iid null, and that null is later put into each request map.
        iid = (String) bundle.get("iid");
        //1 代表 视频 2 代表图片  3代表多张
        String typeData = (String) bundle.get("type");
        // This local value, not the field, drives the branch below; a non-numeric extra throws
        // NumberFormatException here.
        int type = Integer.parseInt(typeData);

        String rtitleImg = (String) bundle.get("rtitleImg");
        Tools.loadImg(this, rtitleImg, il_item_user_pic);
        String rname = (String) bundle.get("rname");
        tv_item_user_name.setText(rname);
        String zf = (String) bundle.get("zf");
        tv_item_baskin_share_num.setText(zf);
        String dz = (String) bundle.get("dz");
        tv_item_baskin_thumbs.setText(dz);
        String rinfo = (String) bundle.get("rinfo");
        txt_wz.setText(rinfo);
            // The request is asynchronous, so the media and listener setup below runs before any
            // response arrives.
            volley_MainList();

        // Example: "1" shows the player with the svideoUrl and svideoImg extras; "2" shows one
        // image; "3" shows the grid; "4" hides the whole media layout; any other number leaves the
        // layout's default visibility.
        if (type == 1) {
            videoPlay.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
            item_baskin_mygridview.setVisibility(View.GONE);
            String svideoUrl = getIntent().getExtras().getString("svideoUrl");
            String svideoImg = getIntent().getExtras().getString("svideoImg");
            Tools.bofang(this, videoPlay, svideoUrl, svideoImg);
        } else if (type == 2) {
            videoPlay.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            item_baskin_mygridview.setVisibility(View.GONE);
            // Requires at least one entry in baskList, otherwise get(0) throws
            // IndexOutOfBoundsException.
            Tools.loadImg(this, baskList.get(0), img);
        } else if (type == 3) {
            videoPlay.setVisibility(View.GONE);
            img.setVisibility(View.GONE);
            item_baskin_mygridview.setVisibility(View.VISIBLE);
            // The adapter reads baskList on each getCount/getView call, so the grid shows whatever
            // the static list holds at draw time.
            MyGride gridAdapter = new MyGride();
            item_baskin_mygridview.setAdapter(gridAdapter);
            gridAdapter.notifyDataSetChanged();
        } else if (type == 4) {
            mediaLayout.setVisibility(View.GONE);

        }
        item_baskin_mygridview.setOnItemClickListener(this);
        // 不推荐
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is given iid and shown centred over the relativeLayout7 view.
                Notrecommended noTui = new Notrecommended(BaskInInfoActivity.this, iid);
                noTui.showAtLocation((View) findViewById(R.id.relativeLayout7), Gravity.CENTER, 0, 0);

            }
        });
        // 评论
        sendCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = pinglun.getText().toString();
                // Empty input only shows a prompt; no request is sent and the text box keeps its
                // content.
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(BaskInInfoActivity.this, "请填写评论内容...", Toast.LENGTH_SHORT).show();
                } else {
                    volley_Ping(s);
                }
            }
        });
       // 关注
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volley_Guanzhu();
            }
        });

        // Volley delivers responses on the main thread, so this assignment, later in the same
        // onCreate call, is done before the detail handler calls commentAdp.
        commentAdp = new CommentAdp(this, commentList, false);
        commlistview.setAdapter(commentAdp);

    }

    /**
     * 请求 晒一晒详情
     */
    public void volley_MainList() {
        // Posts iid and token; on status "ok" it reads msg and fills the publisher name and
        // avatar, play count and comments.
        String url = "https://app.example/item/detail";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        System.out.println("成功回调" + "\n\n" + s);
                        try {
                            JSONObject jsonObj = new JSONObject(s);
                            // Any missing key makes getString/getJSONObject throw JSONException,
                            // which is caught and printed; fields set before the failing key keep
                            // their new values.
                            String status = jsonObj.getString("status");
                            if (status.equals("ok")) {
                                JSONObject msg = jsonObj.getJSONObject("msg");
                                 String iid = msg.getString("iid");
                                String uid = msg.getString("uid");
                                String title = msg.getString("title");
                                String content = msg.getString("content");
                                String types = msg.getString("types");
                                String collection = msg.getString("collection");//是否收藏
                                System.out.println("状态：" + collection);
                                // Only "1" switches to the collected icon; any other value leaves
                                // the icon the layout started with.
                                if (collection.equals("1")) {
                                    collectButton.setImageResource(R.mipmap.shi6);
                                }
                                String hits = msg.getString("hits");//点击率
                                // Example: hits "25" shows "25次播放".
                                startNum.setText(hits+"次播放");
                                JSONObject user=msg.getJSONObject("user");
                                String name=user.getString("name");
                                String portrait=user.getString("portrait");
                                Tools.loadImg(BaskInInfoActivity.this, portrait, publisherAvatar);
                                publisherName.setText(name);
                                qianming.setText("签名:暂无签名");
                                JSONArray comment = msg.getJSONArray("comment");
                                // Each element needs uid, iid, content, created and a user object
                                // with name, portrait and sex; the adapter is refreshed after
                                // every appended comment.
                                for (int i = 0; i < comment.length(); i++) {
                                    JSONObject jsonObject=comment.getJSONObject(i);
                                    String commentUid=jsonObject.getString("uid");
                                    String commentIid=jsonObject.getString("iid");
                                    String commentContent=jsonObject.getString("content");
                                    String created=jsonObject.getString("created");
                                    JSONObject commenterJson=jsonObject.getJSONObject("user");
                                    String commenterName=commenterJson.getString("name");
                                    String commenterPortrait=commenterJson.getString("portrait");
                                    String commenterSex=commenterJson.getString("sex");
                                    User commenter=new User(commenterName,commenterPortrait,commenterSex);
                                    CommentBen commentBen=new CommentBen(commentUid,commentIid,commentContent,created,commenter,null);
                                    commentList.add(commentBen);
                                    commentAdp.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(BaskInInfoActivity.this, "网络不好！！！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when building the form body, so iid and the token are read at
                // send time, not when the request is created.
                Map<String, String> map = new HashMap<String, String>();
                map.put("iid", iid);
                BcUtils bc = new BcUtils(BaskInInfoActivity.this);
                String token = bc.getbcId().get("token");
                map.put("token", token);
                return map;
            }
        };
        mQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing both static lists here keeps the next detail page from showing this item's
        // images; stopping the queue halts dispatch of requests still queued.
        baskList.clear();
        PhotoviewActivity.listImg.clear();
        mQueue.stop();
    }

    /**
     * 关注
     */
    public void volley_Guanzhu() {
        // The same endpoint serves both collect and un-collect; the server's message text decides
        // which icon is shown.
        String url = "https://app.example/collection/add";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObj = new JSONObject(s);
                            String status = jsonObj.getString("status");
                            if (status.equals("ok")) {
                                String msg = jsonObj.getString("msg");
                                // Only the exact text "收藏成功" selects the collected icon; any other
                                // "ok" message selects the other icon, and the message itself is
                                // toasted either way.
                                if (msg.equals("收藏成功")) {
                                    collectButton.setImageResource(R.mipmap.shi6);
                                } else {
                                    collectButton.setImageResource(R.mipmap.shib);
                                }
                                Toast.makeText(BaskInInfoActivity.this, msg, Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(BaskInInfoActivity.this, "网络不好！！！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("iid", iid);
                BcUtils bc = new BcUtils(BaskInInfoActivity.this);
                String token = bc.getbcId().get("token");
                map.put("token", token);
                return map;
            }
        };
        mQueue.add(request);
    }

    /**
     * 评论  请求api   再添加到  评论区
     */

    public void volley_Ping(final String content) {
        // content is final so the listener and getParams can both use the text that was typed when
        // the send was tapped.
        String url = "https://app.example/comment/add";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObj = new JSONObject(s);
                            String status = jsonObj.getString("status");
                            // Only "ok" adds the comment locally; other statuses and network
                            // errors give no message and keep the typed text.
                            if (status.equals("ok")) {
                                Toast.makeText(BaskInInfoActivity.this, "评论成功！！！", Toast.LENGTH_SHORT).show();
                                // If no saved user info exists, user stays null and the comment is
                                // still added with a null author, and the input is not cleared.
                                User user = null;
                                BcUtils bc = new BcUtils(BaskInInfoActivity.this);
                                Map<String, String> userInfo = bc.getuserInfo();
                                if (userInfo != null) {
                                    String avatar = userInfo.get("avatar");
                                    String nickname = userInfo.get("nickname");
                                    String signature = userInfo.get("signature");
                                    user = new User(nickname, avatar, "");
                                    pinglun.setText("");
                                }
                                // Local comments get empty uid and iid and the label "刚刚" as their
                                // time, since the response body is not read for them.
                                CommentBen commentBen = new CommentBen("", "", content, "刚刚", user, null);
                                commentList.add(commentBen);
                                commentAdp.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                BcUtils bc = new BcUtils(BaskInInfoActivity.this);
                String token = bc.getbcId().get("token");
                map.put("token", token);
                map.put("iid", iid);
                map.put("content", content);

                return map;
            }
        };
        mQueue.add(request);
    }

    /**
     * gridView图片点击事件
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //调用大图预览的界面
        Intent intent=new Intent(this,PhotoviewActivity.class);
        // The position indexes the grid, which matches baskList order; PhotoviewActivity is given
        // only this index.
        intent.putExtra("photo_position",position);
        startActivity(intent);
    }

    /**
     * Grid adapter over baskList; each cell is one image loaded by URL.
     */
    class MyGride extends BaseAdapter {

        @Override
        public int getCount() {
            // Returning 0 for a null list keeps getView from being called.
            return baskList != null ? baskList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return baskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            Holder holder;
            // New cells get a Holder stored as the view tag; recycled cells reuse it to skip
            // findViewById.
            if (convertView == null) {
                v = View.inflate(BaskInInfoActivity.this, R.layout.item_gridview_img, null);
                holder = new Holder();
                v.setTag(holder);
                holder.item_gridview_img = (ImageView) v.findViewById(R.id.item_gridview_img);
            } else {
                v = convertView;
                holder = (Holder) v.getTag();
            }
            if (baskList != null) {
                // Load failures are caught and printed so one bad cell does not stop the grid from
                // drawing.
                try {
                    tupianImg(baskList.get(position),holder.item_gridview_img);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return v;
        }

        /**
         * Uses the application context so the load is not bound to this activity's lifecycle; the
         * source file is cached on disk and moren is shown if loading fails.
         */
        public void tupianImg(String url, ImageView img) throws Exception {
            Glide.with(getApplicationContext())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.mipmap.moren)
                    .into(img);
        }

        private final class Holder {
            ImageView item_gridview_img;
        }
    }

}
