/*
 * Hosts a three-tab pager screen with a bottom navigation bar. info wires the bottom bar buttons
 * to launch other activities. The camera button opens a VideoDialog only when Tools.findHuiyuanId
 * reports a login and otherwise hands off to Tools.tzDenglu. The three tab headers switch the
 * ViewPager through MyOnClickListener, and ViewPagerAdapter serves the three fragments that info
 * builds once. MyOnPageChangeListener updates the header indicators and label colors whenever a
 * page is selected, whether by swipe or by tap.
 */
package beldador.wlm.com.beldador;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import beldador.wlm.com.fragment.Amessages;
import beldador.wlm.com.fragment.Bmessages;
import beldador.wlm.com.fragment.Cmessages;
import beldador.wlm.com.utils.Tools;

public class ShaishaiActivity extends AppCompatActivity {

    /**
     * Header labels for the three tabs, in pager order; onPageSelected colors the selected one
     * #ffd700 and the other two white.
     */
    private TextView allTabLabel;
    private TextView videoTabLabel;
    private TextView pictureTabLabel;

    private TextView firstIndicator;// 头标
    private TextView secondIndicator;
    private TextView thirdIndicator;
    private RelativeLayout firstTabLayout;// 页面选项卡
    private RelativeLayout secondTabLayout;
    private RelativeLayout thirdTabLayout;
    private ViewPager pager;// 页卡内容
    private ViewPagerAdapter mViewPagerAdapter;// viewpager监听初始化
    private int offset = 0;

    private int currIndex = 0;// 当前页卡编号
    private int bitmapWidth;// 滚动条图片长度
    private Amessages firstFragment; // 滚动条界面对象A
    private Bmessages secondFragment; // 滚动条界面对象B
    private Cmessages thirdFragment; //滚动条界面对象C
    private ImageView iv_bottom_bar_baskin;
    /**
     * Shared by every navigation click; each click replaces it with a fresh Intent before starting
     * the activity.
     */
    private Intent intent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shaishai);
        info();
    }

    private void info() {
        /**一系列点击事件的监听**/
        findViewById(R.id.ll_bottom_bar_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainsActivity on top of this screen without finishing it, so pressing
                // back returns here.
                intent = new Intent(ShaishaiActivity.this, MainsActivity.class);
                startActivity(intent);
            }
        });

        //底部行为栏炫图切换
        iv_bottom_bar_baskin = (ImageView) findViewById(R.id.iv_bottom_bar_action);
        iv_bottom_bar_baskin.setImageResource(R.mipmap.tabbar_show_m);//设置未点击图标
        findViewById(R.id.ll_bottom_bar_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ShaishaiActivity.this, ActionTabHostOneActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.ll_bottom_bar_mine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ShaishaiActivity.this, MemberActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.ll_bottom_bar_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击如果没有登陆先去登陆
                boolean logined = Tools.findHuiyuanId(ShaishaiActivity.this);
                // The dialog is shown only when logged in; otherwise control passes to
                // Tools.tzDenglu.
                if (logined) {
                    //选择视频录制--取景器
                    VideoDialog videoDialog = new VideoDialog(ShaishaiActivity.this);
                    videoDialog.show();
                } else {
                    Tools.tzDenglu(ShaishaiActivity.this);
                }
            }
        });

        //底部tabhost横着的界面
        allTabLabel = (TextView) findViewById(R.id.textView49);
        videoTabLabel = (TextView) findViewById(R.id.textView50);
        pictureTabLabel = (TextView) findViewById(R.id.textView51);
        //获取标签控件
        firstIndicator = (TextView) findViewById(R.id.g1);
        secondIndicator = (TextView) findViewById(R.id.g2);
        thirdIndicator = (TextView) findViewById(R.id.g3);
        //获取页卡控件
        firstTabLayout = (RelativeLayout) findViewById(R.id.as);
        secondTabLayout = (RelativeLayout) findViewById(R.id.bs);
        thirdTabLayout = (RelativeLayout) findViewById(R.id.cs);
        //设置点击监听
        firstTabLayout.setOnClickListener(new MyOnClickListener(0));
        secondTabLayout.setOnClickListener(new MyOnClickListener(1));
        thirdTabLayout.setOnClickListener(new MyOnClickListener(2));
        //创建 ViewPager页卡对象
        pager = (ViewPager) findViewById(R.id.vp);
        //初始化ViewPager页卡界面对象
        firstFragment = new Amessages();
        secondFragment = new Bmessages();
        thirdFragment = new Cmessages();
        //ViewPager加载自定义内容
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(mViewPagerAdapter);
        // Page 0 is selected before the page-change listener is registered, so the initial
        // indicator and label colors come from the layout, not from onPageSelected.
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * paper 监听器
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        /**
         * index is the pager position this header switches to.
         */
        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // When index differs from the current page, this fires onPageSelected, so taps and
            // swipes share the same indicator update.
            pager.setCurrentItem(index);
        }
    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 2 fall through the switch and return null; getCount keeps the
            // pager within that range.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = firstFragment;
                    break;
                case 1:
                    fragment = secondFragment;
                    break;
                case 2:
                    fragment = thirdFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of cases in getItem and to the three headers.
            return 3;
        }
    }

    /**页卡切换监听*/
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        int one = offset * 2 + bitmapWidth;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Exactly one indicator is visible and one label is gold. For example, position 1
            // shows secondIndicator and colors videoTabLabel gold, while the other two labels turn
            // white.
            switch (position) {
                case 0:
                    firstIndicator.setVisibility(View.VISIBLE);
                    secondIndicator.setVisibility(View.GONE);
                    thirdIndicator.setVisibility(View.GONE);
                    allTabLabel.setTextColor(Color.parseColor("#ffd700"));
                    videoTabLabel.setTextColor(Color.parseColor("#ffffff"));
                    pictureTabLabel.setTextColor(Color.parseColor("#ffffff"));
                    break;
                case 1:
                    firstIndicator.setVisibility(View.GONE);
                    secondIndicator.setVisibility(View.VISIBLE);
                    thirdIndicator.setVisibility(View.GONE);
                    allTabLabel.setTextColor(Color.parseColor("#ffffff"));
                    videoTabLabel.setTextColor(Color.parseColor("#ffd700"));
                    pictureTabLabel.setTextColor(Color.parseColor("#ffffff"));
                    break;
                case 2:
                    firstIndicator.setVisibility(View.GONE);
                    secondIndicator.setVisibility(View.GONE);
                    thirdIndicator.setVisibility(View.VISIBLE);
                    allTabLabel.setTextColor(Color.parseColor("#ffffff"));
                    videoTabLabel.setTextColor(Color.parseColor("#ffffff"));
                    pictureTabLabel.setTextColor(Color.parseColor("#ffd700"));
                    break;
            }
            currIndex = position;
        }
    }
}
