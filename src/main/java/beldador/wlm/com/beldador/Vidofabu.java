/*
 * Previews an uploaded video and posts it as a new item with user-entered text. The cover and
 * video keys arrive as intent extras fengmian and shipinUrl and are joined to a media host prefix
 * for the player. For the request, the video key alone is wrapped as a one-element JSON array.
 * voFabu sends a form POST through a Volley queue created in onCreate and stopped in onDestroy; on
 * an ok status it opens ShaishaiActivity and closes.
 */
package beldador.wlm.com.beldador;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.Tools;

public class Vidofabu extends AppCompatActivity {
    private EditText edit_body;
    private JCVideoPlayerStandard videoplayer;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videofabu);
        // The queue belongs to this activity; onDestroy stops it.
        mQueue = Volley.newRequestQueue(this);
        info();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }
    private void info(){
        findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
        ((TextView)findViewById(R.id.button8)).setText("发段子");
        videoplayer=(JCVideoPlayerStandard)findViewById(R.id.videoplayer);
        edit_body=(EditText)findViewById(R.id.edit_body);
        // Requires the starting intent to carry extras, since getExtras is used without a null
        // check.
        String fengmian=(String) getIntent().getExtras().get("fengmian");
        System.out.println("封面完整路径:http://media.example/"+fengmian);
        final String shipinUrl=(String) getIntent().getExtras().get("shipinUrl");
        System.out.println("视频完整路径:http://media.example/"+shipinUrl);
        Tools.bofang(this,videoplayer, "http://media.example/"+shipinUrl,"http://media.example/"+fengmian);
              findViewById(R.id.textView38).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      // Wraps the raw key as JSON array text, so key abc.mp4 is sent as
                      // ["abc.mp4"].
                      voFabu(edit_body.getText().toString(),"[\""+shipinUrl+"\"]");
                  }
              });
    }
    /**
     * content and videos are final so getParams can read them when Volley builds the form body.
     */
    public void voFabu(final String content,final String videos){
        String url= "https://cs.app.example/item/create";
        StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObj = null;//解析返回值
                try {
                    // Expects status and msg keys; a reply that lacks either or is not JSON is
                    // only logged, with no toast.
                    jsonObj = new JSONObject(response);
                    String status=jsonObj.getString("status");
                    String msg=jsonObj.getString("msg");
                    if(status.equals("ok")){
                        Toast.makeText(Vidofabu.this,msg,Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent(Vidofabu.this,ShaishaiActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        Toast.makeText(Vidofabu.this,msg,Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error shows a generic network toast and leaves the screen open for
                // another try.
                Toast.makeText(Vidofabu.this,"网络不好！！！",Toast.LENGTH_SHORT).show();
            }
        }){
            // Volley calls this when encoding the POST body, so the token is read from BcUtils at
            // that moment, not when voFabu is called.
            protected Map<String,String>getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String, String>();
                BcUtils bc=new BcUtils(Vidofabu.this);
                Map<String, String>	bcId=bc.getbcId();
                String token=bcId.get("token");
                map.put("token", token);
                map.put("content", content);
                map.put("videos", videos);
                return map;
            }
        };
        mQueue.add(request);
    }

}
