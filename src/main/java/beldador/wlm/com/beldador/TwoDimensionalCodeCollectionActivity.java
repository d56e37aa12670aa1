/*
 * Displays a payment QR code for the current user. The stored "uid" from BcUtils is appended as
 * the sid query parameter of a store payment address, and that text is rendered as a 300 by 300
 * pixel QR bitmap by the zxing CodeUtils helper and shown in the image view.
 */
package beldador.wlm.com.beldador;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.Map;

import beldador.wlm.com.utils.BcUtils;

/**
 * 二维码收款
 */

public class TwoDimensionalCodeCollectionActivity extends AppCompatActivity {

    private ImageView iv_two_dimensional_code_collection;
    private TextView tv_title_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_dimensional_code_collection);
        initUI();
    }

    private void initUI() {
        // Tapping the title bar area returns RESULT_OK and closes the screen.
        findViewById(R.id.ll_fl_titlebar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setVisibility(View.VISIBLE);
        tv_title_name.setText("收款");
        BcUtils bc=new BcUtils(this);
        iv_two_dimensional_code_collection = (ImageView) findViewById(R.id.iv_two_dimensional_code_collection);
        Map<String, String> bcId = bc.getbcId();
        // With no stored values the image view is left empty; a map without a "uid" key still
        // yields a code, because string concatenation appends the text "null".
        if(bcId!=null){
            String uid = bcId.get("uid");
            Bitmap mBitmap=CodeUtils.createImage("http://m.mallco.example/store/pay?sid="+uid, 300, 300, BitmapFactory.decodeResource(getResources(), 0));
            iv_two_dimensional_code_collection.setImageBitmap(mBitmap);
        }
    }


}
