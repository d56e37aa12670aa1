/*
 * Reads the "sid" extra in onCreate and posts it with the stored token to store/detail. On an "ok"
 * status the reply's msg object fills the name and address. The video cover is then added,
 * followed by every picture of every comment in order, each as a full-width ImageView appended to
 * ll_environment_pics. Any other status shows the server's msg in a Toast.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.Tools;

/**
 * 店铺环境：店铺的封面图和顾客评论里的图片
 */
public class EnvironmentActivity extends Activity {
    private TextView tv_environment_name;
    private TextView tv_environment_address;
    private LinearLayout ll_environment_pics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_environment);
        findViewById(R.id.rl_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("店铺环境");
        tv_environment_name = (TextView) findViewById(R.id.tv_environment_name);
        tv_environment_address = (TextView) findViewById(R.id.tv_environment_address);
        ll_environment_pics = (LinearLayout) findViewById(R.id.ll_environment_pics);
        volley_Info(getIntent().getStringExtra("sid"));
    }

    public void volley_Info(final String sid) {
        // A new RequestQueue is built on every call.
        RequestQueue mQueue = Volley.newRequestQueue(this);
        String url = "https://backend.example/store/detail";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject js = new JSONObject(s);
                    // getString throws JSONException when a key is missing; the catch only prints
                    // it, so the page stays as far as it got.
                    if (js.getString("status").equals("ok")) {
                        JSONObject msg = js.getJSONObject("msg");
                        tv_environment_name.setText(msg.getString("name"));
                        tv_environment_address.setText("店铺位置:" + msg.getString("address"));
                        // The cover is appended first, so it sits at the top. For comments with 2
                        // and 1 pictures the stack is cover, comment 0 picture 0, comment 0
                        // picture 1, comment 1 picture 0.
                        addPic(msg.getJSONObject("video").getString("cover"));
                        JSONArray comment = msg.getJSONArray("comment");
                        for (int i = 0; i < comment.length(); i++) {
                            // A comment without a "picture" array throws JSONException here;
                            // images already added stay, and later comments are skipped.
                            JSONArray picture = comment.getJSONObject(i).getJSONArray("picture");
                            for (int j = 0; j < picture.length(); j++) {
                                addPic(picture.getString(j));
                            }
                        }
                    } else {
                        Toast.makeText(EnvironmentActivity.this, js.getString("msg"), Toast.LENGTH_SHORT).show();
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
                Map<String, String> map = new HashMap<>();
                map.put("sid", sid);
                // The token is read through BcUtils at send time and goes with the sid as POST
                // form fields.
                map.put("token", new BcUtils(EnvironmentActivity.this).getbcId().get("token"));
                return map;
            }
        };
        mQueue.add(request);
    }

    //添加一张图片
    private void addPic(String url) {
        // adjustViewBounds together with MATCH_PARENT width and WRAP_CONTENT height lets each
        // image fill the width while keeping its aspect ratio.
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are in pixels, so this gap does not scale with screen density.
        params.topMargin = 10;
        // The view is added before its image loads, so the order on screen follows the call order
        // and not the order in which loads finish.
        ll_environment_pics.addView(imageView, params);
        Tools.loadImg(this, url, imageView);
    }
}
