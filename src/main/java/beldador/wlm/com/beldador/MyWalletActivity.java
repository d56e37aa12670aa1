/*
 * Shows the wallet balance and opens the withdrawal screen. initUI makes the title bar close with
 * RESULT_OK and the cash button start WithdrawCashActivity with the amount currently shown.
 * getSmallChange then fetches the balance on a worker thread using the stored uid and token. It
 * writes the money value into the text view on the UI thread.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.CustomerHttpClient;
import beldador.wlm.com.utils.Tools;

/**
 * 我的钱包
 */
public class MyWalletActivity extends Activity {
    private RelativeLayout ll_fl_titlebar;
    private TextView tv_title_name, tv_my_wallet_money;
    private Button bt_my_wallet_cash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initUI();
    }

    public void initUI() {
        ll_fl_titlebar = (RelativeLayout) findViewById(R.id.ll_fl_titlebar);
        ll_fl_titlebar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                MyWalletActivity.this.finish();
            }
        });

        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("我的钱包");

        bt_my_wallet_cash = (Button) findViewById(R.id.bt_my_wallet_cash);
        // The listener reads tv_my_wallet_money at click time, and that field is assigned later in
        // initUI. A click before the request finishes passes whatever text the layout shows.
        bt_my_wallet_cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyWalletActivity.this, WithdrawCashActivity.class);
                // Passed as the displayed text, a string, not as a number.
                intent.putExtra("walletMoney", tv_my_wallet_money.getText().toString());
                startActivity(intent);
            }
        });

        tv_my_wallet_money = (TextView) findViewById(R.id.tv_my_wallet_money);


        // Called last, so tv_my_wallet_money is assigned before the worker posts the balance to
        // it.
        getSmallChange();
    }

    /**
     * 获取零钱信息
     */
    public void getSmallChange() {
        new Thread() {
            @Override
            public void run() {
                try {
                    BcUtils bc = new BcUtils(MyWalletActivity.this);
                    Map<String, String> bcid = bc.getbcId();
                    String uid = bcid.get("uid");
                    String token = bcid.get("token");

                    NameValuePair tokenParam = new BasicNameValuePair("token", token);
                    NameValuePair uidParam = new BasicNameValuePair("uid", uid);
                    // Both token and uid are sent as form fields.
                    String result = CustomerHttpClient.post("https://www.app-server.example/v1/user-count/my-wallect", tokenParam, uidParam);

                    // A null reply or a status other than "ok" leaves the shown amount unchanged,
                    // with no message.
                    if (result != null) {
                        Map<String, Object> map = Tools.getMap(result);
                        // status is checked for null before toString, so a reply without status is
                        // skipped rather than throwing.
                        if (map.get("status") != null && "ok".equals(map.get("status").toString())) {
                            // msg is itself a JSON string, decoded a second time to reach money.
                            String msg = map.get("msg").toString();
                            final String money = Tools.getMap(msg).get("money").toString();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_my_wallet_money.setText(money);
                                }
                            });
                        }
                    }


                } catch (Exception e) {
                    // Any failure, including a missing msg or money key, is only logged, and the
                    // amount stays as it was.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
