package beldador.wlm.com.beldador;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.Tools;

/**
 * 项目视频页（图片列表的视频版）：播放商品视频，显示商品名、介绍和商铺
 */
public class VideoplayerActivity extends Activity {
    private String goodsid = "";
    private String goodslogo = "";
    private String sid = "";
    private JCVideoPlayerStandard jc_videoplayer;
    private TextView tv_videoplayer_goodname;
    private TextView tv_videoplayer_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayer);
        initUI();
    }

    private void initUI() {
        Intent intent = getIntent();
        goodsid = intent.getStringExtra("goods_id");
        goodslogo = intent.getStringExtra("goodslogo");

        findViewById(R.id.rl_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        //顶部商铺名字
        ((TextView) findViewById(R.id.tv_title_name)).setText(intent.getStringExtra("videoName"));
        ((TextView) findViewById(R.id.tv_videoplayer_store)).setText(intent.getStringExtra("videoName"));
        //左上角商铺标识
        Tools.loadImg(this, intent.getStringExtra("imglocus"), (ImageView) findViewById(R.id.iv_videoplayer_store));

        jc_videoplayer = (JCVideoPlayerStandard) findViewById(R.id.jc_videoplayer);
        tv_videoplayer_goodname = (TextView) findViewById(R.id.tv_videoplayer_goodname);
        tv_videoplayer_info = (TextView) findViewById(R.id.tv_videoplayer_info);

        //去店铺
        findViewById(R.id.ll_videoplayer_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoplayerActivity.this, ShopInfoActivity.class);
                intent.putExtra("sid", sid);
                startActivity(intent);
            }
        });

        //分享
        findViewById(R.id.tv_videoplayer_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });

        videoShow();
    }

    /**
     * 商品详情和视频
     */
    public void videoShow() {
        RequestQueue mQueue = Volley.newRequestQueue(this);
        String url = "https://api.demo-market.example/v2/items/ad-detail";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject js = new JSONObject(s);
                    if (js.getString("status").equals("ok")) {
                        JSONObject msg = js.getJSONObject("msg");
                        sid = msg.getString("sid");
                        tv_videoplayer_goodname.setText(msg.getString("goods_name"));
                        tv_videoplayer_info.setText(msg.get("goods_detail").toString());
                        Tools.bofang(VideoplayerActivity.this, jc_videoplayer, msg.getString("video"), goodslogo);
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
                map.put("goods_id", goodsid);
                Map<String, String> stringStringMap = new BcUtils(VideoplayerActivity.this).getbcId();
                if (stringStringMap != null) {
                    map.put("token", stringStringMap.get("token"));
                    map.put("uid", stringStringMap.get("uid"));
                }
                return map;
            }
        };
        mQueue.add(request);
    }

    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("晒卖");
        oks.setTitleUrl("http://m.demo-market.example/detailes/goodsdetaile?id=" + goodsid);
        oks.setText("分享一个精彩视频...");
        oks.setImageUrl(goodslogo);
        oks.setUrl("http://m.demo-market.example/detailes/goodsdetaile?id=" + goodsid);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://m.demo-market.example/detailes/goodsdetaile?id=" + goodsid);
        oks.show(this);
    }

    @Override
    public void onBackPressed() {
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }
}
