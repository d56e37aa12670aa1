/*
 * Plays a local video on a loop and publishes it. The path arrives as the "path" intent extra.
 * Publishing grabs one frame as a PNG thumbnail, fetches an upload token from the backend, uploads
 * the thumbnail and then the video to Qiniu with that same token, and finally deletes the local
 * file and opens Vidofabu with both returned hashes. Each step starts the next from its own
 * callback, and a progress dialog stays up until the video upload completes or a step fails;
 * a failed step shows "上传失败" and allows another publish.
 */
package beldador.wlm.com.beldador;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.Tools;

/**
 * 视频播放页面
 */

public class VideoPlaybackActivity extends AppCompatActivity {
    private RequestQueue mQueue;
    private VideoView shipinBofang;
    private RelativeLayout layzhanting;
    private Boolean shipinB = false;
    private String path;
    private ProgressDialog pd;
    /**
     * Guards baocun against starting a second publish; it is set there and cleared when any step
     * of the publish fails.
     */
    private boolean fabu = false;
    private int sale;
    private ImageView imageView88;
    private ImageView view5;
    /**
     * Hash returned for the uploaded video, passed on as the "shipinUrl" extra.
     */
    private String shipinUrl;
    /**
     * Hash of the uploaded thumbnail, written by tupian and read in shipin when building the
     * Vidofabu intent, which is why the image upload must finish before the video upload starts.
     */
    private String fengmian;
    private ImageView imageView61;
    private ImageView view16;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bofangjiemian);
        mQueue = Volley.newRequestQueue(this);
        info();

    }

    public void info() {
        imageView61 = (ImageView) findViewById(R.id.imageView61);
        shipinBofang = (VideoView) findViewById(R.id.bofangshipin);
        layzhanting = (RelativeLayout) findViewById(R.id.layzhanting);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // This path is used for playback, thumbnail extraction, the video upload and the final
        // delete.
        path = (String) extras.get("path");
        // The existence check is only logged; playback starts whatever the result.
        boolean exists = fileIsExists(path);
        System.out.println("是否有视频文件" + exists);
        System.out.println(path + "---------");
        bofangshipin(path);
        findViewById(R.id.textView40).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the same thumbnail and upload chain as baocun, but without checking fabu
                // or the network.
                if (getVideoThumbnail(path) == null) {
                    shibai();
                    return;
                }
                try {
                    // The dialog is created after getVideoThumbnail returns; it still exists
                    // before the upload callbacks need it because the token response is delivered
                    // on the main thread only after this click handler ends.
                    pd =new ProgressDialog(VideoPlaybackActivity.this);
                    pd.setTitle("需等待");
                    pd.setMessage("正在生成缩略图...");
                    pd.setCancelable(false);
                    pd.show();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 判断文件是否存在
     */
    public  boolean fileIsExists(String strFile)
    {
        // Returns false both when the file is absent and when building the File throws, for
        // example a null path causing NullPointerException.
        try
        {
            File f=new File(strFile);
            if(!f.exists())
            {
                return false;
            }

        }
        catch (Exception e)
        {
            return false;
        }

        return true;
    }


    /**
     * 播放视频
     */
    public void bofangshipin(String shipin) {
        shipinBofang.setMediaController(new MediaController(this));

        shipinBofang.setVideoPath(shipin);
        MediaController mc = new MediaController(this);
        mc.setVisibility(View.INVISIBLE);
        // Once prepared, playback starts at once and loops, so the video repeats until paused or
        // the screen closes.
        shipinBofang.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);

            }
        });
    }

    /**
     * 点击切换播放与暂停
     */

    public void dianji(View v) {
        // When shipinB is true playback resumes and the pause overlay is hidden; otherwise
        // playback pauses and layzhanting is shown. Each tap flips shipinB.
        if (shipinB) {
            shipinBofang.start();
            layzhanting.setVisibility(View.GONE);
        } else {
            shipinBofang.pause();
            layzhanting.setVisibility(View.VISIBLE);
        }
        shipinB = !shipinB;

    }

    /**
     * 返回箭头
     */

    public void fanhuijiantou(View v) {
        setResult(RESULT_OK);
        finish();

    }


    /**
     * 发布:生成缩略图并上传
     */
    public void baocun(View v) {
        boolean networkAvailable = Tools.isNetworkAvailable(this);
        if (networkAvailable) {
            // With fabu already set, further taps do nothing until a video upload failure clears
            // it.
            if (!fabu) {
                fabu = true;
                sale = 1;
                if (getVideoThumbnail(path) == null) {
                    shibai();
                    return;
                }
                try {
                    pd =new ProgressDialog(this);
                    pd.setTitle("需等待");
                    pd.setMessage("正在生成缩略图...");
                    pd.setCancelable(false);
                    pd.show();
                }catch (Exception e){
                    e.printStackTrace();

                }
            }
        }else {
            // Without a network connection nothing starts and only this toast is shown.
            Toast.makeText(this, "网络未连接,请检查网络。", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 获取视频缩略图并上传
     */

    public Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            // If no frame can be produced and null comes back, compress throws
            // NullPointerException, which the RuntimeException handler catches, so no upload
            // begins and null is returned.
            bitmap = retriever.getFrameAtTime();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG,100,os);
            byte[] bytes = os.toByteArray();
            System.out.println("s缩略图"+bytes);
            System.out.println("s视频路径"+filePath);
            // The upload chain starts here, so calling this method for its Bitmap also triggers an
            // upload; both callers treat a null return as a failed publish.
            shangchuanImg(bytes,filePath);
        }
        catch(IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }
        finally {
            try {
                // Released in finally so the retriever is freed whether or not extraction
                // succeeded.
                retriever.release();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;

    }

    public Bitmap Bytes2Bimap(byte[] b) {
        // An empty array yields null without a decode attempt; a null array throws
        // NullPointerException at b.length.
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        else {
            return null;
        }
    }

    /**
     * 获取上传token
     */
    private void shangchuanImg( final byte[] thumbnailBytes,final String videoPath) {
        String url = "https://api.backend.example/qiniu/qiniu-token";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                JSONObject js = null;
                try {
                    js = new JSONObject(s);
                    String status = js.getString("status");
                    // Only a "status" of "ok" continues, with "msg" carrying the upload token; any
                    // other status, a parse failure or a network error ends the publish as failed.
                    if (status.equals("ok")) {
                        System.out.println("ok");
                        String msg = js.getString("msg");
                        tupian(thumbnailBytes, msg,videoPath);
                    } else {
                        shibai();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    shibai();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                shibai();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                BcUtils bc = new BcUtils(VideoPlaybackActivity.this);
                Map<String, String> bcId = bc.getbcId();
                String token = bcId.get("token");
                map.put("token", token);
                return map;
            }
        };
        mQueue.add(request);
    }

    /**
     * 上传图片到七牛
     */

    public void tupian(final byte[] thumbnailBytes, final String token, final String videoPath) {
        Configuration config = new Configuration.Builder().chunkSize(364544).putThreshhold(1024 * 512).connectTimeout(10).responseTimeout(60).zone(Zone.zone1).build();
        final UploadManager uploadManager = new UploadManager(config);
        // Uploads the in-memory PNG with a null key; on success the response's "hash" becomes the
        // cover id and the video upload starts with the same token.
        uploadManager.put(thumbnailBytes, null, token, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                System.out.println("信息:" + info);
                if (info.isOK()) {
                    try {
                        String hash = res.getString("hash");
                        System.out.println("地址是:http://media.backend.example/" + hash);
                        fengmian = hash;
                        shipin(videoPath,token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        shibai();
                    }
                } else {
                    System.out.println("no");
                    shibai();
                }
            }
        }, null);
    }

    /**
     * 上传视频到七牛
     */

    public void shipin(String lujing, final String token){
        Configuration config = new Configuration.Builder().chunkSize(364544).putThreshhold(1024 * 512).connectTimeout(10).responseTimeout(60).zone(Zone.zone1).build();
        final UploadManager uploadManager = new UploadManager(config);
        // Uploads the video by file path rather than bytes, reusing the token obtained for the
        // thumbnail.
        uploadManager.put(lujing, null, token, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                System.out.println("信息:" + info);
                if (info.isOK()) {
                    try {
                        String hash = res.getString("hash");
                        System.out.println("地址是:http://media.backend.example/" + hash);
                        shipinUrl = hash;
                        pd.dismiss();
                        pd.closeOptionsMenu();
                        // The local file is deleted only after a successful upload, so after a
                        // failure it is still there for another attempt.
                        File files=new File(path);
                        if(files.exists()){
                            files.delete();
                        }
                        // The activity stays open beneath Vidofabu, which receives the two hashes
                        // as "fengmian" and "shipinUrl" extras.
                        Intent intent=new Intent(VideoPlaybackActivity.this,Vidofabu.class);
                        intent.putExtra("fengmian",fengmian);
                        intent.putExtra("shipinUrl",shipinUrl);
                        System.out.println("回调视频:"+shipinUrl);
                        System.out.println("回调封面:"+fengmian);
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        shibai();
                    }
                } else {
                    // Clearing fabu in shibai lets baocun start a new publish after a failed video
                    // upload.
                    shibai();
                    pd.closeOptionsMenu();
                    System.out.println("no"+info);
                    Log.i("shibai",String.valueOf(info));
                }
            }
        }, null);
        new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                System.out.println("进度" + percent);
            }
        },null);
    }

    /**
     * 发布失败: 提示, 关闭进度框, 允许再次发布
     */
    private void shibai() {
        Toast.makeText(VideoPlaybackActivity.this,"上传失败",Toast.LENGTH_SHORT).show();
        fabu=false;
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * 跳转到首页
     */

    public void fanhui(View v){
        // Opens HomeActivity on top without finishing this screen.
        Intent in=new Intent(this,HomeActivity.class);
        startActivity(in);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }
}
