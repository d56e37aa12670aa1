/*
 * Shows the signed-in user's coupons in a list. initUI shows a progress dialog, wires the back
 * button and calls httpCallonService. That method posts the stored token from a worker thread,
 * keeping the raw reply in the shared result field. On the UI thread it parses the reply, copies
 * fifteen fields of each coupon into string maps and hands them to a new MyCouponAdapter. The
 * dialog is dismissed on the error-status, success, parse-failure and null-reply branches.
 */
package beldador.wlm.com.beldador;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.adapter.MyCouponAdapter;
import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.CustomerHttpClient;
import beldador.wlm.com.utils.Tools;
import beldador.wlm.com.widget.SimpleArcDialog;

/**
 * 我的优惠券
 */
public class MyCouponListActivity extends Activity {

	private ListView acitivity_my_coupon_list;
	private TextView tv_title_name;
	private MyCouponAdapter myCouponAdapter;
	/**
	 * Written on the worker thread before runOnUiThread is posted, then read by the UI Runnable.
	 */
	private String result = "";
	/**
	 * Created once in initUI and only appended to, so a later call of httpCallonService adds its
	 * rows behind the earlier ones instead of replacing them.
	 */
	private List<Map<String, String>> list;
	private SimpleArcDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupon);
		initUI();
	}

	public void initUI() {
		// Shown before the request starts and stays up until one of the reply branches in
		// httpCallonService dismisses it.
		mDialog = new SimpleArcDialog(this);
		mDialog.show();
		findViewById(R.id.rl_title_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Hands RESULT_OK back to the starting activity before closing.
						setResult(RESULT_OK);
						MyCouponListActivity.this.finish();
					}
				});

		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		tv_title_name.setText("我的优惠券");

		// Must exist before httpCallonService runs, because the UI Runnable appends to it.
		list = new ArrayList<>();
		acitivity_my_coupon_list = (ListView) findViewById(R.id.acitivity_my_coupon_list);
		httpCallonService();
	}

	/**
	 * 网络请求
	 */
	public void httpCallonService() {
		new Thread() {
			@Override
			public void run() {
				try {
					// Runs on a worker thread because Android does not allow network calls on the
					// main thread; the token comes from the values BcUtils returns.
					BcUtils bc = new BcUtils(MyCouponListActivity.this);
					Map<String,String> map = bc.getbcId();
					String token = map.get("token");

					NameValuePair tokenParam = new BasicNameValuePair("token", token);

					result = CustomerHttpClient
							.post("https://cs.app-server.example/user/myCoupon",
									tokenParam);

					// A null reply is treated as a network failure and handled in the else branch.
					if (result != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									// The reply must be a JSON object with status and msg; a
									// missing key makes getString throw JSONException, which the
									// catch below turns into the network toast.
									String backStatus = new JSONObject(result)
											.getString("status");

									// Any status other than "ok" shows the server's msg text as
									// the toast.
									if (!"ok".equals(backStatus)) {
										Toast.makeText(
												MyCouponListActivity.this,
												new JSONObject(result).getString("msg"), Toast.LENGTH_SHORT).show();
										mDialog.dismiss();
									} else {

										// On success msg holds the coupon array as a string, which
										// Tools.getList splits into one map per coupon.
										String resultJSON = new JSONObject(result).getString("msg");

										// An empty msg skips building rows but still dismisses the
										// dialog, so no adapter is set.
										if (resultJSON != null && !"".equals(resultJSON)) {

											List<Map<String, Object>> coupons = Tools.getList(resultJSON);
											for (int i = 0; i < coupons.size(); i++) {
												HashMap<String, String> map = new HashMap<String, String>();

												// Every key must be present; a missing one yields
												// null and toString throws NullPointerException,
												// which this JSONException catch does not handle.
												map.put("nowPrice", coupons.get(i).get("nowPrice").toString());
												map.put("desc", coupons.get(i).get("desc").toString());
												map.put("costPrice", coupons.get(i).get("costPrice").toString());
												map.put("pics", coupons.get(i).get("pics").toString());
												map.put("phone", coupons.get(i).get("phone").toString());
												map.put("cid", coupons.get(i).get("cid").toString());
												map.put("usedTime", coupons.get(i).get("usedTime").toString());
												map.put("sid", coupons.get(i).get("sid").toString());
												map.put("status", coupons.get(i).get("status").toString());
												map.put("id", coupons.get(i).get("id").toString());
												map.put("name", coupons.get(i).get("name").toString());
												map.put("uid", coupons.get(i).get("uid").toString());
												map.put("userName", coupons.get(i).get("userName").toString());
												map.put("couponNo", coupons.get(i).get("couponNo").toString());
												map.put("created", coupons.get(i).get("created").toString());
												list.add(map);
											}
											// The adapter is built after all rows are added, so no
											// notifyDataSetChanged call is needed.
											myCouponAdapter = new MyCouponAdapter(
													MyCouponListActivity.this, list);
											acitivity_my_coupon_list
													.setAdapter(myCouponAdapter);
										}
										mDialog.dismiss();

									}
								} catch (JSONException e) {
									e.printStackTrace();
									mDialog.dismiss();
									Toast.makeText(MyCouponListActivity.this, "网络不好！！！", Toast.LENGTH_SHORT).show();
								}
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mDialog.dismiss();
								Toast.makeText(MyCouponListActivity.this, "网络不好！！！", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					// Failures before a Runnable is posted, such as from BcUtils or the post call,
					// are only logged and leave the dialog showing.
					e.printStackTrace();
				}
			}
		}.start();
	}
}
