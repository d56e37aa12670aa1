/*
 * Shows the user's followed stores in a pull-to-refresh list, loading them page by page from a
 * POST endpoint with Volley. onCreate builds the request queue, and info then wires up the list,
 * queues page 1 and attaches the adapter. Each response parses its JSON items into ProductsBean
 * objects and appends them to the shared list the adapter displays. Pulling down clears the list
 * and reloads page 1, and pulling up requests the next page, both after a one-second delay. The
 * page counter and the list are shared by the refresh callbacks and the response handler, which
 * all run on the main thread.
 */
package beldador.wlm.com.beldador;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.adapter.MainAdapter;
import beldador.wlm.com.javabean.ProductsBean;
import beldador.wlm.com.javabean.UserMain_ProductsBean;
import beldador.wlm.com.javabean.VideoMain_ProductsBean;
import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.Tools;

public class ScShopActivity extends AppCompatActivity {

    /**
     * Next page to request: it starts at 1, goes back to 1 on pull-down and goes up by one on
     * pull-up, so three pull-ups after a fresh load ask for page 4.
     */
    private int pages = 1;
    private PullToRefreshListView ptr_eight_listview;
    private MainAdapter mainsAdapter;
    /**
     * Backing data passed to mainsAdapter in info; responses append to it and pull-down clears it.
     */
    private List<ProductsBean> list = new ArrayList<ProductsBean>();
    private RequestQueue mQueue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydz_activity);
        // One queue per activity instance, stopped in onDestroy so that queued requests stop being
        // processed.
        mQueue = Volley.newRequestQueue(this);
        info();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    private void info() {
        Tools.title_lay(ScShopActivity.this, "收藏店铺");
        // refurbishList has to run first because it looks up ptr_eight_listview, which the
        // setAdapter call below uses.
        refurbishList();
        // The request is only queued here. Volley delivers the response on the main thread after
        // onCreate returns, so mainsAdapter, created on the next line, exists by the time
        // onResponse calls notifyDataSetChanged.
        volley_MainList(1);
        mainsAdapter = new MainAdapter(ScShopActivity.this, list);
        ptr_eight_listview.setAdapter(mainsAdapter);
    }

    public void refurbishList() {
        ptr_eight_listview = (PullToRefreshListView) findViewById(R.id.listview);
        ptr_eight_listview.setMode(PullToRefreshBase.Mode.BOTH);//支持下拉和上拉
//----------------------------------------------------下拉----------------------------------
        ILoadingLayout startLabels = ptr_eight_listview.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("正在下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在玩命加载中...");// 刷新时
        startLabels.setReleaseLabel("放开以刷新");// 下来达到一定距离时，显示的提示
//----------------------------------------------------上拉----------------------------------
        ILoadingLayout endLabels = ptr_eight_listview.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("正在上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在玩命加载中...");// 刷新时
        endLabels.setReleaseLabel("放开以刷新");
        // OnRefreshListener2 gives a separate callback for each of the two directions that
        // Mode.BOTH enables.
        ptr_eight_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override//下拉
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The work is deferred one second on a Handler bound to the main thread. The
                // refresh indicator is dismissed in the posted task right after the request is
                // queued, not when the data arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing before resetting to page 1 leaves the list empty until the
                        // page-1 response appends its items.
                        list.clear();
                        pages = 1;
                        volley_MainList(pages);

                        // Re-attaches the same adapter instance to the list view.
                        ptr_eight_listview.setAdapter(mainsAdapter);
                        ptr_eight_listview.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override//上拉
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The counter is incremented before the request, for example from 1 to 2,
                        // and the results are appended after the existing rows rather than
                        // replacing them.
                        pages++;
                        volley_MainList(pages);
                        ptr_eight_listview.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Queues a POST for one page of followed stores. getParams captures page, so each request
     * carries the number it was created with even if pages changes later.
     */
    public void volley_MainList(final int page) {
        String url = "https://cs.sample-host.example/follow/list-store";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObj = new JSONObject(s);
                            String status = jsonObj.getString("status");
                            // Any status other than ok shows a short toast and leaves the list
                            // unchanged.
                            if (status.equals("ok")) {
                                JSONArray data = jsonObj.getJSONArray("msg");
                                // Every element must contain each field read below, including the
                                // nested user and video objects. org.json throws JSONException on
                                // a missing key, which ends the loop, so items added before that
                                // element stay in the list.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject = data.getJSONObject(i);
                                    String sid = jsonObject.getString("sid");
                                    String name = jsonObject.getString("name");
                                    String lon = jsonObject.getString("lon");
                                    String lat = jsonObject.getString("lat");
                                    String coverUrl = jsonObject.getString("coverUrl");
                                    String comNum = jsonObject.getString("comNum");
                                    String likesNum = jsonObject.getString("likesNum");
                                    String shareNum = jsonObject.getString("shareNum");
                                    String hits = jsonObject.getString("hits");
                                    String content = jsonObject.getString("content");
                                    String types = jsonObject.getString("types");

                                    JSONObject user = jsonObject.getJSONObject("user");
                                    String name_user = user.getString("name");
                                    String signature = user.getString("signature");
                                    String logo = user.getString("logo");
                                    UserMain_ProductsBean beanUser = new UserMain_ProductsBean(name_user, signature, logo);

                                    JSONObject video = jsonObject.getJSONObject("video");
                                    String key = video.getString("key");
                                    String origin = video.getString("origin");
                                    String width = video.getString("width");
                                    String height = video.getString("height");
                                    String cover = video.getString("cover");
                                    String name_video = video.getString("name");
                                    String content_video = video.getString("content");
                                    VideoMain_ProductsBean beanVideo = new VideoMain_ProductsBean(key, origin, width, height, cover, name_video, content_video);
                                    // The flat store fields and the user and video beans are
                                    // combined into one row item.
                                    ProductsBean productsBean = new ProductsBean(sid, name, lon, lat, coverUrl, comNum, likesNum, shareNum, hits, content, types, beanUser, beanVideo);
                                    list.add(productsBean);
                                    // This runs once per appended item, so a page of 10 items
                                    // triggers 10 adapter refreshes.
                                    mainsAdapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(ScShopActivity.this, "网络不好！！！", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

            // Network errors are ignored here: there is no toast, and neither the list nor the
            // page counter is touched.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // These are the form fields sent with the POST: the captured page number and the
                // token read from BcUtils.getbcId.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("page", String.valueOf(page));
                BcUtils bc = new BcUtils(ScShopActivity.this);
                Map<String, String> bcmap = bc.getbcId();
                String token = bcmap.get("token");
                map.put("token", token);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }
}
