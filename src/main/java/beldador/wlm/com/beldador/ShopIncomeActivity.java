/*
 * Shows the shop's wallet balance and lets the user start a withdrawal. initUI wires the back bar
 * and the withdraw button, then calls getSmallChange. getSmallChange posts the stored uid and
 * token on a background thread and puts the parsed money value into tv_income_balance on the UI
 * thread. The withdraw button forwards whatever that label shows at the moment as the walletMoney
 * extra.
 */
package beldador.wlm.com.beldador;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.CustomerHttpClient;
import beldador.wlm.com.utils.Tools;

/**
 * @desc 店铺收入
 */
public class ShopIncomeActivity extends AppCompatActivity {

    //----------------------------------接口----
    private static final String INCOME = "https://www.sample-host.example/v1/user-count/my-wallect";

    private Intent intent;
    private TextView tv_income_balance;
    private TextView tv_title_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_income);
        initUI();
    }

    private void initUI() {
        findViewById(R.id.ll_fl_titlebar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK to the caller on back, with no data.
                setResult(RESULT_OK);
                finish();
            }
        });
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("店铺收入");
        tv_income_balance = (TextView) findViewById(R.id.tv_income_balance);
        findViewById(R.id.tixian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ShopIncomeActivity.this, WithdrawCashActivity.class);
                // The label is read at tap time, so tapping before the balance loads passes the
                // layout's initial text.
                intent.putExtra("walletMoney", tv_income_balance.getText().toString());
                startActivity(intent);
            }
        });
        getSmallChange();
    }

    //钱包信息
    public void getSmallChange() {
        // The network call runs off the main thread; only the TextView update is posted back
        // through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                String result;
                try {
                    BcUtils bc = new BcUtils(ShopIncomeActivity.this);
                    Map<String, String> bcId = bc.getbcId();
                    String uid = bcId.get("uid");
                    String token = bcId.get("token");
                    NameValuePair tokenParam = new BasicNameValuePair("token", token);
                    NameValuePair uidParam = new BasicNameValuePair("uid", uid);
                    result = CustomerHttpClient.post(INCOME, tokenParam, uidParam);
                    if (null != result) {
                        Map<String, Object> resultMap = Tools.getMap(result);
                        // The response needs status ok and a msg field that is itself parsed as a
                        // map holding money; otherwise the label keeps its current text.
                        if (resultMap.get("status") != null && "ok".equals(resultMap.get("status").toString())) {
                            String msg = resultMap.get("msg").toString();
                            Map<String, Object> map = Tools.getMap(msg);
                            final String money = map.get("money").toString();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_income_balance.setText(money);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including a missing msg or money key, is only logged, and the
                    // label is left as it was.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
