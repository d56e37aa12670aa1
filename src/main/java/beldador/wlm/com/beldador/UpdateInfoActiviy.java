/*
 * Lets the user edit nickname, signature and sex, prefilled from the profile that BcUtils keeps on
 * the phone. Save posts the three values with the stored uid and token to the update endpoint.
 * Only when the reply's status is "ok" is the local profile rewritten, keeping the stored avatar
 * and background, and the member page brought forward. Any other status shows the server's msg,
 * and a network error shows a toast. The phone's copy therefore changes only after the server has
 * accepted the edit.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.utils.BcUtils;

/**
 * 资料修改：昵称、个性签名、性别保存到服务器和手机，头像和背景保持不变
 */
public class UpdateInfoActiviy extends Activity {
    private EditText et_update_nickname;
    private EditText et_update_signature;
    private EditText et_update_sex;
    /**
     * Snapshot of the saved profile taken in initUI; baocun later takes avatar and bg from it, so
     * those values date from when the form opened.
     */
    private Map<String, String> userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_info);
        initUI();
    }

    public void initUI() {
        findViewById(R.id.rl_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("资料修改");

        et_update_nickname = (EditText) findViewById(R.id.et_update_nickname);
        et_update_signature = (EditText) findViewById(R.id.et_update_signature);
        et_update_sex = (EditText) findViewById(R.id.et_update_sex);

        userInfo = new BcUtils(this).getuserInfo();
        // With no saved profile the three fields start empty.
        if (userInfo != null) {
            et_update_nickname.setText(userInfo.get("nickname"));
            et_update_signature.setText(userInfo.get("signature"));
            et_update_sex.setText(userInfo.get("sex"));
        }

        //保存
        findViewById(R.id.bt_update_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text goes unchecked; empty fields are sent as empty strings.
                baocun(et_update_nickname.getText().toString(), et_update_signature.getText().toString(),
                        et_update_sex.getText().toString());
            }
        });
    }

    /**
     * 保存到服务器，成功后存到手机并回到会员中心（重新打开，显示新资料）
     */
    public void baocun(final String nickname, final String signature, final String sex) {
        RequestQueue mQueue = Volley.newRequestQueue(this);
        String url = "https://backend.example/user/update";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject js = new JSONObject(s);
                    // A reply without status throws JSONException, which is only logged, so the
                    // user sees nothing.
                    if (js.getString("status").equals("ok")) {
                        // When no profile was saved, avatar and bg are written back as empty
                        // strings.
                        String avatar = userInfo != null ? userInfo.get("avatar") : "";
                        String bg = userInfo != null ? userInfo.get("bg") : "";
                        new BcUtils(UpdateInfoActiviy.this).userInfo(avatar, nickname, signature, sex, bg);
                        Toast.makeText(UpdateInfoActiviy.this, "保存成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(UpdateInfoActiviy.this, MemberActivity.class);
                        // If MemberActivity is already on the back stack, the activities above it
                        // are cleared, so back does not return to this form.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        // A reply that lacks msg throws here and, as above, is only logged.
                        Toast.makeText(UpdateInfoActiviy.this, js.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(UpdateInfoActiviy.this, "网络不好！！！", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                Map<String, String> bcId = new BcUtils(UpdateInfoActiviy.this).getbcId();
                map.put("uid", bcId.get("uid"));
                map.put("token", bcId.get("token"));
                map.put("nickname", nickname);
                map.put("signature", signature);
                map.put("sex", sex);
                return map;
            }
        };
        mQueue.add(request);
    }
}
