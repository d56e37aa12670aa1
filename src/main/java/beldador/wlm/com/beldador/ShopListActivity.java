/*
 * Shows a paged list of shops near the device, with a bottom navigation bar and a scan-to-pay
 * entry. onCreate shows a progress dialog and asks for a location fix. When the fix arrives,
 * onLocationChanged stores the coordinates as strings in lat and lon and calls info. info sets up
 * pull-to-refresh, sends the first page request and binds a ShopAdapter to the shared list. Each
 * request runs on a new thread and keeps the raw body in result, then parses it on the UI thread
 * and appends ShopInfo rows to list, while the refresh handlers change pages and list.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabActivityHelper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.adapter.ShopAdapter;
import beldador.wlm.com.javabean.ShopInfo;
import beldador.wlm.com.utils.CustomerHttpClient;
import beldador.wlm.com.utils.Tools;
import beldador.wlm.com.widget.SimpleArcDialog;

/**
 * This instance is also the location listener and the custom-tab fallback, so onLocationChanged
 * and openUri are both called back on it.
 */
public class ShopListActivity extends FragmentActivity implements AMapLocationListener, CustomTabActivityHelper.CustomTabFallback {


    /**
     * Sent as the "types" filter on every list request; nothing in this class assigns it, so it
     * stays empty.
     */
    private String type="";

    /**
     * Sent as the "store_name" filter; like type, it stays empty in this class.
     */
    private String sname="";

    private PullToRefreshListView listview;

    private ImageView iv_bottom_bar_home;

    private ImageView iv_bottom_bar_shop;

   private TextView tv_title_name;

   /**
    * Page number of the latest request: pull-down resets it to 1, pull-up increments it, and the
    * response parser compares it with last_page.
    */
   private int pages=1;

    private SimpleArcDialog mDialog;

    private Intent intent;

    private ShopAdapter adp;

    /**
     * The one backing list held by adp; requests append to it and only pull-down clears it, so
     * each new page shows after the earlier ones.
     */
    private List<ShopInfo> list = new ArrayList<>();

    /**
     * Empty until the first location fix; onLocationChanged fills both before any list request is
     * sent.
     */
    private String lat="";
    private String lon="";

    private AMapLocationClient mlocationClient=null;
    private AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        // The dialog shown here is dismissed once a list response has been handled, whether it
        // succeeded or failed.
        mDialog = new SimpleArcDialog(ShopListActivity.this);
        mDialog.show();
        try{
            // Location must start first, because the list request needs the coordinates and is
            // started from the location callback, not from onCreate.
            initLocation();
            initUI();
        }catch(Exception e){
            e.printStackTrace();
        }


    }


    /**
     * Called from onLocationChanged, so lat and lon are already set. The request is started before
     * the adapter is created; the parser later notifies that adapter when rows arrive.
     */
    private void info() throws Exception {

        shuaxin();

        httpCallonService(1, type, sname,lat,lon);

        adp = new ShopAdapter(this, list);
        listview.setAdapter(adp);
    }


    /*
       *控件相关
    */
    private void initUI() {

        tv_title_name=(TextView)findViewById(R.id.tv_title_name);

        tv_title_name.setText("店铺");

        iv_bottom_bar_home = (ImageView) findViewById(R.id.iv_bottom_bar_home);
        iv_bottom_bar_home.setBackgroundResource(R.mipmap.home_h);

        iv_bottom_bar_shop = (ImageView) findViewById(R.id.iv_bottom_bar_shop);
        iv_bottom_bar_shop.setBackgroundResource(R.mipmap.shop_y);

        //首页监听
        findViewById(R.id.ll_bottom_bar_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ShopListActivity.this, HomeActivity.class);
                startActivity(intent);
                // Build.VERSION.SDK holds the API level as a string; the slide animation is
                // applied only when it parses to more than 5.
                if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
            }
        });

        //店铺监听
        findViewById(R.id.ll_bottom_bar_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        //我的监听
        findViewById(R.id.ll_bottom_bar_mine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When Tools.findHuiyuanId returns false, Tools.tzDenglu is called instead of
                // opening MemberActivity; the pay and message buttons check the same way.
                if(Tools.findHuiyuanId(ShopListActivity.this)){

                    intent = new Intent(ShopListActivity.this, MemberActivity.class);
                    startActivity(intent);

                    if(Integer.valueOf(android.os.Build.VERSION.SDK)>5){
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }

                } else {
                    Tools.tzDenglu(ShopListActivity.this);
                }
            }
        });

        findViewById(R.id.ll_bottom_bar_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean res=Tools.findHuiyuanId(ShopListActivity.this);

                if(res){
                    Intent intent = new Intent(ShopListActivity.this,TwoDimensionalCodeShootActivity.class);
                    // onActivityResult looks for request code 1 to handle the scan result.
                    startActivityForResult(intent, 1);

                    if(Integer.valueOf(android.os.Build.VERSION.SDK)>5){
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }

                }else{

                    Tools.tzDenglu(ShopListActivity.this);

                }
            }
        });

        //融云(聊天消息列表)
        findViewById(R.id.ll_bottom_bar_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean res=Tools.findHuiyuanId(ShopListActivity.this);

                if(res){

                    // The conversation list opens only when RongIM.getInstance() returns an
                    // instance; otherwise the click does nothing.
                    if (RongIM.getInstance() != null) {

                        Tools.startConversationList(ShopListActivity.this);

                        if(Integer.valueOf(android.os.Build.VERSION.SDK)>5){
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }

                    }

                }else{

                    Tools.tzDenglu(ShopListActivity.this);

                }
            }
        });

    }

    @Override
    protected void onStart() {
        // onStart runs each time the screen comes back into view, so the message dot is refreshed
        // then too, not only when the activity is created.
        super.onStart();
        //消息红点
        Tools.messagesSpot(this);
    }

    public void shuaxin(){

        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH turns on pull-down refresh at the top and pull-up loading at the bottom, handled by
        // the two callbacks below.
        listview.setMode(PullToRefreshBase.Mode.BOTH);

        ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("正在下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在玩命加载中...");// 刷新时
        startLabels.setReleaseLabel("放开以刷新");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = listview.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("正在上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在玩命加载中...");// 刷新时
        endLabels.setReleaseLabel("放开以刷新");// 上拉达到一定距离时，显示的提示

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                //延时1秒后重新请求第一页
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //下拉刷新
                        list.clear();
                        // The list is cleared and the page reset before the request, so the
                        // response rows replace the old ones instead of extending them.
                        pages = 1;

                        httpCallonService(pages, type, sname,lat,lon);

                        listview.setAdapter(adp);
                        // The spinner stops right after the request starts, not when its response
                        // arrives, because the request runs on its own thread.
                        listview.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //上拉加载
                        pages++;

                        httpCallonService(pages, type, sname,lat,lon);

                        listview.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Sends the paging number, filters and coordinates as form pairs, on a new thread for each
     * call. The lat and lon parameters hide the fields of the same name, so callers pass the
     * coordinates in. When the post returns null, nothing is parsed, the list is left as it is and
     * the dialog closes with a toast.
     */
    public void httpCallonService(final int page, final String types, final String store_name, final String lat, final String lon) {

        System.out.println("店铺的"+lat);
        System.out.println("店铺的"+lon);

        new Thread() {

            public void run() {
                try {

                    NameValuePair pageParam = new BasicNameValuePair("page", String.valueOf(page));
                    NameValuePair typesParam = new BasicNameValuePair("types", types);
                    NameValuePair storeNameParam = new BasicNameValuePair("store_name", store_name);
                    NameValuePair latParam = new BasicNameValuePair("lat", lat);
                    NameValuePair lonParam = new BasicNameValuePair("lon", lon);

                    final String result = CustomerHttpClient.post("https://api.shop-app.example/v2/shop/list", pageParam, typesParam, storeNameParam, latParam, lonParam);


                    if (result != null) {
                        // Parsing is posted to the UI thread because it changes list and calls adp
                        // and listview, which belong to the views.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                try {

                                    String backStatus = new JSONObject(result).getString("status");

                                    if (!"ok".equals(backStatus)) {

                                        Toast.makeText(ShopListActivity.this, new JSONObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
                                        mDialog.dismiss();
                                    } else {

                                        // The "msg" member holds the paging object; Tools.getMap
                                        // turns it into a map, and its last_page, current_page and
                                        // data entries are read below.
                                        String resultJSON = new JSONObject(result).getString("msg");

                                        if (resultJSON != null && !"".equals(resultJSON)) {

                                            Map<String, Object> jsonMap = Tools.getMap(resultJSON);

                                            //【2】总页数
                                            int total = Integer.parseInt(String.valueOf(jsonMap.get("last_page")));

                                            //【3】当前页
                                            int currentPage = Integer.parseInt(String.valueOf(jsonMap.get("current_page")));

                                            int per_page = Integer.parseInt(String.valueOf(jsonMap.get("per_page")));

                                            //【4】判断是否有数据
                                            if (total == 0) {

                                                Toast.makeText(ShopListActivity.this, "未找到相关信息", Toast.LENGTH_SHORT).show();
                                            }


                                            //总页数与当前页数比较验证数据加载
                                            if (total < pages) {

                                                ILoadingLayout endLabels = listview.getLoadingLayoutProxy(false, true);
                                                endLabels.setRefreshingLabel("已加载全部数据");

                                            } else {

                                                //【5】获取data里面的数据
                                                String dataJson = String.valueOf(jsonMap.get("data"));
                                                // Each element of data becomes one ShopInfo, built
                                                // from seven fields converted to strings, in the
                                                // order the constructor takes them.
                                                List<Map<String, Object>> data = Tools.getList(dataJson);

                                                for (int i = 0; i < data.size(); i++) {

                                                    String sid = data.get(i).get("sid").toString();
                                                    String store_name = data.get(i).get("store_name").toString();
                                                    String store_label = data.get(i).get("store_label").toString();
                                                    String bg = data.get(i).get("bg").toString();
                                                    String types = data.get(i).get("types").toString();
                                                    String distance = data.get(i).get("distance").toString();
                                                    String city = data.get(i).get("city").toString();

                                                    ShopInfo shopInfo = new ShopInfo(sid, store_name, store_label, bg, types, distance,city);

                                                    list.add(shopInfo);
                                                }

                                                // A single notify after the loop redraws the list
                                                // once for the whole page.
                                                adp.notifyDataSetChanged();
                                            }

                                        }


                                        mDialog.dismiss();

                                    }

                                } catch (JSONException e) {
                                    // A body that is not valid JSON ends here: it is logged, the
                                    // dialog closes and a toast tells the user.
                                    e.printStackTrace();
                                    mDialog.dismiss();
                                    Toast.makeText(ShopListActivity.this, "网络不好！！！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.dismiss();
                                Toast.makeText(ShopListActivity.this, "网络不好！！！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }


        }.start();

    }



    /*
    *定位相关
    */
    public void initLocation(){
        //初始化client
        mlocationClient = new AMapLocationClient(this);
        // Results arrive through onLocationChanged on this activity, because the activity is
        // registered as the listener below, and that callback starts the first list request.
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);

        //单次定位
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);

        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);

        //启动定位
        mlocationClient.startLocation();


    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        try{

            if (amapLocation != null) {

                Double geoLat = amapLocation.getLatitude();
                Double geoLng = amapLocation.getLongitude();

                lat=String.valueOf(geoLat);

                if(!"".equals(lat)||!"0.0".equals(lat)){

                    // Splits on the decimal point and adjusts the fraction. Seven or more digits
                    // lose one trailing character, so 39.9087654 becomes 39.908765. Exactly six
                    // digits are kept. Fewer than six get a single 0 appended, so 39.90876 becomes
                    // 39.908760.
                    String[] str=lat.split("\\.");

                    if(str[1].length()==6){

                        lat=lat;

                    }else if(str[1].length()>6){

                        lat=lat.substring(0,lat.length() - 1);
                    }else{
                        lat=lat+"0";
                    }
                }

                // Longitude goes through the same digit adjustment; for example 116.397128, with
                // six digits, is kept as it is.
                lon=String.valueOf(geoLng);

                if(!"".equals(lon)||!"0.0".equals(lat)){

                    String[] str=lon.split("\\.");

                    if(str[1].length()==6){

                        lon=lon;

                    }else if(str[1].length()>6){

                        lon=lon.substring(0,lon.length() - 1);
                    }else{
                        lon=lon+"0";
                    }
                }

                // info runs only after both coordinates are stored, so the first request carries
                // them.
                info();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /*
    *手机返回按钮监听
    *退出执行
    */
    private boolean isExit;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//重写onKeyDown(),
        // Back is consumed here and never reaches the default handling, so this screen does not
        // finish on a single press.
        if (keyCode == event.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // Two presses within two seconds leave the app. The first sets isExit and posts a message
        // that clears it after 2000 ms. A second press while the flag is still set goes to the
        // home screen and ends the process.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {

            //回到桌面并结束进程
            Intent intent= new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            System.exit(0);
        }

    }


    /**
     * Every message it receives clears isExit; exit posts message 0 for this.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;

        }
    };


    public boolean isNumeric(String str){
        // The pattern also matches zero digits, so an empty string returns true, while a sign or a
        // decimal point returns false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }



    /*
   *扫描二维码,启动内置webview
   */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String res = "";
        //处理扫描结果
        if (requestCode == 1) {
            if (data != null) {
                try {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // With result_type 1, the result_string extra is parsed as a URI and
                        // passed to openUri. Type 2 shows a failure toast, and any other value
                        // does nothing.
                        if (bundle.getInt("result_type") == CodeUtils.RESULT_SUCCESS) {


                            String result = bundle.getString("result_string");

                            openUri(ShopListActivity.this, Uri.parse(result));



                        } else if (bundle.getInt("result_type") == CodeUtils.RESULT_FAILED) {
                            Toast.makeText(ShopListActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(ShopListActivity.this, res, Toast.LENGTH_LONG).show();
                }

            }

        }
    }

    @Override
    public void openUri(Activity activity, Uri uri) {

        // Always opens the URI in the in-app WebviewActivity, passing it as the "extra.url" string
        // extra together with a fixed title.
        Intent intent = new Intent(activity,WebviewActivity.class);
        intent.putExtra("extra.url",uri.toString());
        intent.putExtra("title","网页标题");
        activity.startActivity(intent);

    }

}
