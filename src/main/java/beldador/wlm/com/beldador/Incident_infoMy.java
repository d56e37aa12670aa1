/*
 * Shows the detail page of one event whose id comes in the launching Intent. onCreate builds the
 * request queue, then info() binds the views, starts continuous location updates and posts the id
 * to the detail endpoint. The detail response fills the views and the fields sid, phoneNum,
 * weizhi, zhuyi, quLat and quLon, which the click handlers read later, so those handlers see the
 * defaults until the response arrives. onLocationChanged keeps myLat and myLon current, and
 * quzheli pairs them with the venue coordinates to open GPSNavigationActivity. vpinglun posts a
 * comment for the same id with the stored token, and onDestroy stops the queue and the location
 * client.
 */
package beldador.wlm.com.beldador;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

public class Incident_infoMy extends AppCompatActivity implements AMapLocationListener {
    private RequestQueue mQueue;
    private List list = new ArrayList();
    private List<CommentBen> commlist = new ArrayList<>();
    private String id;
    private MyListView listView;
    /**
     * Session id from the detail response; it stays empty until the response is parsed, and the
     * environment button checks for that before opening EnvironmentActivity.
     */
    private String sid = "";
    private ImageView tou;
    private TextView eventname, htimes, participant, numberPeople, participation, fname, hinfo, hcity, recommend, pnum, phone;
    /**
     * Default safety notice passed to the Attention screen; replaced by the response's "notice"
     * once the detail request succeeds.
     */
    private String zhuyi = "注意安全~~~~";
    /**
     * Copy of the id echoed back in the detail response.
     */
    private String aid = "";
    /**
     * Organizer phone from the detail response, used as the number in the call dialog; empty until
     * the response is parsed.
     */
    private String phoneNum = "";
    private String weizhi = "";//地址
    private ImageView imgbac;//背景图
    /**
     * Coordinates in degrees: my* come from location fixes and qu* from the venue's lat and lon in
     * the response; 0 stands for not yet known, and quzheli checks all four for it.
     */
    private double myLon = 0, myLat = 0, quLon = 0, quLat = 0;
    /**
     * WeChat API handle created with this activity as context; onCreate registers it with the same
     * app id.
     */
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.acitivity_incident_infomy);
        // The queue must exist before info() runs, because info() ends by adding the detail
        // request to it.
        mQueue = Volley.newRequestQueue(this);
        info();
        //注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 初始化控件
     */
    private void info() {
        // Location starts before the views are bound, so fixes can arrive while the detail request
        // is still pending.
        initLocation();
        //获取活动id
        Bundle bundle = this.getIntent().getExtras();
        // Precondition: the launching Intent carries the event id as a String extra "id";
        // volley_MainList and vpinglun both send this value.
        id = (String) bundle.get("id");
        listView = (MyListView) this.findViewById(R.id.listview);
        //获取背景图的id
        imgbac = (ImageView) this.findViewById(R.id.imgtit);
        //获取头像的图片
        tou = (ImageView) this.findViewById(R.id.titleImg);
        //获取活动内容的id
        eventname = (TextView) this.findViewById(R.id.hname);
        //获取活动内容的时间的id
        htimes = (TextView) this.findViewById(R.id.htimes);
        // 获取活动报名的文本框id
        participant = (TextView) this.findViewById(R.id.textView7);
        // 获取活动人数的文本框id
        numberPeople = (TextView) this.findViewById(R.id.textView9);
        //获取活动金额的id
        participation = (TextView) this.findViewById(R.id.textView8);
        // 获取发起人的id
        fname = (TextView) this.findViewById(R.id.fname);
        //获取详情的id
        hinfo = (TextView) this.findViewById(R.id.hinfo);
        // 获取地址的id
        hcity = (TextView) this.findViewById(R.id.hcity);
        // 获取推荐的id
        recommend = (TextView) this.findViewById(R.id.recommend);
        // 获取评论的id
        pnum = (TextView) this.findViewById(R.id.pnum);
        //获取手机号的id
        phone = (TextView) this.findViewById(R.id.phone);

        //获取标题
        TextView title = (TextView) this.findViewById(R.id.button8);
        title.setText("活动详情");
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK tells the caller that the page was left through the title button.
                Incident_infoMy.this.setResult(RESULT_OK);
                Incident_infoMy.this.finish();
            }
        });

        //获取手机拨打的id
        this.findViewById(R.id.shouji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                duihuakuang(phoneNum);
            }
        });
        //环境键值对文本的id
        this.findViewById(R.id.huanjing).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // sid becomes non-empty only after the detail response is parsed, so a tap
                        // before then only shows the waiting toast.
                        if (!sid.equals("")) {
                            Intent intent = new Intent(Incident_infoMy.this, EnvironmentActivity.class);
                            intent.putExtra("sid", sid);
                            startActivity(intent);
                        } else {
                            Toast.makeText(Incident_infoMy.this, "需等待...当前网络不佳", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // 获取到注意安全的id
        this.findViewById(R.id.zhuyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到注意安全界面
                Intent intent = new Intent(Incident_infoMy.this, Attention.class);
                // Passes whatever zhuyi holds at tap time: the default text or the notice from the
                // server.
                intent.putExtra("attention", zhuyi);
                Incident_infoMy.this.startActivity(intent);
            }
        });
        // 获取地图上地址的id
        this.findViewById(R.id.diliweizhi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //导航
                quzheli(weizhi);
            }
        });
        // The request is asynchronous; Volley runs its listener later on the main thread, where it
        // writes into the views looked up above.
        volley_MainList();
    }

    /**
     * 对话框
     *
     * @param phone
     */
    public void duihuakuang(String phone) {
        //警告对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //显示标题
        builder.setTitle("发起人手机号:" + phone);
        //设置按钮
        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //手机拨打的
                Intent intent = new Intent();
                // ACTION_CALL places the call directly instead of opening the dialer, which needs
                // the CALL_PHONE permission.
                intent.setAction(Intent.ACTION_CALL);
                // The number shown in the dialog title is turned into a tel: URI for the call.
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
     * 地图上地址，导航
     *
     * @param dname
     */
    public void quzheli(String dname) {
        //警告对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //显示标题
        builder.setTitle("要导航去 " + dname + " 吗?");
        //设置按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The coordinates reach the navigation screen through static fields of
                // GPSNavigationActivity, written before the check so the target can read them when
                // it starts.
                GPSNavigationActivity.qa = myLat;
                GPSNavigationActivity.qb = myLon;
                GPSNavigationActivity.za = quLat;
                GPSNavigationActivity.zb = quLon;
                // All four must be non-zero: with a fix at (30.5, 114.3) but a response without
                // "lon", quLon stays 0 and only the toast shows.
                if (myLat != 0 && myLon != 0 && quLat != 0 && quLon != 0) {
                    Intent intent = new Intent(Incident_infoMy.this, GPSNavigationActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(Incident_infoMy.this, "未找到地理位置，请打开定位。", Toast.LENGTH_SHORT).show();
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
     * 定位开始
     */
    private AMapLocationClient mlocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

    public void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000L);
        // Continuous mode: updates keep arriving until onDestroy stops the client.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setOnceLocationLatest(true);
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only a null fix is skipped; every other fix overwrites myLat and myLon, so quzheli uses
        // the latest one received.
        if (amapLocation != null) {
            Double latitude = amapLocation.getLatitude();
            Double longitude = amapLocation.getLongitude();
            System.out.println("纬度" + latitude);
            System.out.println("经度" + longitude);
            myLon = longitude;
            myLat = latitude;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatcher threads, so requests still waiting are no longer processed.
        mQueue.stop();
        //关闭定位
        mlocationClient.stopLocation();
        // The client is stopped first, then released, then the listener is removed; nulling the
        // field drops this activity's reference to it.
        mlocationClient.onDestroy();
        mlocationClient.unRegisterLocationListener(this);
        mlocationClient = null;
    }

    /**
     * 评论的接口
     *
     * @param content
     */
    public void vpinglun(final String content) {
        //获取数据

        String url = "https://api.example/comment/add-activity";
        //创建Request请求
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // The reply is JSON with a "status" key; "ok" means the comment was
                            // accepted, and any other value is shown as a toast word for word.
                            JSONObject jsonObj = new JSONObject(s);
                            String status = jsonObj.getString("status");
                            if (status.equals("ok")) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//刷新输入法
                                // toggleSoftInput flips the keyboard's visibility, which hides it
                                // when it is still open from typing the comment.
                                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
                                Toast.makeText(Incident_infoMy.this, "评论成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(Incident_infoMy.this, status, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // A reply that is not JSON or has no "status" is only logged, and the
                            // user gets no message.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            // Network and HTTP errors are ignored here, so a failed post shows nothing.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            //请求参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the body, so the token is read at send
                // time. The fields are aid (the Intent's id, not the aid field), content and
                // token.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("aid", id);
                map.put("content", content);
                //获取到存在本地的token
                BcUtils bc = new BcUtils(Incident_infoMy.this);
                String token = bc.getbcId().get("token");
                map.put("token", token);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * 请求网络，根据id来获取当前的内容
     */
    public void volley_MainList() {
        //获取数据

        String url = "https://api.example/activity/detail";
        //创建Request请求
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // Expected reply: {"status":..., "msg":{...}} with the keys read
                            // below; getString throws on any missing key, which ends parsing there
                            // and leaves the views set so far as they are.
                            JSONObject jsonObj = new JSONObject(s);
                            String status = jsonObj.getString("status");
                            if (status.equals("ok")) {
                                JSONObject msg = jsonObj.getJSONObject("msg");
                                // This local id hides the field; the field, which getParams sends,
                                // keeps the Intent value.
                                String id = msg.getString("id");
                                aid = id;
                                String datasid = msg.getString("sid");
                                //把获取到的数据存到本地
                                sid = datasid;
                                System.out.println("sid" + sid);
                                System.out.println("id" + id);
                                String title = msg.getString("title");
                                eventname.setText(title);
                                String actTime = msg.getString("actTime");
                                htimes.setText(actTime);
                                String address = msg.getString("address");
                                hcity.setText(address);
                                // weizhi becomes the place name in the navigation dialog title.
                                weizhi = address;
                                String numbers = msg.getString("numbers");
                                // For example, numbers "20" is shown as "/20人".
                                numberPeople.setText("/" + numbers + "人");
                                String enrollment = msg.getString("enrollment");
                                participant.setText(enrollment);
                                String status1 = msg.getString("status");
                                String pics = msg.getString("pics");
                                // pics is passed to Tools.loadImg as one string for the header
                                // background.
                                Tools.loadImg(Incident_infoMy.this,pics,imgbac);
                                String desc = msg.getString("desc");
                                hinfo.setText(desc);
                                String dataphone = msg.getString("phone");
                                // phoneNum is the number the call dialog shows and dials.
                                phoneNum = dataphone;
                                phone.setText("手机:" + dataphone);
                                String notice = msg.getString("notice");
                                // zhuyi replaces the default notice for the Attention screen.
                                zhuyi = notice;
                                String recom = msg.getString("recommend");
                                recommend.setText(recom);
                                // optDouble falls back to 0 when lat or lon is missing or not
                                // numeric, and quzheli treats 0 as unknown.
                                quLon = msg.optDouble("lon", 0);
                                quLat = msg.optDouble("lat", 0);
                                String name = msg.getString("name");
                                fname.setText(name);
                                String logo = msg.getString("logo");
                                Tools.loadImg(Incident_infoMy.this, logo, tou);
                                //price
                                String price = msg.getString("price");
                                // For example, price "50" is shown as "50元/人".
                                participation.setText(price + "元/人");
                                String created = msg.getString("created");

                                JSONArray comment  = msg.getJSONArray("comment");
                                // Each entry becomes a CommentBen appended to commlist; the
                                // adapter is attached once, after the loop.
                                for (int i=0;i<comment.length();i++){
                                    //获取每一个
                                    JSONObject commentJson = comment.getJSONObject(i);
                                    //评论者的id
                                    String uid = commentJson.getString("uid");
                                    //场次id
                                    String commentSid = commentJson.getString("sid");
                                    //评论内容
                                    String content = commentJson.getString("content");
                                    //添加评论时间
                                    String commentCreated = commentJson.getString("created");

                                    //评论者的名字，头像，性别
                                    JSONObject userJSONObject = commentJson.getJSONObject("user");
                                    // Every comment must have a "user" object with name, portrait
                                    // and sex, or getString throws and the list is never shown.
                                    String rname = userJSONObject.getString("name");
                                    String rportrait = userJSONObject.getString("portrait");
                                    String rsex = userJSONObject.getString("sex");
                                    //用户名字头像性别
                                    User user = new User(rname,rportrait,rsex);
                                    //评论图片
                                    JSONArray picture = commentJson.getJSONArray("picture");
                                    // pictures stays null for an empty array; otherwise it is
                                    // sized on the first pass to the array length, so three URLs
                                    // give a String[3] filled at indexes 0 to 2.
                                    String[] pictures = null;
                                    for(int a=0;a<picture.length();a++){
                                        if (pictures == null) {
                                            pictures = new String[picture.length()];
                                        }
                                        pictures[a] = picture.getString(a);
                                    }
                                    //获取到评论
                                    CommentBen commentBen = new CommentBen(uid,commentSid,content,commentCreated,user,pictures);
                                    // commlist is a field that this method does not clear, so
                                    // entries pile up if the method runs more than once.
                                    commlist.add(commentBen);
                                }
                                // A new CommentAdp over the whole commlist replaces any adapter
                                // set before.
                                listView.setAdapter(new CommentAdp(Incident_infoMy.this, commlist, false));
                            } else {
                                // Every status other than "ok" shows the same network toast,
                                // whatever the server said.
                                Toast.makeText(Incident_infoMy.this, "网络不稳定！！！", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            // Network errors are ignored, and the page keeps its layout placeholder text.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            //请求参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                // The only parameter is the id from the launching Intent.
                map.put("id", id);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }
}
