/*
 * Lets the user pay a store whose id arrives in the "uid" intent extra: it shows the store's name
 * and picture, takes an amount, creates an order on the server and hands payment to WeChat. On
 * creation it requests the store details, and a text watcher enables the pay button only when the
 * amount field has text and limits it to two decimals. zhifu checks that WeChat is installed and
 * the amount is at least 2, then calls zhifuZhong. zhifuZhong creates the order, stores the
 * returned oid and calls weixinDiaoyong, which fetches signed prepay fields. setPayData copies
 * those fields into the shared PayReq, sends it and closes the progress dialog opened by
 * weixinDiaoyong.
 */
package beldador.wlm.com.beldador;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.PrivateShardedPreference;
import beldador.wlm.com.utils.Tools;

public class PaymentActivity extends AppCompatActivity {
    private RequestQueue mQueue;
    /**
     * Holds the most recently created instance; onCreate assigns it and nothing here ever clears
     * it.
     */
    public static PaymentActivity fukuan=null;
    /**
     * Created and shown by weixinDiaoyong, then dismissed by setPayData or by a failure path, so
     * it always exists before those calls run.
     */
    private ProgressDialog pd;

    /**
     * Built with the app id when the field is set up; registerApp with the same id is called at
     * the end of onCreate.
     */
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

    /**
     * A single request object reused for every payment; setPayData overwrites every field it uses
     * before each send.
     */
    private PayReq req = new PayReq();
    private TextView tv_payment_merchants_name;
    private ImageView iv_payment_merchants_pic;
    private EditText amountInput;
    /**
     * Store id, sent as "sid" both when loading store details and when creating the order.
     */
    private String sid;
    private Button payButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fukuan);
        mQueue = Volley.newRequestQueue(this);
        fukuan=this;
        Intent intent = getIntent();
        payButton= (Button) findViewById(R.id.button33);
        // The store id travels under the extra key "uid", not "sid".
        sid = (String) intent.getExtras().get("uid");
        amountInput = (EditText) findViewById(R.id.editText22);
        iv_payment_merchants_pic = (ImageView) findViewById(R.id.iv_payment_merchants_pic);
        tv_payment_merchants_name = (TextView) findViewById(R.id.tv_payment_merchants_name);
        // The views the response writes into are looked up above, so they exist before this
        // request can answer.
        volley_Postfanye(sid);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("temp" + s.length());
                System.out.println("count" + count);
                // Any text at all enables the button; the minimum amount is checked later, in
                // zhifu.
                if (s.length() >= 1) {
                    payButton.setBackgroundColor(Color.parseColor("#ffbb00"));
                    payButton.setEnabled(true);
                } else {
                    payButton.setBackgroundColor(Color.parseColor("#a9a7a7"));
                    payButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable edt) {
                // Allow at most two digits after the decimal point
                String temps = edt.toString();
                int posDot = temps.indexOf(".");
                // A negative position means there is no dot, and zero means the dot comes first;
                // both leave the text as it is.
                if (posDot <= 0) return;
                if (temps.length() - posDot - 1 > 2) {
                    // This removes the first digit past the second decimal. Editing the Editable
                    // calls this method again, so extra digits are trimmed one per pass: pasting
                    // "1.2345" gives dot at 1, 4 decimals, delete(4,5) → "1.235", then again →
                    // "1.23".
                    edt.delete(posDot + 3, posDot + 4);
                }
            }

        });
        msgApi.registerApp("YOUR_WECHAT_APP_ID");

    }

    public void zhifu(View v) {
        if (getNativeApkVer()) {
            String s = amountInput.getText().toString();
            // compareTo ignores scale, so "2", "2.0" and "2.00" all compare equal to 2 and are
            // accepted; values below 2 and a lone decimal point reach the toast.
            if (!"".equals(s) && !".".equals(s) && (new BigDecimal(s).compareTo(new BigDecimal(2)) == 0 || new BigDecimal(s).compareTo(new BigDecimal(2)) == 1)) {
                // The amount goes on as the text the user typed, not as a reformatted number.
                zhifuZhong(sid, s);
            } else {
                Toast.makeText(this, "输入金额必须大于等于2元", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "没有微信应用", Toast.LENGTH_SHORT).show();
        }
    }

    public void zhifuZhong(String sids, String total_price) {
        System.out.println("sids" + sids);
        System.out.println("total_price" + total_price);
        String uid = "";
        BcUtils bc = new BcUtils(PaymentActivity.this);
        Map<String, String> bcId = bc.getbcId();
        uid = bcId.get("uid");

        System.out.println("uid" + uid);

        String url = "https://www.payshop.example/v1/order/facetoface-pay";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println("扫码调用的" + s);
                try {
                    JSONObject json = new JSONObject(s);
                    // The type of "msg" depends on status: with "ok" it is an object holding the
                    // order, otherwise it is a string shown to the user.
                    if (json.getString("status").equals("ok")) {
                        JSONObject msg = json.getJSONObject("msg");
                        String oid = msg.getString("oid");
                        // The order id is saved in preferences under "oid" before the WeChat step
                        // starts.
                        PrivateShardedPreference.getInstance(PaymentActivity.this).putString("oid", oid);
                        msg.getString("real_price");
                        msg.getString("reduction");
                        // Order creation leads straight into fetching the WeChat prepay data for
                        // the new order.
                        weixinDiaoyong(oid);

                    } else {
                        String msg = json.getString("msg");
                        Toast.makeText(PaymentActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The toast shows the fixed text followed by the error's own string form.
                Toast.makeText(PaymentActivity.this, "请求失败" + volleyError, Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String uid = "";
                String token = "";
                BcUtils bc = new BcUtils(PaymentActivity.this);
                Map<String, String> bcId = bc.getbcId();
                uid = bcId.get("uid");
                token = bcId.get("token");

                map.put("token", token);
                map.put("uid", uid);
                map.put("sid", sids);
                map.put("total_price", total_price);
                return map;
            }
        };
        mQueue.add(request);
    }

    /**
     * Posts the order id and expects "msg" to hold prepayid, noncestr, timestamp and sign. The
     * progress dialog can be cancelled by the user, but it is also dismissed on every outcome
     * handled here.
     */
    public void weixinDiaoyong(final String out_trade_no) {
        pd = new ProgressDialog(this);
        pd.setTitle("正在调用微信...");
        pd.setCancelable(true);
        pd.show();

        String url = "https://www.payshop.example/v1/pays/wechatpay";

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println("网络微信访问回调" + s);
                JSONObject msg;
                try {
                    // If "msg" or any of the four keys is missing, control goes to the catch
                    // block, which shows a toast and closes the dialog.
                    msg = new JSONObject(s).getJSONObject("msg");
                    String prepayid = msg.getString("prepayid");
                    String noncestr = msg.getString("noncestr");
                    String timestamp = msg.getString("timestamp");
                    String sign = msg.getString("sign");
                    boolean xdingdan = new BcUtils(PaymentActivity.this).moneyType("xhongbao");
                    System.out.println("保存了吗" + xdingdan);

                    // Dismissing the dialog on success is left to setPayData.
                    setPayData(prepayid, noncestr, timestamp, sign);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PaymentActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(PaymentActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                System.out.println(volleyError + "请求失败");
                pd.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String uid = "";
                String token = "";
                BcUtils bc = new BcUtils(PaymentActivity.this);
                Map<String, String> bcId = bc.getbcId();
                uid = bcId.get("uid");
                token = bcId.get("token");

                map.put("token", token);
                map.put("uid", uid);
                map.put("oid", out_trade_no);
                return map;
            }
        };
        mQueue.add(request);

    }

    /**
     * Searches every installed package for the exact name com.tencent.mm and returns true on the
     * first match, false if none matches.
     */
    private boolean getNativeApkVer() {
        final PackageManager packageManager = getPackageManager();// 获取packagemanager

        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        for (int i = 0; i < pinfo.size(); i++) {
            PackageInfo packageInfo = pinfo.get(i);
            if (packageInfo.packageName.equals("com.tencent.mm")) {
                return true;// 判断pinfo中，是否有微信程序
            }
        }
        return false;
    }

    /**
     * The app id, partner id and package value are fixed. The prepay id, nonce, timestamp and sign
     * are passed on exactly as the server returned them, so they stay the values the server
     * signed.
     */
    private void setPayData(String perpayId, String nonceStr, String timeStamp, String wxSign) {
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = "YOUR_WECHAT_PARTNER_ID";
        req.prepayId = perpayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = wxSign;
        // The request is handed to the WeChat API and the dialog is closed right away; the result
        // of the payment is not handled in this method.
        msgApi.sendReq(req);
        pd.dismiss();
    }

    /**
     * Loads the store for the given id and shows its label image through Tools and its name in the
     * heading text.
     */
    private void volley_Postfanye(String sid) {
        String url = "https://www.payshop.example/v1/store/detail";
        final StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                JSONObject msg = null;
                try {
                    msg = new JSONObject(s).getJSONObject("msg");
                    Tools.LoadingPicturesAsynchronously(PaymentActivity.this, msg.getString("store_label"), iv_payment_merchants_pic);
                    String store_name = msg.getString("store_name");
                    tv_payment_merchants_name.setText("向『" + store_name + "』付款");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {

                    }
                };
                countDownTimer.start();
            }
        }) {

            @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                String uid = "";
                String token = "";
                BcUtils bc = new BcUtils(PaymentActivity.this);
                Map<String, String> bcId = bc.getbcId();
                uid = bcId.get("uid");
                token = bcId.get("token");

                map.put("token", token);
                map.put("uid", uid);
                // String.valueOf turns a null sid into the text "null" instead of failing.
                map.put("sid", String.valueOf(sid));
                return map;
            }
        };
        mQueue.add(request);

    }

    /**
     * Opens HomeActivity without finishing this one; the slide animation is applied only when the
     * platform version, parsed from the SDK string, is above 5.
     */
    public void goBack(View v){
        Intent intent=new Intent(PaymentActivity.this,HomeActivity.class);
        startActivity(intent);
        Integer sdkVersion =Integer.valueOf(android.os.Build.VERSION.SDK);
        if ( sdkVersion > 5){
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    /**
     * Confirmation dialog showing an amount and a saved amount, both passed in as ready-made
     * strings. Being an inner class, its confirm button can call weixinDiaoyong on the enclosing
     * activity with the stored order id, then dismiss itself. The other button only dismisses.
     */
    public class MyDialog extends Dialog {
        private String moneyTxt;
        private String shouxufeiTxt;
        private Context context;
        private String oid;

        protected MyDialog(Context context, String money, String shouxufei, String oid) {
            super(context);
            moneyTxt = money;
            shouxufeiTxt = shouxufei;
            this.context = context;
            this.oid=oid;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.item_tixian);
            TextView bt = (TextView)this.findViewById(R.id.textView246);
            TextView ok = (TextView)this.findViewById(R.id.textView248);
            ok.setText("继续付款");
            TextView money = (TextView)this.findViewById(R.id.textView241);
            TextView shouxufei = (TextView)this.findViewById(R.id.textView245);
            TextView title = (TextView)this.findViewById(R.id.title);        //标题
            TextView tishi = (TextView)this.findViewById(R.id.tishi);        //tishi
            TextView moneyType = (TextView)this.findViewById(R.id.moneyType);//本次实付金额
            TextView savedLabel = (TextView)this.findViewById(R.id.textView244);//本次已节省
            title.setText("付款提示");
            tishi.setText("随机立减");
            moneyType.setText("本次实付金额");
            savedLabel.setText("本次已节省");
            money.setText(moneyTxt);
            shouxufei.setText(shouxufeiTxt);
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyDialog.this.dismiss();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    weixinDiaoyong(oid);
                    MyDialog.this.dismiss();
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }
}
