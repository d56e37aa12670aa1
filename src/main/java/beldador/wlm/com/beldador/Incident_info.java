/*
 * Shows one event's detail page. It reads an event id from the launching Intent, posts it to the
 * detail endpoint, fills the views from the reply, and keeps the reply's aid, sid, phone, address,
 * notice and coordinates in fields that later click handlers read. A continuous location client
 * keeps updating the user's own coordinates, and the navigation dialog pairs them with the event's
 * coordinates. New comments are sent to the server and appended, once it accepts them, to the list behind
 * CommentAdp. Joining goes through MyDialog, which chains a join request, a payment-order request
 * and a WeChat PayReq, and needs aid to have arrived from the detail reply first.
 */
package beldador.wlm.com.beldador;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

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
import beldador.wlm.com.utils.Tools;
import beldador.wlm.com.widget.MyListView;

/**
 * 活动详情界面
 */
public class Incident_info extends AppCompatActivity implements AMapLocationListener {
    private RequestQueue mQueue;
    private ImageView tou, imgbac;
    /**
     * The detail response writes these text views. MyDialog reads fname and participation back as
     * strings when it opens, so they hold the reply's values only after the reply has arrived.
     */
    private TextView eventname, htimes, participant, numberPeople, participation, fname, hinfo, hcity, phone, recommend, pnum;
    private MyListView listView;
    private CommentAdp commentAdp;
    private List list = new ArrayList();
    private List<CommentBen> commlist = new ArrayList<CommentBen>();
    /**
     * Event id taken from the Intent extra "id". It is sent as "id" to the detail request and as
     * "aid" with each new comment.
     */
    private String id;
    private EditText pinglunEd;
    /**
     * Filled from the detail reply's "sid". It stays an empty string until that reply arrives, and
     * until then the huanjing click refuses to open EnvironmentActivity.
     */
    private String sid = "";
    /**
     * Default text passed to Attention until the detail reply replaces it with the "notice" field.
     */
    private String zhuyi = "注意安全~~~~";
    /**
     * Set from the detail reply's "id". MyDialog sends it as "aid" to the join request and blocks
     * joining while it is still empty.
     */
    private String aid = "";
    /**
     * Organizer phone from the detail reply, used by the dial dialog and passed to MyDialog. It is
     * empty before the reply.
     */
    private String phoneNum = "";
    /**
     * Address text from the detail reply, shown in the navigation prompt.
     */
    private String weizhi = "";
    /**
     * User's own position, overwritten by every location callback. A value of 0 means no location
     * result has arrived yet, and quzheli treats it as unknown.
     */
    private double myLon = 0;
    private double myLat = 0;
    /**
     * Event position parsed from the detail reply's "lon" and "lat" strings. Both stay 0 until
     * then.
     */
    private double quLon = 0;
    private double quLat = 0;
    /**
     * WeChat API handle created with this activity as context. It is registered in onCreate, and
     * MyDialog uses it to send the PayReq.
     */
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient = null;
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_incident_info);
        mQueue = Volley.newRequestQueue(this);
        // info() must run after setContentView because it looks up every view from that layout. It
        // also starts location updates and the detail request.
        info();
        //注册微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * The views are looked up before volley_MainList() is queued because its response writes into
     * them. commentAdp is created only after the request is queued. This still works because
     * Volley posts the reply to the main thread, which cannot run it until onCreate returns.
     */
    private void info() {
        //初始化定位
        initLocation();
        //获取数据
        id = (String) getIntent().getExtras().get("id");
        //寻找ID控件
        listView = (MyListView) findViewById(R.id.listview);
        imgbac = (ImageView) findViewById(R.id.imgtit);
        pinglunEd = (EditText) findViewById(R.id.pinglunEd);
        tou = (ImageView) findViewById(R.id.titleImg);
        eventname = (TextView) findViewById(R.id.hname);
        htimes = (TextView) findViewById(R.id.htimes);
        participant = (TextView) findViewById(R.id.textView7);
        numberPeople = (TextView) findViewById(R.id.textView9);
        participation = (TextView) findViewById(R.id.textView8);
        fname = (TextView) findViewById(R.id.fname);
        hinfo = (TextView) findViewById(R.id.hinfo);
        hcity = (TextView) findViewById(R.id.hcity);
        recommend = (TextView) findViewById(R.id.recommend);
        pnum = (TextView) findViewById(R.id.pnum);
        phone = (TextView) findViewById(R.id.phone);
        TextView title = (TextView) findViewById(R.id.button8);
        title.setText("活动详情");
        //点击回退
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns RESULT_OK to the caller before closing; no data Intent is attached.
                Incident_info.this.setResult(RESULT_OK);
                Incident_info.this.finish();
            }
        });
        //电话点击，启动拨号对话框
        findViewById(R.id.shouji)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // phoneNum is read at click time, so before the detail reply arrives it is
                        // empty and the dialog shows no number.
                        duihuakuang(phoneNum);
                    }
                });
        //设备检测标准
        findViewById(R.id.huanjing)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // sid doubles as the loaded flag: it stays "" until volley_MainList's
                        // reply sets it.
                        if (!sid.equals("")) {
                            Intent intent = new Intent(Incident_info.this, EnvironmentActivity.class);
                            intent.putExtra("sid", sid);
                            startActivity(intent);
                        } else {
                            Toast.makeText(Incident_info.this, "需等待...当前网络不佳", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        //注意
        findViewById(R.id.zhuyi)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Incident_info.this, Attention.class);
                        // zhuyi holds the default text until the detail reply has set it to the
                        // server's notice.
                        intent.putExtra("attention", zhuyi);
                        startActivity(intent);
                    }
                });
        //点击参与按钮
        findViewById(R.id.chanyu)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The join dialog is shown only when Tools.findHuiyuanId returns true;
                        // otherwise Tools.tzDenglu is called with this activity.
                        if (Tools.findHuiyuanId(Incident_info.this)) {
                            //活动名   手机  报名方式
                            MyDialog joinDialog = new MyDialog(Incident_info.this, fname.getText().toString(), phoneNum, participation.getText().toString());
                            joinDialog.show();
                        } else {
                            Tools.tzDenglu(Incident_info.this);
                        }
                    }
                });
        //地理位置
        findViewById(R.id.diliweizhi).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        quzheli(weizhi);
                    }
                });
        //发表评论
        findViewById(R.id.imageView28).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only text passes TextUtils.isEmpty and is submitted.
                String edit = pinglunEd.getText().toString();
                if (TextUtils.isEmpty(edit)) {
                    Toast.makeText(Incident_info.this, "请填写评论内容...", Toast.LENGTH_SHORT).show();
                } else {
                    //提交评论
                    vpinglun(edit);
                    //设置为空
                    pinglunEd.setText("");
                }
            }
        });
        //获取数据
        volley_MainList();
        //评论
        commentAdp = new CommentAdp(this, commlist, false);
        // The adapter shares commlist, so later additions from the detail reply and the comment
        // button only need notifyDataSetChanged.
        listView.setAdapter(commentAdp);
    }

    /**
     * Shows the number in the title. On 拨打 it fires ACTION_CALL, which places the call directly
     * instead of opening the dialer; Android requires the CALL_PHONE permission for that action.
     * 取消 just closes the dialog.
     */
    public void duihuakuang(final String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发起人手机号:" + phone);
        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Join dialog that shows the three strings passed in. On confirm it runs its own
     * volley_MainList (the join request), which on success calls volley_wechat with the returned
     * order id. As an inner class it reads the activity's aid and msgApi directly and uses the
     * activity as the Toast context.
     */
    public class MyDialog extends Dialog {
        private Context context;
        private String nameTxt;
        private String phoneTxt;
        private ProgressDialog pd;
        private String moneyTxt;

        /**
         * rname goes to nameTxt, rphone to phoneTxt and rmoney to moneyTxt. They are shown in
         * textView241, textView242 and baomingfangshi respectively.
         */
        protected MyDialog(Context context, String rname, String rphone, String rmoney) {
            super(context);
            this.nameTxt = rname;
            this.phoneTxt = rphone;
            this.context = context;
            this.moneyTxt = rmoney;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to be called before setContentView, because the window
            // rejects feature requests once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.duihuakuang);
            TextView cancel = (TextView) findViewById(R.id.textView246);
            TextView ok = (TextView) findViewById(R.id.textView248);
            TextView rname = (TextView) findViewById(R.id.textView241);
            TextView rphone = (TextView) findViewById(R.id.textView242);
            TextView rmoney = (TextView) findViewById(R.id.baomingfangshi);
            //赋值
            rname.setText(nameTxt);
            rphone.setText(phoneTxt);
            rmoney.setText(moneyTxt);
            //监听
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyDialog.this.dismiss();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //提交服务器...
                    if (Tools.isNetworkAvailable(context)) {
                        // Inside MyDialog, volley_MainList resolves to MyDialog's own join method,
                        // not the activity's detail request of the same name. aid must already
                        // have been filled by the detail reply.
                        if (!aid.equals("")) {
                            volley_MainList();
                        } else {
                            Toast.makeText(Incident_info.this, "未获取到编号", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Incident_info.this, "请安装微信应用", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        /**
         * Second step of joining: posts the order id with the stored token. The reply must carry
         * prepayid, noncestr, timestamp and sign, which go into a PayReq with the fixed app id,
         * partner id and package value "Sign=WXPay". The progress dialog is dismissed on every
         * outcome: after sendReq, on a JSON error and on a network error.
         */
        private void volley_wechat(final String oid) {
            //调出加载对话框
            pd = new ProgressDialog(context);
            pd.setMessage("正在调用微信支付...");
            pd.setCancelable(true);
            pd.show();
            String url = "https://api.event-host.example/wechat/appPay";
            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            //开始调用微信工具
                            PayReq req = new PayReq();
                            System.out.println("调用了" + s);
                            try {
                                JSONObject msg = new JSONObject(s);
                                String prepayid = msg.getString("prepayid");
                                String noncestr = msg.getString("noncestr");
                                String timestamp = msg.getString("timestamp");
                                String sign = msg.getString("sign");
                                req.appId = "YOUR_WECHAT_APP_ID";
                                req.partnerId = "YOUR_WECHAT_PARTNER_ID";
                                req.prepayId = prepayid;
                                req.packageValue = "Sign=WXPay";
                                req.nonceStr = noncestr;
                                req.timeStamp = timestamp;
                                req.sign = sign;
                                // sendReq hands the request to the WeChat app. Nothing in this
                                // class receives the payment result.
                                msgApi.sendReq(req);
                                //关闭加载对话框
                                pd.dismiss();
                            } catch (JSONException e) {
                                // A reply that is not JSON, or that lacks any of the four keys,
                                // lands here.
                                e.printStackTrace();
                                Toast.makeText(context, "未支付成功", Toast.LENGTH_LONG).show();
                                pd.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            //跳出提示，未支付成功
                            Toast.makeText(context, "未支付成功", Toast.LENGTH_LONG).show();
                            pd.dismiss();
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("oid", oid);
                    BcUtils bc = new BcUtils(Incident_info.this);
                    // The token is read from the map returned by bc.getbcId() when Volley builds
                    // the request body, not when the request object is created.
                    String token = bc.getbcId().get("token");
                    map.put("token", token);
                    return map;
                }
            };
            mQueue.add(request);
        }

        //报名参加活动
        public void volley_MainList() {
            // First step of joining: posts token and aid. On status "ok" it reads msg.oid and
            // passes it to volley_wechat, and any other status shows the login toast. A network
            // error is silently ignored.
            String url = "https://api.event-host.example/activity/join";
            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                JSONObject jsonObj = new JSONObject(s);
                                String status = jsonObj.getString("status");
                                if (status.equals("ok")) {
                                    //调取成功
                                    JSONObject msg = jsonObj.getJSONObject("msg");
                                    String oid = msg.getString("oid");
                                    // activityNo is read only to require it in the reply; a
                                    // missing key throws before volley_wechat is reached.
                                    msg.getString("activityNo");
                                    //跳转微信页面
                                    volley_wechat(oid);
                                } else {
                                    Toast.makeText(Incident_info.this, "请登录！！！", Toast.LENGTH_SHORT).show();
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
                    }
            ) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> map = new HashMap<String, String>();
                    //调取缓存的TOKEN值
                    BcUtils bc = new BcUtils(Incident_info.this);
                    String token = bc.getbcId().get("token");
                    map.put("token", token);
                    map.put("aid", aid);
                    return map;
                }
            };
            mQueue.add(request);
        }
    }

    //导航确认对话框
    public void quzheli(final String dname) {
        // Asks before navigating. On confirm it copies both coordinate pairs into
        // GPSNavigationActivity's static fields qa, qb, za and zb, so the coordinates are handed
        // over through static fields rather than Intent extras.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("要导航去 " + dname + " 吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //开始导航...
                GPSNavigationActivity.qa = myLat;
                GPSNavigationActivity.qb = myLon;
                GPSNavigationActivity.za = quLat;
                GPSNavigationActivity.zb = quLon;
                // Any coordinate exactly 0 counts as missing. For example, a user position of
                // (0,0) before the first location result, or an event whose lat/lon have not
                // arrived, shows the toast instead. The static fields are written even in that
                // case.
                if (myLat != 0 && myLon != 0 && quLat != 0 && quLon != 0) {
                    Intent intent = new Intent(Incident_info.this, GPSNavigationActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(Incident_info.this, "未找到地理位置，请打开定位。", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * 高德地图获取定位信息
     */
    public void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(this);
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        // 设置定位模式为 false - 持续定位
        mLocationOption.setOnceLocation(false);
        // Because onceLocation is false, the client keeps reporting to onLocationChanged every
        // 2000 ms until the listener is removed.
        mLocationOption.setOnceLocationLatest(true);
        // 给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        //收到定位结果
        if (amapLocation != null) {
            // Only the latest result is kept: each callback overwrites myLat and myLon, so quzheli
            // uses the most recent position received.
            Double latitude = amapLocation.getLatitude();//获取纬度
            Double longitude = amapLocation.getLongitude();//获取经度
            System.out.println("纬度" + latitude);
            System.out.println("经度" + longitude);
            myLon = longitude;
            myLat = latitude;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
        // Locating is stopped and the client destroyed, the listener is removed so no further
        // callbacks reach this destroyed activity, and the client reference is then dropped.
        mlocationClient.stopLocation();
        mlocationClient.onDestroy();
        mlocationClient.unRegisterLocationListener(this);
        mlocationClient = null;
    }

    //上传到服务器
    public void vpinglun(final String content) {
        // Posts the comment with aid=id, content and the stored token. On status "ok" it toggles
        // the soft keyboard, appends the comment to the list and confirms; otherwise the status
        // string itself is shown as the toast, and network errors are ignored.
        String url = "https://api.event-host.example/comment/add-activity";
        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObj = new JSONObject(s);
                            String status = jsonObj.getString("status");
                            if (status.equals("ok")) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                // toggleSoftInput flips the keyboard's current state. It hides a
                                // keyboard still open from typing, but would show one that is
                                // already hidden.
                                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);//切换键盘
                                //动态添加评论
                                BcUtils bc = new BcUtils(Incident_info.this);
                                // The local entry is built from the stored user's avatar, nickname and sex,
                                // with empty uid and sid, the fixed time "刚刚" and no pictures. It is appended
                                // once the server has accepted the comment.
                                Map<String, String> userInfo = bc.getuserInfo();
                                String avatar = userInfo.get("avatar");
                                System.out.println("avatar" + avatar);
                                String nickname = userInfo.get("nickname");
                                String sex = userInfo.get("sex");
                                //加入信息
                                User user = new User(nickname, avatar, sex);
                                CommentBen comm = new CommentBen("", "", content, "刚刚", user, null);
                                commlist.add(comm);
                                // Setting the same adapter again rebinds the list, and notifyDataSetChanged
                                // then redraws it with the appended comment.
                                listView.setAdapter(commentAdp);
                                //刷新一下
                                commentAdp.notifyDataSetChanged();
                                Toast.makeText(Incident_info.this, "评论成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(Incident_info.this, status, Toast.LENGTH_SHORT).show();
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
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                //传值
                map.put("aid", id);
                map.put("content", content);
                BcUtils bc = new BcUtils(Incident_info.this);
                String token = bc.getbcId().get("token");
                map.put("token", token);
                return map;
            }
        };
        mQueue.add(request);
    }

    //接收数据
    public void volley_MainList() {
        // Loads the event detail for id. Every field but lon and lat is read with getString or
        // getJSONArray, so a missing key throws JSONException and leaves the views after that
        // point unset. A status
        // other than "ok" shows the network toast.
        String url = "https://api.event-host.example/activity/detail";
        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObj = new JSONObject(s);
                            String status = jsonObj.getString("status");
                            if (status.equals("ok")) {
                                JSONObject msg = jsonObj.getJSONObject("msg");
                                String id = msg.getString("id");
                                // aid and sid are stored first, so they are kept even if a later
                                // key is missing.
                                aid = id;
                                String datasid = msg.getString("sid");
                                sid = datasid;
                                System.out.println("sid" + sid);
                                System.out.println("id" + id);
                                String title = msg.getString("title");
                                eventname.setText(title);
                                String actTime = msg.getString("actTime");
                                htimes.setText(actTime);
                                String address = msg.getString("address");
                                hcity.setText(address);
                                weizhi = address;
                                String numbers = msg.getString("numbers");
                                // enrollment and numbers are shown side by side. For example, "12"
                                // and "30" appear as "12" and "/30人", which reads as 12/30人.
                                numberPeople.setText("/" + numbers + "人");
                                String enrollment = msg.getString("enrollment");
                                participant.setText(enrollment);
                                msg.getString("status");
                                String pics = msg.getString("pics");
                                Tools.loadImg(Incident_info.this, pics, imgbac);
                                String desc = msg.getString("desc");
                                hinfo.setText(desc);
                                String dataphone = msg.getString("phone");
                                phoneNum = dataphone;
                                phone.setText("手机:" + dataphone);

                                String notice = msg.getString("notice");
                                zhuyi = notice;

                                String recom = msg.getString("recommend");
                                recommend.setText(recom);
                                // lon and lat arrive as strings and are parsed to double; for
                                // example, "116.39" becomes 116.39, while an empty or non-numeric
                                // value gives 0, which quzheli treats as unknown.
                                quLon = msg.optDouble("lon", 0);
                                quLat = msg.optDouble("lat", 0);
                                String name = msg.getString("name");
                                fname.setText(name);
                                String logo = msg.getString("logo");
                                Tools.loadImg(Incident_info.this, logo, tou);
                                String price = msg.getString("price");
                                participation.setText(price + "元/人");
                                msg.getString("created");
                                // Server comments are appended after anything already in commlist,
                                // so a comment posted locally before the reply stays ahead of
                                // them.
                                JSONArray comment = msg.getJSONArray("comment");
                                for (int i = 0; i < comment.length(); i++) {
                                    JSONObject commentJson = comment.getJSONObject(i);
                                    String uid = commentJson.getString("uid");
                                    String commentSid = commentJson.getString("sid");
                                    //评论内容
                                    String content = commentJson.getString("content");
                                    String commentCreated = commentJson.getString("created");
                                    //用户信息
                                    JSONObject userJSONObject = commentJson.getJSONObject("user");
                                    //取出评论信息
                                    String rname = userJSONObject.getString("name");
                                    String rportrait = userJSONObject.getString("portrait");
                                    String rsex = userJSONObject.getString("sex");
                                    //取出评论
                                    User user = new User(rname, rportrait, rsex);
                                    //取出图片数组
                                    JSONArray picture = commentJson.getJSONArray("picture");
                                    // pictures stays null when the array is empty. Otherwise it is
                                    // sized on the first element; for example, three URLs give a
                                    // String[3] filled at indexes 0 to 2.
                                    String[] pictures = null;
                                    for (int j = 0; j < picture.length(); j++) {
                                        if (pictures == null) {
                                            pictures = new String[picture.length()];
                                        }
                                        pictures[j] = picture.getString(j);
                                    }
                                    CommentBen commentben = new CommentBen(uid, commentSid, content, commentCreated, user, pictures);
                                    //添加数据
                                    commlist.add(commentben);
                                    // Called once per comment. Because the adapter shares
                                    // commlist, each call redraws the list with the entries added
                                    // so far.
                                    commentAdp.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(Incident_info.this, "网络不稳定！！！", Toast.LENGTH_SHORT).show();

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
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                // Only the event id is sent; unlike the other requests, no token is attached.
                map.put("id", id);
                return map;
            }
        };
        mQueue.add(request);
    }
}
