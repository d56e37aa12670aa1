/*
 * Lists the items for a city passed in the launching intent. It posts the city to a list endpoint,
 * turns each entry of the reply's msg.data array into a StoreBean with a nested User and
 * VideoStore, and appends it to listImg. listImg is the same list the RecoAdapter was built with,
 * so calling notifyDataSetChanged after each append makes the ListView show the new row. The back
 * button sets RESULT_OK and finishes.
 */
package beldador.wlm.com.beldador;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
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

import beldador.wlm.com.adapter.RecoAdapter;
import beldador.wlm.com.javabean.StoreBean;
import beldador.wlm.com.javabean.User;
import beldador.wlm.com.javabean.VideoStore;

public class FoodlistActivity extends AppCompatActivity {
    /**
     * Shared with recoAdapter by reference; entries are only appended here and never removed, so a
     * second volley_MainList call would add its rows after the existing ones.
     */
    private List<StoreBean> listImg = new ArrayList<StoreBean>();
    private ListView listview;
    private RecoAdapter recoAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foodlist);
        info();
    }

    private void info() {
        // Requires the intent to carry extras, with "city" stored as a String; null extras would
        // throw here.
        String city = (String) getIntent().getExtras().get("city");
        ((TextView) findViewById(R.id.button8)).setText("菜品列表");

        findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FoodlistActivity.this.setResult(RESULT_OK);
                finish();
            }
        });
        // Called before listview and recoAdapter are assigned. This works because Volley delivers
        // the response on the main thread, which is busy running info() until it returns, so
        // recoAdapter is set before onResponse can use it.
        volley_MainList(city);
        listview = (ListView) findViewById(R.id.listview);
        recoAdapter = new RecoAdapter(this,listImg);
        listview.setAdapter(recoAdapter);

    }


    public void volley_MainList(final String city){
        // A new RequestQueue is made on each call, and nothing here stops it.
        RequestQueue mQueue = Volley.newRequestQueue(this);
        String url = "http://cs.foodapp.example/store/list";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObj = new JSONObject(s);

                            String status = jsonObj.getString("status");
                            // Only the exact string "ok" counts as success; any other status shows
                            // a fixed toast and leaves the list unchanged.
                            if (status.equals("ok")) {
                                JSONObject msg = jsonObj.getJSONObject("msg");
                                JSONArray store = msg.getJSONArray("data");
                                // Example: a data array of three entries adds three StoreBeans in
                                // array order, notifying the adapter after each one. If the second
                                // entry lacks a key, the JSONException ends the loop, the first
                                // entry stays in the list and the third is never read.
                                for (int i = 0; i < store.length(); i++) {
                                    JSONObject jsonObject = store.getJSONObject(i);
                                    String sid = jsonObject.getString("sid");
                                    String names = jsonObject.getString("name");
                                    String lons = jsonObject.getString("lon");
                                    String lats = jsonObject.getString("lat");
                                    // This city is the entry's own value and shadows the method
                                    // parameter only inside the loop; getParams still sends the
                                    // parameter.
                                    String city = jsonObject.getString("city");
                                    String coverUrl = jsonObject.getString("coverUrl");
                                    String comNum = jsonObject.getString("comNum");
                                    String likesNum = jsonObject.getString("likesNum");
                                    String shareNum = jsonObject.getString("shareNum");
                                    String hits = jsonObject.getString("hits");
                                    String content = jsonObject.getString("content");
                                    String types = jsonObject.getString("types");
                                    // The nested "user" and "video" objects must both be present,
                                    // since getJSONObject throws if either is missing or is not an
                                    // object.
                                    JSONObject user = jsonObject.getJSONObject("user");
                                    String name = user.getString("name");
                                    String signatures = user.getString("signature");
                                    String logo = user.getString("logo");
                                    User users = new User(name, signatures, logo);
                                    JSONObject videos = jsonObject.getJSONObject("video");
                                    String key = videos.getString("key");
                                    String origin = videos.getString("origin");
                                    String width = videos.getString("width");
                                    String height = videos.getString("height");
                                    String cover = videos.getString("cover");
                                    String videoName = videos.getString("name");
                                    String videoContent = videos.getString("content");
                                    VideoStore videoStore = new VideoStore(key, origin, width, height, cover, videoName, videoContent);
                                    // Every field is kept as the raw string from the reply,
                                    // coordinates and counts included, so no number parsing
                                    // happens here.
                                    StoreBean stores = new StoreBean(sid, names, lons, lats, city, coverUrl, comNum, likesNum, shareNum, hits, content, types, users, videoStore);
                                    listImg.add(stores);
                                    recoAdapter.notifyDataSetChanged();


                                }

                            } else {
                                //提示错误信息
                                Toast.makeText(FoodlistActivity.this,"网络不好！！！", Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String,String> map=new HashMap<>();

                // Sent as a form field named city; the parameter is final so that this anonymous
                // subclass can read it when Volley builds the body.
                map.put("city", city);
                return map;
            }
        };
        mQueue.add(stringRequest);

    }
}
