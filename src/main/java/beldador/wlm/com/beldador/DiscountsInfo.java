/*
 * Shows a coupon whose details arrive as Intent extras and lets the user buy it with WeChat Pay.
 * Tapping the buy control posts the coupon id to the shop server to create an order. When the
 * status is "ok", the returned order id goes to a second request that fetches prepay fields. Those
 * fields are packed into a PayReq and handed to the WeChat API. Both requests send a token read
 * through BcUtils, and the progress dialog is shown only during the second request.
 */
package beldador.wlm.com.beldador;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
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
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.Tools;

public class DiscountsInfo  extends AppCompatActivity {


    private ImageView couponImage;
    private TextView descText;
    private TextView priceText;
    private TextView yname;
    private  TextView xiaoji;
    /**
     * Created anew on each payment attempt in volley_wechat and dismissed by every outcome of that
     * request.
     */
    private  ProgressDialog pd;

    //微信支付API
    private final IWXAPI msgApi= WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",false);
    private RequestQueue mQueue;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView must run before info(), because info() looks up its views in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discountsinfo);
        mQueue = Volley.newRequestQueue(this);
        info();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    /**
     * The launching Intent must carry extras holding "desc", "name", "nowPrice", "pics" and "id"
     * as Strings, or the casts and getExtras() calls fail.
     */
    private void info() {
        TextView textView=(TextView)findViewById(R.id.button8);
        textView.setText("优惠券");
        findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the back control reports success to the caller.
                setResult(RESULT_OK);
                finish();
            }
        });
        yname=(TextView)findViewById(R.id.yname) ;
        descText=(TextView)findViewById(R.id.textView41);
        priceText=(TextView)findViewById(R.id.textView39);
        xiaoji=(TextView)findViewById(R.id.xiaoji);
        couponImage=(ImageView)findViewById(R.id.imageView29);
        String desc =(String)getIntent().getExtras().get("desc");
        final String name=(String)getIntent().getExtras().get("name");
        String nowPrice=(String)getIntent().getExtras().get("nowPrice");
        String pics =(String)getIntent().getExtras().get("pics");
        // Kept final so the buy listener can capture it as the coupon id.
        final String id=(String)getIntent().getExtras().get("id");

        yname.setText(name);
        descText.setText(desc);
        // The unit price and the subtotal show the same text because the order quantity is always
        // 1. For example, nowPrice "9.90" shows "￥9.90" twice.
        priceText.setText("￥"+nowPrice);
        xiaoji.setText("￥"+nowPrice);

        Tools.loadImg(this,pics,couponImage);
        findViewById(R.id.goumai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                volley_Goumai(id);
            }
        });
    }

    /**
     * Creates an order for one coupon; on success it expects a body such as
     * {"status":"ok","msg":{"oid":...}} and chains straight into volley_wechat.
     */
    public   void volley_Goumai(final String cid){
        String url ="https://shop.example/coupon/buy";


        StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                try {

                    JSONObject jsonObj=new JSONObject(s);
                    String status=jsonObj.getString("status");
                    // Any status other than "ok" is treated as not logged in and only shows a
                    // login prompt.
                    if (status.equals("ok")){
                        JSONObject orderMsg=jsonObj.getJSONObject("msg");
                        // oid must be a JSON string, because the cast to String would fail on a
                        // number.
                        String oid=(String) orderMsg.get("oid");
                        volley_wechat(oid);

                    }else{
                        Toast.makeText(DiscountsInfo.this,"请登录！！！",Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    // A malformed body is only logged, so the user sees no message.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            // Volley calls this while building the POST body, so the token is read at send time
            // rather than when the request is created.
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String ,String> map=new HashMap<String ,String>();
                BcUtils bc=new BcUtils(DiscountsInfo.this);
                String token=bc.getbcId().get("token");
                map.put("token",token);
                map.put("sum","1");
                map.put("cid",cid);

                return  map;
            }
        } ;

        mQueue.add(request);


    }
    private void volley_wechat(final String oid) {
        // Cancelable, so the user can close the dialog while the server is still answering.
        pd=new ProgressDialog(this);
        pd.setMessage("正在调用微信支付...");
        pd.setCancelable(true);
        pd.show();
        String url ="https://shop.example/wechat/appPay";

        StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                final PayReq req=new PayReq();
                System.out.println("调用了"+s);
                // Stores the displayed price text, ￥ sign included, before parsing, so it is set
                // even when parsing fails.
                Tools.moneys=priceText.getText().toString();
                try {
                        JSONObject msg=new JSONObject(s);
                        // All four fields are required; if any is missing, a JSONException leads
                        // to the failure toast and the dialog closing.
                        String prepayid=msg.getString("prepayid");
                        String noncestr=msg.getString("noncestr");
                        String timestamp=msg.getString("timestamp");
                        String sign=msg.getString("sign");


                        // Must match the app id that msgApi was created with.
                        req.appId="YOUR_WECHAT_APP_ID";
                        req.partnerId="YOUR_PARTNER_ID";
                        req.prepayId=prepayid;//微信返回的支付交易会话ID
                        req.packageValue="Sign=WXPay";//固定值Sign=WXPay
                        req.nonceStr=noncestr;//随机字符串
                        req.timeStamp=timestamp;//时间戳
                        req.sign=sign;//签名
                        //调起微信支付
                        msgApi.sendReq(req);
                        // Closes the dialog once the request has been handed to WeChat; the
                        // outcome of the payment is not handled here.
                        pd.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(DiscountsInfo.this, "未支付成功", Toast.LENGTH_LONG).show();
                    pd.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and server errors end the same way as a bad body: a failure toast and
                // the dialog closing.
                Toast.makeText(DiscountsInfo.this, "未支付成功", Toast.LENGTH_LONG).show();
                pd.dismiss();


            }
        }){
            // Sends the order id from the first request together with a freshly read token.
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String ,String> map=new HashMap<String ,String>();
                map.put("oid",oid);
                BcUtils bc=new BcUtils(DiscountsInfo.this);
                String token=bc.getbcId().get("token");
                map.put("token",token);

                return  map;
            }
        } ;

        mQueue.add(request);

    }


}
