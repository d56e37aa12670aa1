/*
 * Receives WeChat Pay's result: the SDK's handleIntent dispatches to onResp, which reads the saved
 * moneyType and then clears it. A successful "xhongbao" payment opens the red-packet page, any
 * other success opens the payment-success page, and cancel or failure shows a toast. The activity
 * finishes after every reply, and at once when the intent is not one the SDK handles.
 */
package beldador.wlm.com.beldador.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import beldador.wlm.com.beldador.GetRedPacketsActivity;
import beldador.wlm.com.beldador.PaymentOkActivityy;
import beldador.wlm.com.utils.BcUtils;

/**
 * 微信支付结果：支付成功后，向店铺付款（moneyType为"xhongbao"）去领红包，其他付款显示付款成功
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 与发起支付时的appId一致
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // A false return means no callback will come, so the activity closes right away.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current when an existing instance receives a new result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Replies of any other type go straight to finish.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            BcUtils bc = new BcUtils(this);
            String moneyType = bc.getmoneyType();
            // 每次答复都清，之后的其他付款不再去领红包
            bc.moneyType("");
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The constant comes first, so a null moneyType leads to the payment-success page.
                if ("xhongbao".equals(moneyType)) {
                    startActivity(new Intent(this, GetRedPacketsActivity.class));
                } else {
                    startActivity(new Intent(this, PaymentOkActivityy.class));
                }
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Toast.makeText(this, "支付已取消", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}
