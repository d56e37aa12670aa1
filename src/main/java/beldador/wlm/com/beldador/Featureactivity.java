/*
 * Shows the detail screen for one store whose id arrives as the "sid" intent extra. onCreate binds
 * the views and wires their listeners in info(), which also sends one POST to fetch the store
 * detail. That response fills the header texts, the cover image and video player, and three lists
 * (recommended stores, comments, coupons), each handed to its adapter in info(). Posting a comment
 * and toggling follow are separate POSTs; each first requires the login check to pass and sends a
 * token read through BcUtils. Volley delivers every response on the main thread, so the callbacks
 * update views directly.
 */
package beldador.wlm.com.beldador;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.adapter.CommentAdp;
import beldador.wlm.com.adapter.FoodsAdapter;
import beldador.wlm.com.adapter.RecoAdapter;
import beldador.wlm.com.javabean.CommentBen;
import beldador.wlm.com.javabean.Coupon;
import beldador.wlm.com.javabean.StoreBean;
import beldador.wlm.com.javabean.User;
import beldador.wlm.com.javabean.VideoStore;
import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.Tools;
import beldador.wlm.com.widget.MyListView;
import beldador.wlm.com.widget.Notrecommended;

//详情
public class Featureactivity extends AppCompatActivity {
    /**
     * One Volley queue per activity. It is created in onCreate, carries all three requests and is
     * stopped in onDestroy.
     */
    private RequestQueue mQueue;
    private ScrollView scrollView;
    private ListView pingListview,dInfolistview;
    private EditText pinglunEd;
    private ListView tjHorlistview;
    private RecoAdapter recoAdapter;
    private int lastVisibleItemPosition;
    private TextView title,titleType,gengduoyou,titleB,openingHours,addressText,phoneNum,pnum,allDishesLink;
    private JCVideoPlayerStandard videoplayer;
    private ImageView imgjiantou,followIcon,imgtit,playIcon;
    /**
     * True while the coupon section shows its collapsed label and arrow; the "more coupons" click
     * flips it.
     */
    private Boolean couponsCollapsed = true;
    private CommentAdp commentAdp;
    private FoodsAdapter foodsAdapter;
    /**
     * jsIid is the store id from the intent, and the detail and follow requests send it. sid is
     * overwritten with the id the detail response returns, and the comment request sends that
     * value, so it stays empty until the response arrives. city keeps its fixed default because
     * the store loop declares its own local city. tels receives the phone number from the detail
     * response and is dialled from the call dialog.
     */
    private String jsIid = "",sid = "",city="沈阳",tels="";
    private boolean scrollFlag = false;// 标记是否滑动
    /**
     * Each list is handed to its adapter in info(); the response handler appends to the list and
     * then calls notifyDataSetChanged on that adapter, without ever passing a new list.
     */
    private List<StoreBean> listImg = new ArrayList<StoreBean>(); //推荐店铺
    private List<CommentBen> listcomm = new ArrayList<CommentBen>(); //评论
    private List<Coupon> listCoupon = new ArrayList<Coupon>(); //优惠券

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature);
        // The queue must exist before info() runs, because info() immediately calls volley_Info(),
        // which adds to it.
        mQueue = Volley.newRequestQueue(this);

        // 页面控件只能在主线程设置
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                info();
            }
        });
    }

    private void info(){

        // Throws when the activity is started without extras, and the cast fails if the "sid"
        // extra is not a String.
        jsIid = (String) this.getIntent().getExtras().get("sid");
        System.out.println("详情id"+jsIid);
         scrollView = (ScrollView)findViewById(R.id.view);
        pingListview = (ListView)findViewById(R.id.pingListview);
        dInfolistview = (ListView)findViewById(R.id.dInfolistview);
        dInfolistview.setDivider(null);
        pinglunEd = (EditText)findViewById(R.id.pinglunEd);
        tjHorlistview = (MyListView)findViewById(R.id.tjHorlistview);
        title = (TextView)findViewById(R.id.title);
        videoplayer = (JCVideoPlayerStandard)findViewById(R.id.videoplayer);
        titleType = (TextView)findViewById(R.id.titleType);
        gengduoyou = (TextView)findViewById(R.id.gengduoyou);
        titleB = (TextView)findViewById(R.id.titleB);
        openingHours = (TextView)findViewById( R.id.textView13);
        addressText = (TextView)findViewById( R.id.times);
        phoneNum = (TextView)findViewById( R.id.phoneNum);
        pnum = (TextView)findViewById( R.id.pnum);
        allDishesLink = (TextView)findViewById( R.id.textView17);
        imgjiantou = (ImageView)findViewById(R.id.gengduojiantou);
        followIcon = (ImageView)findViewById(R.id.imageView23);
        imgtit = (ImageView)findViewById(R.id.imgtit);
        playIcon = (ImageView)findViewById(R.id.imageView15);

        // The comment box sits inside the ScrollView. While the box is touched, the parent is told
        // not to intercept, so the ScrollView does not take over the gesture; the right to
        // intercept is handed back on ACTION_UP. Returning false lets the EditText still handle
        // the touch itself for focus and cursor placement.
        pinglunEd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.pinglunEd) {
                    //触摸评论输入框时禁止父布局拦截事件
                    view.getParent()
                            .requestDisallowInterceptTouchEvent(true);
                    // ACTION_MASK strips the pointer-index bits, so the comparison also matches
                    // ACTION_UP codes from multi-touch events.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            //将事件分发给父类
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }

                }
                return false;
            }
        });

        // The request is queued before the adapters below exist. Its response is delivered on the
        // main thread only after info() has returned, so the adapters are set by the time the
        // handler notifies them.
        volley_Info();
        //推荐店铺
        recoAdapter = new RecoAdapter(this,listImg);
        tjHorlistview.setAdapter(recoAdapter);
        tjHorlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position is used as an index into listImg. Opening another instance of this
                // activity for the tapped store stacks a new detail screen on top of the current
                // one.
                StoreBean bean = listImg.get(position);
                Intent intent = new Intent(Featureactivity.this, Featureactivity.class);
                intent.putExtra("sid", bean.getSid());
                startActivity(intent);
            }
        });

        //评论
        commentAdp = new CommentAdp(this,listcomm,false);
        pingListview.setAdapter(commentAdp);

        //优惠券
        foodsAdapter = new FoodsAdapter(this,listCoupon);
        dInfolistview.setAdapter(foodsAdapter);

        allDishesLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // city still holds the field default here, because the store loop in the detail
                // response writes only to its own local city.
                Intent intent = new Intent(Featureactivity.this,FoodlistActivity.class);
                intent.putExtra("city",city);
                startActivity(intent);

            }
        });
        findViewById(R.id.imageView28).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the login check. Empty input only produces a prompt and
                // sends nothing.
                final String edit = pinglunEd.getText().toString();
                boolean find = Tools.findHuiyuanId(Featureactivity.this);
                if(find){
                    if (TextUtils.isEmpty(edit)) {
                        Toast.makeText(Featureactivity.this, "请输入评论内容...",Toast.LENGTH_SHORT).show();
                    }else {
                        // The box is cleared and the keyboard toggled right after the request is
                        // queued, before the server answers, so the typed text is gone whatever
                        // the outcome.
                        vPinglun(edit);
                        pinglunEd.setText("");
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }else {
                    // When Tools.findHuiyuanId reports false, Tools.tzDenglu is called instead and
                    // no request is sent.
                    Tools.tzDenglu(Featureactivity.this);
                }

            }
        });
        followIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean find = Tools.findHuiyuanId(Featureactivity.this);
                if(find){
                    // The icon does not change on tap; it changes only when the follow response
                    // arrives and reports the new state.
                    volley_shouchang();
                }else {
                    Tools.tzDenglu(Featureactivity.this);
                }
            }
        });

        findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is set only on this back button. The system back key goes through
                // onBackPressed, which finishes without setting a result.
                setResult(RESULT_OK);
                finish();
            }
        });

        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cover image and play icon sit over the player until tapped. Tapping hides
                // both and starts playback of the source Tools.bofang gave the player in the
                // detail response.
                videoplayer.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.INVISIBLE);
                imgtit.setVisibility(View.INVISIBLE);
                videoplayer.startVideo();
            }
        });

        findViewById(R.id.gengduoYouhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the label, the arrow image and an adapter refresh change here; listCoupon
                // is left as it is.
                if (couponsCollapsed){

                    foodsAdapter.notifyDataSetChanged();
                    gengduoyou.setText("收起");
                    imgjiantou.setImageResource(R.mipmap.jiantoubottom);
                    couponsCollapsed = false;
                }else {
                    foodsAdapter.notifyDataSetChanged();
                    gengduoyou.setText("查看其它N个优惠");
                    imgjiantou.setImageResource(R.mipmap.jiantoutop);
                    couponsCollapsed = true;
                }
            }
        });

        findViewById(R.id.chakanpingjia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.imageView14).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Featureactivity.this, "分享",Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.times).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Featureactivity.this, "导航界面",Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.daphone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder b = new AlertDialog.Builder(Featureactivity.this);
                // The dialog title reuses the store-name label that the detail response filled.
                b.setTitle(titleB.getText().toString());

                b.setPositiveButton("咨询", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        // tels is empty until the detail response arrives, which gives a bare
                        // "tel:" URI. ACTION_CALL places the call directly and needs the
                        // CALL_PHONE permission, granted at runtime on newer Android versions.
                        intent.setData(Uri.parse("tel:"+tels));
                        startActivity(intent);
                    }
                });
                b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                b.show();

            }
        });

        findViewById(R.id.imageView21).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup receives the intent store id jsIid and is shown centred over the
                // R.id.buj view.
                Notrecommended noTui = new Notrecommended(Featureactivity.this,jsIid);
                noTui.showAtLocation(
                        (View) Featureactivity.this.findViewById(R.id.buj),
                        Gravity.CENTER, 0, 0);
            }
        });
    }



    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // JCVideoPlayer.backPress returns true when the player consumed the back key, and in that
        // case the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing every player on pause stops playback once the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    //详情信息
    private void volley_Info(){
        String url = "https://backend.example/store/detail";
        StringRequest request = new  StringRequest(Request.Method.POST,url,
                new Response.Listener<String>(){

                    @Override
                    public void onResponse(String s)
                    {
                        System.out.println("数据"+s);
                        // All parsing runs in one try block. A missing key at any point stops
                        // parsing there, while items already appended stay in their lists and stay
                        // visible.
                        try {
                            JSONObject jsonObj = new JSONObject(s);
                            // msg is read as a string before status is checked. On "ok" it is an
                            // object, and msgTxt just holds its JSON text; msgTxt is only used to
                            // show the failure message.
                            String status = jsonObj.getString("status");
                            String msgTxt = jsonObj.getString("msg");

                            if (status.equals("ok")){
                                JSONObject msg = jsonObj.getJSONObject("msg");
                                sid = msg.getString("sid");

                                String follow = msg.getString("follow");
                                System.out.println("Integer.parseInt(follow)"+Integer.parseInt(follow));
                                // A follow value of 0 shows the shib icon and any other integer
                                // shows shi6. The follow toggle response switches between the same
                                // two images.
                                if (Integer.parseInt(follow) ==0){
                                    followIcon.setImageResource(R.mipmap.shib);
                                }else {
                                    followIcon.setImageResource(R.mipmap.shi6);
                                }

                                String created = msg.getString("created");
                                String opening = msg.getString("opening");
                                openingHours.setText("营业时间:"+opening);

                                String name = msg.getString("name");
                                title.setText(name);
                                titleB.setText("店铺:"+name);
                                String signature = msg.getString("signature");
                                titleType.setText(signature);

                                String address = msg.getString("address");
                                addressText.setText("店铺位置:"+address);

                                String phone = msg.getString("phone");
                                tels  = phone;
                                phoneNum.setText("联系方式:"+phone);

                                String lat = msg.getString("lat");
                                String lon = msg.getString("lon");

                                // The store's own video supplies the cover, which is loaded into
                                // imgtit, and the origin, which goes to the player; the key, width
                                // and height are read but not passed on.
                                JSONObject video = msg.getJSONObject("video");
                                String key = video.getString("key");
                                String origin = video.getString("origin");
                                String width = video.getString("width");
                                String height = video.getString("height");
                                String cover = video.getString("cover");
                                Tools.loadImg(Featureactivity.this,cover,imgtit);
                                Tools.bofang(Featureactivity.this,videoplayer,origin,cover);

                                JSONArray store = msg.getJSONArray("store");
                                // The loop's locals sid and city shadow the fields of the same
                                // name, so the fields keep their values. The adapter is notified
                                // after every appended store, for example three times for a
                                // three-element array.
                                for (int i =0;i<store.length();i++){
                                    JSONObject jsonObject = store.getJSONObject(i);
                                    String sid = jsonObject.getString("sid");
                                    String names = jsonObject.getString("name");
                                    String lons = jsonObject.getString("lon");
                                    String lats = jsonObject.getString("lat");
                                    String city = jsonObject.getString("city");
                                    String coverUrl = jsonObject.getString("coverUrl");
                                    String comNum = jsonObject.getString("comNum");
                                    String likesNum = jsonObject.getString("likesNum");
                                    String shareNum = jsonObject.getString("shareNum");
                                    String hits = jsonObject.getString("hits");
                                    String content = jsonObject.getString("content");
                                    String types = jsonObject.getString("types");
                                    JSONObject user = jsonObject.getJSONObject("user");
                                    String userName = user.getString("name");
                                    String signatures = user.getString("signature");
                                    String logo = user.getString("logo");
                                    // For recommended stores, User is built from name, signature
                                    // and logo. Comment authors below are built from name,
                                    // portrait and sex with the same three-argument constructor.
                                    User users = new User(userName,signatures,logo);

                                    JSONObject videos = jsonObject.getJSONObject("video");
                                    String videoKey = videos.getString("key");
                                    String videoOrigin = videos.getString("origin");
                                    String videoWidth = videos.getString("width");
                                    String videoHeight = videos.getString("height");
                                    String videoCover = videos.getString("cover");
                                    String videoName = videos.getString("name");
                                    String videoContent = videos.getString("content");
                                    VideoStore videoStore = new VideoStore(videoKey,videoOrigin,videoWidth,videoHeight,videoCover,videoName,videoContent);
                                    StoreBean stores = new StoreBean(sid,names,lons,lats,city,coverUrl,comNum,likesNum,shareNum, hits,content,types,users,videoStore);
                                    listImg.add(stores);
                                    recoAdapter.notifyDataSetChanged();
                                }

                                //评论
                                JSONArray comment = msg.getJSONArray("comment");
                                // Comments are appended in the order the array gives them, after
                                // any already in listcomm, and commentAdp is notified once per
                                // comment.
                                for (int i =0;i<comment.length();i++){
                                    JSONObject comments = comment.getJSONObject(i);
                                    String uid = comments.getString("uid");
                                    String iids = comments.getString("sid");
                                    String content = comments.getString("content");
                                    String createds = comments.getString("created");
                                    JSONObject user = comments.getJSONObject("user");
                                    String rname = user.getString("name");
                                    String rportrait = user.getString("portrait");
                                    String rsex = user.getString("sex");
                                    User users = new User(rname,rportrait,rsex);

                                    // pictures stays null when a comment has no pictures.
                                    // Otherwise it holds every string of the array in order; for
                                    // example, a three-element array yields a String[3].
                                    String[] pictures = null;
                                    JSONArray picture = comments.getJSONArray("picture");
                                    if (picture.length() > 0) {
                                        pictures = new String[picture.length()];
                                        for (int j =0;j<picture.length();j++){
                                            pictures[j] = picture.getString(j);
                                        }
                                    }
                                    CommentBen commentben = new CommentBen(uid,iids,content,createds,users,pictures);
                                    listcomm.add(commentben);
                                    commentAdp.notifyDataSetChanged();
                                }

                                //优惠券
                                JSONArray coupon = msg.getJSONArray("coupon");
                                // The coupon block is looked up here rather than in info(). It is
                                // shown only when the array has at least one entry and is hidden
                                // with GONE otherwise, so it takes no space.
                                LinearLayout rl_activity_feature_coupon = (LinearLayout) Featureactivity.this.findViewById(R.id.rl_activity_feature_coupon);

                                if(coupon.length()>0){
                                    rl_activity_feature_coupon.setVisibility(View.VISIBLE);
                                    for (int i=0; i<coupon.length(); i++){
                                        JSONObject jsonObject = coupon.getJSONObject(i);
                                        String id = jsonObject.getString("id");
                                        String pics = jsonObject.getString("pics");
                                        String desc = jsonObject.getString("desc");
                                        String costPrice = jsonObject.getString("costPrice");
                                        String nowPrice = jsonObject.getString("nowPrice");
                                        String createddata = jsonObject.getString("created");
                                        String sid = jsonObject.getString("sid");
                                        String statusdata = jsonObject.getString("status");
                                        String saleNum = jsonObject.getString("saleNum");
                                        String types = jsonObject.getString("types");
                                        String namedata = jsonObject.getString("name");
                                        Coupon coupons = new Coupon(id,pics,desc,costPrice,nowPrice,createddata,sid,statusdata,saleNum,types,namedata);
                                        // The coupon loop also declares a local sid that shadows
                                        // the field. Each coupon is appended, and foodsAdapter is
                                        // notified after every one.
                                        listCoupon.add(coupons);
                                        foodsAdapter.notifyDataSetChanged();
                                    }
                                }else {
                                    rl_activity_feature_coupon.setVisibility(View.GONE);
                                }
                            }else {
                                Toast.makeText(Featureactivity.this, msgTxt,Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener(){

                    // A network or HTTP error shows nothing. The screen keeps its layout defaults
                    // and empty lists.
                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so the token is read at
                // send time. The sid sent is the intent id jsIid.
                HashMap<String,String> map = new HashMap<>();
                BcUtils bc = new BcUtils(Featureactivity.this);
                String token = bc.getbcId().get("token");
                map.put("sid",jsIid);
                map.put("token",token);
                return map;
            }

        };
        mQueue.add(request);
    }

    //评论接口
    public void vPinglun(final String content){
        // Called only after the click handler has checked login and non-empty text. The content is
        // captured as a final parameter so getParams can put it in the body.
        String url = "https://backend.example/comment/add-store";
        StringRequest request = new  StringRequest(Request.Method.POST,url,
                new Response.Listener<String>(){

                    @Override
                    public void onResponse(String s)
                    {
                        try {
                            JSONObject jsonObj = new JSONObject(s);
                            String status = jsonObj.getString("status");
                            String msg = jsonObj.getString("msg");

                            if (status.equals("ok")){
                                // On success the new comment is not reloaded from the server. It
                                // is built locally from the user info stored through BcUtils, with
                                // empty uid and sid, a fixed relative-time label and no pictures,
                                // then appended to the end of listcomm.
                                BcUtils bc = new BcUtils(Featureactivity.this);
                                Map<String,String> map = bc.getuserInfo();
                                String avatar = map.get("avatar");
                                System.out.println("avatar"+avatar);
                                String nickname = map.get("nickname");
                                String sex = map.get("sex");
                                User user = new User(nickname,avatar,sex);
                                CommentBen comm = new CommentBen("","",content,"刚刚",user,null);
                                listcomm.add(comm);
                                // Setting the same adapter again before notifying makes the
                                // ListView rebuild all its rows.
                                pingListview.setAdapter(commentAdp);
                                commentAdp.notifyDataSetChanged();
                                Toast.makeText(Featureactivity.this, "评论成功",Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(Featureactivity.this, msg,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String,String> map = new HashMap<>();
                // sid here is the field taken from the detail response, not jsIid, so a comment
                // posted before that response arrives carries an empty sid.
                map.put("sid", sid);
                map.put("content",content);
                BcUtils bc = new BcUtils(Featureactivity.this);
                String token = bc.getbcId().get("token");
                map.put("token",token);
                return map;
            }

        };
        mQueue.add(request);
    }

    //收藏
    private void volley_shouchang(){
        String url = "https://backend.example/follow/add-store";
        StringRequest request = new  StringRequest(Request.Method.POST,url,
                new Response.Listener<String>(){

                    @Override
                    public void onResponse(String s)
                    {
                        try {
                            JSONObject jsonObj = new JSONObject(s);
                            String status = jsonObj.getString("status");
                            String msgTxt = jsonObj.getString("msg");
                            // The server decides the new state. On "ok", a msg equal to the
                            // unfollow text switches to the shib icon and any other msg switches
                            // to shi6. A non-ok status changes nothing and shows no message.
                            if (status.equals("ok")){
                                if (msgTxt.equals("取消关注")){
                                    followIcon.setImageResource(R.mipmap.shib);
                                    Toast.makeText(Featureactivity.this, "取消关注",Toast.LENGTH_SHORT).show();
                                }else {
                                    followIcon.setImageResource(R.mipmap.shi6);
                                    Toast.makeText(Featureactivity.this, "关注成功",Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener(){

                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String,String> map = new HashMap<>();
                // Unlike the comment request, this request sends the intent id jsIid, so it works
                // even before the detail response arrives.
                map.put("sid", jsIid);
                BcUtils bc = new BcUtils(Featureactivity.this);
                String token = bc.getbcId().get("token");
                map.put("token",token);
                return map;
            }

        };
        mQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatcher threads, so requests still waiting in it are not
        // processed after the activity is gone.
        mQueue.stop();
    }
}
