/*
 * Shows a red-packet screen. Tapping the packet image runs getRedMoney on a background thread,
 * which posts the saved order id with the user's uid and token. On an "ok" reply it hides the
 * packet and reveals the amount, a share image and a second image, all animated through donghua.
 * The amount is kept in money so that showSharePic can put it in the share title. shareToAll saves
 * a screenshot of the whole window as a PNG and opens the OnekeyShare panel with it; the back key
 * asks for confirmation, and the second image leads to MyWalletActivity.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.CustomerHttpClient;
import beldador.wlm.com.utils.PrivateShardedPreference;
import beldador.wlm.com.utils.Tools;

public class GetRedPacketsActivity extends Activity {

    private ProgressDialog pd;
    private ImageView activity_red_packets;
    private LinearLayout ll_price;
    private TextView tv_price;
    private ImageView activity_red_packets_other;
    private ImageView activity_red_packets_share;
    /**
     * Holds the amount text from the last successful reply and stays null until then; string
     * concatenation in showSharePic would then write "null" into the title.
     */
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_get_red_packets);
        initUI();
    }

    public void initUI(){
        activity_red_packets = (ImageView) findViewById(R.id.activity_red_packets);
        // Plays the animation on the packet image as soon as the screen opens.
        donghua(activity_red_packets);
        activity_red_packets_other = (ImageView) findViewById(R.id.activity_red_packets_other);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        tv_price = (TextView) findViewById(R.id.tv_price);
        activity_red_packets_share = (ImageView) findViewById(R.id.activity_red_packets_share);

        // Each tap starts a new request thread; the image stays tappable while a request runs and
        // is only hidden after a successful reply.
        activity_red_packets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRedMoney();
            }
        });

        activity_red_packets_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(GetRedPacketsActivity.this,MyWalletActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so returning from the wallet does not show the
                // packet again.
                finish();
            }
        });
    }



    /**
     * Walks the full list of installed packages and returns true at the first one whose name
     * equals the fixed string, or false if none matches.
     */
    private boolean getNativeApkVer() {
        boolean isExist = false;

        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equals("com.tencent.mm")) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }



    public void getRedMoney(){
        // The network call runs off the main thread, and results come back through runOnUiThread
        // because views may only be changed on the UI thread.
        new Thread() {
            public void run() {
                try {
                    BcUtils bc = new BcUtils(GetRedPacketsActivity.this);
                    // uid and token come from BcUtils, and oid comes from private preferences with
                    // an empty default, so a missing order id is sent as an empty string.
                    Map<String, String> bcId = bc.getbcId();
                    String uid = bcId.get("uid");
                    String token = bcId.get("token");
                    String oid= PrivateShardedPreference.getInstance(GetRedPacketsActivity.this).getString("oid","");

                    NameValuePair oidParam = new BasicNameValuePair("oid", oid);
                    NameValuePair uidParam = new BasicNameValuePair("uid", uid);
                    NameValuePair tokenParam = new BasicNameValuePair("token", token);

                    // The three values are sent as form pairs; any exception from here or the
                    // lines above is caught below and only printed, and the screen stays
                    // unchanged.
                    final String result = CustomerHttpClient.post("https://www.foodapp.example/v1/order/getPacketPrice", oidParam, uidParam, tokenParam);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                // A null result, or a status other than "ok", changes nothing on
                                // screen and shows no message.
                                Map<String, Object> messageMap = Tools.getMap(result);
                                Object status = messageMap.get("status");
                                if (status != null && "ok".equals(status.toString())) {
                                    String msg = messageMap.get("msg").toString();
                                    // msg is parsed again into its own map, from which money is
                                    // read, so both entries must be present.
                                    Map<String, Object> mapMsg = Tools.getMap(msg);
                                     money = mapMsg.get("money").toString();
                                    activity_red_packets.setVisibility(View.GONE);
                                    activity_red_packets_other.setVisibility(View.VISIBLE);
                                    activity_red_packets_share.setVisibility(View.VISIBLE);
                                    ll_price.setVisibility(View.VISIBLE);
                                    tv_price.setVisibility(View.VISIBLE);
                                    tv_price.setText(money);
                                    donghua(activity_red_packets_other);
                                    donghua(tv_price);
                                    donghua(activity_red_packets_share);
                                   // The layout must give this view an AnimationDrawable
                                   // background for the cast to succeed; start() then runs its
                                   // frames.
                                   AnimationDrawable animationDrawable= (AnimationDrawable) activity_red_packets_other.getBackground();
                                    animationDrawable.start();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //点击分享进行截图
    public void shareToAll(View v) {
        String fname;
        // The file is named by a timestamp with one-second precision, so two shares within the
        // same second write to the same path and the second replaces the first.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        fname = android.os.Environment.getExternalStorageDirectory() + "/" + sdf.format(new Date()) + ".png";
        // Capturing the root view takes the whole window, not just the tapped control.
        View view = v.getRootView();
        view.setDrawingCacheEnabled(true);
        // The cache has to be enabled and built before getDrawingCache can return a bitmap; when
        // that fails it returns null and the else branch runs.
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap != null) {
            System.out.println("bitmapgot!");

            try {
                FileOutputStream out = new FileOutputStream(fname);
                // PNG is lossless, so the quality argument of 100 has no effect; the share panel
                // opens only after this write returns.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                System.out.println("file" + fname + "output done.");
                showSharePic(fname);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("bitmapis NULL!");
        }
    }
    //点击分享晒出截图(分享界面)
    private void showSharePic(String imgpath) {
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle("O(∩_∩)O哈哈~我在晒卖抢到了"+money+"元红包");
        // 标题的网络链接
        oks.setTitleUrl("http://m.foodapp-web.example/mwebsite/index");
        // 分享文本
        oks.setText("晒卖,为用户提供专属的垂直电商服务。");
        // 分享截图的本地路径
        oks.setImagePath(imgpath);
        oks.setUrl("http://m.foodapp-web.example/mwebsite/index");
        oks.setComment("晒卖！！！");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://m.foodapp-web.example/mwebsite/index");
        // 显示分享界面
        oks.show(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first down event of the back key is intercepted; key repeats and all other keys
        // fall through to the default dispatch.
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN&&event.getRepeatCount()==0){
            AlertDialog.Builder build=new AlertDialog.Builder(this);
            build.setMessage("您不要红包了吗？");
            build.setTitle("提示");
            build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();

                }
            });
            build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            build.show();
            // Returning true marks the event as handled, so the superclass never sees it. The
            // activity closes only through the positive button, and the negative button just
            // dismisses the dialog.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    // 给控件播放点击动画
    public void donghua(View view) {
        try {
            // Loading the resource can throw Resources.NotFoundException, which is caught and
            // printed, so a missing animation leaves the view unanimated.
            Animation bp = AnimationUtils.loadAnimation(this,
                    R.anim.player_double_click_animation);
            view.startAnimation(bp);
            bp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Cancels the animation once it has ended; the start and repeat callbacks do
                    // nothing.
                    animation.cancel();

                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
