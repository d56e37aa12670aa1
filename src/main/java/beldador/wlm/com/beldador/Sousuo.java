/*
 * Runs the store search screen: while the search box is empty it shows hot search terms and saved
 * history, and once the box has text it shows a pull-to-refresh result list instead. Every search
 * posts page, name and city to the list endpoint and parses the JSON reply into ProductsBean rows
 * in listproductsBean, which QueryAdp displays. Pull-down restarts at page 1 and pull-up asks for
 * the next page, both reading the current box text. Tapping a hot term or history entry fills the
 * box and requests page 1. History is kept through LishiDao, and hot terms collect in list, which
 * MyChaMax displays.
 */
package beldador.wlm.com.beldador;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

import beldador.wlm.com.adapter.QueryAdp;
import beldador.wlm.com.dao.LishiDao;
import beldador.wlm.com.javabean.Findlishi;
import beldador.wlm.com.javabean.ProductsBean;
import beldador.wlm.com.javabean.UserMain_ProductsBean;
import beldador.wlm.com.javabean.VideoMain_ProductsBean;
import beldador.wlm.com.widget.MyGridView;
import beldador.wlm.com.widget.MyListView;

/**
 * 搜索界面
 */

public class Sousuo extends AppCompatActivity {
    private RequestQueue mQueue;
    /**
     * Clickable view that starts a search with the box text.
     */
    private TextView searchButton;
    private EditText searchBox;
    private MyGridView reQuery;
    private MyListView lishiQuery;
    private ScrollView scrollView;
    private Button clearHistoryButton;
    private RelativeLayout shuju_jiemian;
    /**
     * Read once from the launching intent and sent with every store search.
     */
    private String city;
    /**
     * Result list that refreshes in both directions; its listener is set up in shuaxin().
     */
    private PullToRefreshListView zanshi;
    /**
     * Page number for the next request: reset to 1 on pull-down and incremented on pull-up.
     */
    private int pages = 1;
    /**
     * Adapter over listproductsBean; mTextWatcher replaces it when the box is emptied, so handlers
     * read this field at the time they run.
     */
    private QueryAdp queryAdp;
    /**
     * Hot search terms from the hot endpoint, appended in reply order; MyChaMax reads from it.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Result rows shared by the response handler, the refresh handlers, the text watcher and
     * QueryAdp; the same list object is kept for the whole activity.
     */
    private List<ProductsBean> listproductsBean = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        mQueue = Volley.newRequestQueue(this);
        info();
    }

    /**
     * Binds views, reads the city, configures the refresh list, loads history and hot terms, then
     * attaches the watcher and click handlers; shuaxin() must run first because later code uses
     * zanshi.
     */
    private void info() {
        findViewById(R.id.ll_fl_sort_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        // getExtras() is null when the intent carries no extras, so this activity must be started
        // with a "city" extra.
        city = getIntent().getExtras().getString("city");

        searchBox = (EditText) findViewById(R.id.editText2);//搜索
        searchButton = (TextView) findViewById(R.id.ll_home_messages);//搜索按钮
        reQuery = (MyGridView) findViewById(R.id.sou_duo);//热门搜索
        lishiQuery = (MyListView) findViewById(R.id.my_lishi);//历史搜索
        scrollView = (ScrollView) findViewById(R.id.scrollView);//热门搜索加载历史
        shuju_jiemian = (RelativeLayout) findViewById(R.id.shuju_jiemian);//数据加载出来的界面
        clearHistoryButton = (Button) findViewById(R.id.button34);//清除历史记录按钮
        shuaxin();
        historyFind();
        searchBox.addTextChangedListener(mTextWatcher);
        // One DAO instance captured by both the search and the clear-history handlers.
        final LishiDao lishiDao = new LishiDao(this);
        queryAdp = new QueryAdp(this, listproductsBean);
        zanshi.setAdapter(queryAdp);//热门和历史点击的结果也显示在列表里
        searchButton.setOnClickListener(new View.OnClickListener() {//搜索
            @Override
            public void onClick(View v) {
                String sInfo = searchBox.getText().toString();
                // Empty input does nothing; non-empty input is saved to history and page 1 is
                // requested.
                if(!TextUtils.isEmpty(sInfo)) {//判断是否为空
                    // Puts the cursor after the last character.
                    searchBox.setSelection(sInfo.length());
                    lishiDao.save(sInfo);
                    volley_MainList(1, sInfo, city);
                    // The request is asynchronous, so the adapter is attached now and filled when
                    // the reply arrives through notifyDataSetChanged.
                    zanshi.setAdapter(queryAdp);
                }
            }
        });
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//清除历史
                // Deletes stored history and hides the history list instead of rebuilding its
                // adapter.
                lishiDao.delete();
                lishiQuery.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Sets zanshi to refresh from both ends, labels the header and footer, and installs the pull
     * handlers.
     */
    public void shuaxin() {
        zanshi = (PullToRefreshListView) findViewById(R.id.zanshi);
        //让PullToRefreshListView上拉和下拉都可以刷新
        zanshi.setMode(PullToRefreshBase.Mode.BOTH);

        //下拉刷新，顶部的布局
        ILoadingLayout startLayout = zanshi.getLoadingLayoutProxy(true, false);
        startLayout.setPullLabel("正在下拉刷新...");
        startLayout.setRefreshingLabel("正在玩命加载中...");
        startLayout.setReleaseLabel("放开以刷新");

        //上拉加载，底部的布局
        ILoadingLayout endLayout = zanshi.getLoadingLayoutProxy(false, true);
        endLayout.setPullLabel("正在上拉刷新...");
        endLayout.setRefreshingLabel("正在玩命加载中...");
        endLayout.setReleaseLabel("放开以刷新");

        zanshi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // The Handler belongs to the main thread, so after a 1000 ms delay the runnable
                // reads the box and touches views there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String names = searchBox.getText().toString();
                        // Clearing the rows and resetting pages makes pull-down start over from
                        // page 1 with the current text.
                        listproductsBean.clear();
                        pages = 1;
                        volley_MainList(pages, names, city);
                        zanshi.setAdapter(queryAdp);
                        // Called right after queuing, so the refresh indicator stops before the
                        // reply arrives.
                        zanshi.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String names = searchBox.getText().toString();
                        // Increments before requesting: after a search at page 1, the first
                        // pull-up asks for page 2 and the next for page 3.
                        pages++;
                        volley_MainList(pages, names, city);
                        zanshi.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Posts a store search; each call builds a new Volley queue, and Volley delivers the reply on
     * the main thread, so the listener can update views and the adapter directly.
     */
    public void volley_MainList(final int page, final String name, final String city) {
        String url = "http://backend.example/store/list";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        System.out.println("请求成功回调" + s);
                        try {
                            JSONObject jsonObj = new JSONObject(s);
                            String status = jsonObj.getString("status");
                            // Only status "ok" is parsed; any other status shows a network toast.
                            if (status.equals("ok")) {
                                // A page 1 reply (a new search) replaces the rows; a later page
                                // follows the rows already shown.
                                if (page == 1) {
                                    listproductsBean.clear();
                                }
                                JSONObject msg = jsonObj.getJSONObject("msg");
                                Object rawData = msg.get("data");
                                System.out.println("data:" + rawData.toString());
                                // A JSON null for data prints as "null"; that case only shows the
                                // not-found toast, leaving a page 1 search empty after the clear
                                // above.
                                if (rawData.toString().equals("null")) {
                                    Toast.makeText(Sousuo.this, "未找到相关店铺...", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Every key read below must exist; a missing one throws
                                    // JSONException, which is caught below, so entries parsed
                                    // before it stay in the list.
                                    JSONArray data = msg.getJSONArray("data");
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
                                        JSONObject users = jsonObject.getJSONObject("user");
                                        String name_user = users.getString("name");
                                        String signature = users.getString("signature");
                                        String logo = users.getString("logo");
                                        // The nested user object becomes the owner part of the
                                        // row.
                                        UserMain_ProductsBean user = new UserMain_ProductsBean(name_user, signature, logo);
                                        JSONObject videos = jsonObject.getJSONObject("video");
                                        String key = videos.getString("key");
                                        String origin = videos.getString("origin");
                                        String width = videos.getString("width");
                                        String height = videos.getString("height");
                                        String cover = videos.getString("cover");
                                        String name_video = videos.getString("name");
                                        String content_video = videos.getString("content");
                                        // The nested video object becomes the video part of the
                                        // row.
                                        VideoMain_ProductsBean videoInfo = new VideoMain_ProductsBean(key, origin, width, height, cover, name_video, content_video);
                                        ProductsBean productsBean = new ProductsBean(sid, name, lon, lat, coverUrl, comNum, likesNum, shareNum, hits, content, types, user, videoInfo);
                                        listproductsBean.add(productsBean);
                                        // Runs once per parsed entry, refreshing the list as each
                                        // row is added.
                                        queryAdp.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                Toast.makeText(Sousuo.this, "网络不好！！！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON only prints a stack trace; the list keeps whatever
                            // was added before the failure.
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
                map.put("page", String.valueOf(page));
                map.put("name", name);
                map.put("city", city);
                return map;
            }
        };
        mQueue.add(request);
    }

    //热门搜索和历史搜索
    public void historyFind() {
        // Shows saved history, then requests hot terms; these two steps do not depend on each
        // other.
        final MyHistory myHistory = new MyHistory();
        lishiQuery.setAdapter(myHistory);
        myHistory.notifyDataSetChanged();
        volley_MainList();
    }


    /**
     * Overload with no arguments that fetches hot terms: the reply's msg array is appended string
     * by string to list, and a new MyChaMax is attached to show it.
     */
    public void volley_MainList() {
        String url = "http://backend.example/item/hot";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObj = new JSONObject(s);
                            String status = jsonObj.getString("status");
                            if (status.equals("ok")) {
                                JSONArray msg = jsonObj.getJSONArray("msg");//热门搜索
                                for (int i = 0; i < msg.length(); i++) {
                                    String string = msg.getString(i);
                                    list.add(string);
                                }
                                MyChaMax myChaMax = new MyChaMax();
                                reQuery.setAdapter(myChaMax);
                                myChaMax.notifyDataSetChanged();
                            } else {
                                Toast.makeText(Sousuo.this, "网络不好！！！", Toast.LENGTH_SHORT).show();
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
                // The hot terms request sends no form fields.
                Map<String, String> map = new HashMap<>();
                return map;
            }
        };
        mQueue.add(request);
    }

    /**
     * Switches between the hot/history panel and the result panel according to whether the box has
     * text.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps the new text so afterTextChanged can test its length.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any text hides the hot/history panel and shows results; empty text clears the
            // results, shows the panel again and attaches a fresh adapter over the same list, so
            // the result view starts blank.
            if (temp.length() >= 1) {
                scrollView.setVisibility(View.GONE);
                shuju_jiemian.setVisibility(View.VISIBLE);
            } else {
                listproductsBean.clear();
                scrollView.setVisibility(View.VISIBLE);
                shuju_jiemian.setVisibility(View.GONE);
                queryAdp = new QueryAdp(Sousuo.this, listproductsBean);
                zanshi.setAdapter(queryAdp);
            }
        }
    };


    /**
     * Adapter重写BaseAdapter
     */
    class MyChaMax extends BaseAdapter {
        /**
         * Counts hot terms and, as a side effect, shows the clear-history button whenever list is
         * non-null.
         */
        @Override
        public int getCount() {
            int i=0;
            if(list!=null){
                clearHistoryButton.setVisibility(View.VISIBLE);
                i=list.size();
            }else {
                clearHistoryButton.setVisibility(View.GONE);
            }

            return i;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row and its cached TextView from the tag, and inflates a row only
            // when none is supplied.
            Holder holder;
            if (convertView != null) {
                holder = (Holder) convertView.getTag();
            } else {
                holder = new Holder();
                convertView = View.inflate(Sousuo.this, R.layout.item_btn, null);
                holder.sname = (TextView) convertView.findViewById(R.id.btton14);
                convertView.setTag(holder);
            }
            final String s = list.get(position);
            holder.sname.setText(s);
            // Tapping a term puts it in the box, which through mTextWatcher switches to the result
            // panel, and requests page 1; unlike the search button, it does not save the term to
            // history.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchBox.setText(s);
                    searchBox.setSelection(s.length());
                    volley_MainList(1, s, city);
                }
            });
            return convertView;
        }

        /**
         * 提高listview效率
         */
        public final class Holder {
            private TextView sname;

        }
    }

    /**
     * Adapter重写BaseAdapter
     */
    class MyHistory extends BaseAdapter {
        /**
         * This adapter's own DAO, used for both counting and row data.
         */
        final LishiDao lishiDao = new LishiDao(Sousuo.this);
        @Override
        public int getCount() {
            // The count is the size of the stored history, read fresh on each call; a null result
            // hides the clear button and gives zero rows.
            int i=0;
            if(lishiDao.findAll() !=null){
                    clearHistoryButton.setVisibility(View.VISIBLE);
                i = lishiDao.findAll().size();
                }else {
                    clearHistoryButton.setVisibility(View.GONE);
                }
            return i;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView != null) {
                holder = (Holder) convertView.getTag();
            } else {
                holder = new Holder();
                convertView = View.inflate(Sousuo.this, R.layout.item_querymax, null);
                holder.sname = (TextView) convertView.findViewById(R.id.textView96);
                convertView.setTag(holder);
            }
            // Each row reloads the whole history and takes the entry at this position.
            final Findlishi findlishi = lishiDao.findAll().get(position);
            holder.sname.setText(findlishi.getLname());
            // Tapping an entry repeats that search for page 1, the same way a tapped hot term
            // does.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchBox.setText(findlishi.getLname());
                    searchBox.setSelection(findlishi.getLname().length());
                    volley_MainList(1, findlishi.getLname(), city);
                }
            });
            return convertView;
        }

        /**
         * 提高listview效率
         */

        public final class Holder {
            private TextView sname;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }
}
