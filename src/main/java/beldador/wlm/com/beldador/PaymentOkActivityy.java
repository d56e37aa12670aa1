/*
 * Shows a payment-success screen whose amount text comes from the static Tools.moneys, and whose
 * single button reports RESULT_OK to the caller and then closes.
 */
package beldador.wlm.com.beldador;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import beldador.wlm.com.utils.Tools;

public class PaymentOkActivityy extends AppCompatActivity{
    private TextView amountText;
    private TextView moneyInfo;
    private TextView moneyType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentsuccess);
        info();

    }

    private void info() {
        amountText= (TextView) findViewById(R.id.textView18);
        moneyInfo = (TextView) findViewById(R.id.moneyInfo);
        moneyType= (TextView) findViewById(R.id.moneyType);
        TextView tv= (TextView) findViewById(R.id.button8);
        tv.setBackgroundColor(Color.parseColor("#ffffff"));
        tv.setText("付款成功");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is set before finish so the calling activity receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }
        });
        // Tools.moneys must already hold the amount when this screen is created; it is shown
        // twice, once with the currency suffix and once without.
        amountText.setText(Tools.moneys+"元");
        moneyInfo.setText(Tools.moneys);
    }
}
