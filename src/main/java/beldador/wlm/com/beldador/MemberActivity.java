/*
 * Member profile screen of the bottom-tab navigation: it marks the mine tab as selected, fills the
 * header from locally stored user info, and wires each profile row to its own screen, calling
 * Tools.tzDenglu instead whenever Tools.findHuiyuanId returns false. Each onStart posts the stored
 * uid and token to a user info endpoint; an ok reply stores a mapped status through
 * BcUtils.autonym, while an error reply clears the WeChat authorization and stored preferences and
 * replaces this screen with LoginActivity. Both request methods share one Volley queue created in
 * onCreate and stopped in onDestroy. The back key uses a two-press exit guarded by the isExit
 * flag, which a delayed Handler message resets after two seconds. Scan results arriving with
 * request code 1 are opened in WebviewActivity through openUri.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.customtabs.CustomTabActivityHelper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.Imglocus;
import beldador.wlm.com.utils.PrivateShardedPreference;
import beldador.wlm.com.utils.Tools;

public class MemberActivity extends Activity implements CustomTabActivityHelper.CustomTabFallback {
    private RequestQueue mQueue;
    /**
     * Static handles on the most recently created instance, both assigned in onCreate; in the
     * shown code intance and memberActivity always hold the same object.
     */
    public static MemberActivity intance = null;
    private ImageView iv_bottom_bar_mine;
    public static MemberActivity memberActivity;
    /**
     * Shared by the click handlers below; each one overwrites it just before starting its target,
     * so it only reflects the last navigation.
     */
    private Intent intent;
    /**
     * True during the two-second window after the first back press; exit() sets it and mHandler
     * clears it.
     */
    private boolean isExit;

    private Imglocus il_user_head_appear;
    private TextView tv_user_name;
    private TextView tv_user_introduce;
    private TextView tv_member_fans;
    private TextView tv_member_care;
    private TextView tv_member_gold;
    private Map<String, String> huiyuanInfo;
    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it runs on the main looper; any message it receives ends the back-press window by
     * resetting isExit, and exit() is the only sender, with a 2000 ms delay.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        // One queue for the lifetime of the screen; usetInfoGo and getUserInfo add to it and
        // onDestroy stops it.
        mQueue = Volley.newRequestQueue(this);
        memberActivity = this;
        intance = this;
        // initUI must run after setContentView, since every findViewById inside it reads the
        // inflated activity_member layout.
        initUI();

    }

    /**
     * 初始化UI布局
     */
    public void initUI() {
        findViewById(R.id.ll_bottom_bar_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home and action tabs finish this screen after starting their target, so
                // switching tabs does not stack screens; the baskin tab below does not finish,
                // leaving this screen beneath ShaishaiActivity.
                intent = new Intent(MemberActivity.this, MainsActivity.class);
                startActivity(intent);
                finish();
                // Build.VERSION.SDK is a string, so it is parsed to an int; the custom transition
                // is applied only when that level is above 5, and the same check recurs wherever
                // this animation is used.
                if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5)
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);   //切换动画
            }
        });

        findViewById(R.id.ll_bottom_bar_baskin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(MemberActivity.this, ShaishaiActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.ll_bottom_bar_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断会员是否登录
                boolean isHuiyuan = Tools.findHuiyuanId(MemberActivity.this);
                // Only a true result from Tools.findHuiyuanId opens the VideoDialog; otherwise
                // Tools.tzDenglu is called, the same split every profile row below uses before
                // starting its screen.
                if (isHuiyuan) {
                    VideoDialog videoDialog = new VideoDialog(MemberActivity.this);
                    videoDialog.show();
                } else {
                    Tools.tzDenglu(MemberActivity.this);
                }
            }
        });
        findViewById(R.id.ll_bottom_bar_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(MemberActivity.this, ActionTabHostOneActivity.class);
                startActivity(intent);
                finish();
                if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5)
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);   //切换动画
            }
        });
        //更改底部栏的选中状态
        iv_bottom_bar_mine = (ImageView) findViewById(R.id.iv_bottom_bar_mine);
        // Sets the mine icon to its selected image and the home icon to its other image, so the
        // bottom bar shows this tab as current.
        iv_bottom_bar_mine.setBackgroundResource(R.mipmap.tabbar_user_y);
        ((ImageView) findViewById(R.id.iv_bottom_bar_home)).setBackgroundResource(R.mipmap.home_eight_h);

        // Header and counter views are kept in fields because the getUserInfo response listener
        // writes to them later, outside initUI.
        il_user_head_appear = (Imglocus) findViewById(R.id.il_user_head_appear);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_introduce = (TextView) findViewById(R.id.tv_user_introduce);
        tv_member_fans = (TextView) findViewById(R.id.tv_member_fans);
        tv_member_care = (TextView) findViewById(R.id.tv_member_care);
        tv_member_gold = (TextView) findViewById(R.id.tv_member_gold);

        //判断会员是否登录
        boolean isHuiyuan = Tools.findHuiyuanId(MemberActivity.this);
        // The header is filled from the stored copy first, so it shows data before any network
        // reply; a null userInfo leaves the layout defaults, and when not logged in only the name
        // text is replaced.
        if (isHuiyuan) {
            BcUtils bc = new BcUtils(MemberActivity.this);
            Map<String, String> userInfo = bc.getuserInfo();
            if (userInfo != null) {
                String avatar = userInfo.get("avatar");  //头像
                Tools.loadImg(MemberActivity.this, avatar, il_user_head_appear);

                String nickname = userInfo.get("nickname");  //昵称
                String signature = userInfo.get("signature");  //个性签名

                tv_user_name.setText(nickname);
                tv_user_introduce.setText(signature);
            }


        } else {
            tv_user_name.setText("未登录");
        }

        //钱包
        findViewById(R.id.ll_sliding_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断会员是否登录
                boolean isHuiyuan = Tools.findHuiyuanId(MemberActivity.this);
                if (isHuiyuan) {
                    intent = new Intent(MemberActivity.this, MyWalletActivity.class);
                    startActivity(intent);
                } else {
                    Tools.tzDenglu(MemberActivity.this);
                }

            }
        });
        //关注
        findViewById(R.id.rl_sliding_care).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断会员是否登录
                boolean isHuiyuan = Tools.findHuiyuanId(MemberActivity.this);
                if (isHuiyuan) {
                    intent = new Intent(MemberActivity.this, MyCareActivity.class);
                    startActivity(intent);
                } else {
                    Tools.tzDenglu(MemberActivity.this);
                }
            }
        });
        //资料修改
        findViewById(R.id.il_user_head_appear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断会员是否登录
                boolean isHuiyuan = Tools.findHuiyuanId(MemberActivity.this);
                if (isHuiyuan) {
                    intent = new Intent(MemberActivity.this, UpdateInfoActiviy.class);
                    startActivity(intent);
                } else {
                    Tools.tzDenglu(MemberActivity.this);
                }
            }
        });
          //我的段子
        findViewById(R.id.rl_sliding_jokes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断会员是否登录
                boolean isHuiyuan = Tools.findHuiyuanId(MemberActivity.this);
                if (isHuiyuan) {
                    intent = new Intent(MemberActivity.this, MyRelease.class);
                    startActivity(intent);
                } else {
                    Tools.tzDenglu(MemberActivity.this);
                }
            }
        });

//我的活动
        findViewById(R.id.rl_sliding_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断会员是否登录
                boolean isHuiyuan = Tools.findHuiyuanId(MemberActivity.this);
                if (isHuiyuan) {
                    intent = new Intent(MemberActivity.this, MyTheActvty.class);
                    startActivity(intent);
                } else {
                    Tools.tzDenglu(MemberActivity.this);
                }

            }
        });

        //我的优惠券
        findViewById(R.id.rl_sliding_mycoupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断会员是否登录
                boolean isHuiyuan = Tools.findHuiyuanId(MemberActivity.this);
                if (isHuiyuan) {
                    intent = new Intent(MemberActivity.this, MyCouponListActivity.class);
                    startActivity(intent);
                } else {
                    Tools.tzDenglu(MemberActivity.this);
                }
            }
        });

        //设置
        findViewById(R.id.iv_sliding_setup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登录
                boolean isHuiyuan = Tools.findHuiyuanId(MemberActivity.this);
                if (isHuiyuan) {
                    intent = new Intent(MemberActivity.this, InstallActivity.class);
                    startActivity(intent);
                } else {
                    Tools.tzDenglu(MemberActivity.this);
                }


            }
        });

        //收藏活动
        findViewById(R.id.rl_sliding_sc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登录
                boolean isHuiyuan = Tools.findHuiyuanId(MemberActivity.this);
                if (isHuiyuan) {
                    intent = new Intent(MemberActivity.this, Mycollect.class);
                    startActivity(intent);
                } else {
                    Tools.tzDenglu(MemberActivity.this);
                }
            }
        });
        //收藏商家
        findViewById(R.id.rl_sliding_collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登录
                boolean isHuiyuan = Tools.findHuiyuanId(MemberActivity.this);
                if (isHuiyuan) {
                    intent = new Intent(MemberActivity.this, ScShopActivity.class);
                    startActivity(intent);
                } else {
                    Tools.tzDenglu(MemberActivity.this);
                }
            }
        });


    }

    /**
     * Runs on every onStart, not only after creation, so the stored status is refreshed each time
     * the screen becomes visible again, including on return from the screens opened by the rows
     * above.
     */
    @Override
    protected void onStart() {
        super.onStart();
        usetInfoGo();
    }

    /**
     * 查看消息列表
     */
    private void startConversationList() {

        // False for both types makes private and group conversations appear one by one in the list
        // instead of being grouped into a single entry per type; keys are the RongIM type names.
        Map<String, Boolean> map = new HashMap();
        map.put(Conversation.ConversationType.PRIVATE.getName(), false); //设置私聊会话非聚合显示
        map.put(Conversation.ConversationType.GROUP.getName(), false);//设置群组会话非聚合显示

        BcUtils bc = new BcUtils(MemberActivity.this);
        Map<String, String> bcId = bc.getbcId();
        String uid = bcId.get("uid"); //融云ID
        String nickname = bcId.get("nickname"); //融云的昵称
        //拿到会员的头像数据
        Map<String, String> userInfo = bc.getuserInfo();
        String avatar = userInfo.get("avatar");
        // Current user info is set before the list opens so RongIM can show this user's name and
        // avatar; uid and nickname come from getbcId, while the avatar comes from getuserInfo.
        RongIM.getInstance().setCurrentUserInfo(new UserInfo(uid, nickname, Uri.parse(avatar)));
        RongIM.getInstance().startConversationList(MemberActivity.this, map);

    }

    /**
     * 传入一个图片连接，加载为250x250的图片后显示到ImageView上
     *
     * @param img 连接
     */
    public void imgZanshi(String img, final ImageView imageView) {
        // The 250 by 250 size makes Glide decode the bitmap at that target size rather than at the
        // view's size; Glide delivers onResourceReady on the main thread, so the bitmap is set on
        // the view directly.
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>(250, 250) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                // we are showing the image on the ImageView here
                imageView.setImageBitmap(bitmap);
            }
        };
        Glide.with(MemberActivity.this).load(img).asBitmap().into(target);
    }

    /***
     * 退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is skipped for the back key, so exit() alone decides what a back press
        // does; all other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /***
     * 退出方法
     */
    public void exit() {
        // First press sets the flag, shows the hint and schedules the reset 2000 ms later. A
        // second press at 1.5 s finds isExit true and takes the else branch; at 2.5 s the flag is
        // already false and the hint shows again.
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // Brings the home screen forward first, then System.exit(0) ends the whole process
            // rather than just this activity.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            System.exit(0);
        }
    }

    /**
     * 获取会员实名认证状态
     */
    private void usetInfoGo() {
//        静态访问路径
        String Url = "https://www.appsite.example/v1/user/info";//这里是地址
        // POST with form fields from getParams below; the listener reads a top-level status and
        // acts only on "ok" and "error", so any other value leaves stored state unchanged.
        StringRequest request = new StringRequest(Request.Method.POST, Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("usetinfo" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (status.equals("ok")) {
                                JSONObject msg = jsonObject.getJSONObject("msg");
                                // The numeric msg.status is mapped to a stored string: 2 gives
                                // "no", 3 gives "sh", and any other value, for example 1, gives
                                // "yes".
                                int stat = msg.getInt("status");
                                System.out.println("stat" + stat);
                                BcUtils bc = new BcUtils(MemberActivity.this);
                                if (stat == 2) {
                                    bc.autonym("no");
                                } else if (stat == 3) {
                                    bc.autonym("sh");
                                } else {
                                    bc.autonym("yes");
                                }
                            } else if (status.equals("error")) {
                                // Session teardown runs in order: the WeChat authorization is
                                // removed only if still valid, PrivateShardedPreference data is
                                // cleared, then LoginActivity starts and this screen finishes, so
                                // back from the login screen does not return here.
                                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                                if (wechat.isAuthValid()) {
                                    wechat.removeAccount(true);
                                }
                                PrivateShardedPreference psp = PrivateShardedPreference.getInstance(MemberActivity.this);
                                psp.cleanData();
                                Intent intent = new Intent(MemberActivity.this, LoginActivity.class);
                                startActivity(intent);
                                if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5)
                                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);   //切换动画

                                finish();
                            }

                        } catch (JSONException e) {
                            // A non-JSON body or a missing status, msg or msg.status key ends here
                            // before autonym runs, so the stored value stays as it was.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            // Network and server failures reach this empty callback, so a failed request changes
            // neither the views nor the stored status.
            @Override
            public void onErrorResponse(VolleyError error) {
                //回调错误 的方法-----调用失败
            }
        }) {
            // Volley calls getParams when it builds the request body, so uid and token are read
            // from BcUtils at send time rather than when usetInfoGo runs.
            @Override
            protected Map<String,String> getParams()throws AuthFailureError{
                //添加参数
                Map<String,String> map=new HashMap<String,String>();
                //获取存储的会员ID和token
                BcUtils bc = new BcUtils(MemberActivity.this);
                Map<String, String> bcId = bc.getbcId();
                String uid = bcId.get("uid");
                String token = bcId.get("token");
                map.put("token",token);
                map.put("uid",uid);
                return map;
            }

        };
        // The request is sent asynchronously; usetInfoGo returns at once and the listener later
        // runs on the main thread.
        mQueue.add(request);
    }
    /**
     * 获取个人中心信息
     */
    private void getUserInfo() {
//        静态访问路径
        String Url = "https://cs.appsite.example/user/mine";//这里是地址
        // Same ok and error handling as usetInfoGo, but only uid is posted; on ok the server
        // values overwrite the header text, avatar and the three counters.
        StringRequest request = new StringRequest(Request.Method.POST, Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("usetinfo" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (status.equals("ok")){
                                JSONObject json = jsonObject.getJSONObject("msg");
                                //拿出对象进行显示
                                imgZanshi(json.getString("portrait"),il_user_head_appear);
                                tv_user_name.setText(json.getString("userName"));
                                tv_user_introduce.setText(json.getString("signature"));
                                tv_member_fans.setText(json.getString("fans"));
                                tv_member_care.setText(json.getString("follow"));
                                tv_member_gold.setText(json.getString("postedNum"));
                            }else if (status.equals("error")) {
                                //将会员数据全部销毁
                                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                                if(wechat.isAuthValid()){
                                    wechat.removeAccount(true);
                                }
                                PrivateShardedPreference psp=PrivateShardedPreference.getInstance(MemberActivity.this);
                                psp.cleanData();
                                Intent intent=new Intent(MemberActivity.this,LoginActivity.class);
                                startActivity(intent);
                                if (Integer.valueOf(Build.VERSION.SDK).intValue() > 5)
                                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);   //切换动画
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //回调错误 的方法-----调用失败
            }
        }) {
            @Override
            protected Map<String,String> getParams()throws AuthFailureError{
                //添加参数
                Map<String,String> map=new HashMap<String,String>();
                BcUtils bc = new BcUtils(MemberActivity.this);
                Map<String, String> bcId = bc.getbcId();
                String uid = bcId.get("uid");
                map.put("uid",uid);
                return map;
            }

        };
        mQueue.add(request);
    }

    /**
     * 判断字符串是否是数字
     */
    public boolean isNumeric(String str) {
        // The star quantifier accepts zero digits, so an empty string returns true; only 0 to 9
        // count, so "12a" and "-5" return false, and a null argument makes matcher throw.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 扫一扫结果接收
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String res = "";
        // 扫描二维码/条码回传
        if (requestCode == 1) {
            if (data != null) {
                // Exceptions from reading the extras, parsing the result or starting the web
                // screen are caught here, printed and followed by a long toast.
                try {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // result_type is compared with the CodeUtils constants: success opens
                        // result_string through openUri, failure shows a toast, and any other
                        // value does nothing.
                        if (bundle.getInt("result_type") == CodeUtils.RESULT_SUCCESS) {// 处理文字
                            String result = bundle.getString("result_string");
                            // 用内置网页打开扫描结果
                            Uri uri = Uri.parse(result);
                            openUri(MemberActivity.this, uri);

                        } else if (bundle.getInt("result_type") == CodeUtils.RESULT_FAILED) {
                            Toast.makeText(MemberActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast toast = Toast.makeText(MemberActivity.this, res, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }
    }

    @Override
    public void openUri(Activity activity, Uri uri) {
        // Fallback required by CustomTabActivityHelper; in the shown code it opens the uri in
        // WebviewActivity with its string form under "extra.url" and a fixed title, started from
        // the activity passed in rather than from this one.
        Intent intent = new Intent(activity, WebviewActivity.class);
        intent.putExtra("extra.url", uri.toString());
        intent.putExtra("title", "网页标题");
        activity.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers once the screen is gone, so requests still queued are not
        // processed further; mQueue must not be used after this point.
        mQueue.stop();
    }
}
