/*
 * Splash screen that shows the last saved launch picture and, after 2 seconds, opens MainsActivity
 * if the guide flag is set or GuideActivity if not. A TimerTask fires on the timer thread and
 * posts message 0 to a main-thread Handler, which starts the next screen and finishes this one.
 * Meanwhile, a background thread stores a new launch picture and link, and a Volley request stores
 * the carousel picture and link arrays in PrivateShardedPreference. The launch picture is read
 * before these fetches start, so a new one is only shown on a later launch. If setup throws,
 * HomeActivity is opened instead.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.utils.CustomerHttpClient;
import beldador.wlm.com.utils.PrivateShardedPreference;
import beldador.wlm.com.utils.Tools;

/**
 * SplashActivity 主界面加载图片
 */

public class SplashActivity extends Activity{

    private ImageView iv_activity_splash;
    /**
     * Schedules the delayed move to the next screen; it is cancelled in onDestroy so the task does
     * not fire after the activity is gone.
     */
    private Timer timer;
	/**
	 * Created during construction on the main thread, so handleMessage runs there and can start
	 * activities for the timer thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
                // Reads the guide flag at the moment the message is handled; both branches finish
                // the splash so Back does not return to it.
                if(guideDone){
                    startActivity(new Intent(getApplicationContext(), MainsActivity.class));
                    finish();
                }else{
                    startActivity(new Intent(getApplicationContext(), GuideActivity.class));
                    finish();
                }
				break;
			}
		}
	};
    /**
     * Guide flag read from the "key_guide" preference; false when it has never been stored.
     */
    private boolean guideDone;
    private TextView tv_version_code;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
	    // initData must run before processData because it creates the timer; if either throws,
	    // HomeActivity is started and the splash is not finished.
	    try {
            initData();
           processData();
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
	}

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * 初始化启动图、引导标记并加载网络图片
     */
    private void initData() throws Exception {
        iv_activity_splash = (ImageView) findViewById(R.id.iv_activity_splash);
        // Loads the saved picture only when a non-empty value is stored; otherwise the layout's
        // own image stays.
        if (PrivateShardedPreference.getInstance(this).getString("startPagePic", "") != null && !"".equals(PrivateShardedPreference.getInstance(this).getString("startPagePic", ""))) {
            imgZanshi(PrivateShardedPreference.getInstance(this).getString("startPagePic", ""), iv_activity_splash);
        }
        iv_activity_splash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens the saved link with ACTION_VIEW, read at tap time so a value saved
                // during this launch is used; before any link is saved a tap does nothing.
                Uri uri = Uri.parse(PrivateShardedPreference.getInstance(SplashActivity.this).getString("startPageUrl", ""));
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                if (!"".equals(uri.toString())) {
                    startActivity(it);
                }
            }
        });
        timer = new Timer();
        // Read before any fetch starts, so only a value stored earlier affects where the splash
        // goes.
        guideDone = PrivateShardedPreference.getInstance(this).getBoolean("key_guide",
                false);
        // Both fetches only write preferences; nothing on this screen is redrawn with their
        // results.
        getNetworkPicFirst();
        volley_MainList();
    }

    private void processData() {
        // The task runs on the timer's own thread after 2000 ms, which is why it sends a message
        // instead of touching the UI.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendMessage(handler.obtainMessage(0));
            }
        }, 2000);

    }


    /**
     * 加载图片  启动图
     */
    public void imgZanshi(String url, final ImageView img) {
        // Asks Glide for a 250 by 250 bitmap and sets it on the view once it has loaded.
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>(250, 250) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                img.setImageBitmap(bitmap);
            }
        };
        Glide.with(this)
                .load(url)
                .asBitmap()
                .into(target);
    }



    /**
     * 获取网络的图片   启动页
     */
    public void getNetworkPicFirst() {
        // The blocking HTTP post runs on a new background thread; any failure, including a missing
        // status or msg key, is printed and ignored.
        new Thread() {
            public void run() {
                try {
                    NameValuePair param = new BasicNameValuePair("", "");
                    String result = CustomerHttpClient.post("http://backend.example/homes/index", param);
                    if (result != null) {
                        Map<String, Object> map = Tools.getMap(result);
                        if ("ok".equals(map.get("status").toString())) {
                            Map<String, Object> mapMsg = Tools.getMap(map.get("msg").toString());
                            // The pictures and links are stored as their string forms for the next
                            // launch to read.
                            String startPagePic = mapMsg.get("pics").toString();
                            String startPageUrl = mapMsg.get("urls").toString();
                            PrivateShardedPreference psp = PrivateShardedPreference.getInstance(SplashActivity.this);
                            psp.putString("startPagePic", startPagePic);
                            psp.putString("startPageUrl", startPageUrl);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * 获取网络图片
     */
    public void getNetworkPic() {
        // Fetches carousel data on a background thread and turns the pic and urls string forms
        // into arrays: it drops two characters at each end, splits on commas and trims one
        // trailing character from every element except the last.
        new Thread() {
            public void run() {
                try {
                    NameValuePair param = new BasicNameValuePair("", "");
                    String result = CustomerHttpClient.post("http://backend.example/advert/list", param);
                    if (result != null) {
                        Map<String, Object> map = Tools.getMap(result);
                        if ("ok".equals(map.get("status").toString())) {
                            Map<String, Object> mapMsg = Tools.getMap(map.get("msg").toString());
                            String picArrStr1 = mapMsg.get("pic").toString();
                            String picArrStr = picArrStr1.substring(2, mapMsg.get("pic").toString().length() - 2);
                            String picArrSrtUrl1 = mapMsg.get("urls").toString();
                            String picArrSrtUrl = picArrSrtUrl1.substring(2, mapMsg.get("urls").toString().length() - 2);
                            String[] picArr = picArrStr.split(",");
                            String[] picArrUrl = picArrSrtUrl.split(",");
                            String[] ss = new String[picArr.length];
                            String[] ss1 = new String[picArrUrl.length];
                            for (int i = 0; i < picArr.length; i++) {
                                if (i == picArr.length - 1) {
                                    picArr[i] = picArr[i].substring(0, (picArr[i].length()));
                                    picArrUrl[i]=picArrUrl[i].substring(0,(picArrUrl[i].length()));
                                } else {
                                    picArr[i] = picArr[i].substring(0, (picArr[i].length()) - 1);
                                    picArrUrl[i]=picArrUrl[i].substring(0,(picArrUrl[i].length())-1);
                                }
                            }
                            PrivateShardedPreference psp = PrivateShardedPreference.getInstance(getApplicationContext());
                            psp.putSharedPreference("picArr", picArr);
                            psp.putSharedPreference("picArrUrl", picArrUrl);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //轮播图

    public void volley_MainList() {
        // Fetches carousel data with Volley and stores the pic array under "picArr" and the urls
        // array under "picArrUrl", paired by index; Volley delivers the reply on the main thread.
        RequestQueue mQueue = Volley.newRequestQueue(this);
        String url = "http://backend.example/advert/list";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        System.out.println("===================轮播图片========================\n\n" + s + "\n================================");
                        try {
                            JSONObject jsonObj = new JSONObject(s);
                            String status = jsonObj.getString("status");
                            if (status.equals("ok")) {
                                JSONObject msg = jsonObj.getJSONObject("msg");
                                JSONArray pic = msg.getJSONArray("pic");
                                JSONArray urls = msg.getJSONArray("urls");
                                // Copies the JSON array into a plain String array, keeping its
                                // order, so it can be stored.
                                String[] imgs = new String[pic.length()];
                                for (int i = 0; i < pic.length(); i++) {
                                    imgs[i] = pic.getString(i);
                                }
                                String[] imgsUrl = new String[pic.length()];
                                for (int i = 0; i < urls.length(); i++) {
                                    imgsUrl[i] = urls.getString(i);
                                }
                                PrivateShardedPreference psp = PrivateShardedPreference.getInstance(getApplicationContext());
                                psp.putSharedPreference("picArr", imgs);
                                psp.putSharedPreference("picArrUrl", imgsUrl);
                            } else {
                                // Any status other than "ok" shows a network toast and leaves the
                                // stored arrays unchanged.
                                Toast.makeText(SplashActivity.this, "网络不好！！！", Toast.LENGTH_SHORT).show();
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
                // The carousel request sends no form fields.
                return new HashMap<>();
            }
        };
        mQueue.add(request);
    }
}
