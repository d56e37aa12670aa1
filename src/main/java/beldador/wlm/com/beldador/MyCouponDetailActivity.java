/*
 * Shows one coupon from three String extras: the store name, the description and the coupon code.
 * Nothing is fetched from the network.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 优惠券详情：商铺名字、优惠信息描述、券码
 */
public class MyCouponDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon_detail);
        findViewById(R.id.rl_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("优惠券详情");

        // A missing "couponNo" extra makes the concatenation print "券码：null".
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_coupon_detail_shop)).setText(intent.getStringExtra("shopName"));
        ((TextView) findViewById(R.id.tv_coupon_detail_desc)).setText(intent.getStringExtra("desc"));
        ((TextView) findViewById(R.id.tv_coupon_detail_no)).setText("券码：" + intent.getStringExtra("couponNo"));
    }
}
