/*
 * Lists followed stores in a ListView backed by the list field, which MyCareAdapter shares by
 * reference. volley_CareList fetches page after page through the one RequestQueue made in
 * onCreate, and it appends every store until a page comes back empty. quxiaoGZ posts to the follow
 * toggle and, when the reply confirms unfollowing, drops the matching rows. Both methods then call
 * notifyDataSetChanged.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.adapter.MyCareAdapter;
import beldador.wlm.com.dao.Like_shop;
import beldador.wlm.com.utils.BcUtils;

/**
 * 我的关注：关注的店铺列表，可取消关注
 */
public class MyCareActivity extends Activity {
    private ListView lv_my_care;
    private MyCareAdapter myCareAdapter;
    /**
     * The adapter holds this same list object, so rows are added and removed here and then
     * announced with notifyDataSetChanged.
     */
    private List<Like_shop> list = new ArrayList<Like_shop>();
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_care);
        // Created before the first volley_CareList call, because both request methods add to this
        // queue.
        mQueue = Volley.newRequestQueue(this);
        findViewById(R.id.rl_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button returns RESULT_OK, so the caller can reload after follows may
                // have changed.
                setResult(RESULT_OK);
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("我的关注");
        lv_my_care = (ListView) findViewById(R.id.lv_my_care);
        myCareAdapter = new MyCareAdapter(this, list);
        lv_my_care.setAdapter(myCareAdapter);
        volley_CareList(1);
    }

    /**
     * 关注的店铺，一页一页取，直到某页为空
     */
    public void volley_CareList(final int page) {
        String url = "https://cs.sample-host.example/follow/list-store";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObj = new JSONObject(s);
                    if (jsonObj.getString("status").equals("ok")) {
                        JSONArray data = jsonObj.getJSONArray("msg");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject store = data.getJSONObject(i);
                            // Each row keeps the store's sid, its name and the logo from its
                            // nested user object; a missing key throws JSONException and drops the
                            // rest of the page.
                            list.add(new Like_shop(store.getString("sid"), store.getString("name"),
                                    store.getJSONObject("user").getString("logo")));
                        }
                        myCareAdapter.notifyDataSetChanged();
                        // The next page is requested only after a non-empty one. With pages 1 and
                        // 2 holding 10 stores each and page 3 empty, three requests run and 20
                        // rows result.
                        if (data.length() > 0) {
                            volley_CareList(page + 1);
                        }
                    } else {
                        // A non-ok status shows a Toast and stops the paging, leaving rows from
                        // earlier pages in place.
                        Toast.makeText(MyCareActivity.this, "网络不好！！！", Toast.LENGTH_SHORT).show();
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
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("page", String.valueOf(page));
                // The page number and the stored token are sent as POST form fields.
                map.put("token", new BcUtils(MyCareActivity.this).getbcId().get("token"));
                return map;
            }
        };
        mQueue.add(request);
    }

    /**
     * 取消关注（关注接口是开关，回复"取消关注"即已取消），成功后移除该行
     */
    public void quxiaoGZ(final String sid, final int position) {
        // The same endpoint both follows and unfollows, so the reply text tells which happened.
        String url = "https://backend.example/follow/add-store";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    String msg = json.getString("msg");
                    // Rows are removed only when the status is ok and the message is exactly
                    // "取消关注"; any other reply leaves the list as it is.
                    if (json.getString("status").equals("ok") && msg.equals("取消关注")) {
                        for (int k = 0; k < list.size(); k++) if (list.get(k).getSid().equals(sid)) list.remove(k);
                        myCareAdapter.notifyDataSetChanged();
                    }
                    // The server message is shown whether or not a row was removed.
                    Toast.makeText(MyCareActivity.this, msg, Toast.LENGTH_SHORT).show();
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
                HashMap<String, String> map = new HashMap<String, String>();
                // The store is identified by sid alone, along with the stored token.
                map.put("sid", sid);
                map.put("token", new BcUtils(MyCareActivity.this).getbcId().get("token"));
                return map;
            }
        };
        mQueue.add(request);
    }
}
