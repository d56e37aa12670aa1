/*
 * Shows the about screen: a title bar whose back area closes the activity with RESULT_OK, a label
 * with the app version name, an entry that opens HelpWebActivity, and a dial entry that asks for
 * confirmation before calling customer service. onCreate inflates the layout before initUI runs,
 * so every findViewById lookup finds its view.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import beldador.wlm.com.utils.Tools;

public class AboutusActivity extends Activity implements View.OnClickListener {

    private TextView tv_version_name;
    private Intent intent;
    private RelativeLayout rl_title_back;
    private TextView tv_title_name;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initUI();
    }

    public void initUI(){

        rl_title_back= (RelativeLayout) findViewById(R.id.rl_title_back);
        rl_title_back.setVisibility(View.VISIBLE);
        rl_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports RESULT_OK so that an opener using startActivityForResult can tell the
                // screen was left through this back area.
                setResult(RESULT_OK);
                finish();
            }
        });

        tv_title_name= (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("关于我们");

        //显示版本号
        tv_version_name= (TextView) findViewById(R.id.textView26);
        // If reading the version fails, the exception is only logged and the label keeps its
        // layout text.
        try {
            String versonName=Tools.getVersionName(this);
            tv_version_name.setText("晒卖"+versonName);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Clicks on these views all reach onClick below, which dispatches on the view id.
        findViewById(R.id.button22).setOnClickListener(this);
        findViewById(R.id.textView182).setOnClickListener(this);

        findViewById(R.id.textView186).setOnClickListener(this);

        findViewById(R.id.boda).setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.textView186://帮助中心

                 intent =new Intent(getApplicationContext(),HelpWebActivity.class);

                startActivity(intent);

                break;
            case R.id.boda://点击拨号

                //1.创建对话框
                duihuakuang();

                break;
        }
    }

    /**
     * Builds the confirmation dialog; only the positive button starts a call, and the negative
     * button just dismisses it.
     */
    public void duihuakuang(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("客服人员400-0000-000");
        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener(){

            @Override
            public void  onClick(DialogInterface dialog, int which) {
                String tel="4000000000";
                // ACTION_CALL places the call directly instead of opening the dialer, so
                // startActivity needs the CALL_PHONE permission to succeed.
                Intent intent=new Intent();
                //动作拨号
                intent.setAction(Intent.ACTION_CALL);
                //设置电话号
                intent.setData(Uri.parse("tel:"+tel));
                startActivity(intent);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
            @Override
            public void  onClick(DialogInterface dialog, int which) {
            }
        });
        //不要忘记show
        builder.show();

    }
}
