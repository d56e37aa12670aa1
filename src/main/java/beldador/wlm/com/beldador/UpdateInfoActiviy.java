package beldador.wlm.com.beldador;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

import beldador.wlm.com.utils.BcUtils;

/**
 * 资料修改：昵称、个性签名、性别，头像和背景保持不变
 */
public class UpdateInfoActiviy extends Activity {
    private EditText et_update_nickname;
    private EditText et_update_signature;
    private EditText et_update_sex;
    private Map<String, String> userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_info);
        initUI();
    }

    public void initUI() {
        findViewById(R.id.rl_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title_name)).setText("资料修改");

        et_update_nickname = (EditText) findViewById(R.id.et_update_nickname);
        et_update_signature = (EditText) findViewById(R.id.et_update_signature);
        et_update_sex = (EditText) findViewById(R.id.et_update_sex);

        userInfo = new BcUtils(this).getuserInfo();
        if (userInfo != null) {
            et_update_nickname.setText(userInfo.get("nickname"));
            et_update_signature.setText(userInfo.get("signature"));
            et_update_sex.setText(userInfo.get("sex"));
        }

        //保存
        findViewById(R.id.bt_update_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String avatar = userInfo != null ? userInfo.get("avatar") : "";
                String bg = userInfo != null ? userInfo.get("bg") : "";
                new BcUtils(UpdateInfoActiviy.this).userInfo(avatar, et_update_nickname.getText().toString(),
                        et_update_signature.getText().toString(), et_update_sex.getText().toString(), bg);
                Toast.makeText(UpdateInfoActiviy.this, "保存成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
