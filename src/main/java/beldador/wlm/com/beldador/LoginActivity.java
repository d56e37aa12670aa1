/*
 * Takes a phone number, rejects an empty one, and posts it to user/login. On an "ok" status the
 * reply's msg fields are stored through BcUtils: uid, token and nickname, then the profile, then
 * the phone. The activity then finishes with RESULT_OK so the caller can refresh. Any other status
 * shows the server's msg; a network error shows a fixed Toast.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
 * 登录：手机号登录，成功后保存uid、token和用户资料
 */
public class LoginActivity extends Activity {
    private EditText et_login_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initUI();
    }

    public void initUI() {
        findViewById(R.id.rl_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("登录");

        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        findViewById(R.id.bt_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim runs before the empty check, so input of only spaces counts as empty.
                String phone = et_login_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    denglu(phone);
                }
            }
        });
    }

    /**
     * 登录
     */
    public void denglu(final String phone) {
        // A new RequestQueue is created for each login attempt.
        RequestQueue mQueue = Volley.newRequestQueue(this);
        String url = "https://backend.example/user/login";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject js = new JSONObject(s);
                    if (js.getString("status").equals("ok")) {
                        JSONObject msg = js.getJSONObject("msg");
                        BcUtils bc = new BcUtils(LoginActivity.this);
                        // Every getString here throws JSONException if its key is absent. In that
                        // case the catch only prints it, setResult and finish are never reached,
                        // and the user stays on this screen without a message. Fields saved before
                        // the missing key remain stored.
                        bc.bcID(msg.getString("uid"), msg.getString("token"), msg.getString("nickname"));
                        bc.userInfo(msg.getString("avatar"), msg.getString("nickname"), msg.getString("signature"),
                                msg.getString("sex"), msg.getString("bg"));
                        bc.bcPhone(msg.getString("phone"));
                        // RESULT_OK is set only on this path, so a back press or failed login
                        // returns RESULT_CANCELED.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, js.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(LoginActivity.this, "网络不好！！！", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The phone number is the only form field posted; no token is sent because none
                // exists yet.
                map.put("phone", phone);
                return map;
            }
        };
        mQueue.add(request);
    }
}
