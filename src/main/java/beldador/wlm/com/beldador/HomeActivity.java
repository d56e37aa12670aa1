/*
 * Runs the home screen: a pull-to-refresh list of goods loaded page by page from a server, a
 * bottom navigation bar, and a RongIM chat connection for users that Tools.findHuiyuanId accepts.
 * onCreate builds the Volley queue before initUI, because initUI may already queue the chat token
 * request, and initView then wires the list and starts loading page 1. Goods pages are fetched on
 * a plain worker thread, then parsed and appended to the shared list on the UI thread, where
 * projectAdapter reads the same list. The token request leads to lianjie, and getUserInfo answers
 * RongIM from userInfoCache, which volley_Rong fills when its responses arrive. The back key needs
 * two presses within two seconds to leave.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.customtabs.CustomTabActivityHelper;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.adapter.ProjectAdapter;
import beldador.wlm.com.contants.Constants;
import beldador.wlm.com.javabean.GoodsData;
import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.CustomerHttpClient;
import beldador.wlm.com.utils.Tools;
import beldador.wlm.com.widget.UpdateManager;

/**
 * Serves as RongIM's user info provider and as the custom tab fallback whose openUri sends links
 * to WebviewActivity.
 */
public class HomeActivity extends AppCompatActivity implements RongIM.UserInfoProvider, CustomTabActivityHelper.CustomTabFallback {

    private Intent intent;
    /**
     * True during the two seconds after a first back press; exit() sets it and mHandler clears it.
     */
    private boolean isExit;// 双击返回键退出
    /**
     * Holds the most recently created instance, set in onCreate; nothing in this class clears it.
     */
    public static HomeActivity HomeActivity_instance = null;
    private PullToRefreshListView ptr_listview;
    /**
     * Page last requested: reset to 1 on pull-down and incremented on each pull-up, whether or not
     * the server has that page.
     */
    private int pages = 1;
    /**
     * Backing list shared with projectAdapter; items are appended only on the UI thread inside
     * httpCallonService, and the list is cleared on pull-down.
     */
    private List<GoodsData> list = new ArrayList<>();
    private String result = "";
    private ProjectAdapter projectAdapter;
    /**
     * Filled by volley_Rong responses and read by getUserInfo, keyed by user id.
     */
    private Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
    /**
     * Created in onCreate and stopped in onDestroy; both Rong requests go through it.
     */
    private RequestQueue mQueue;
    /**
     * Dot on the bottom bar, made visible when a chat message arrives.
     */
    private ImageView iv_bottom_info_point;
    private ImageButton ib_home_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        HomeActivity_instance = this;
        // The queue must exist before initUI runs, since initUI may call volley_RongToken, which
        // adds a request to mQueue.
        mQueue = Volley.newRequestQueue(this);
        initUI();
        initView();
    }

    /**
     * 初始化UI
     */
    public void initUI() {
        UpdateManager updateManager = new UpdateManager(this);
        updateManager.checkUpdate();
        // Chat setup happens only when Tools.findHuiyuanId returns true; otherwise no token
        // request is sent and no RongIM listeners are set here.
        if (Tools.findHuiyuanId(HomeActivity.this)) {
            volley_RongToken();
            // The second argument true asks RongIM to keep the user info returned by getUserInfo
            // in its own cache.
            RongIM.setUserInfoProvider(this, true);
            RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
        }

        /**
         * 底部导航条点击效果
         */
        findViewById(R.id.ll_bottom_bar_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        /**
         * 底部导航我要卖点击效果，跳到店铺列表
         */
        findViewById(R.id.ll_bottom_bar_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(HomeActivity.this, ShopListActivity.class);
                startActivity(intent);
                // Build.VERSION.SDK is the API level as a string; the slide-left transition is
                // applied only on level 6 and above.
                if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            }
        });
        /**
         * 底部导航个人中心点击效果
         */
        findViewById(R.id.ll_bottom_bar_mine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(HomeActivity.this, MemberActivity.class);
                startActivity(intent);
            }
        });
        /**
         *  底部导航付款点击效果
         */
        findViewById(R.id.ll_bottom_bar_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isHuiyuan = Tools.findHuiyuanId(HomeActivity.this);
                if (isHuiyuan) {
                    Intent intent = new Intent(HomeActivity.this, TwoDimensionalCodeShootActivity.class);
                    // Request code 1 is the value onActivityResult checks before reading the scan
                    // result.
                    startActivityForResult(intent, 1);
                    if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                } else {
                    // When Tools.findHuiyuanId is false, Tools.tzDenglu is called instead of
                    // opening the scanner; the other bottom buttons follow the same rule.
                    Tools.tzDenglu(HomeActivity.this);
                }
            }
        });
        /**
         * 底部导航会话列表点击效果
         */
        findViewById(R.id.ll_bottom_bar_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isHuiyuan = Tools.findHuiyuanId(HomeActivity.this);
                if (isHuiyuan) {
                    // The conversation list is opened only when RongIM.getInstance() returns an
                    // instance.
                    if (RongIM.getInstance() != null) {
                        Tools.startConversationList(HomeActivity.this);
                        if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        }
                    }
                } else {
                    Tools.tzDenglu(HomeActivity.this);
                }
            }
        });

        /**
         * 底部Button呼叫用户
         */
        ib_home_phone = (ImageButton) findViewById(R.id.ib_home_phone);
        // The click listener below stays attached while the button is hidden, so it only fires
        // once other code makes the button visible.
        ib_home_phone.setVisibility(View.GONE);
        ib_home_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isHuiyuan = Tools.findHuiyuanId(HomeActivity.this);
                if (isHuiyuan) {
                    Intent intent = new Intent(HomeActivity.this, VideoRecordersActivity.class);
                    startActivity(intent);
                    if (Integer.valueOf(android.os.Build.VERSION.SDK) > 5) {
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                } else {
                    Tools.tzDenglu(HomeActivity.this);
                }
            }
        });
    }

    /**
     * 精华页面初始化控件
     */
    public void initView() {
        iv_bottom_info_point = (ImageView) findViewById(R.id.iv_bottom_info_point);
        ptr_listview = (PullToRefreshListView) findViewById(R.id.ptr_listview);
        //上啦下拉刷新方法
        refurbishList();
        // The request is started before the adapter exists, which works because its result is
        // posted to the UI thread and runs only after initView returns, by which time
        // projectAdapter is set.
        httpCallonService(this.pages);
        projectAdapter = new ProjectAdapter(HomeActivity.this, list);
        ptr_listview.setAdapter(projectAdapter);
        //条目滚动listview监听状态
        ptr_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set when the list reaches item 0 and cleared once it leaves, so the top branch runs
            // once per return to the top.
            private Boolean shownAtTop = false;
            // Previous firstVisibleItem, compared with the new one to tell scroll direction, e.g.
            // 3 then 4 means moving toward the end.
            int lastVisibleItemPosition;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem > lastVisibleItemPosition) {
                    if (firstVisibleItem > 2) {
                        Animation animation = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, -1.0f);

                        animation.setDuration(500);
                    }
                } else if (firstVisibleItem < lastVisibleItemPosition) {
                }
                // The top branch runs at item 0 only if shownAtTop is still false; any
                // firstVisibleItem above 0 resets the flag below.
                if (firstVisibleItem == 0) {
                    if (!shownAtTop) {
                        Animation animation = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, -1.0f,
                                Animation.RELATIVE_TO_SELF, 0.0f);

                        animation.setDuration(500);
                        shownAtTop = true;
                    }
                }
                if (firstVisibleItem > 0) {
                    shownAtTop = false;
                }
                // Stored last so the next onScroll compares against this call's position.
                lastVisibleItemPosition = firstVisibleItem;
            }
        });
    }

    /**
     * 上啦下拉刷新功能
     */
    public void refurbishList() {
        // BOTH allows pulling down at the top and pulling up at the bottom, which reach the two
        // OnRefreshListener2 callbacks below.
        ptr_listview.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置提示文字
        ILoadingLayout startLabels = ptr_listview.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("正在下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在玩命加载中...");// 刷新时
        startLabels.setReleaseLabel("放开以刷新");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = ptr_listview.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("正在上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在玩命加载中...");// 刷新时
        endLabels.setReleaseLabel("放开以刷新");// 上拉达到一定距离时，显示的提示

        ptr_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first makes page 1 replace the old items; the list stays empty
                        // until the response arrives and is appended.
                        list.clear();
                        pages = 1;
                        httpCallonService(pages);
                        // The adapter is set again on the emptied list, and onRefreshComplete then
                        // hides the spinner right away, before the worker thread has returned any
                        // data.
                        ptr_listview.setAdapter(projectAdapter);
                        // 记得调用刷新完成
                        ptr_listview.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pull-up only advances the counter, e.g. from 2 to 3, so page 3 is
                        // requested and its items are appended after page 2's.
                        pages++;
                        httpCallonService(pages);
                        // 记得调用刷新完成
                        ptr_listview.onRefreshComplete();
                    }
                }, 1000);
            }

        });
    }

    /**
     * 精华页面请求的网络
     */
    public void httpCallonService(final int pages) {
        // A plain thread runs the blocking post so the UI thread is not held up during the network
        // call.
        new Thread() {
            @Override
            public void run() {
                try {
                    // The parameter shadows the pages field, so the page sent and later compared
                    // with last_page is the value given at the call.
                    NameValuePair pageParam = new BasicNameValuePair("page", String.valueOf(pages));
                    // A null result skips all parsing, and the list is left as it was.
                    final String result = CustomerHttpClient.post("https://api.app.example/v2/items/ad-list", pageParam);
                    if (result != null) {
                        // Parsing and list changes run on the UI thread, so list and
                        // projectAdapter are touched only there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Items are read only when status equals "ok"; msg then holds
                                    // the paging object with current_page, last_page, per_page and
                                    // data.
                                    String backStatus = new JSONObject(result).getString("status");
                                    if ("ok".equals(backStatus)) {
                                        String resultJSON = new JSONObject(result).getString("msg");
                                        if (resultJSON != null && !"".equals(resultJSON)) {
                                            Map<String, Object> jsonMap = Tools.getMap(resultJSON);
                                            assert jsonMap != null;
                                            int current_page = Integer.parseInt(String.valueOf(jsonMap.get("current_page")));
                                            int last_page = Integer.parseInt(String.valueOf(jsonMap.get("last_page")));
                                            int per_page = Integer.parseInt(String.valueOf(jsonMap.get("per_page")));
                                            // Items are added only while the requested page is at
                                            // most last_page, e.g. with last_page 3 a request for
                                            // page 4 adds nothing, yet the pages field goes on to
                                            // 5 on the next pull-up.
                                            if (last_page >= pages) {
                                                String dataJson = String.valueOf(jsonMap.get("data"));
                                                List<Map<String, Object>> goodsList = Tools.getList(dataJson);
                                                for (int i = 0; i < goodsList.size(); i++) {
                                                    // Each entry is read key by key through toString,
                                                    // and the numeric fields go through
                                                    // Integer.parseInt.
                                                    int goods_id = Integer.parseInt(goodsList.get(i).get("goods_id").toString());
                                                    String goods_name = goodsList.get(i).get("goods_name").toString();
                                                    String goods_logo = goodsList.get(i).get("goods_logo").toString();
                                                    String price = goodsList.get(i).get("price").toString();
                                                    int on_sale = Integer.parseInt(goodsList.get(i).get("on_sale").toString());
                                                    int hits = Integer.parseInt(goodsList.get(i).get("hits").toString());
                                                    int stock = Integer.parseInt(goodsList.get(i).get("stock").toString());
                                                    int sales = Integer.parseInt(goodsList.get(i).get("sales").toString());
                                                    int collects = Integer.parseInt(goodsList.get(i).get("collects").toString());
                                                    String created = goodsList.get(i).get("created").toString();
                                                    String store_label = goodsList.get(i).get("store_label").toString();
                                                    String store_name = goodsList.get(i).get("store_name").toString();
                                                    String goods_detail = goodsList.get(i).get("goods_detail").toString();
                                                    String city = goodsList.get(i).get("city").toString();
                                                    String distance = goodsList.get(i).get("distance").toString();
                                                    int width = Integer.parseInt(goodsList.get(i).get("width").toString());
                                                    int height = Integer.parseInt(goodsList.get(i).get("height").toString());
                                                    int item_types = Integer.parseInt(goodsList.get(i).get("item_types").toString());
                                                    int act_status = Integer.parseInt(goodsList.get(i).get("act_status").toString());
                                                    GoodsData goodsData = new GoodsData(goods_id, goods_detail, goods_logo, price, on_sale, hits, stock, sales, collects, created, store_label, store_name,
                                                            city, distance, width, height, item_types, act_status);
                                                    // Appending keeps earlier pages in place, so pull-up
                                                    // extends the list rather than replacing it.
                                                    list.add(goodsData);
                                                }
                                                // One notify after the loop redraws the list with
                                                // every item of the page.
                                                projectAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    } else {
                                        Toast.makeText(HomeActivity.this, "", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including each return from the screens opened by the bottom bar.
        Tools.messagesSpot(this);
    }

    /**
     * Posts the stored uid and hands the token found at msg.token in the reply to lianjie, which
     * connects RongIM.
     */
    private void volley_RongToken() {
        String url = "https://www.app.example/v1/rong/rong";
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // If the reply lacks msg or token, the JSONException is caught here
                            // and no connection is attempted.
                            String token = new JSONObject(s).getJSONObject("msg").getString("token");
                            lianjie(token);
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
                BcUtils bc = new BcUtils(HomeActivity.this);
                String uid = bc.getbcId().get("uid");
                map.put("uid", uid);
                return map;
            }
        };
        // Volley delivers the listener callbacks on the main thread.
        mQueue.add(stringRequest);
    }

    /**
     * Fetches nickname and avatar for one user id and stores them both in RongIM's cache and in
     * userInfoCache.
     */
    private void volley_Rong(final String uid) {
        String url = "https://www.app.example/v1/rong/rong";
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        System.out.println("成功回调");
                        try {
                            JSONObject jsonObject = new JSONObject(s).getJSONObject("msg");
                            String nickname = jsonObject.getString("nickname");
                            String avatar = jsonObject.getString("avatar");
                            // An empty nickname is replaced by a fixed placeholder name so the
                            // chat never shows a blank name.
                            if (nickname.isEmpty()) {
                                nickname = "无名氏";
                            }
                            UserInfo uf = new UserInfo(uid, nickname, Uri.parse(avatar));
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(uid, nickname, Uri.parse(avatar)));
                            // The stored entry is what later getUserInfo calls for this id return.
                            userInfoCache.put(uid, uf);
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
                map.put("uid", uid);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Connects RongIM with the token; the callbacks only print the result.
     */
    public void lianjie(String tokens) {
        RongIM.connect(tokens, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                System.out.println("token错误");
            }

            @Override
            public void onSuccess(String userid) {
                System.out.println("连接融云成功" + userid);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                System.out.println("失败" + errorCode);
            }
        });
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        UserInfo fromUserInfo = null;
        volley_Rong(userId);
        UserInfo u = userInfoCache.get(userId);
        if (u != null) {
            // Builds a new UserInfo from the cached one instead of returning the cached object.
            fromUserInfo = new UserInfo(userId, u.getName(), u.getPortraitUri());
        }
        return fromUserInfo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String res = "";
        if (requestCode == 1 && data != null) {
            try {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // result_type is compared with the CodeUtils success and failure constants;
                    // any other value does nothing.
                    if (bundle.getInt("result_type") == CodeUtils.RESULT_SUCCESS) {
                        String result = bundle.getString("result_string");
                        // The decoded text is parsed as a Uri and passed to openUri, which opens
                        // it in WebviewActivity.
                        openUri(this, Uri.parse(result));
                    } else if (bundle.getInt("result_type") == CodeUtils.RESULT_FAILED) {
                        Toast.makeText(this, "解析二维码失败", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, res, Toast.LENGTH_LONG).show();
            }
        }

    }

    public boolean isNumeric(String str) {
        // matches() requires the whole string to fit, so "123" gives true and "12a" false; since *
        // allows zero digits, an empty string also gives true.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 双击监听返回键
     */
    Handler mHandler = new Handler() {
        // Any message, whatever its what value, clears isExit; exit() sends one 2000 ms after the
        // first back press.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key super.onKeyDown is not called, so the default back handling does not
        // run and exit() decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue ends its dispatch threads; requests still pending get no callbacks.
        mQueue.stop();
        // Logs out of RongIM when this screen is destroyed.
        RongIM.getInstance().logout();
    }

    /**
     * First press sets isExit and shows a hint; a second press before mHandler clears it, e.g. at
     * 1.5 s, goes to the home screen and ends the process, while a press at 2.5 s just shows the
     * hint again.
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
            // Ends the whole process right after the home intent is started, not just this
            // activity.
            System.exit(0);
        }
    }

    @Override
    public void openUri(Activity activity, Uri uri) {
        // The link travels as a string in the "extra.url" extra, with a fixed title, and the given
        // activity starts WebviewActivity.
        Intent intent = new Intent(activity, WebviewActivity.class);
        intent.putExtra("extra.url", uri.toString());
        intent.putExtra("title", "网页标题");
        activity.startActivity(intent);
    }


    /**
     * 自定义接收消息的监听
     */
    private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

        @Override
        public boolean onReceived(final io.rong.imlib.model.Message message, final int left) {
            System.out.println("收到消息了" + left);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Sets the shared Constants.INFORMTION flag and shows the bottom-bar
                            // dot, both on the UI thread because views must be changed there.
                            Constants.INFORMTION = true;
                            iv_bottom_info_point.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }).start();
            return false;
        }
    }
}
