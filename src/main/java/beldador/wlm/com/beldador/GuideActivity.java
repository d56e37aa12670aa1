/*
 * Walks the user through guide pages shown in a Gallery fed from Constants.GUIDE_ARRY. Each page
 * selection repaints the indicator dots through changePointView, which keeps the current page in
 * nowPos. On position 2 a start button and its text are revealed. Pressing that button records
 * key_guide as true in private preferences, opens MainsActivity and finishes this screen.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tsz.afinal.annotation.view.ViewInject;

import beldador.wlm.com.adapter.GalleryAdapter;
import beldador.wlm.com.contants.Constants;
import beldador.wlm.com.utils.PrivateShardedPreference;

public class GuideActivity extends Activity{
	    @ViewInject(id = R.id.guide_gallery)
	    Gallery guide_gallery;
	    private TextView tv_guide_start;
	    @ViewInject(click = "onClick", id = R.id.btn_guide_start)
	    Button btn_guide_start;
	    MotionEvent eventGuide;
		/**
		 * Index of the dot currently shown as selected; changePointView reads it as the old
		 * position and then overwrites it.
		 */
		private int nowPos = 0;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_guide);
			btn_guide_start=(Button)findViewById(R.id.btn_guide_start);
			tv_guide_start=(TextView)findViewById(R.id.tv_guide_start);
			initData();
		}

		private void initData() {
			guide_gallery = (Gallery) findViewById(R.id.guide_gallery);
			GalleryAdapter adapter=new GalleryAdapter(GuideActivity.this, Constants.GUIDE_ARRY);
			adapter.setTag(1);
			guide_gallery.setAdapter(adapter);
			guide_gallery.setOnItemSelectedListener(new GuideGallerySelectedListener());
		}

	
		/**
		 * Gallery滚动监听
		 * @ClassName GuideGallerySelectedListener
		 */
		private class GuideGallerySelectedListener implements AdapterView.OnItemSelectedListener{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
										int position, long id) {
				changePointView(nowPos, position);
				// Position 2 is the third page; the click listener is attached again on every
				// visit and replaces the previous one each time.
				if(position==2){//最后一页显示开始使用按钮
				    tv_guide_start.setVisibility(View.VISIBLE);
					btn_guide_start.setVisibility(View.VISIBLE);
					btn_guide_start.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The flag is written before the main screen starts, and finish()
							// keeps this screen off the back stack.
							PrivateShardedPreference.getInstance(getApplicationContext()).putBoolean("key_guide", true);
							startActivity(new Intent(GuideActivity.this, MainsActivity.class));
							finish();
						}
					});
				}
				else{
					// Any other page hides the button and text again, so only the last page offers
					// the way out.
					tv_guide_start.setVisibility(View.GONE);
					btn_guide_start.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		
		}
		
		/**
		 * 添加三个圆点提示,第一个为当前页
		 */
		public void addPointView() {
			LinearLayout pointLinear = (LinearLayout) findViewById(R.id.exhibition_gallery_point_linear);
			pointLinear.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			
			// Builds exactly three dots, the first marked as current, each with a 5-pixel right
			// margin.
			for(int i = 0; i < 3; i ++) {
				ImageView pointView = new ImageView(this);
				// 设置pointView的显示大小
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT) ;
				params.rightMargin = 5;
				pointView.setLayoutParams(params);
				if(i == 0) {
					pointView.setBackgroundResource(R.mipmap.feature_point_cur);
				} else {
					pointView.setBackgroundResource(R.mipmap.feature_point);
				}
				pointLinear.addView(pointView);
			}
		}

		/**
		 * 滚动到第N页时改变圆点下标
		 * @param oldposition
		 * @param currposition
		 */
		public void changePointView(int oldposition,int currposition){
			LinearLayout pointLinear = (LinearLayout) findViewById(R.id.exhibition_gallery_point_linear);
			View oldview=pointLinear.getChildAt(oldposition);
			View currview = pointLinear.getChildAt(currposition);
			
			// If the dot row has no child at either index, for example before addPointView has
			// filled it, no dot is repainted, but nowPos still moves on.
			if(oldview!=null&&currview!=null){
				ImageView pointView=(ImageView)oldview;
				ImageView currView=(ImageView)currview;
				
				// The old dot is cleared before the new one is marked. For a move from 0 to 1,
				// child 0 becomes the plain dot and child 1 the current dot; when both indices
				// match, that dot ends up marked as current.
				pointView.setBackgroundResource(R.mipmap.feature_point);
				currView.setBackgroundResource(R.mipmap.feature_point_cur);
			}
			
			nowPos=currposition;
		}
}
