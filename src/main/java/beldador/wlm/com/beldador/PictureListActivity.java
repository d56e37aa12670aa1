/*
 * Shows one product's picture list and lets the viewer open its shop, navigate to it, call it,
 * follow it, share it, claim its red packet or, when the viewer owns the shop, take the product
 * down. onCreate starts continuous location updates and then builds the screen. The detail request
 * fills the shop id, activity id, shop coordinates and phone that the click handlers later read.
 * The location callback and the detail response both arrive asynchronously and write shared
 * fields, so navigation and red-packet claims depend on both having arrived. Network calls share
 * one Volley queue and post form parameters, most with the stored uid and token; onDestroy stops
 * the queue and the location client.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.adapter.PictureListAdapter;
import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.Tools;

/**
 * 图片列表
 */
public class PictureListActivity extends Activity implements AMapLocationListener {
    /**
     * Single queue created in onCreate and shared by every request here; it must exist before
     * initUI runs, since the detail request is queued from there.
     */
    protected RequestQueue mQueue;
    /**
     * Product id taken from the "goods_id" extra; sent with the detail, red-packet and take-down
     * requests and built into the share links.
     */
    private String goodsid = "";
    /**
     * Image URL for sharing, copied from the "goodslogo" extra in pictureShow.
     */
    private String imgShare = "";
    private ListView lv_picture_list;
    private View headerView;
    private View footerView;
    private PictureListAdapter pictureListAdapter;
    private PopupWindow popupWindow;
    private TextView tv_picture_info;
    private TextView tv_video_name;
    /**
     * Shop id from the detail response. It opens the shop screen and is sent as the follow target,
     * and when it equals the stored uid the viewer is treated as the shop owner.
     */
    private String sid = "";
    private LinearLayout ll_pic_store;
    private LinearLayout ll_pic_navigation;
    private LinearLayout ll_pic_consult;
    /**
     * Set from the detail response, preferring "phone", then "mobile", then an empty string; the
     * contact button dials it.
     */
    private String phoneNum;
    private TextView tv_picture_goodname;
    private Intent intent;
    private ProgressDialog pd;
    private LinearLayout ll_picture_list_parent;
    private ImageView iv_pic_open_redpacket;
    private ImageView guanzhu;
    private ImageView xiajia;
    /**
     * Filled by the detail response and sent with the red-packet claim, so a claim made before the
     * detail arrives sends the initial empty string.
     */
    private String aid = "";//活动id
    /**
     * Set from a successful claim response and shown in the popup.
     */
    private String price;//红包的金额
    /**
     * Text form written by each successful fix in onLocationChanged; stays null until the first
     * fix arrives.
     */
    private String lat;//纬度
    private String lon;//经度
    /**
     * Shop coordinates kept as text from the detail response and parsed to doubles only when
     * navigation is requested.
     */
    private String storeLat;
    private String storeLon;

    /**
     * Result of the last navigation attempt: true when all four coordinates parsed, false
     * otherwise; it decides whether the navigation screen opens.
     */
    private boolean latlon = true;
    /**
     * Province, city and district of the last successful fix joined with no separator, sent with
     * the red-packet claim.
     */
    private String area;

    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_list);
        // Created before initUI because pictureShow, called from initUI, adds the detail request
        // straight away.
        mQueue = Volley.newRequestQueue(this);
        // Location starts first so a fix can arrive while the detail request is pending;
        // navigation and red-packet claims need both.
        initLocation();
        initUI();

    }

    //初始化UI
    private void initUI() {
        ll_picture_list_parent = (LinearLayout) findViewById(R.id.ll_picture_list_parent);

        //获得ListView
        lv_picture_list = (ListView) findViewById(R.id.lv_picture_list);

        //给ListView头布局
        headerView = View.inflate(getApplicationContext(), R.layout.list_pic_header, null);
        // The header holds the product name and description views filled by the detail response;
        // it is added here, before that response sets the adapter.
        lv_picture_list.addHeaderView(headerView);

        tv_picture_info = (TextView) headerView.findViewById(R.id.tv_picture_info);
        tv_picture_goodname = (TextView) headerView.findViewById(R.id.tv_picture_goodname);

        //给ListView尾部添加布局
        footerView = View.inflate(getApplicationContext(), R.layout.list_pic_footer, null);
        // The footer carries the red-packet button, wired at the end of initUI unless the packet
        // is already gone.
        lv_picture_list.addFooterView(footerView);

        iv_pic_open_redpacket = (ImageView) footerView.findViewById(R.id.iv_pic_open_redpacket);

        // The detail response sets both icons: the follow icon shows the current follow state, and
        // for the shop owner it is hidden while the take-down icon shows.
        guanzhu = (ImageView) findViewById(R.id.guanzhu);
        xiajia = (ImageView) findViewById(R.id.xiajia);
        //显示图片
        pictureShow();

        //去店铺
        ll_pic_store = (LinearLayout) findViewById(R.id.ll_pic_store);
        ll_pic_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses sid from the detail response, so before that arrives the shop screen
                // receives the initial empty string.
                intent = new Intent(PictureListActivity.this, ShopInfoActivity.class);
                intent.putExtra("sid", sid);
                startActivity(intent);
            }
        });

        //去导航
        ll_pic_navigation = (LinearLayout) findViewById(R.id.ll_pic_navigation);
        ll_pic_navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pd = new ProgressDialog(PictureListActivity.this);
                pd.setTitle("请等待");
                pd.setMessage("正在打开GPS定位...");
                pd.setCancelable(false);
                pd.show();
                try {
                    // The user's own position (lat/lon) and the shop position (storeLat/storeLon) are
                    // handed over through static fields of the navigation screen. If a value is
                    // missing (no fix or no detail yet) or fails to parse, navigation is not opened.
                    GPSNavigationActivity.qa = Double.valueOf(lat);
                    GPSNavigationActivity.qb = Double.valueOf(lon);
                    GPSNavigationActivity.za = Double.valueOf(storeLat);
                    GPSNavigationActivity.zb = Double.valueOf(storeLon);
                    latlon = true;
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                    latlon = false;
                }

                pd.dismiss();

                // The navigation screen reads the coordinates from its static fields, so they are
                // assigned above before this startActivity.
                if (latlon) {
                    Intent intent = new Intent(PictureListActivity.this, GPSNavigationActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(PictureListActivity.this, "未获取到该店铺的位置信息...", Toast.LENGTH_LONG).show();
                }
            }
        });

        //联系商家
        ll_pic_consult = (LinearLayout) findViewById(R.id.ll_pic_consult);
        ll_pic_consult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials at once instead of opening the dialer; with the empty-string
                // fallback the URI is just "tel:".
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        //顶部视频名称
        tv_video_name = (TextView) findViewById(R.id.tv_video_name);
        //为控件赋值
        tv_video_name.setText(getIntent().getExtras().get("videoName").toString());

        //顶部返回
        findViewById(R.id.textView92).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports RESULT_OK to the screen that started this one before closing.
                PictureListActivity.this.setResult(RESULT_OK);
                PictureListActivity.this.finish();
            }
        });

        //关注店铺
        findViewById(R.id.guanzhu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Following needs a logged-in member; otherwise Tools.tzDenglu is called instead.
                if (Tools.findHuiyuanId(PictureListActivity.this)) {
                    guanzhu();
                } else {
                    Tools.tzDenglu(PictureListActivity.this);
                }
            }
        });

        //分享
        findViewById(R.id.fenxiang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });

        findViewById(R.id.xiajia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail response shows this icon only when the stored uid equals sid and
                // otherwise makes it invisible; the product id is passed as the item to take down.
                deleteInfo(goodsid);
            }
        });

        //打开红包
        intent = getIntent();
        // A "0" actStatus extra means the packet is used up: a toast appears and the footer button
        // gets no click listener, so tapping it does nothing. Any other value, including a missing
        // extra, wires the claim.
        if (intent != null && ("0").equals((intent.getExtras().get("actStatus")))) {
            Toast.makeText(this, "来晚一步，红包已经被抢光了！！！", Toast.LENGTH_SHORT).show();
        } else {
            iv_pic_open_redpacket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getRedPacket();
                }
            });
        }
    }

    /**
     * 显示图片
     */
    public void pictureShow() {
        Intent intent = getIntent();
        // Setting goodsid here matters because Volley calls getParams only when the request is
        // sent, and getParams reads this field.
        goodsid = (String) intent.getExtras().get("goods_id");
        String goodslogo = (String) intent.getExtras().get("goodslogo");
        imgShare = goodslogo;

        String url = "https://api.demo-market.example/v2/items/ad-detail";
        // Volley delivers the response on the main thread, so views are updated directly. A status
        // other than "ok" or a network error leaves the list empty and sid, aid, the shop
        // coordinates and the phone unset.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println("回" + s);
                try {
                    JSONObject js = new JSONObject(s);
                    String status = js.getString("status");
                    if (status.equals("ok")) {
                        JSONObject msg = js.getJSONObject("msg");
                        sid = msg.getString("sid");
                        aid = msg.getString("aid");

                        storeLat = msg.getString("shop_lat");
                        storeLon = msg.getString("shop_lon");
                        //判断是否有固定电话
                        if (!msg.isNull("phone") && !msg.getString("phone").isEmpty()) {
                            phoneNum = msg.getString("phone");
                        } else {
                            if (!msg.isNull("mobile") && !msg.getString("mobile").isEmpty()) {
                                phoneNum = msg.getString("mobile");
                            } else {
                                phoneNum = "";
                            }
                        }

                        String goods_name = msg.getString("goods_name");
                        String goods_detail = msg.get("goods_detail").toString();
                        tv_picture_goodname.setText(goods_name);
                        tv_picture_info.setText(goods_detail);
                        // Strips the brackets of the serialized array; the loop below strips each
                        // part's first and last characters to drop the quotes. Example:
                        // ["a.jpg","b.jpg"] becomes "a.jpg","b.jpg", splits into two quoted parts
                        // and yields a.jpg and b.jpg, while [] becomes an empty string.
                        String picStr = msg.get("goods_pics").toString().substring(1, msg.get("goods_pics").toString().length() - 1);
                        // Splitting an empty string would return one empty element, and stripping
                        // quotes from it would throw, so an empty string maps to no rows.
                        String[] arrayStr = picStr.isEmpty() ? new String[0] : picStr.split(",");
                        List<Map<String, String>> list = new ArrayList<>();
                        list.clear();
                        for (int i = 0; i < arrayStr.length; i++) {
                            // Each row is a map with the single key "pic", the shape
                            // PictureListAdapter is given.
                            HashMap<String, String> map = new HashMap<>();

                            map.put("pic", arrayStr[i].substring(1, arrayStr[i].length() - 1));
                            list.add(map);
                        }
                        // A new adapter replaces any previous one, so the list shows exactly this
                        // response's pictures.
                        pictureListAdapter = new PictureListAdapter(PictureListActivity.this, list);
                        lv_picture_list.setAdapter(pictureListAdapter);

                        int collects = msg.getInt("collects");
                        int collect_store_status = msg.getInt("collect_store_status");
                        // Status 0 shows the not-followed icon shia; any other value shows shi5,
                        // the icon the follow toggle also sets on success.
                        if (collect_store_status == 0) {
                            guanzhu.setImageResource(R.mipmap.shia);
                        } else {
                            guanzhu.setImageResource(R.mipmap.shi5);
                        }
                        BcUtils bcUtils = new BcUtils(PictureListActivity.this);
                        Map<String, String> bcId = bcUtils.getbcId();
                        String uid = bcId.get("uid");
                        // Owner check: when the stored uid equals the shop id, the follow icon is
                        // removed from layout and the take-down icon shown; otherwise the
                        // take-down icon is hidden but still takes its space.
                        if (uid.equals(sid)) {
                            guanzhu.setVisibility(View.GONE);
                            xiajia.setVisibility(View.VISIBLE);
                        }else{
                            xiajia.setVisibility(View.INVISIBLE);
                        }
                        System.out.println("**********************************\n" +
                                "goods_id:" + goodsid + "\n" +
                                "sid" + ":" + sid + "\n" +
                                "是否关注" + ":" + collect_store_status +
                                "是否收藏" + ":" + collects + "uid:" + uid + "\n" +
                                "**********************************\n");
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
                // uid and token are added only when stored ids exist, so without them the detail
                // is requested with goods_id alone.
                Map<String, String> map = new HashMap<>();
                map.put("goods_id", goodsid);
                BcUtils bc = new BcUtils(PictureListActivity.this);
                Map<String, String> bcId = bc.getbcId();
                if (bcId != null) {
                    String uid = bcId.get("uid");
                    String token = bcId.get("token");
                    map.put("token", token);
                    map.put("uid", uid);
                }

                return map;
            }
        };
        mQueue.add(request);
    }

    /**
     * 获取红包
     */
    public void getRedPacket() {
        Intent intent = getIntent();
        // Re-read from the launching intent; it is the same extra pictureShow stored.
        goodsid = (String) intent.getExtras().get("goods_id");

        String url = "https://api.demo-market.example/v2/act/get-ad-red";
        // On "ok" the claimed amount is kept in price and shown in the popup; otherwise the
        // server's "msg" text is shown as a toast.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println("回" + s);
                try {
                    JSONObject js = new JSONObject(s);
                    if (js.getString("status").equals("ok")) {
                        JSONObject msg = js.getJSONObject("msg");
                        price = msg.getString("price");
                        //显示领取红包
                        showPopupWindow();
                    } else {
                        Toast.makeText(PictureListActivity.this, js.getString("msg"), Toast.LENGTH_SHORT).show();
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
                // The claim sends the product id, the activity id from the detail response and the
                // latest position and area from the location callback; before those arrive aid is
                // empty and lat, lon and area are null.
                Map<String, String> map = new HashMap<>();
                map.put("iid", goodsid);
                map.put("aid", aid);
                map.put("lat", lat);
                map.put("lon", lon);
                map.put("area", area);
                BcUtils bc = new BcUtils(PictureListActivity.this);
                Map<String, String> bcId = bc.getbcId();
                if (bcId != null) {
                    String uid = bcId.get("uid");
                    String token = bcId.get("token");
                    map.put("token", token);
                    map.put("uid", uid);

                    Log.e("pam", goodsid + "," + aid + "," +
                            lat + "," + lon + "," + area + "," + uid);
                }

                return map;
            }
        };
        mQueue.add(request);
    }

    /**
     * Every share link is built from goodsid, and the image is the logo from the launching intent.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle("晒卖");
        // 标题链接
        oks.setTitleUrl("http://m.demo-market.example/detailes/goodsdetaile?id=" + goodsid);
        // 分享文本
        oks.setText("分享一个精彩视频...");
        // 分享网络图片
        oks.setImageUrl(imgShare);
        // 分享链接
        oks.setUrl("http://m.demo-market.example/detailes/goodsdetaile?id=" + goodsid);
        // 评论
        oks.setComment("我是测试评论文本");
        // 分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // 分享此内容的网站地址
        oks.setSiteUrl("http://m.demo-market.example/detailes/goodsdetaile?id=" + goodsid);

        // 启动分享GUI
        oks.show(this);
    }

    /*
    * 关注店铺
    * */
    private void guanzhu() {
        // The same request both follows and unfollows; the response text decides which icon and
        // notice appear.
        String url = "https://api.demo-market.example/v2/user/collect-shop";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                System.out.println(s);

                try {

                    JSONObject json = new JSONObject(s);
                    String status = json.getString("status");
                    String msg = json.getString("msg");
                    if (status.equals("ok")) {
                        // Only the exact follow-success text shows the followed icon; any other
                        // message with status "ok" is shown as an unfollow.
                        if (msg.equals("关注成功")) {
                            guanzhu.setImageResource(R.mipmap.shi5);
                            Tools.tishi("提示您", "关注成功", R.mipmap.shi5, 1, PictureListActivity.this);

                        } else {
                            guanzhu.setImageResource(R.mipmap.shia);
                            Tools.tishi("提示您", "取消关注", R.mipmap.shia, 1, PictureListActivity.this);

                        }
                    } else {

                        Toast.makeText(PictureListActivity.this, msg, Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("关注失败");

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                BcUtils bc = new BcUtils(PictureListActivity.this);
                Map<String, String> bcId = bc.getbcId();
                // Called only after the login check in the click handler passes; the shop id from
                // the detail response goes as xid.
                String uid = bcId.get("uid");
                String token = bcId.get("token");
                map.put("token", token);
                map.put("uid", uid);
                map.put("xid", String.valueOf(sid));

                return map;
            }
        };
        mQueue.add(request);
    }


    /*
    * 下架
    * */
    private void deleteInfo(String mypublish_id) {
        String url = "https://www.demo-market.example/v1/s/goods/down";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String msg = jsonObject.getString("msg");
                    // Only the msg field decides: the select-a-product text shows that toast, and
                    // any other text shows the taken-down toast and opens the home screen with
                    // request code 0.
                    if (msg.equals("请先选择一个商品")) {
                        Toast.makeText(PictureListActivity.this, "请先选择一个商品", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PictureListActivity.this, "商品已下架", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(PictureListActivity.this, HomeActivity.class);
                        startActivityForResult(intent, 0);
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
                Map<String, String> map = new HashMap<>();
                BcUtils bc = new BcUtils(PictureListActivity.this);
                Map<String, String> bcId = bc.getbcId();
                String uid = bcId.get("uid");
                String token = bcId.get("token");
                map.put("token", token);
                map.put("uid", uid);
                // The caller passes goodsid here.
                map.put("id", mypublish_id);

                return map;
            }
        };
        mQueue.add(request);
    }

    /**
     * 使用PopupWindow显示领取到的红包
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.open_red_packet, null);
        RelativeLayout rl_open_red_close = (RelativeLayout) contentView.findViewById(R.id.rl_open_red_close);
        ImageView view = (ImageView) contentView.findViewById(R.id.iv_open_red_packet);
        TextView tv_open_red_packet_up = (TextView) contentView.findViewById(R.id.tv_open_red_packet_up);
        TextView tv_open_red_packet = (TextView) contentView.findViewById(R.id.tv_open_red_packet);
        // price was set by the claim response that opened this popup.
        tv_open_red_packet.setText("￥" + price);

        // The last argument makes the popup focusable, so it receives key events such as Back.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("mengdd", "onTouch : ");

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 设置好参数之后再show
        popupWindow.showAtLocation(ll_picture_list_parent, Gravity.CENTER, 0, 0);

        //关闭红包弹窗
        rl_open_red_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //打开我的钱包
        tv_open_red_packet_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the popup before leaving, then finishes this screen so Back from the
                // wallet does not return here.
                popupWindow.dismiss();
                Intent intent = new Intent(PictureListActivity.this, MyWalletActivity.class);
                startActivity(intent);
                PictureListActivity.this.finish();
            }
        });
    }


    // 定位回调
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A failed fix (non-zero error code) keeps the last good position, or none.
        if (amapLocation != null && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            Double latitude = amapLocation.getLatitude();
            Double longitude = amapLocation.getLongitude();
            area = amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict();
            // Each fix adjusts the decimals by at most one digit: exactly six are kept, with more
            // the last digit is dropped, with fewer one "0" is appended. Example: 39.9042 has four
            // decimals and becomes 39.90420; 39.12345678 has eight and becomes 39.1234567.
            lat = String.valueOf(latitude);
            if (!"".equals(lat) || !"0.0".equals(lat)) {
                String[] latArr = lat.split("\\.");
                if (latArr[1].length() == 6) {
                    lat = lat;
                } else if (latArr[1].length() > 6) {
                    lat = lat.substring(0, lat.length() - 1);
                } else {
                    lat = lat + "0";
                }
            }
            // Longitude gets the same single-digit adjustment as latitude.
            lon = String.valueOf(longitude);
            if (!"".equals(lon) || !"0.0".equals(lat)) {
                String[] lonArr = lon.split("\\.");
                if (lonArr[1].length() == 6) {
                    lon = lon;
                } else if (lonArr[1].length() > 6) {
                    lon = lon.substring(0, lon.length() - 1);
                } else {
                    lon = lon + "0";
                }
            }
            System.out.println("回调" + latlon);
        }
    }

    /**
     * Requests continuous high-accuracy updates every 2000 ms with this activity as listener; each
     * successful fix overwrites lat, lon and area. The options are applied to the client before
     * startLocation.
     */
    public void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        mLocationOption.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending requests, then stops location updates before releasing the client.
        mQueue.stop();
        mlocationClient.stopLocation();
        mlocationClient.onDestroy();
    }

}
