/*
 * Reuses the picture-list page from PictureListActivity and adds a video player as the list
 * header. After the parent has built the page, it posts goods_id, plus uid and token when BcUtils
 * has them, to the ad-detail endpoint. The returned video address and the "goodslogo" extra are
 * then handed to Tools.bofang. Back presses go to the player first, and pausing the page releases
 * all players.
 */
package beldador.wlm.com.beldador;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.Tools;

/**
 * 项目视频页（图片列表的视频版）：图片列表的商品名、介绍、红包、关注、导航、下架、分享和去店铺，列表头上加播放商品视频
 */
public class VideoplayerActivity extends PictureListActivity {
    private JCVideoPlayerStandard jc_videoplayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView lv_picture_list = (ListView) findViewById(R.id.lv_picture_list);
        // Inflated with the list as parent but not attached, so it gets list layout params;
        // addHeaderView attaches it.
        jc_videoplayer = (JCVideoPlayerStandard) LayoutInflater.from(this).inflate(R.layout.activity_videoplayer, lv_picture_list, false);
        // The header takes list position 0, so positions reported by list item callbacks include
        // it.
        lv_picture_list.addHeaderView(jc_videoplayer);
        videoShow();
    }

    /**
     * 商品视频
     */
    public void videoShow() {
        String url = "https://api.demo-market.example/v2/items/ad-detail";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject js = new JSONObject(s);
                    // A non-ok status, like a network error, leaves the header player without a
                    // video and shows nothing.
                    if (js.getString("status").equals("ok")) {
                        Tools.bofang(VideoplayerActivity.this, jc_videoplayer, js.getJSONObject("msg").getString("video"),
                                getIntent().getStringExtra("goodslogo"));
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
                map.put("goods_id", getIntent().getStringExtra("goods_id"));
                Map<String, String> bcId = new BcUtils(VideoplayerActivity.this).getbcId();
                // Without stored ids only goods_id is sent.
                if (bcId != null) {
                    map.put("token", bcId.get("token"));
                    map.put("uid", bcId.get("uid"));
                }
                return map;
            }
        };
        // mQueue is not declared here, so it is inherited from PictureListActivity.
        mQueue.add(request);
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, the page stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the page leaves the foreground; after returning, the user starts
        // it again.
        JCVideoPlayer.releaseAllVideos();
    }
}
