/*
 * Collects a feedback message and an 11-digit mobile number and posts them with the stored token.
 * tijiao reads both fields, rejects an empty message, and validates the number through
 * judgePhoneNums, which shows its own toast on failure; only then does it call saveYijian. A text
 * watcher mirrors the message length into a counter and disables the input at 300 characters. The
 * Volley queue is created in onCreate and stopped in onDestroy; an ok reply returns RESULT_OK and
 * closes the screen.
 */
package beldador.wlm.com.beldador;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import beldador.wlm.com.utils.Tools;

public class YijianFankui extends AppCompatActivity {
    private RequestQueue mQueue;
    private EditText xinxi;
    private EditText shuruinfo;
    private TextView tv_word_count;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yijianfankui);
        mQueue = Volley.newRequestQueue(this);
        info();
    }

    public void info(){
        shuruinfo=(EditText)findViewById(R.id.shuruinfo);
        xinxi=(EditText)findViewById(R.id.xinxi);
        tv_word_count=(TextView)findViewById(R.id.textView166);
        shuruinfo.addTextChangedListener(mTextWatcher);
        Tools.title_lay(this,"意见反馈");
    }
    public void tijiao(View v){
        String shuru=shuruinfo.getText().toString();
        String lianxi=xinxi.getText().toString();
        // The phone check runs before the empty-message test, so an empty message with a bad
        // number shows both toasts.
        boolean phoneValid=judgePhoneNums(lianxi);
        if (shuru.isEmpty()){
            Toast.makeText(this,"请输入建议!",Toast.LENGTH_SHORT).show();
        }else if(phoneValid){
            saveYijian(lianxi,shuru);
        }
    }

    /**
     * Combines the length and pattern checks and shows the error toast itself, so callers only
     * need the boolean.
     */
    private boolean judgePhoneNums(String phoneNums) {
        boolean phoneValid=false;
        if (isMatchLength(phoneNums, 11) && isMobileNO(phoneNums)) {
            phoneValid=true;
        } else {
            Toast.makeText(this, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
        }
        return phoneValid;
    }

    /**
     * An empty string gives false; a null string is not handled because isEmpty is called on it.
     */
    public static boolean isMatchLength(String str, int length) {
        if (str.isEmpty()) {
            return false;
        } else {
            return str.length() == length;
        }
    }

    public static boolean isMobileNO(String mobileNums) {
        // First digit 1, second 3 to 9, then nine digits, 11 in all; matches needs the whole
        // string to fit, so 13812345678 passes and 12812345678 fails.
        String telRegex = "[1][3-9]\\d{9}";
        if (TextUtils.isEmpty(mobileNums))
            return false;
        else
            return mobileNums.matches(telRegex);
    }

    TextWatcher mTextWatcher = new TextWatcher() {

        // Holds the latest text, saved in onTextChanged and read in afterTextChanged, which
        // Android calls after it.
        private CharSequence temp;

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
            // The counter and enabled state change only while at least one character remains.
            if (temp.length() >= 1) {
                tv_word_count.setText(String.valueOf(temp.length()));
                Integer.parseInt(tv_word_count.getText().toString());
                // 299 characters keep the field editable; 300 or more disable it.
                if (temp.length() < 300) {
                    shuruinfo.setEnabled(true);
                } else {
                    shuruinfo.setEnabled(false);
                }
            }
        }
    };

    /**
     * phone and message are final so getParams can read them when Volley builds the form body,
     * sent as keys token, phone and message.
     */
    private void saveYijian(final String phone,final String message){
        String url= "https://cs.app.example/user/message";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObj = null;//解析返回值
                        try {
                            jsonObj = new JSONObject(response);
                            // Only an ok status shows the thanks toast and closes; any other
                            // status and any network error leave the screen open with no message.
                            if (jsonObj.getString("status").equals("ok")){
                                Toast.makeText(getApplicationContext(), "反馈成功，我们会尽快处理。", Toast.LENGTH_LONG).show();
                                jsonObj.getString("msg");
                                setResult(RESULT_OK);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            // The token is read from BcUtils each time Volley builds the body.
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String, String>();
                BcUtils bc = new BcUtils(YijianFankui.this);
                Map<String, String> bcId=bc.getbcId();
                String token = bcId.get("token");
                map.put("token", token);
                map.put("phone", phone);
                map.put("message", message);
                return map;
            }
        };
        mQueue.add(request);
    }
    public void fanhui(View view) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }
}
