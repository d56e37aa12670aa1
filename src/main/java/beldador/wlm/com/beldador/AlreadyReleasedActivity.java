/*
 * Shows the current user's released goods as a paged list, loaded by Volley POST requests and
 * refreshed from both ends of a pull-to-refresh list. One list is shared by the adapter and the
 * response handler, so pages are appended in place and the adapter is then notified. num tracks
 * the page that was last requested. Pulling down resets to page 1 and pulling up asks for the next
 * page. Uid and token come from BcUtils on every request.
 */
package beldador.wlm.com.beldador;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.adapter.My_zsAdapter;
import beldador.wlm.com.javabean.MyGoods;
import beldador.wlm.com.utils.BcUtils;

public class AlreadyReleasedActivity extends AppCompatActivity{
    //暂无数据
    private ImageView noshuju;
    //标题
    private TextView tv_title_name;
    //我展示
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * The adapter holds this same list, so after the adapter is built it must be changed in place
     * (clear/add), never reassigned.
     */
    private List<MyGoods> list = new ArrayList<MyGoods>();
    private My_zsAdapter sAdapter;
    /**
     * 1-based page number: pull-down resets it to 1, and pull-up adds 1 with no upper bound.
     */
    private int num=1;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_released);
        mQueue = Volley.newRequestQueue(this);
       info();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    /**
     * 加载页面
     */
    public void info(){
        findViewById(R.id.ll_fl_titlebar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        tv_title_name=(TextView)findViewById(R.id.tv_title_name);
        tv_title_name.setText("已发布");
         //刷新
        shuaxin();
        //我的展示集合
       list=new ArrayList<MyGoods>();
        //暂无数据控件
        noshuju=(ImageView)findViewById(R.id.noshuju);
        //我的展示
        volley_Postfanye(num);
        // The adapter is built after the first request is queued. This works because Volley posts
        // the response to the main thread, which runs only after info() returns.
        sAdapter=new My_zsAdapter(this,list);
        mPullToRefreshListView.setAdapter(sAdapter);

    }
    /**
     * 刷新
     */
    public void shuaxin(){
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        // 设置拉动刷新模式，pulldownfromtop顶部下拉刷新，pullupfrombottom底部上拉模式
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 取出顶部view对象
        ILoadingLayout startLabels = mPullToRefreshListView.getLoadingLayoutProxy(true, false);
        // 顶部下拉操作时候的提示
        startLabels.setPullLabel("正在下拉刷新...");
        // 顶部开始刷新时候的提示
        startLabels.setRefreshingLabel("正在玩命加载中...");
        // 顶部松开刷新的时候提示
        startLabels.setReleaseLabel("放开以刷新");

        // 取出底部view对象
        ILoadingLayout endLabels = mPullToRefreshListView.getLoadingLayoutProxy(false, true);
        // 底部上拉操作时候的提示
        endLabels.setPullLabel("正在上拉刷新...");
        // 底部开始刷新时候的提示
        endLabels.setRefreshingLabel("正在玩命加载中...");
        // 底部松开刷新的时候提示
        endLabels.setReleaseLabel("放开以刷新");

        // Both handlers wait 1000 ms on a main-thread Handler before acting, so the loading label
        // is visible for a moment.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 顶部刷新动作查询新数据
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first makes page 1 replace the old rows instead of being
                        // appended after them.
                        list.clear();
                        num = 1;
                        volley_Postfanye(num);
                        mPullToRefreshListView.setAdapter(sAdapter);
                        // The refresh indicator closes as soon as the request is queued, not when
                        // the response arrives.
                        mPullToRefreshListView.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 底部上拉加载下一页
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                            // Requests past the last page are still sent; the response then only
                            // changes the footer label and adds no rows.
                            num += 1;
                            volley_Postfanye(num);
                            mPullToRefreshListView.onRefreshComplete();

                    }
                }, 1000);
            }

        });
    }
    /**
     * 我的展示
     */
    private void volley_Postfanye(final int page) {
        //发送请求：以字符串形式请求，所以选择StringRequest，并重写构造方法，传入必要参数
        String url = "https://api.goods-service.example/v1/s/goods/list";

        // Posts the page number and credentials, then parses msg.data into MyGoods rows that are
        // appended to list.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {
                    JSONObject jsonObj = new JSONObject(s);
                    JSONObject msg = jsonObj.getJSONObject("msg");
                    // last_page is used as the page count. When it is 0, the no-data image shows.
                    // Example: with last_page 3, a request for page 4 only sets the footer label
                    // to "我是有底线的".
                    int total = msg.getInt("last_page");
                       if(total==0){
                           noshuju.setVisibility(View.VISIBLE);
                       }else{
                           noshuju.setVisibility(View.GONE);
                       }
                    msg.getInt("current_page");
                    msg.getInt("per_page");
                    if (total < page) {
                        ILoadingLayout endLabels = mPullToRefreshListView.getLoadingLayoutProxy(false, true);
                        // 底部开始刷新时候的提示
                        endLabels.setRefreshingLabel("我是有底线的");
                    } else {
                        JSONArray data = msg.getJSONArray("data");
                        // Each field is cast directly, so every entry must carry these keys with
                        // JSON integers or strings of exactly these types.
                        if(data.length()!=0){
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject = data.getJSONObject(i);
                                    int goods_id = (int)jsonObject.get("goods_id");
                                    String goods_name = (String)jsonObject.get("goods_name");
                                    String goods_logo = (String)jsonObject.get("goods_logo");
                                    String goods_detail = (String)jsonObject.get("goods_detail");
                                    String price = (String)jsonObject.get("price");
                                    int hits = (int)jsonObject.get("hits");
                                    int stock =(int) jsonObject.get("stock");
                                    int sales = (int)jsonObject.get("sales");
                                    int on_sale = (int)jsonObject.get("on_sale");
                                    int collects = (int)jsonObject.get("collects");
                                    String created = (String)jsonObject.get("created");
                                    String updated = (String)jsonObject.get("updated");
                                    String postage = (String)jsonObject.get("postage");
                                    String mprice = (String)jsonObject.get("mprice");
                                    String video = (String)jsonObject.get("video");
                                    int width = (int)jsonObject.get("width");
                                    int height = (int)jsonObject.get("height");
                                MyGoods my=new MyGoods(goods_id,goods_name,goods_logo,goods_detail,price,hits,stock,sales,on_sale,collects,created,updated,postage,mprice,video,width,height);
                                    list.add(my);
                            }


                        }
                        // Also runs when data is empty, so the list redraws even if the page added
                        // nothing.
                        sAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // Failures are ignored, so the list and the no-data image keep their previous state.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            // Volley calls this when it builds the request body, so uid and token are read from
            // BcUtils at send time.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // 传递数据：为提交的请求参数进行赋值
                Map<String, String> map = new HashMap<String, String>();
                BcUtils bc=new BcUtils(AlreadyReleasedActivity.this);
                Map<String, String> bcId = bc.getbcId();
                String uid = bcId.get("uid");
                String token = bcId.get("token");
                map.put("token", token);
                map.put("uid", uid);
                // A fixed status of "1" is sent with every page request.
                map.put("status", "1");
                map.put("page", String.valueOf(page));
                return map;
            }

        };
        // 发起请求
        mQueue.add(request);

    }
}
