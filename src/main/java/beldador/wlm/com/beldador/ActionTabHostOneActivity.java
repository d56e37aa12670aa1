/*
 * Shows the paged activity list with a bottom tab bar and a city label. Rows come from POST
 * requests carrying a page number, and each reply is parsed into Travel objects appended to the
 * shared list that TravelAdapter displays. Pull-down clears the list and asks for page 1, pull-up
 * increments the page field and asks for the next page, and a reply past last_page only shows a
 * toast. Tapping the city label opens CityPickerActivity, whose result replaces the label text.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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

import beldador.wlm.com.adapter.TravelAdapter;
import beldador.wlm.com.javabean.Travel;
import beldador.wlm.com.utils.CityPickerActivity;
import beldador.wlm.com.utils.Tools;

public class ActionTabHostOneActivity extends Activity {

    private TextView city;
    /**
     * Shared by the adapter and the response listener; rows are only appended here and removed
     * only by the pull-down clear.
     */
    private List<Travel> list=new ArrayList<>();
    private TravelAdapter adp;
    private PullToRefreshListView listview;
    /**
     * Next page to request; pull-down resets it to 1, and pull-up adds one before requesting.
     */
    private int page=1;
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actions_one);

            info();
    }

    private void info() {
        ImageView iv= (ImageView) findViewById(R.id.iv_bottom_bar_baskin);
        iv.setImageResource(R.mipmap.tabbar_activity_y);

        findViewById(R.id.ll_bottom_bar_home).setOnClickListener(new View.OnClickListener() {//首页
            @Override
            public void onClick(View v) {
                intent=new Intent(ActionTabHostOneActivity.this,MainsActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.ll_bottom_bar_baskin).setOnClickListener(new View.OnClickListener() {//晒
            @Override
            public void onClick(View v) {
                intent=new Intent(ActionTabHostOneActivity.this,ShaishaiActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.ll_bottom_bar_camera).setOnClickListener(new View.OnClickListener() {//编辑
            @Override
            public void onClick(View v) {
                // Only when this check returns true is the VideoDialog shown; otherwise the call
                // goes to tzDenglu.
                boolean jdlu = Tools.findHuiyuanId(ActionTabHostOneActivity.this);
                if (jdlu==true) {
                    VideoDialog videoDialog=new VideoDialog(ActionTabHostOneActivity.this);
                    videoDialog.show();
                } else {
                    Tools.tzDenglu(ActionTabHostOneActivity.this);
                }
            }
        });
        findViewById(R.id.ll_bottom_bar_mine).setOnClickListener(new View.OnClickListener() {//我的
            @Override
            public void onClick(View v) {
                intent=new Intent(ActionTabHostOneActivity.this,MemberActivity.class);
                startActivity(intent);
            }
        });

        // Must run before setAdapter below, because it is what assigns listview.
        shuaxin();
        // The request is asynchronous and Volley delivers the reply on the main thread after this
        // method returns, so adp, created on the next line, is set by the time the listener uses
        // it.
        volley_MainList(1);
        adp = new TravelAdapter(this, list);
        listview.setAdapter(adp);
        adp.notifyDataSetChanged();
        city= (TextView) findViewById(R.id.textView44);
        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 233 is the one matched in onActivityResult.
                startActivityForResult(new Intent(ActionTabHostOneActivity.this, CityPickerActivity.class), 233);
            }
        });

    }

    public void shuaxin() {
        listview = (PullToRefreshListView) findViewById(R.id.ptr_action_eight_listview_one);
        // BOTH enables the pull-down and pull-up gestures handled below.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        // The (true, false) proxy labels the top pull-down header; the (false, true) proxy below
        // labels the bottom footer.
        ILoadingLayout startLabels = listview.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("正在下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在玩命加载中...");// 刷新时
        startLabels.setReleaseLabel("放开以刷新");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = listview.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("正在上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在玩命加载中...");// 刷新时
        endLabels.setReleaseLabel("放开以刷新");// 上拉达到一定距离时，显示的提示
        /**
         * 下拉刷新，上拉加载更多
         */
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The one-second delay only postpones the request; onRefreshComplete then hides
                // the spinner at once, before the reply arrives, and the rows appear later through
                // notifyDataSetChanged.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing before the request makes the page-1 rows replace the old ones
                        // instead of joining them.
                        list.clear();
                        page = 1;
                        volley_MainList(1);
                        listview.setAdapter(adp);
                        listview.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The field is not rolled back when the server reports the page is past
                        // the end: with last_page 3, pulling on page 3 asks for 4 and gets the
                        // toast, and the next pull asks for 5.
                        page += 1;
                        volley_MainList(page);
                        listview.onRefreshComplete();
                    }
                }, 1000);
            }
        });

    }
    /**
     * The parameter shadows the page field, so the range check and the POST body use the value
     * passed in, not the field.
     */
    public void volley_MainList( final int page ) {
        RequestQueue mQueue = Volley.newRequestQueue(this);
        String url = "http://api.example/activity/list";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    System.out.println("活动列表"+response);
                    String status = jsonObj.getString("status");
                    if (status.equals("ok")) {
                        JSONObject msg = jsonObj.getJSONObject("msg");
                        JSONObject pages = msg.getJSONObject("page");
                        // These reads discard their values, but each getString throws
                        // JSONException if its key is missing, which jumps to the catch and skips
                        // the whole page.
                        pages.getString("total");
                        pages.getString("per_page");
                        pages.getString("current_page");
                        String last_page =pages.getString("last_page");
                        pages.getString("from");
                        pages.getString("to");
                        System.out.println(page+"---"+last_page+"");
                        // With last_page "3", page 3 parses its rows, while page 4 shows the toast
                        // and adds nothing.
                        if(page>Integer.parseInt(last_page)) {//加载完全部数据
                            Toast.makeText(ActionTabHostOneActivity.this,"已显示全部活动",Toast.LENGTH_SHORT).show();
                        } else {
                                JSONArray data = msg.getJSONArray("data");
                                for (int i =0;i<data.length();i++) {
                                    JSONObject jsonObject=data.getJSONObject(i);
                                    System.out.println("活动列表数据"+jsonObject);
                                    String id = jsonObject.getString("id");
                                    String sid = jsonObject.getString("sid");
                                    String title = jsonObject.getString("title");
                                    String actTime = jsonObject.getString("actTime");
                                    String address = jsonObject.getString("address");
                                    String numbers = jsonObject.getString("numbers");
                                    String enrollment = jsonObject.getString("enrollment");
                                    String pics = jsonObject.getString("pics");
                                    String statuss = jsonObject.getString("status");
                                    String name = jsonObject.getString("name");
                                    String logo = jsonObject.getString("logo");
                                    String created = jsonObject.getString("created");
                                    // enrollment goes in as hnumber and numbers as hnumberall, and
                                    // the row's status becomes htype.
                                    Travel tr = new Travel(id, sid, created, title, actTime, address, enrollment, numbers, pics, logo, name, statuss);
                                    list.add(tr);
                                    // Called once per row, so the adapter refreshes after every
                                    // append rather than once per page.
                                    adp.notifyDataSetChanged();
                                }
                        }
                    } else {
                        // Any status other than ok gets this toast, and the list is left
                        // unchanged.
                        Toast.makeText(ActionTabHostOneActivity.this, "网络不好！！！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Transport failures end here and are ignored, so no toast appears and the list stays
            // as it was.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("page", String.valueOf(page));
                return map;
            }
        };
        mQueue.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, a cancelled pick or a null data intent leaves the label
        // unchanged.
        if (requestCode == 233 && resultCode == RESULT_OK) {
            if (data != null) {
                String pickedCity = data.getStringExtra("picked_city");


                System.out.println("城市----" + pickedCity);
                city.setText(pickedCity);
            }
        }
    }
}
