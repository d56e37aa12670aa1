/*
 * Runs the app's home screen: it wires the top search and city controls and the bottom tab
 * buttons, then fills a pull-to-refresh list with store entries fetched page by page through one
 * shared Volley queue, under a header carousel of images read from preferences. onCreate drives
 * setup in order: login-expiry check, AMap location, initUI, which ends in initView, which sets up
 * refresh, requests page one, binds MainAdapter to the shared list and builds the carousel.
 * Results come back through onActivityResult (scan, city), onLocationChanged and RongIM's
 * user-info callback, while a timer, a touch flag and two handlers drive carousel paging and the
 * double-back exit.
 */
package beldador.wlm.com.beldador;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.adapter.ImagePagerAdapter;
import beldador.wlm.com.adapter.MainAdapter;
import beldador.wlm.com.contants.Constants;
import beldador.wlm.com.dao.DataBase;
import beldador.wlm.com.javabean.ProductsBean;
import beldador.wlm.com.javabean.UserMain_ProductsBean;
import beldador.wlm.com.javabean.VideoMain_ProductsBean;
import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.CityPickerActivity;
import beldador.wlm.com.utils.CustomerHttpClient;
import beldador.wlm.com.utils.GetImageCacheAsyncTask;
import beldador.wlm.com.utils.PrivateShardedPreference;
import beldador.wlm.com.utils.Tools;
import beldador.wlm.com.widget.FixedSpeedScroller;
import beldador.wlm.com.widget.PermissionsChecker;
import beldador.wlm.com.widget.SimpleArcDialog;

/**
 * Implements RongIM.UserInfoProvider so the chat layer can ask getUserInfo for names and
 * portraits, and AMapLocationListener so onLocationChanged receives the fix started by
 * initLocation.
 */
public class MainsActivity extends AppCompatActivity implements RongIM.UserInfoProvider,AMapLocationListener{
    /**
     * Assigned in onCreate and never cleared here, so other classes can reach the running home
     * screen statically; it stays null until the first onCreate.
     */
    public static MainsActivity MainsActivity_instance=null;//提供当前java文件实例
    /**
     * Created and shown in initUI, dismissed when a list response or a list error arrives.
     */
    private SimpleArcDialog mDialog;//提供加载动画
    private RelativeLayout rl_top_bar;//分类的xml文件
    private TextView ll_home_message;//首页消息
    /**
     * Shared with MainAdapter: volley_MainList appends to it, a pull-down clears it, and the
     * adapter is notified after each append.
     */
    private List<ProductsBean> list = new ArrayList<>();//商户的list列表
    private ImageView iv_bottom_info_point;//聊天的小圈
    /**
     * Header-bar state read through videoNum: 2 means the bar is shown and may be hidden when
     * scrolling down, 0 means it is hidden and will be shown again at the top. Being static, it
     * keeps its value across instances of this screen.
     */
    public static int num=0;//判断用的
    /**
     * Raw response body written by the worker thread in httpCallonService and read back in its
     * UI-thread runnable.
     */
    private String result="";//接口返回值
    /**
     * Page number for the store list: reset to 1 by a pull-down and incremented by a pull-up
     * before volley_MainList is called.
     */
    private int pages=1;
    private View headerView;
    private LinearLayout ll_bottom_bar_camera;
    private ImageView iv_bottom_bar_home;
    private TextView tv_fl_sort_location;//首页的城市
    private ListView listView ;
    private ArrayAdapter<String> adapter;
    private SingleListViewItemActiveCalculator mCalculator;
    private final int offset = 0;
    private int currIndex = 0;
    ViewPager pager = null;//广告ViewPager
    private int bmpW;//动画图片宽度
    public String[] imgs;//图片地址
    public String[] imgsUrl;//广告地址
    /**
     * Its thread runs ImageTimerTask; it is cancelled in onDestroy, and a cancelled Timer cannot
     * schedule tasks again.
     */
    public Timer autoGallery = new Timer();//定时器
    /**
     * Next carousel index, written on the timer thread and read by han on the main thread.
     */
    public int  currentpositon=0;//
    /**
     * Index of the highlighted dot, already reduced modulo the image count, so it ranges from 0 to
     * the count minus 1.
     */
    public int  oldpositon=0;//viewpager点
    private int oldpositon1=0;//viewpager点
    public ImageTimerTask timeTaks=null;//
    /**
     * Created only on the network-available path of onCreate; the camera button reads it, and that
     * button is wired only on the same path.
     */
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    //权限
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION,       //定位权限
            Manifest.permission.ACCESS_COARSE_LOCATION,     //定位权限
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Passed to PermissionsActivity when asking for missing permissions, so its result returns
     * with this code.
     */
    private static final int REQUEST_CODE = 0; // 请求权限码
    //地图
    private AMapLocationClient mlocationClient=null;
    private AMapLocationClientOption mLocationOption=null;
    /**
     * Filled by onLocationChanged as decimal strings normalized toward six fraction digits; empty
     * until the first fix.
     */
    private String lat="",lon="";//经度，纬度
    private PullToRefreshListView ptr_eight_listview; //分页加载类

    private MainAdapter mainsAdapter; //分页加载使用类

    /**
     * Filled by volley_Rong responses and read by getUserInfo; a later response for the same id
     * replaces the earlier entry.
     */
    private Map<String, UserInfo> userInfoCache = new HashMap<>();//融云用户信息缓存（按用户ID）
    /**
     * Created in onCreate before any request is made and stopped in onDestroy; every Volley call
     * in this class goes through it.
     */
    private RequestQueue mQueue;//本页面共用的请求队列
    /**
     * Built in carousel from the picArr preference array; element i pairs with element i of
     * listCarouselStr.
     */
    private ArrayList<String> listCarousel;//图片地址
    /**
     * Built in carousel from the picArrUrl preference array, index-aligned with listCarousel.
     */
    private ArrayList<String> listCarouselStr;//图片广告地址
    /**
     * Reused by several click handlers; each replaces it before starting its activity.
     */
    private Intent intent;//跳转
    /*****************Viewpager自动画图片切换********************/
    Handler han=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // what 1 is the only message ImageTimerTask sends; currentpositon was set just before
            // sending, so the pager moves one page forward with a smooth scroll.
            if(msg.what==1){
                Log.i("eeeeee",currentpositon+"");
                pager.setCurrentItem(currentpositon, true);
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before any other setup so static callers see this instance as soon as the layout
        // exists.
        MainsActivity_instance=this;
        // Must exist before initUI runs, since initView sends the first list request through it.
        mQueue = Volley.newRequestQueue(this);
        // Without a network none of the UI is wired: no list, no carousel, no location, only the
        // toast below.
        if (Tools.isNetworkAvailable(this)){ //网络可用
            String userYZ=PrivateShardedPreference.getInstance(this).getString("userYZ","");//获取用户是否登录
            // userYZ is empty on a fresh start because onDestroy removes it, and "no" after a
            // failed check, so the check runs in both cases; the value "userYZ" written by a good
            // response skips it.
            if(TextUtils.isEmpty(userYZ)||userYZ.equals("no")){ userFindById();}//判断用户的登录过期
            // Starts a single AMap fix; the result arrives later in onLocationChanged.
            initLocation();//定位初始化
            initUI();// 用于设置标题和显示主内容
            // 申请权限
            mPermissionsChecker = new PermissionsChecker(this); // 权限检测器
            // Runtime permissions exist only from Android 6.0 (API 23), so older versions skip the
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断系统版本（6.0及以上）
                if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {//判断是否缺少权限
                    startPermissionsActivity();//进入权限配置页面
                }
            }
        }else{
            // mDialog is only created in initUI, which this branch never calls.
            if (mDialog != null) {
                mDialog.dismiss();
            }
            Toast.makeText(MainsActivity.this,"请检查您的网络是否可用！",Toast.LENGTH_SHORT).show();
        }
    }
    private void startPermissionsActivity() {
        // Opens the permission screen for all six entries of PERMISSIONS.
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }

    /***************数据初始化***************/
    public void initUI(){
        // Top bar that the list scroll listener in initView hides and shows.
        rl_top_bar= (RelativeLayout) findViewById(R.id.relativeLayout10);//分类的xml文件
        //启动加载对话框
        mDialog = new SimpleArcDialog(this);
        // Shown before the list request is sent; volley_MainList dismisses it.
        mDialog.show();
        //搜索
        findViewById(R.id.editText2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(MainsActivity.this, Sousuo.class);
                // Passes whatever city text is shown, which may come from location or from the
                // city picker.
                intent.putExtra("city",tv_fl_sort_location.getText().toString());//城市
                startActivity(intent);
            }
        });
        //地理位置
        tv_fl_sort_location = (TextView) findViewById(R.id.tv_fl_sort_location);
        findViewById(R.id.ll_fl_sort_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 233 identifies the city picker's result in onActivityResult.
                startActivityForResult(new Intent(MainsActivity.this, CityPickerActivity.class), 233);
            }
        });
        iv_bottom_bar_home=(ImageView)findViewById(R.id.iv_bottom_bar_home);
        // Marks the home tab as the selected tab.
        iv_bottom_bar_home.setImageResource(R.mipmap.tabbar_home_y);


        //发现
        findViewById(R.id.ll_bottom_bar_baskin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(MainsActivity.this, ShaishaiActivity.class);
                startActivity(intent);
            }
        });
        //首页消息
        ll_home_message= (TextView) findViewById(R.id.ll_home_messages);
        ll_home_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out users are sent to the login flow instead of the system messages
                // screen.
                boolean isHuiyuan = Tools.findHuiyuanId(MainsActivity.this);//判断用户是否登录
                if (isHuiyuan){
                    Intent intent=new Intent(MainsActivity.this, System_messActivity.class);//跳转到系统消息
                    startActivity(intent);
                }else{
                    Tools.tzDenglu(MainsActivity.this);
                }
            }
        });
        //扫码付款
        findViewById(R.id.ll_home_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Tools.findHuiyuanId(MainsActivity.this)) {
                    // Request code 1 routes the scanner's result into the QR handling in
                    // onActivityResult.
                    startActivityForResult(new Intent(MainsActivity.this, TwoDimensionalCodeShootActivity.class), 1);
                } else {
                    Tools.tzDenglu(MainsActivity.this);
                }
            }
        });
        findViewById(R.id.ll_bottom_bar_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(MainsActivity.this, ActionTabHostOneActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.ll_bottom_bar_mine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(MainsActivity.this, MemberActivity.class);
                startActivity(intent);
            }
        });
        ll_bottom_bar_camera = (LinearLayout) findViewById(R.id.ll_bottom_bar_camera);
        ll_bottom_bar_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks again at click time because permissions may have been denied or revoked
                // since onCreate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//判断系统版本（6.0及以上）
                    if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {//判断是否缺少权限
                        startPermissionsActivity();//进入权限配置页面
                    }
                }
                // Checked again right after the request; the permission screen opens
                // asynchronously, so on this same click a user still lacking a permission gets the
                // toast while that screen appears.
                if (!mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                    boolean isHuiyuan = Tools.findHuiyuanId(MainsActivity.this);//判断用户是否登录
                    if (isHuiyuan) {
                        VideoDialog videoDialog = new VideoDialog(MainsActivity.this);
                        videoDialog.show();
                    } else {
                        Tools.tzDenglu(MainsActivity.this);
                    }
                } else {
                    Toast.makeText(MainsActivity.this, "请打开应用的相关权限！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // initView's scroll listener needs rl_top_bar, which was looked up at the start of initUI.
        initView();
    }
    //验证用户登录是否过期
    private void userFindById() {
        String url = "https://cs.mallco.example/user/mine";
        // Posts the stored token; a status of "error" in the reply means the login is no longer
        // valid.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try { // 解析返回值
                    JSONObject jsonObj = new JSONObject(response);
                    String status = jsonObj.getString("status");
                    // Any status other than "error" counts as logged in.
                    if (status.equals("error")) {
                        // Removes the WeChat authorization so the next login starts fresh.
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        if(wechat.isAuthValid()){
                            wechat.removeAccount(true);
                        }
                        //清除缓存
                        DataBase db = new DataBase(MainsActivity.this);
                        // Opens the local database in writable mode as part of clearing the
                        // session.
                        db.getWritableDatabase();
                        PrivateShardedPreference psp = PrivateShardedPreference.getInstance(MainsActivity.this);
                        // Clears the stored preferences, after which "no" is written back so
                        // onCreate repeats the check next time.
                        psp.cleanData();
                        PrivateShardedPreference.getInstance(MainsActivity.this).putString("userYZ", "no");
                        System.out.println("已过期--");
                        return;
                    }else{
                        PrivateShardedPreference.getInstance(MainsActivity.this).putString("userYZ","userYZ");
                        System.out.println("已登录--");
                    }
                } catch (JSONException e) {
                    // A malformed reply is printed and ignored, leaving userYZ unchanged, so the
                    // check runs again on the next onCreate.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network failures are ignored, so the stored login state stays as it was.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the POST body, so the token is read at
                // send time rather than when the request is created.
                HashMap<String, String> map = new HashMap<String, String>();//设置接口传递数据
                BcUtils bc = new BcUtils(MainsActivity.this);
                String token = bc.getbcId().get("token");
                map.put("token", token);
                return map;
            }
        };
        // Volley delivers responses on the main thread, so the listener can touch preferences
        // directly.
        mQueue.add(request);//将StringRequest添加到RequestQueue里面
    }
    /**
     * 加载图片
     */
    public static void loadImg(Context mcontext,String url, ImageView img){//提供加载图片方法(路径，图片控件ID)
        // Starts GetImageCacheAsyncTask for the URL and also asks Glide to load the same URL into
        // the same view.
        new GetImageCacheAsyncTask(mcontext,img).execute(url);//该类使图片URL对应真实图片
        // SOURCE keeps the original downloaded data on disk; R.mipmap.beijing is shown if loading
        // fails.
        Glide.with(mcontext)//使用glide包
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//缓存模式，SOURCE:缓存原始数据
                .error(R.mipmap.beijing)//加载失败时的图片
                .into(img);//设置显示
    }
    /**************************主页列表**********************************/
    public void initView(){
        // Unread-message dot that MyReceiveMessageListener makes visible.
        iv_bottom_info_point = (ImageView) findViewById(R.id.iv_bottom_info_point);//聊天的小圈
        ptr_eight_listview = (PullToRefreshListView) findViewById(R.id.ptr_eight_listview);
        // Labels and refresh callbacks are set before the first page is requested.
        refurbishList();
        // The response is delivered on the main thread after initView returns, so mainsAdapter,
        // assigned below, is already set when the callback notifies it.
        volley_MainList(1);//分页加载显示数据用的方法
        // The adapter holds the same list instance, so appends and clears show up after
        // notifyDataSetChanged or after the adapter is set again.
        mainsAdapter = new MainAdapter(this, list);
        ptr_eight_listview.setAdapter(mainsAdapter);
        ptr_eight_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Starts at 0 for this listener and is updated at the end of every onScroll call.
            int lastVisibleItemPosition;//标记上次滑动位置
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {}
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem grows when the content moves up, that is, when the user scrolls
                // down the list.
                if (firstVisibleItem > lastVisibleItemPosition) {//如果用户手指+屏幕上拉
                    // Hides only after the first three rows have scrolled away and only while the
                    // bar is marked shown; for example, moving from row 2 to row 3 with num 2
                    // hides the bar and sets num to 0, so further scrolling does nothing until the
                    // top is reached.
                    if (firstVisibleItem > 2 && num == 2) {
                        // Slides the bar up by its own height over 500 ms.
                        TranslateAnimation mHiddenAction = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
                        mHiddenAction.setDuration(500);
                        rl_top_bar.startAnimation(mHiddenAction);
                        // Visibility is set to GONE in the same step, so the bar stops taking
                        // layout space.
                        rl_top_bar.setVisibility(View.GONE);
                        num = 0;
                    }
                } else if (firstVisibleItem < lastVisibleItemPosition) {//如果用户手指+屏幕下拉
                }
                // Back at row 0 with num 0, the bar reappears without animation and num becomes 2,
                // arming the hide again.
                if (firstVisibleItem == 0 && num == 0) {//如果列表回到顶部
                    rl_top_bar.setVisibility(View.VISIBLE);
                    num = 2;
                }
                lastVisibleItemPosition = firstVisibleItem;
            }
        });
        carousel();//轮播图数据
    }
    /**************************其他方法使用**********************************/
    public static int videoNum(){
        // Exposes the header-bar state statically: 2 shown, 0 hidden.
        return num;
    }
    /***************************分页代码***********************************/

    public void refurbishList() {
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        ptr_eight_listview.setMode(PullToRefreshBase.Mode.BOTH);
        //以下是设置上拉和下拉的时候显示的文字的提示
        ILoadingLayout startLabels = ptr_eight_listview.getLoadingLayoutProxy(true, false);// 得到下拉标签
        startLabels.setPullLabel("正在下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在玩命加载中...");// 刷新时
        startLabels.setReleaseLabel("放开以刷新");// 下拉达到一定距离时，显示的提示
        //得到上拉标签
        ILoadingLayout endLabels = ptr_eight_listview.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("正在上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在玩命加载中...");// 刷新时
        endLabels.setReleaseLabel("放开以刷新");// 上拉达到一定距离时，显示的提示


        ptr_eight_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉
                // Work is delayed by 1000 ms; this Handler uses the main looper because refresh
                // callbacks arrive on the main thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Clearing before the request leaves the list empty until page 1 arrives.
                        list.clear();
                        pages=1;
                        volley_MainList(pages);
                        // Setting the adapter again makes the list redraw from the now empty list.
                        ptr_eight_listview.setAdapter(mainsAdapter);
                        // Ends the refresh indicator right after sending the request, without
                        // waiting for the response.
                        ptr_eight_listview.onRefreshComplete();
                    }
                }, 1000);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Advances before requesting, so the first pull-up asks for page 2; its
                        // rows are appended after the existing ones.
                        pages++;
                        volley_MainList(pages);//加载下一页
                        ptr_eight_listview.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }
    /*************************************轮播图************************************************/
    public void carousel(){
        // Header inflated with the application context, then added above the list rows.
        headerView = View.inflate(getApplicationContext(), R.layout.list_mine_header, null);
        listView=new ListView(this);
        // Replaces the ListView created on the previous line with the list inside the
        // pull-to-refresh widget, so the header goes into the visible list.
        listView = ptr_eight_listview.getRefreshableView();
        listView.setDividerHeight(0);//设置间距
        listView.setSelector(android.R.color.transparent);//无背景色
        listView.addHeaderView(headerView);
        pager = (ViewPager) headerView.findViewById(R.id.shop_carousel);//广告ViewPager
        // Image addresses and link addresses come from preferences under picArr and picArrUrl.
        imgs = PrivateShardedPreference.getInstance(this).getSharedPreference("picArr");//获取各个的图片
        imgsUrl = PrivateShardedPreference.getInstance(this).getSharedPreference("picArrUrl");//获取各个的url
        listCarousel = new ArrayList<>();
        listCarouselStr = new ArrayList<>();

        // Loops over imgs' length and reads imgsUrl at the same index, so imgsUrl must be at least
        // as long as imgs.
        for (int i = 0; i < imgs.length; i++) {
            listCarousel.add(imgs[i]);
            listCarouselStr.add(imgsUrl[i]);
        }
        // Receives both lists so each page has an image and its link.
        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), listCarousel, listCarouselStr);
        pager.setAdapter(adapter);
        startAutoChange();//自动轮播
    }

    /*****************Viewpager自动画图片切换********************/
    public void startAutoChange() {
        // Keeps two pages on each side of the current one alive while auto-paging.
        pager.setOffscreenPageLimit(2);
        // Starts at the image count times 3000; with 4 images that is item 12000, and 12000 % 4 =
        // 0 maps to the first dot.
        pager.setCurrentItem(listCarousel.size() * 3000);
        //定时器通过Handler切换页面
        FixedSpeedScroller.setDurTime(1000, pager);//时间控制
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reduces the pager index to a dot index; page 12005 with 4 images gives dot 1.
                int currentP = position%listCarousel.size();
                // Unhighlights the previous dot and highlights the new one, then remembers it for
                // the next change.
                changePointView(oldpositon, currentP);
                oldpositon = currentP;
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });
        timeTaks = new ImageTimerTask();
        // First tick after 5000 ms, then every 2000 ms; each tick advances one page unless
        // stopAuto is set.
        autoGallery.scheduleAtFixedRate(timeTaks, 5000, 2000);
        // Dots are added after the timer is scheduled; the first tick is 5 s away, long after this
        // method returns.
        addPointView();//轮播图添加点
        //触摸时暂停自动滚动，抬起后恢复
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch action other than lifting the finger pauses auto-paging and only
                // ACTION_UP resumes it; for example, ACTION_CANCEL falls to default and leaves
                // paging paused until the next ACTION_UP.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://按下屏幕
                        stopAuto = true;
                        break;
                    case MotionEvent.ACTION_UP://抬起手指
                        stopAuto = false;
                        break;
                    case MotionEvent.ACTION_MOVE://移动手指
                        stopAuto = true;
                        break;
                    default:
                        stopAuto = true;
                }
                // Returning false lets the ViewPager still handle the touch for manual swiping.
                return false;
            }
        });
    }

    /**
     * 添加点
     */
    public void addPointView() {
        // Dots are added as children in image order, so child i belongs to image i.
        LinearLayout pointLinear = (LinearLayout) headerView.findViewById(R.id.gallery_point_linear);
        pointLinear.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));//设置颜色
        for (int i = 0; i < listCarousel.size(); i++) {
            ImageView pointView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, so dots sit 5 px apart.
            params.rightMargin = 5;
            pointView.setLayoutParams(params);
            // The first dot starts highlighted, matching oldpositon's initial 0.
            if (i == 0) {
                pointView.setBackgroundResource(R.mipmap.feature_point_cur);
            } else {
                pointView.setBackgroundResource(R.mipmap.feature_point);
            }
            pointLinear.addView(pointView);
        }
    }
    /**
     * 切换点
     *
     * @param oldposition
     * @param currposition
     */
    public void changePointView(int oldposition, int currposition) {
        LinearLayout pointLinear = (LinearLayout) headerView.findViewById(R.id.gallery_point_linear);
        // getChildAt returns null for an index outside the children, and then nothing changes.
        View oldview = pointLinear.getChildAt(oldposition);
        View currview = pointLinear.getChildAt(currposition);
        if (oldview != null && currview != null) {
            ImageView pointView = (ImageView) oldview;
            ImageView currView = (ImageView) currview;
            pointView.setBackgroundResource(R.mipmap.feature_point);
            currView.setBackgroundResource(R.mipmap.feature_point_cur);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        System.out.println("开始");
        // The token is read only to log whether it exists; its value is masked.
        BcUtils bc = new BcUtils(this);
        String token = bc.getbcId().get("token");
        System.out.println("=======================================================================token：" + (TextUtils.isEmpty(token) ? "" : "***"));
    }
    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("执行");
    }
    /**远程连接融云获取token**/
    private void volley_RongToken(){
        // Posts the stored uid and reads msg.token from the reply, then connects RongIM with it.
        String url = "https://www.mallco.example/v1/rong/rong";
        StringRequest stringRequest = new StringRequest(Request.Method.POST,url,new Response.Listener<String>(){
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject rootObj = new JSONObject(s);
                    JSONObject obj = rootObj.getJSONObject("msg");
                    String token = obj.getString("token");
                    // Connecting with this token lets the chat layer receive private messages.
                    lianjie(token);//首页融云的连接，用户才能接受私信
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String,String>();
                BcUtils bc = new BcUtils(MainsActivity.this);
                // Read from BcUtils at send time.
                String uid = bc.getbcId().get("uid");
                map.put("uid", uid);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**远程连接融云，更新用户信息**/
    private void volley_Rong(final String uid) {
        // Same endpoint as volley_RongToken, but here the reply's nickname and avatar are used for
        // the given uid.
        String url = "https://www.mallco.example/v1/rong/rong";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>(){
            @Override
            public void onResponse(String s) {
                System.out.println("成功回调");
                try {
                    JSONObject rootObj = new JSONObject(s);
                    JSONObject obj = rootObj.getJSONObject("msg");
                    String nickname = obj.getString("nickname");
                    String avatar = obj.getString("avatar");
                    // An empty nickname is replaced with a placeholder name before caching.
                    if (nickname.isEmpty()){
                        nickname="无名氏";
                    }
                    // The same id, name and avatar go both to RongIM's cache and to userInfoCache.
                    UserInfo uf = new UserInfo(uid, nickname, Uri.parse(avatar));
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(uid, nickname, Uri.parse(avatar)));
                    userInfoCache.put(uid, uf);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String,String>();
                map.put("uid", uid);
                return map;
            }
        };
        mQueue.add(request); // 将StringRequest添加到RequestQueue里面
    }
    /**
     * 融云连接
     *
     * @param tokens 从服务端获取的用户身份令牌（Token）。
     */
    public void lianjie(String tokens) {
        // RongIM.connect reports through one of the three callbacks below, each of which only
        // logs.
        RongIM.connect(tokens, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                System.out.println("token错误");
            }
            @Override
            public void onSuccess(String userids) {//连接成功后的用户ID
                System.out.println("连接融云成功" + userids);
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {//连接 Server 发生异常时调用
                System.out.println("失败" + errorCode);
            }
        });
    }
    //刷新用户信息
    @Override
    public UserInfo getUserInfo(String userId) {
        // The request is asynchronous, so this call returns whatever was cached before it; for
        // example, the first getUserInfo("7") returns null, and a call after the reply arrives
        // returns a UserInfo built from the cached name and portrait.
        volley_Rong(userId);
        UserInfo fromUserInfo = null;//得到用户信息
        UserInfo u = userInfoCache.get(userId);
        if (u != null) {
            // Returns a new object each time rather than the cached instance.
            fromUserInfo = new UserInfo(userId, u.getName(), u.getPortraitUri());
        }
        return fromUserInfo;//返回得到的用户信息
    }

    /*******扫码方法*******/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Declared outside the try so the catch can show the scanned text in its toast.
        String res = "";
        /**处理扫描结果（在界面上显示）**/
        if (requestCode == 1) {
            if (null != data) {
                try{
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    // result_type tells success from failure; any other value falls through with
                    // no message.
                    if (bundle.getInt("result_type") == CodeUtils.RESULT_SUCCESS) { //扫描成功
                        String result = bundle.getString("result_string");
                        res = result;
                        System.out.println(result+"-------");
                        BcUtils bc = new BcUtils(this);
                        String uid = bc.getbcId().get("uid");
                        if(result!=null) {
                            // The first 38 characters are compared with the store payment prefix;
                            // a result shorter than 38 characters makes substring throw, which the
                            // catch turns into a toast of the scanned text.
                            if (result.substring(0, 38).equals("http://m.mallco.example/store/pay?sid=")) {
                                // Everything after the 38-character prefix is the id handed to
                                // PaymentActivity.
                                String uids=result.substring(38);
                                // Both branches open PaymentActivity with the same scanned id.
                                if(uid.equals(uids)){
                                    Intent intent = new Intent(getApplicationContext(), PaymentActivity.class);
                                    intent.putExtra("uid",uids);startActivity(intent);
                                }else{
                                    Intent intent = new Intent(getApplicationContext(), PaymentActivity.class);
                                    intent.putExtra("uid",uids);startActivity(intent);
                                }
                            }else if(result.length()>52){
                                String sid=result.substring(52);
                                boolean numeric = isNumeric(sid);//判断是否数字
                                if (numeric){
                                    Intent intent = new Intent(MainsActivity.this// 当前的Activity
                                            , ShopInfoActivity.class);
                                    // A single space is sent as the store name.
                                    intent.putExtra("storename", " ");// 用户名
                                    intent.putExtra("sid", sid);
                                    startActivity(intent);
                                }else{
                                    Toast.makeText(getApplicationContext(), "非本应用二维码" + result, Toast.LENGTH_LONG).show();
                                }
                            }else{
                                Toast.makeText(getApplicationContext(), "非本应用二维码" + result, Toast.LENGTH_LONG).show();
                            }

                        }
                    } else if (bundle.getInt("result_type") == CodeUtils.RESULT_FAILED) {
                        Toast.makeText(MainsActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                    }
                }  catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MainsActivity.this, res, Toast.LENGTH_LONG).show();
                }

            }
        }else if(requestCode==233){ //城市选择
            // The picker returns the city under picked_city; a cancelled pick leaves the shown
            // city as it was.
            if (resultCode == RESULT_OK&&data!=null) {
                String city = data.getStringExtra("picked_city");
                tv_fl_sort_location.setText(city);
                System.out.println("城市----"+city);
            }
        }
    }
    /**
     * Matches zero or more ASCII digits over the whole string, so "123" gives true, "12a" false
     * and the empty string true.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /*****************聊天小圈接收消息**************/
    private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {//融云接收消息
        @Override
        public boolean onReceived(io.rong.imlib.model.Message message, int left) {
            System.out.println("收到消息了" + left);
            // The new thread only hops back onto the UI thread, where the view is changed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Constants.INFORMTION=true;
                            iv_bottom_info_point.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }).start();
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops carousel ticks so the timer thread no longer posts to han after the screen is
        // gone.
        autoGallery.cancel();//轮播定时器随页面停止
        mQueue.stop();//停止请求队列
        // Ends the RongIM session together with this screen.
        RongIM.getInstance().logout();//退出登录
        // Removing userYZ makes the next onCreate run the login-expiry check again.
        PrivateShardedPreference.getInstance(MainsActivity.this).remove("userYZ");
        System.out.println("销毁");
    }
    /*****************Viewpager自动画图片切换********************/
    class ImageTimerTask extends TimerTask {
        /**
         * Runs on the timer thread: it reads the pager's current index, adds one and asks han to
         * apply it; for example, on item 12003 the next message moves to 12004, which is dot 0
         * with 4 images.
         */
        public void run() {
            if(!stopAuto){
                Message msg=Message.obtain();
                msg.what=1;
                currentpositon=pager.getCurrentItem();
                currentpositon++;
                han.sendMessage(msg);
            }
        }
    }
    /*****************视屏处理方法********************/
    @Override
    public void onBackPressed() {//返回键先交给视频播放器处理
        // JCVideoPlayer.backPress returns true when the player used the press, for example to
        // leave full screen.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player so nothing keeps playing once the screen is paused.
        JCVideoPlayer.releaseAllVideos();//释放所有视频
    }

    /*****************判断是否退出软件**********************/
    Handler mHandler = new Handler() {
        // Clears isExit when exit's delayed message arrives, closing the window for a second back
        // press.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    /**
     * True during the 2000 ms after a first back press.
     */
    private boolean isExit;
    /**
     * Set by the carousel touch listener; while true, ImageTimerTask skips its tick.
     */
    private boolean stopAuto;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back presses go to exit unless the video player used them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (JCVideoPlayer.backPress()) {//全屏播放时先退出全屏
                return true;
            }
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Two presses within 2000 ms leave the app: the first sets isExit, shows a prompt and
     * schedules mHandler to reset it, and the second, while isExit is still true, opens the home
     * screen and ends the process with System.exit(0).
     */
    public void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            System.exit(0);
        }
    }
    /*****************定位补充方法********************/
    /**
     * 初始化定位
     */
    public void initLocation() {
        // 初始化client
        mlocationClient = new AMapLocationClient(this);
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        //获取最近一次的精确定位结果
        mLocationOption.setOnceLocationLatest(true);
        // 给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
    }
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Reads the city, latitude and longitude from the fix; a null fix changes nothing.
        if(aMapLocation!=null){
            String city = aMapLocation.getCity();
            if (!TextUtils.isEmpty(city)) {
                // Drops the final character of the reported city name before showing it; a
                // five-character name shows its first four.
                tv_fl_sort_location.setText(city.substring(0,city.length()-1));
            }
            try {
                Double latitude = aMapLocation.getLatitude();//获取纬度
                Double longitude = aMapLocation.getLongitude();//获取经度
                lat = String.valueOf(latitude);
                // Normalizes the latitude string toward six fraction digits: seven digits lose the
                // last one ("30.1234567" becomes "30.123456"), fewer gain one trailing zero
                // ("30.12345" becomes "30.123450"), and six stay unchanged.
                if (!TextUtils.equals("",lat)||!TextUtils.equals("0.0",lat)){
                    // f[1] holds the digits after the dot.
                    String[] f = lat.split("\\.");
                    if (f[1].length()==6){
                        lat=lat;
                    }else if (f[1].length()>6){
                        // Only the last character is removed, so eight fraction digits become
                        // seven.
                        lat = lat.substring(0,lat.length()-1);
                    }else {
                        lat = lat+"0";
                    }
                }
                // Longitude goes through the same steps; "120.12" becomes "120.120".
                lon = String.valueOf(longitude);
                if (!TextUtils.equals("",lon)||!TextUtils.equals("0.0",lat)){
                    String[] f = lon.split("\\.");
                    if (f[1].length()==6){
                        lon=lon;
                    }else if (f[1].length()>6){
                        lon = lon.substring(0,lon.length()-1);
                    }else {
                        lon = lon+"0";
                    }
                }
            } catch (Exception e) {
                // An exception leaves lat and lon as they were assigned up to that point.
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the page number and turns each returned entry, with its nested user and video objects,
     * into a ProductsBean appended to list.
     */
    public void volley_MainList(final int page) {
        String url = "http://cs.mallco.example/store/list";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>(){
            @Override
            public void onResponse(String s) {//Json数据解析
                try {
                    JSONObject jsonObj = new JSONObject(s);   //json数据转换成jsonObject格式
                    String status = jsonObj.getString("status");
                    // Only "ok" counts; any other status dismisses the dialog and shows the
                    // network toast.
                    if (status.equals("ok")) {
                        JSONObject msg = jsonObj.getJSONObject("msg");//解析data数组
                        JSONObject pages = msg.getJSONObject("page");
                        String total = pages.getString("total");//总数
                        String per_page = pages.getString("per_page");//一页多个数组
                        String current_page = pages.getString("current_page");//当前页数
                        String last_page = pages.getString("last_page");//最后一页
                        String from = pages.getString("from");//显示数据开始那个数据
                        String to = pages.getString("to");//显示数据结束那个数据
                        // Each element of data becomes one row.
                        JSONArray data = msg.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject = data.getJSONObject(i);
                            String sid = jsonObject.getString("sid");//商户id
                            String name = jsonObject.getString("name");//商户名称
                            String lon =jsonObject.getString("lon");//经度
                            String lat = jsonObject.getString("lat");//纬度
                            String coverUrl = jsonObject.getString("coverUrl");//封面图片地址
                            String comNum = jsonObject.getString("comNum");//评论数
                            String likesNum = jsonObject.getString("likesNum");//点赞数
                            String shareNum=jsonObject.getString("shareNum");//转发数
                            String hits=jsonObject.getString("hits");//浏览数
                            String content = jsonObject.getString("content");//内容描述
                            String types = jsonObject.getString("types");//1视频  2图片

                            // A missing user or video object throws JSONException, so that entry
                            // and all later ones are skipped, while rows added before stay in
                            // list.
                            JSONObject users = jsonObject.getJSONObject("user");
                            String name_user = users.getString("name");//用户昵称
                            String signature = users.getString("signature");//用户身份
                            String logo=users.getString("logo");//用户头像

                            UserMain_ProductsBean user = new UserMain_ProductsBean(name_user,signature,logo);

                            JSONObject videos = jsonObject.getJSONObject("video");
                            String key = videos.getString("key");//视频key
                            String origin = videos.getString("origin");//视频
                            String width = videos.getString("width");//视频宽度
                            String height = videos.getString("height");//视频高度
                            String cover = videos.getString("cover");//视频封面
                            String name_video = videos.getString("name");//视频名称
                            String content_video = videos.getString("content");//内容描述
                            VideoMain_ProductsBean videoInfo = new VideoMain_ProductsBean(key, origin, width, height, cover, name_video, content_video);
                            ProductsBean productsBean = new ProductsBean(sid, name, lon, lat, coverUrl, comNum, likesNum, shareNum, hits, content, types, user, videoInfo);
                            // Rows accumulate across pages; only a pull-down clears them.
                            list.add(productsBean);
                            // The adapter is notified and the dialog dismissed inside the loop,
                            // once per row.
                            mainsAdapter.notifyDataSetChanged();
                            mDialog.dismiss();
                        }
                    } else {
                        mDialog.dismiss();
                        Toast.makeText(MainsActivity.this,"网络不好！！！",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDialog.dismiss();
                    Toast.makeText(MainsActivity.this,"网络不好！！！",Toast.LENGTH_SHORT).show();
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley errors dismiss the dialog and show the same toast as a bad status.
                mDialog.dismiss();
                Toast.makeText(MainsActivity.this,"网络不好！！！",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String,String>();
                // The page goes as a decimal string form field.
                map.put("page",String.valueOf(page));
                return map;
            }
        };
        mQueue.add(request); // 将StringRequest添加到RequestQueue里面
    }
    //附近
    public void httpCallonService(final int page) {
        new Thread() {
            public void run() {
                try {
                    NameValuePair pageParam = new BasicNameValuePair("page", String.valueOf(page));
                    // 调用doPost，并且获取返回值
                    result = CustomerHttpClient.post("http://cs.mallco.example/item/list", pageParam);
                    // A null reply ends the thread without any message.
                    if (result == null) {
                        return;
                    } else {
                        // Parsing runs on the UI thread because it ends by dismissing mDialog.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String backStatus;
                                try {
                                    backStatus = new JSONObject(result).getString("status");   //解析返回数据
                                    if ("ok".equals(backStatus)) {
                                        String resultJSON= new JSONObject(result).getString("msg"); //解析返回数据
                                        if (resultJSON != null && !"".equals(resultJSON)) {
                                            // Tools.getList turns the msg JSON into one map per
                                            // item.
                                            List<Map<String, Object>> listStr = Tools.getList(resultJSON);
                                            for (int j = 0;j<listStr.size();j++){
                                                String iid = listStr.get(j).get("iid").toString();
                                                String uid = listStr.get(j).get("uid").toString();
                                                String title = listStr.get(j).get("title").toString();
                                                String content = listStr.get(j).get("content").toString();
                                                String types = listStr.get(j).get("types").toString();
                                                String hits = listStr.get(j).get("hits").toString();
                                                String collectionNum = listStr.get(j).get("collectionNum").toString();
                                                String comNum = listStr.get(j).get("comNum").toString();
                                                String coverUrl = listStr.get(j).get("coverUrl").toString();
                                                String shareNum = listStr.get(j).get("shareNum").toString();
                                                String likesNum = listStr.get(j).get("likesNum").toString();
                                                String lon = listStr.get(j).get("lon").toString();
                                                String lat = listStr.get(j).get("lat").toString();
                                                // The user field is itself a JSON string, turned
                                                // into a map here.
                                                Map<String, Object> user = Tools.getMap(listStr.get(j).get("user").toString());
                                                String name_user = user.get("name").toString();
                                                String portrait = user.get("portrait").toString();
                                                String sex = user.get("sex").toString();
                                                // types "1" reads a video map and "2" reads a list
                                                // of picture maps.
                                                if (!"".equals(types)){
                                                    if ("1".equals(types)){

                                                        Map<String, Object> video = Tools.getMap(listStr.get(j).get("video").toString());
                                                        if(video==null&&!"".equals(video)){
                                                        }

                                                    } else if("2".equals(types)){

                                                        List<Map<String, Object>> pictureList = Tools.getList(listStr.get(j).get("picture").toString());
                                                        List<Map<String,String>> listMap=new ArrayList<>();
                                                        if (pictureList.size()>0){
                                                            for (int z = 0;z<pictureList.size();z++){
                                                                Map<String,String> map=new HashMap<>();
                                                                // Each picture's keys are copied under a "pic"
                                                                // prefix: key, origin, icon, small, middle and big
                                                                // become pickey, picorigin, picicon, picsmall,
                                                                // picmiddle and picbig.
                                                                map.put("pickey",pictureList.get(z).get("key").toString());
                                                                map.put("picorigin",pictureList.get(z).get("origin").toString());
                                                                map.put("picicon",pictureList.get(z).get("icon").toString());
                                                                map.put("picsmall",pictureList.get(z).get("small").toString());
                                                                map.put("picmiddle",pictureList.get(z).get("middle").toString());
                                                                map.put("picbig",pictureList.get(z).get("big").toString());
                                                                listMap.add(map);
                                                            }

                                                        }

                                                    }
                                                }
                                                if (Integer.parseInt(types)==1){

                                                }
                                            }
                                        }


                                        // The dialog is dismissed only when the status is "ok".
                                        mDialog.dismiss();
                                    }else {
                                        Toast.makeText(MainsActivity.this,"",Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Network or parsing failures on the worker thread are only printed.
                    e.printStackTrace();
                }
            }
        }.start();
    }

}
