/*
 * Runs the activities section: three tabs, each backed by its own activity, under a bottom
 * navigation bar that opens the other screens. It also starts a single AMap location fix and shows
 * the city name when the result arrives. onCreate starts location first, then wires the views,
 * then builds the tabs. The location callback looks up its own TextView, so it does not depend on
 * initUI having run. The back key goes through a two-press exit that uses the isExit flag and
 * mHandler to keep a two-second window.
 */
package beldador.wlm.com.beldador;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import beldador.wlm.com.utils.Tools;

public class ActionsActivity extends TabActivity implements AMapLocationListener {

	//底部导航栏
	private ImageView iv_bottom_bar_action; 
	private ImageView iv_bottom_bar_home;
	private TabHost tabHost;
	private TabHost.TabSpec spec;
	private TabWidget tabWidget;
	/**
	 * True only between a first back press and the message that mHandler receives 2000 ms later; a
	 * back press while it is true exits.
	 */
	private boolean isExit;
	//跳转用的意图
	private Intent intent; 
	//定位区域
	private LinearLayout ll_action_location;
	//最新活动
	private RelativeLayout rl_action_new;
	private TextView tv_action_new_font;
	private TextView tv_action_new_yellow;
	private TextView tv_action_new_black;
	//往期活动
	private RelativeLayout rl_action_old;
	private TextView tv_action_old_font;
	private TextView tv_action_old_yellow;
	private TextView tv_action_old_black;
	//发布活动
	private RelativeLayout rl_action_release;
	private TextView tv_action_release_font;
	private TextView tv_action_release_yellow;
	private TextView tv_action_release_black;
	
	/**
	 * Created and started in initLocation; results come back through onLocationChanged on this
	 * activity.
	 */
	private AMapLocationClient mlocationClient = null;
	private AMapLocationClientOption mLocationOption = null;
	
	/**
	 * 纬度
	 */
	private String lat="";
	/**
	 * 经度
	 */
	private String lon="";
	private TextView tv_action_location;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_actions);
		
		// Location is requested before the UI exists; this works because the result is delivered
		// asynchronously and onLocationChanged finds tv_action_location itself.
		initLocation();
		initUI();
		initTabHost();
	}
	
	/**
	 * 初始化控件
	 */
	public void initUI(){
		/**
		 * 定位
		 */
		ll_action_location=(LinearLayout) findViewById(R.id.ll_action_location);
		ll_action_location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
               
				
			}
		});
		
		
		/**
		 * 底部导航控件
		 */
		//首页
		iv_bottom_bar_home=(ImageView) findViewById(R.id.iv_bottom_bar_home);
		iv_bottom_bar_home.setImageResource(R.mipmap.home_eight_h);
		iv_bottom_bar_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent=new Intent(ActionsActivity.this,MainsActivity.class);
				startActivity(intent);
			}
		});
		//晒晒
		findViewById(R.id.ll_bottom_bar_baskin).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				intent=new Intent(ActionsActivity.this,ShaishaiActivity.class);
				startActivity(intent);
			}
		});
		//相机
		findViewById(R.id.ll_bottom_bar_camera).setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				//判断登录
				boolean loggedIn = Tools.findHuiyuanId(ActionsActivity.this);
				// When the Tools check returns true, the recording screen opens; otherwise
				// Tools.tzDenglu is called and nothing else happens.
				if(loggedIn)
				{
					Intent intent = new Intent(ActionsActivity.this,VideoRecordersActivity.class);
					startActivity(intent);	
					//过渡动画
					if(Integer.valueOf(Build.VERSION.SDK)>5){
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
					
				}else{
					
					Tools.tzDenglu(ActionsActivity.this);
					return;
				}
				
			}
		});
		//活动
		iv_bottom_bar_action=(ImageView) findViewById(R.id.iv_bottom_bar_action);
		iv_bottom_bar_action.setImageResource(R.mipmap.action_eight_y);
		//我的
		findViewById(R.id.ll_bottom_bar_mine).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				intent=new Intent(ActionsActivity.this, MemberActivity.class);
				startActivity(intent);
				
			}
		});	

	}
	
	/**
	 * 初始化选项卡
	 */
	public void initTabHost(){
		LayoutInflater layoutInflater=getLayoutInflater(); 
		View tabmini1=layoutInflater.inflate(R.layout.tabmini, null);//选项卡1
		((TextView) tabmini1.findViewById(R.id.tab_lable)).setText("最新活动");
		View tabmini2=layoutInflater.inflate(R.layout.tabmini, null);//选项卡2
		((TextView) tabmini2.findViewById(R.id.tab_lable)).setText("往期活动");
		View tabmini3=layoutInflater.inflate(R.layout.tabmini, null);//选项卡3
		((TextView) tabmini3.findViewById(R.id.tab_lable)).setText("发布活动");
		// The layout must contain a TabHost with the framework id android.R.id.tabhost, and
		// setup() must run before addTab.
		tabHost=(TabHost) findViewById(android.R.id.tabhost);//选项卡容器
		tabHost.setup();
		tabWidget=tabHost.getTabWidget();
		//选项卡1
		intent=new Intent(this,ActionTabHostOneActivity.class);
		// These tags are what onTabChanged later receives as tabId.
		spec=tabHost.newTabSpec("one").setIndicator(tabmini1).setContent(intent);
		tabHost.addTab(spec);
		//选项卡2
		intent=new Intent(this,ActionTabHostTwoActivity.class);
		spec=tabHost.newTabSpec("two").setIndicator(tabmini2).setContent(intent);
		tabHost.addTab(spec);
		//选项卡3
		intent=new Intent(this,ActionTabHostThreeActivity.class);
		spec=tabHost.newTabSpec("three").setIndicator(tabmini3).setContent(intent);
		tabHost.addTab(spec);
		
		// Selecting tab 0 raises no change event here, so updateTab is called directly to style
		// the initial state.
		tabHost.setCurrentTab(0); //初始化时选择第一个选项卡
		updateTab(tabHost);
		tabHost.setOnTabChangedListener(new tabChangedListener()); //添加事件监听器,对动态改变tab样式
		
	}
	
	/**
	 * 动态改变指定tab样式
	 * @param tabHost
	 */
	private void updateTab(final TabHost tabHost) {		
		// Every indicator was inflated from tabmini, so each holds tab_lable, tv_action_black and
		// tv_action_yellow. The current tab gets yellow text with the yellow view shown, and every
		// other tab gets black text with the black view shown.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			
			tabHost.getTabWidget().getChildAt(i);  //获得tab组件
			View mView = tabHost.getTabWidget().getChildAt(i);      //获得tab组件
			//通过tab组件获得文本组件
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_lable);
			
			//通过组件获得控件
			TextView tv_action_black = (TextView) mView.findViewById(R.id.tv_action_black);
			TextView tv_action_yellow = (TextView) mView.findViewById(R.id.tv_action_yellow);
			
			//选择元素改变
			tv.setTextSize(16.0f);//设置字体大小
			//设置字体
			tv.setTypeface(Typeface.SERIF, Typeface.NORMAL);
			
			
			if(tabHost.getCurrentTab()==i){//选中
				tv.setTextColor(this.getResources().getColorStateList(R.color.yellow_ffcc99));
				
				tv_action_black.setVisibility(View.GONE);
				
				tv_action_yellow.setVisibility(View.VISIBLE);
				
				
			}else{//不选中
				tv.setTextColor(this.getResources().getColorStateList(
								android.R.color.black));
				tv_action_black.setVisibility(View.VISIBLE);
				
				tv_action_yellow.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 选项卡改变事件监听器
	 *
	 */
	private class tabChangedListener implements TabHost.OnTabChangeListener{

		@Override
		public void onTabChanged(String tabId) {
			tabHost.setCurrentTabByTag(tabId);
			// Restyles all tabs, not only the new one, so the previously selected tab loses its
			// yellow state.
			updateTab(tabHost);		
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed only to exit() and never reaches super, which keeps the default finish
		// from happening; every other key gets default handling.
		boolean handled=false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			exit();
		}else{
			
		handled=super.onKeyDown(keyCode, event);	
			
		}
		return handled;
	}
	
	/**
	 * 实现退出功能
	 */
	public void exit() {
		// Example: a first press sets isExit, shows the toast and posts message 0 for 2000 ms
		// later. A second press within those 2 s opens the home screen and ends the process; after
		// the delay the flag is false again, so a late press starts over.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME); 
			startActivity(intent);
			System.exit(0); // 终止程序
		}
	}
	
	/**
	 * Created during field initialisation on the main thread, so it handles messages there; any
	 * message it receives clears isExit.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};
	

	/**
	 * 初始化定位
	 */
	public void  initLocation(){
		//初始化client
		mlocationClient = new AMapLocationClient(this);
		mLocationOption = new AMapLocationClientOption();
		
		//设置定位监听
        mlocationClient.setLocationListener(this);
        // Configured for a single high-accuracy fix, so onLocationChanged is expected once per
        // startLocation call.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mlocationClient.setLocationOption(mLocationOption);
      //启动定位
        mlocationClient.startLocation();
        
	} 
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		  if (amapLocation != null) {
			  	tv_action_location = (TextView) findViewById(R.id.tv_action_location);
			  String city = amapLocation.getCity();
			  //去掉城市名最后一个字
			  if (city != null && city.length() > 0) {
				  tv_action_location.setText(city.substring(0, city.length()-1));
			  }
			 
			  try {
				  	//纬度
				    Double latitude = amapLocation.getLatitude();
				    //经度
				    Double longitude = amapLocation.getLongitude();
				    // The fraction part is kept at exactly six digits. Longer strings lose one
				    // trailing character and shorter ones gain one "0", so "39.9087" becomes
				    // "39.90870".
				    lat=String.valueOf(latitude);
    		        if(!"".equals(lat)||!"0.0".equals(lat)){
    		          String[] lats = lat.split("\\.");
    		          if(lats[1].length()==6){
    		        	  lat=lat;
    		          }else if(lats[1].length()>6){
    		        	  lat=lat.substring(0, lat.length()-1);
    		          }else{		
    		        	  lat=lat+"0";
    		          }
    		        }
    		     // Longitude gets the same one-step adjustment as latitude; for example,
    		     // "116.397428" already has six digits and stays as it is.
    		     lon=String.valueOf(longitude);
    		     if(!"".equals(lon)||!"0.0".equals(lat)){
      		          String[] lons = lon.split("\\.");
      		          if(lons[1].length()==6){
      		        	  lon=lon;
      		          }else if(lons[1].length()>6){
      		        	  lon=lon.substring(0, lon.length()-1);
      		          }else{		
      		        	  lon=lon+"0";
      		          }
      		        }
			  } catch (Exception e) {
				e.printStackTrace();
			  }
		  }
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mlocationClient.stopLocation();
		mlocationClient.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
	}
}
