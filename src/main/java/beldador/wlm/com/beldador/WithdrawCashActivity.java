/*
 * Lets the user withdraw their wallet balance in one request. The balance comes from the
 * walletMoney intent extra, defaulting to 0.0, and fills both the amount field and the balance
 * label. Pressing confirm greys and disables the button, then getSmallChangeOk posts token and uid
 * on a background thread and hands the reply to the UI thread. There it shows the server message,
 * zeroes both displays on an ok status and otherwise restores the orange, enabled button.
 */
package beldador.wlm.com.beldador;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.CustomerHttpClient;
import beldador.wlm.com.utils.Tools;

/**
 * 提现
 */
public class WithdrawCashActivity extends AppCompatActivity {
    private String walletMoney;
    private EditText et_withdraw_cash_sumofmoney;
    private TextView balanceLabel;
    private TextView tv_title_name;
    private TextView tv_cash_balance;
    private Button bt_withdraw_cash_ok;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash);
        initUI();
    }
    private void initUI(){
        // Checked in two steps so a missing bundle and a missing key both fall back to 0.0; any
        // other value is turned into text with toString.
        if(getIntent().getExtras()!=null&&getIntent().getExtras().get("walletMoney")!=null)
        walletMoney=getIntent().getExtras().get("walletMoney").toString();else walletMoney="0.0";
        // The title bar and the back area both close the screen with RESULT_OK.
        findViewById(R.id.ll_fl_titlebar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        tv_title_name = (TextView)findViewById(R.id.tv_title_name);
        tv_title_name.setText("提现");
        et_withdraw_cash_sumofmoney = (EditText) findViewById(R.id.et_withdraw_cash_sumofmoney);
        et_withdraw_cash_sumofmoney.setText(walletMoney);
        balanceLabel = (TextView) findViewById(R.id.textView17);
        RelativeLayout rl_title_back = (RelativeLayout) findViewById(R.id.rl_title_back);
        rl_title_back.setVisibility(View.VISIBLE);
        rl_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        tv_cash_balance = (TextView) findViewById(R.id.tv_cash_balance);
        tv_cash_balance.setText("￥"+walletMoney);
        bt_withdraw_cash_ok = (Button) findViewById(R.id.bt_withdraw_cash_ok);
        bt_withdraw_cash_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the request so further taps do nothing while it is pending; only
                // a non-ok outcome re-enables it.
                bt_withdraw_cash_ok.setBackground(getResources().getDrawable(R.drawable.edge_round_gray_shape));
                bt_withdraw_cash_ok.setEnabled(false);
                bt_withdraw_cash_ok.setClickable(false);
                getSmallChangeOk();
            }
        });
    }
    /**
     * 点击提现完成
     */
    public void getSmallChangeOk(){
        // The post returns its reply directly, so it runs on a worker thread instead of the main
        // thread.
        new Thread(){
            @Override
            public void run() {
                try{
                    BcUtils bc = new BcUtils( WithdrawCashActivity.this);
                    Map<String, String> bcId = bc.getbcId();
                    String uid =bcId.get("uid");
                    String token = bcId.get("token");
                    NameValuePair tokenParam = new BasicNameValuePair("token", token);
                    NameValuePair uidParam = new BasicNameValuePair("uid", uid);
                    // Only token and uid are sent; the amount field's text is not part of the
                    // request.
                    final String result=CustomerHttpClient.post("https://www.app.example/v1/pays/withdrawal", tokenParam,uidParam);
                    // Views may be changed only on the UI thread, so the reply is handled through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                               if(result!=null){
                                   Map<String, Object> map=Tools.getMap(result);
                                   // A parsed map with a status key counts as a server reply, and
                                   // its msg is shown whatever the status.
                                   if(map!=null&&map.get("status")!=null){
                                       String msg=map.get("msg").toString();
                                       Toast.makeText(WithdrawCashActivity.this,msg,Toast.LENGTH_LONG).show();
                                       // On ok both displays go to 0.0, and the early return
                                       // leaves the button disabled.
                                       if("ok".equals(map.get("status")))
                                       {
                                           et_withdraw_cash_sumofmoney.setText("0.0");
                                           tv_cash_balance.setText("￥0.0");
                                           return;
                                       }
                                   }else{
                                       Toast.makeText(WithdrawCashActivity.this,"网络不好！！！",Toast.LENGTH_LONG).show();
                                   }
                               }else{
                                   Toast.makeText(WithdrawCashActivity.this,"网络不好！！！",Toast.LENGTH_LONG).show();
                               }
                               // Reached for a non-ok status, an unparsable reply or a null
                               // result; the button is restored so the user can retry.
                               bt_withdraw_cash_ok.setBackgroundColor(Color.parseColor("#FF8C00"));
                               bt_withdraw_cash_ok.setEnabled(true);
                               bt_withdraw_cash_ok.setClickable(true);
                        }
                    });

                }catch (Exception e){
                    // An exception before runOnUiThread is only logged; no toast appears and the
                    // button keeps its disabled state.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
