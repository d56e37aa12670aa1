/*
 * Shows the detail page for one item. It takes an id, a name and a cover image from the launching
 * intent, posts the id to a detail endpoint, and fills four text views from the reply's cate,
 * flavor, ingredients and technology fields. The same reply supplies a video URL, which
 * Tools.bofang receives together with the intent's cover image before playback starts. The Volley
 * queue is created in onCreate, used once by volley_Info and stopped in onDestroy, and playback is
 * released on every pause.
 */
package beldador.wlm.com.beldador;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.utils.Tools;

public class Foodaccurately extends AppCompatActivity {
/**
 * sname is filled from the intent right away; the other four views are filled only after a
 * successful reply.
 */
private TextView sname,sfenlei,skouwei,sshicai,sgongyi;
    /**
     * rid is sent as the request's only parameter; cimg is kept until the reply arrives because
     * the player needs it as the cover image.
     */
    private String rid,cimg;
    private JCVideoPlayerStandard videoplayer;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityfoodaccurately);
        mQueue = Volley.newRequestQueue(this);
        info();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so requests still waiting are not processed
        // once the activity is gone.
        mQueue.stop();
    }

    private void info() {
        findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        sname = (TextView) findViewById(R.id.sname);
        sfenlei = (TextView) findViewById(R.id.sfenlei);
        skouwei = (TextView) findViewById(R.id.skouwei);
        sshicai = (TextView) findViewById(R.id.sshicai);
        sgongyi = (TextView) findViewById(R.id.sgongyi);
        videoplayer = (JCVideoPlayerStandard) findViewById(R.id.videoplayer);

        // Assumes the intent carries extras, since a null getExtras() would throw here; each value
        // is cast to String, so the caller must store these keys as strings.
        rid = (String) getIntent().getExtras().get("rid");
        String cname = (String) getIntent().getExtras().get("cname");
        sname.setText(cname);
        cimg = (String) getIntent().getExtras().get("cimg");
        // Runs last because the response callback writes to the views looked up above and
        // getParams reads rid.
        volley_Info();
    }
    @Override
    public void onBackPressed() {
        // Gives the player first claim on the back press; when backPress() returns true the
        // activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing every player on pause stops playback when the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }
    private void volley_Info() {
        String url = "http://cs.foodapp.example/store/food-detail";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObj = new JSONObject(s);
                            String status = jsonObj.getString("status");
                            // Read before the status check; on success "msg" holds an object,
                            // getString returns its JSON text and it goes unused, so only the
                            // failure branch shows this text in a toast.
                            String msgTxt=jsonObj.getString("msg");
                            if (status.equals("ok")) {
                                JSONObject msg = jsonObj.getJSONObject("msg");

                                // Any missing key throws JSONException, which skips the rest of
                                // this block, playback included, and only prints the stack trace.
                                String cate=msg.getString("cate");
                                sfenlei.setText("分类: "+cate);
                                String flavor=msg.getString("flavor");
                                skouwei.setText("口味: "+flavor);
                                String ingredients = msg.getString("ingredients");
                                sshicai.setText("主要食材: "+ingredients);
                                String technology = msg.getString("technology");
                                sgongyi.setText("工艺: "+technology);
                                String video = msg.getString("video");
                                //调用播放视频方法
                                Tools.bofang(Foodaccurately.this, videoplayer, video, cimg);
                                // The player is made visible and started only after Tools.bofang
                                // has received the video URL and cover.
                                videoplayer.setVisibility(View.VISIBLE);
                                videoplayer.startVideo();


                            }else {
                                Toast.makeText(Foodaccurately.this, msgTxt, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }

        ){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String,String> map=new HashMap<>();
                map.put("rid",rid);

                return map;
            }
        };
        mQueue.add(stringRequest);

    }
}
