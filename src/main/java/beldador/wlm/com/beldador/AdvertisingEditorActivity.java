/*
 * Ad-publishing form where the user enters gold per person and the number of people to cover;
 * their product is the total shown in tv_input_gold_num. That product is checked against the
 * available gold in sum, which is read from tv_gold_sum once at setup. The two text watchers share
 * goldNum, coverageNum and sum, so whichever field changes, the same product is recomputed from
 * the latest values of both.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class AdvertisingEditorActivity extends Activity {
          
	   //跳转用的意图
       private Intent intent;
       //优惠券中心
       private TextView tv_voucher_center;
       //金币Sum
       private TextView tv_gold_sum;
       //已输入金币数
       private TextView tv_input_gold_num;
       //每人领取金币
       private EditText et_everyone_gold_num;
       /**
        * Read once in initUI; later changes to tv_gold_sum's text are not picked up.
        */
       private int sum=0;
       private int goldNum=0;
       //覆盖人群数
       private EditText et_coverage_num;
       private int coverageNum=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertising_editor);
		initUI();
	}
	
	/**
	 * 加载页面控件
	 */
	public void initUI(){
		
		findViewById(R.id.rl_title_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back always reports RESULT_OK to the caller, whatever was entered.
				setResult(RESULT_OK);
				finish();
			}
		});
		
		((TextView) findViewById(R.id.tv_title_name)).setText("广告发布");
		//优惠券中心
		tv_voucher_center=(TextView) findViewById(R.id.tv_voucher_center);
		tv_voucher_center.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
               //打开优惠券中心
				intent=new Intent(AdvertisingEditorActivity.this,VoucherCenterActivity.class);
				startActivity(intent);
				
			}
		});
		
		//金币Sum
		 tv_gold_sum=(TextView) findViewById(R.id.tv_gold_sum);
	     //每人领取金币
		 et_everyone_gold_num=(EditText) findViewById(R.id.et_everyone_gold_num);
		 //覆盖人群数
		 et_coverage_num=(EditText) findViewById(R.id.et_coverage_num);
		 //已输入金币数
		 tv_input_gold_num=(TextView) findViewById(R.id.tv_input_gold_num);
		 
		 // An empty label counts as zero available gold, so any positive total then fails the
		 // check.
		 if("".equals(tv_gold_sum.getText().toString())){
			 sum=0;
		 }else{
			 sum=Integer.parseInt(tv_gold_sum.getText().toString());
		 }
		 
		 //每人领取金币数
		 et_everyone_gold_num.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {
				   // Clearing the field counts as 0, which makes the total 0 and always passes the
				   // check.
				   if("".equals(s.toString())){
					   goldNum=0;
				   }else{
					   goldNum=Integer.parseInt(s.toString());
				   }
				   // Example: 5 per person times 20 people is 100. With sum 80 the toast appears;
				   // with sum 100 or more, tv_input_gold_num shows 100.
				   if(sum<goldNum*coverageNum){
					   Toast.makeText(AdvertisingEditorActivity.this, "输入的金币数不能大于总金币数量", Toast.LENGTH_SHORT).show();
					   // Rolls the per-person field back to the last accepted total divided by the
					   // coverage, for example 80 / 20 = 4. Setting the text fires this watcher
					   // again with the restored value.
					   et_everyone_gold_num.setText(String.valueOf(Integer.parseInt(tv_input_gold_num.getText().toString())/Integer.parseInt(et_coverage_num.getText().toString())));
				   }else{
					   tv_input_gold_num.setText(String.valueOf(goldNum*coverageNum));
				   }
				}
			});
		//覆盖人群数
		 et_coverage_num.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
			   if("".equals(s.toString())){
				   coverageNum=0;
			   }else{
				   coverageNum=Integer.parseInt(s.toString());
			   }
			   // Applies the same product check when the audience size changes, using the goldNum
			   // stored by the other watcher.
			   if(sum<goldNum*coverageNum){
				   Toast.makeText(AdvertisingEditorActivity.this, "输入的金币数不能大于总金币数量", Toast.LENGTH_SHORT).show();
				   et_coverage_num.setText(String.valueOf(Integer.parseInt(tv_input_gold_num.getText().toString())/Integer.parseInt(et_everyone_gold_num.getText().toString())));
			   }else{
				   tv_input_gold_num.setText(String.valueOf(goldNum*coverageNum));
			   }
			}
		});
		
		
		
	}
}
