/*
 * Settings screen: it shows the cache size and version name, opens the about and feedback pages,
 * clears caches and logs out. Clearing removes the app caches, the beldador.apk in the public
 * downloads folder and the Video_UrlDao records, then reads the size again. Logout drops the
 * WeChat authorization, clears the shared preferences, closes the other activities and returns to
 * HomeActivity.
 */
package beldador.wlm.com.beldador;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import java.io.File;

import beldador.wlm.com.dao.DataBase;
import beldador.wlm.com.dao.Video_UrlDao;
import beldador.wlm.com.utils.PrivateShardedPreference;
import beldador.wlm.com.utils.Tools;
import beldador.wlm.com.widget.ActivityManager;

/**
 * 文件描述：设置界面
 */
public class InstallActivity extends AppCompatActivity {
    private RelativeLayout rl_title_back;
    private TextView tv_title_name;
    /**
     * Shared by the click handlers; each one assigns a new Intent before starting it.
     */
    private Intent intent;
    private RelativeLayout rl_about_us;
    private TextView tv_cache_num;
    private TextView tv_version_info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install);
        initUI();
    }

    public void initUI() {
        rl_title_back = (RelativeLayout) findViewById(R.id.rl_title_back);
        rl_title_back.setVisibility(View.VISIBLE);
        rl_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstallActivity.this.setResult(RESULT_OK);
                InstallActivity.this.finish();
            }
        });


        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText("设置");
        rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
        rl_about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(InstallActivity.this, AboutusActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.rl_yijian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(InstallActivity.this, YijianFankui.class);
                startActivity(intent);
            }
        });

        //缓存的大小
        tv_cache_num = (TextView) findViewById(R.id.tv_cache_num);
        // If the size lookup throws, the label keeps its text from the layout.
        try {
            String totalCacheSize = Tools.getTotalCacheSize(this);
            tv_cache_num.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.rl_install_clean_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.clearAllCache(InstallActivity.this);

                // Path of the public downloads folder on external storage, where the installer
                // package is looked for.
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                String path = externalStorageDirectory + "/" + Environment.DIRECTORY_DOWNLOADS;

                File file = new File(path, "beldador.apk");//只删除本应用下载的安装包
                // delete returns false when the file is not there, and the result is ignored, so
                // clearing also works when nothing was downloaded.
                file.delete();

                //清空数据库
                Video_UrlDao video_urlDao = new Video_UrlDao(InstallActivity.this);
                video_urlDao.delete();

                // Stays null if the recount throws, and setText then gets null.
                String totalCacheSize = null;
                try {
                    totalCacheSize = Tools.getTotalCacheSize(InstallActivity.this.getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tv_cache_num.setText(totalCacheSize);
            }
        });

        //当前版本
        tv_version_info = (TextView) findViewById(R.id.tv_version_info);
        String versionNum = "";
        try {
            versionNum = Tools.getVersionName(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A version name "1.2" shows "当前版本：  v 1.2"; if the lookup fails the text ends in "v ".
        tv_version_info.setText("当前版本：  v " + versionNum);


        //退出登录
        findViewById(R.id.bt_install_unlogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果第三方登录，关闭第三方的信息
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                // Only a valid authorization is removed.
                if(wechat.isAuthValid()){  // 判断授权信息是否存在
                    wechat.removeAccount(true);// 移除授权信息
                }
                //打开数据库
                DataBase db = new DataBase(InstallActivity.this);
                db.getWritableDatabase();
                //SharedPreference数据全部删除
                PrivateShardedPreference psp = PrivateShardedPreference.getInstance(InstallActivity.this);
                psp.cleanData();
                //关闭之前的所有页面
                ActivityManager.getActivityManager().popAllActivityExceptOne(InstallActivity.class);
                //重新返回
                intent = new Intent(InstallActivity.this, HomeActivity.class);
                // CLEAR_TOP reuses a HomeActivity already in the task and removes any activities
                // above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Build.VERSION.SDK is a String, hence Integer.valueOf; the slide animation is
                // applied on API levels above 5.
                if (Integer.valueOf(Build.VERSION.SDK) > 5) {
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
                //关闭前一个页面
                MemberActivity.intance.finish();
                InstallActivity.this.finish();
            }
        });

    }
}
