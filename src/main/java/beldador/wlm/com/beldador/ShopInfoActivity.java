/*
 * Shows the profile screen of one store, using the store id passed in the launching Intent. info()
 * binds the views, posts a store-detail request, and picks the owner or visitor controls by
 * comparing the stored uid with that id. The detail reply fills the texts and images, writes the
 * store coordinates into static fields of GPSNavigationActivity, and sets phoneNum and latlon,
 * which the visitor's call and navigation handlers read later. The navigate button starts a
 * one-shot AMap location fix. On a successful fix its callback stores the current position for
 * GPSNavigationActivity and opens that screen only if the store has usable coordinates. A
 * separate guide-overlay section measures a view's screen position on a background thread, places
 * a highlight around it, and hides it and records a preference when tapped.
 */
package beldador.wlm.com.beldador;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.Imglocus;
import beldador.wlm.com.utils.PrivateShardedPreference;
import beldador.wlm.com.utils.Tools;

/**
 * The activity is its own AMapLocationListener, passed to the client in initLocation, and its own
 * View.OnClickListener for the guide views registered in initListener.
 */
public class ShopInfoActivity extends AppCompatActivity implements AMapLocationListener, View.OnClickListener {
    private RequestQueue mQueue;
    /**
     * Starts true and is cleared only when the detail reply reports both lat and lon as exactly 0.
     * onLocationChanged reads it to choose between navigation and a toast, so before the reply
     * arrives it still reads true.
     */
    private boolean latlon = true;
    private TextView dname, dinfo, dcity, fansNum, introText, followButton;
    private ImageView imgTitle, imgTou;
    private RelativeLayout merchant;
    private LinearLayout myUi;
    /**
     * Store id from the "sid" extra. It is sent as "sid" in the detail request and as "xid" in the
     * follow request, and it is compared with the logged-in uid.
     */
    private String sid = "";
    /**
     * Shared by every click handler below; it only holds whichever Intent was launched last.
     */
    private Intent intent;
    /**
     * Assigned only inside the detail reply and read by the call button.
     */
    private String phoneNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before info(), because info() looks up all views by id.
        setContentView(R.layout.shop_new);
        mQueue = Volley.newRequestQueue(this);
        info();

    }

    private void info() {
        imgTitle = findViewById(R.id.imgTitle);
        imgTou = (Imglocus) findViewById(R.id.imgTou);
        dname = findViewById(R.id.dname);
        dinfo = findViewById(R.id.dinfo);
        dcity = findViewById(R.id.dcity);
        fansNum = findViewById(R.id.textView16);
        introText = findViewById(R.id.textView19);
        followButton = findViewById(R.id.textView120);
        merchant = findViewById(R.id.merchant);
        myUi = findViewById(R.id.myUi);
        //接收传过来的sid
        Intent intent = getIntent();
        // Requires the launching Intent to carry extras with a String "sid"; a value of another
        // type fails this cast.
        sid = (String) intent.getExtras().get("sid");
        storeName = (String) intent.getExtras().get("storename");
        // The request is queued before the owner check. Its reply writes into the views bound
        // above, so those assignments must come first.
        volley_Postfanye(sid);
        BcUtils bc = new BcUtils(this);
        // If no map comes back, neither merchantOnClick nor MyOnClick runs, and both layouts keep
        // their XML visibility.
        Map<String, String> bcId = bc.getbcId();
        if (bcId != null) {
            String uid = bcId.get("uid");
            // Plain string equality decides ownership: uid "12" with sid "12" shows the owner
            // controls, while "012" against "12" counts as a visitor.
            if (uid.equals(sid)) {
                MyOnClick();
            } else {
                merchantOnClick();
            }
        }
    }

    /**
     * 返回按钮
     *
     * @param v
     */
    public void fanhui(View v) {
        // Reports RESULT_OK to the caller before closing.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Visitor mode: shows the merchant block, hides myUi, and wires the navigate, call and follow
     * buttons.
     */
    public void merchantOnClick() {
        merchant.setVisibility(View.VISIBLE);
        myUi.setVisibility(View.GONE);
        findViewById(R.id.goGps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog cannot be cancelled and is dismissed only in onLocationChanged, so
                // the screen stays blocked until a non-null location arrives.
                pd = new ProgressDialog(ShopInfoActivity.this);
                pd.setTitle("请等待");
                pd.setMessage("正在打开GPS定位...");
                pd.setCancelable(false);
                pd.show();
                initLocation();
            }
        });
        findViewById(R.id.photoShangjia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials straight away rather than opening the dialer, so it needs the
                // CALL_PHONE permission; the number comes from the detail reply.
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        findViewById(R.id.textView120).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when Tools.findHuiyuanId returns true is the follow request sent; otherwise
                // Tools.tzDenglu is called instead.
                boolean denglu = Tools.findHuiyuanId(ShopInfoActivity.this);
                if (denglu) {
                    ShopInfoActivity.this.guanzhu();
                } else {
                    Tools.tzDenglu(ShopInfoActivity.this);
                }

            }
        });
    }

    /**
     * Owner mode: hides the merchant block and the follow button, and shows myUi, whose four
     * entries each open another activity without extras.
     */
    public void MyOnClick() {
        merchant.setVisibility(View.GONE);
        myUi.setVisibility(View.VISIBLE);
        followButton.setVisibility(View.GONE);
        findViewById(R.id.yifabu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ShopInfoActivity.this, AlreadyReleasedActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.dpshouru).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ShopInfoActivity.this, ShopIncomeActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.shoukuanma).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ShopInfoActivity.this, TwoDimensionalCodeCollectionActivity.class);
                startActivity(intent);
            }
        });
        //我的广告点击
        findViewById(R.id.tl_shop_advertisement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ShopInfoActivity.this, AdvertisingEditorActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the store id, plus uid and token when stored.
     * The empty error listener means a failed request leaves every view at its layout default.
     */
    private void volley_Postfanye(final String sids) {
        System.out.println("实体店sid" + sids);
        String url = "https://api.storefront.example/v2/shop/detail";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println("店铺回调:" + s);
                try {
                    // Expects an object whose "msg" object holds every key read below. A missing
                    // key throws JSONException and skips the remaining steps; for example, a
                    // missing "lat" leaves both images and the follow label unset.
                    JSONObject jsonObj = new JSONObject(s);
                    JSONObject msg = jsonObj.getJSONObject("msg");
                    String addres = msg.getString("address");
                    dcity.setText(addres);
                    String store_name = msg.getString("store_name");
                    dname.setText(store_name);
                    if(!TextUtils.isEmpty(msg.optString("mobile"))){
                        phoneNum = msg.getString("mobile");
                    }else if(!TextUtils.isEmpty(msg.optString("phone"))){//手机为空时，才拿座机
                         phoneNum = msg.getString("phone");
                    }else{
                        phoneNum = "";
                    }


                    // "descs" fills introText only when non-empty, but it is read again below and
                    // always set on dinfo.
                    String store_descs = msg.getString("descs");
                    if (!TextUtils.isEmpty(store_descs)) {
                        introText.setText(store_descs);
                    }
                    //lat：纬度
                    double lat = msg.getDouble("lat");
                    //lon：经度
                    double lon = msg.getDouble("lon");
                    //星个体店经纬度
                    GPSNavigationActivity.za = lat;
                    // Static fields shared with GPSNavigationActivity serve as the destination
                    // when onLocationChanged later opens it.
                    GPSNavigationActivity.zb = lon;
                    // Only an exact zero pair counts as "no location": lat 0 with lon 116.4 still
                    // leaves latlon true.
                    if (lat == 0 && lon == 0) {
                        latlon = false;
                    }
                    // The store coordinates are also kept on this instance in storeLat and storeLon.
                    storeLat = lat;
                    storeLon = lon;
                    String descs = msg.getString("descs");
                    dinfo.setText(descs);
                    String bg = msg.getString("bg");
                    String store_label = msg.getString("store_label");
                    yibuImg(bg, imgTitle);
                    yibuImg(store_label, imgTou);
                    //粉丝
                    String following = msg.getString("following");
                    // A "following" value of "25" is shown as "25 粉丝".
                    fansNum.setText(following + " 粉丝");

                    //关注改变文字
                    int collect_status = msg.getInt("collect_status");
                    // Only a collect_status of 1 gives the "已关注" label with the gray shape; any
                    // other value gives "+关注" with the yellow shape, matching what guanzhu sets
                    // after a toggle.
                    if (collect_status == 1) {
                        followButton.setText("已关注");
                        followButton.setBackground(ShopInfoActivity.this.getResources().getDrawable(R.drawable.edge_round_gray_shape));
                    } else {
                        followButton.setText("+关注");
                        followButton.setBackground(ShopInfoActivity.this.getResources().getDrawable(R.drawable.edge_round_yellow_shape));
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
            // 重写getParams(),把参数传到服务器
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley calls this while building the request body, so BcUtils is read at send
                // time. With no stored map, only "sid" is sent.
                HashMap<String, String> map = new HashMap<String, String>();
                BcUtils bc = new BcUtils(ShopInfoActivity.this);
                Map<String, String> bcId = bc.getbcId();
                if (bcId != null) {
                    String uid = bcId.get("uid");
                    String token = bcId.get("token");
                    map.put("token", token);
                    map.put("uid", uid);
                }
                // String.valueOf on a String returns it unchanged, or the text "null" when it is
                // null.
                map.put("sid", String.valueOf(sids));
                return map;
            }
        };
        mQueue.add(request);

    }

    //定位
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient = null;

    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;
    //定义进度条
    private ProgressDialog pd;

    /**
     * 定位实现设置参数初始化
     */
    public void initLocation() {
        //初始化client
        mlocationClient = new AMapLocationClient(ShopInfoActivity.this);
        // A new client and option set are built on every navigation tap, and this activity is
        // registered as the listener.
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(ShopInfoActivity.this);
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        // 设置定位参数
        mLocationOption.setOnceLocation(true);// 仅定位一次
        // setOnceLocation(true) makes the client deliver a single fix, and setOnceLocationLatest
        // asks it for the most recent one.
        mLocationOption.setOnceLocationLatest(true);
        // The options must be applied before startLocation for them to take effect on this
        // request.
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
    }

    private double lat;
    /**
     * Current device position from the last fix.
     */
    private double lon;
    //店铺的经纬度
    private double storeLat;
    /**
     * Store position copied from the detail reply.
     */
    private double storeLon;
    /**
     * Filled from the "storename" extra in info().
     */
    private String storeName = "";

    /**
     * 高德定位回调
     *
     * @param amapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null location leaves the progress dialog showing; a failed fix (non-zero error code)
        // closes it with a toast and opens nothing.
        if (amapLocation != null && amapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            pd.dismiss();
            Toast.makeText(this, "定位失败：" + amapLocation.getErrorInfo(), Toast.LENGTH_LONG).show();
        } else if (amapLocation != null) {
            Double latitude = amapLocation.getLatitude();
            Double longitude = amapLocation.getLongitude();
            //当前位置经纬度，供导航页使用
            GPSNavigationActivity.qa = latitude;
            // Together with za and zb from the detail reply, qa and qb give GPSNavigationActivity
            // both the start and end points.
            GPSNavigationActivity.qb = longitude;
            lat = latitude;
            lon = longitude;
            System.out.println("回调" + latlon);
            pd.dismiss();
            // If the store had coordinates, navigation opens; otherwise a toast says the store
            // location was not obtained.
            if (latlon) {
                Intent intent = new Intent(ShopInfoActivity.this, GPSNavigationActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(this, "未获取到该店铺的位置信息...", Toast.LENGTH_LONG).show();
                pd.dismiss();
            }

        }
    }

    /**
     * 关注店家提交用户拼接的值
     */
    private void guanzhu() {
        // Posts uid, token and the store id. The server decides whether this follows or unfollows,
        // and the label is updated from its reply.
        String url = "https://api.storefront.example/v2/user/collect-shop";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // Only a status of "ok" changes the label; any other status leaves it as it
                    // was.
                    String status = json.getString("status");
                    if (status.equals("ok")) {
                        String msg = json.getString("msg");
                        // Exact text match: "关注成功" switches to the followed look, and any other
                        // message on an ok reply is treated as an unfollow.
                        if (msg.equals("关注成功")) {
                            Tools.tishi("提示您", "关注成功", R.mipmap.shi5, 1, ShopInfoActivity.this);
                            followButton.setBackground(ShopInfoActivity.this.getResources().getDrawable(R.drawable.edge_round_gray_shape));
                            followButton.setText("已关注");
                        } else {
                            Tools.tishi("提示您", "取消关注", R.mipmap.shia, 1, ShopInfoActivity.this);
                            followButton.setBackground(ShopInfoActivity.this.getResources().getDrawable(R.drawable.edge_round_yellow_shape));
                            followButton.setText("+关注");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or server error only shows a toast and leaves the label unchanged.
                Toast.makeText(ShopInfoActivity.this, "关注失败", Toast.LENGTH_LONG).show();
            }
        }) {
            // 重写getParams(),把参数传到服务器
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                HashMap<String, String> map = new HashMap<String, String>();
                BcUtils bc = new BcUtils(ShopInfoActivity.this);
                Map<String, String> bcId = bc.getbcId();
                String uid = bcId.get("uid");
                String token = bcId.get("token");
                map.put("token", token);
                map.put("uid", uid);
                // Here the store id travels under the key "xid", not "sid".
                map.put("xid", String.valueOf(sid));
                return map;
            }
        };
        mQueue.add(request);
    }

    //glide图片加载
    public void yibuImg(String url, final ImageView img) {
        // Glide hands the decoded bitmap to this target, which sets it on the given ImageView. On
        // a load failure, Glide uses the R.mipmap.moren error drawable.
        SimpleTarget<Bitmap> tr = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                img.setImageBitmap(bitmap);
            }
        };
        // Uses the application context, so the load is not tied to this activity's lifecycle.
        Glide.with(getApplicationContext())
                .load(url)
                .asBitmap().error(R.mipmap.moren)
                .into(tr);
    }

    //--------------新手引导-------------------------------------------
    private ImageView iv_sendMs;
    private RelativeLayout rl_guide;
    private LinearLayout ll_guide;
    private ImageView iv_imageGuide;
    /**
     * Filled by getLocationOnScreen as {x, y} in screen pixels, with y measured from the top of
     * the screen, including the status bar.
     */
    private int[] location = new int[2];
    //坐标
    private Rect rect = new Rect();
    /**
     * Stays 0 when the status_bar_height resource is not found.
     */
    private int statusBarHeight;
    private float xLocation;
    private float yLocation;

    private void initView() {
        // The overlay starts hidden and is shown only by setGuideLocation.
        iv_sendMs = findViewById(R.id.imageView2);
        rl_guide = findViewById(R.id.rl_guide);
        rl_guide.setVisibility(View.GONE);
        ll_guide = findViewById(R.id.ll_guide);
        iv_imageGuide = findViewById(R.id.iv_imageGuide);
    }

    /**
     * 获取状态栏的高度
     */
    private void getstatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, so a positive id is required
        // before reading the size.
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            System.out.println("guide:" + "statusBarHeight" + statusBarHeight);

        }
    }

    /**
     * 获取发送按钮的坐标
     */
    private void measureGuideLocation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //延时一秒后再测量
                try {
                    // Waits one second on a background thread so the view has been laid out before
                    // it is measured. The result is handed back to the main thread through
                    // runOnUiThread.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // getLocationOnScreen gives absolute screen coordinates, while getLeft, getTop and
                // the others below are parent-relative.
                iv_sendMs.getLocationOnScreen(location);
                rect.left = iv_sendMs.getLeft();
                rect.top = iv_sendMs.getTop();
                rect.right = iv_sendMs.getRight();
                rect.bottom = iv_sendMs.getBottom();
                xLocation = location[0];
                yLocation = location[1];
                System.out.println("guide:" + "xLocation:" + xLocation + "yLocation:" + yLocation);
                System.out.println("guide:" + "rect.left:" + rect.left + "rect.top:" + rect.top + "rect.right" + rect.right + "rect.bottom" + rect.bottom);

                ShopInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setGuideLocation();
                    }
                });
            }
        }).start();
    }

    private void initListener() {
        // Both the highlight image and the whole overlay use the onClick below to dismiss the
        // guide.
        iv_imageGuide.setOnClickListener(this);
        rl_guide.setOnClickListener(this);
    }


    /**
     * 设置指示动画位置
     */
    private void setGuideLocation() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_guide.getLayoutParams();
        // Moves the highlight to the measured position, inset by rect.top and shifted up by the
        // status bar. For example, x 300, y 500, status bar 60 and top 20 give a left margin of
        // 280 and a top margin of 420.
        layoutParams.setMargins((int) (xLocation) - rect.top, (int) (yLocation) - statusBarHeight - rect.top, 0, 0);
        ll_guide.setLayoutParams(layoutParams);
        // Padding equal to rect.top on every side grows the highlight around the target by the
        // same amount that was taken off the margins.
        ll_guide.setPadding(rect.top, rect.top, rect.top, rect.top);
        rl_guide.setVisibility(View.VISIBLE);
        ll_guide.setVisibility(View.VISIBLE);
        iv_imageGuide.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Both ids fall through to the same branch, so tapping either the overlay or the image
        // hides the guide.
        switch (v.getId()) {
            case R.id.rl_guide:
            case R.id.iv_imageGuide://动画点击事件
                rl_guide.setVisibility(View.GONE);
                // The "coachFlag" key is stored with the same string as its value.
                PrivateShardedPreference.getInstance(ShopInfoActivity.this).putString("coachFlag", "coachFlag");//存储已经完成了新手引导
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }
}
