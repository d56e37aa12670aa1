/*
 * Shows the user's activities with Volley. info binds MyTheAdapter to list and calls
 * volley_MainList, which queues a POST whose form body carries the stored token. On an "ok" reply,
 * each element of the msg array becomes a TravelMy that is appended to list, and the adapter is
 * refreshed. Volley delivers responses on the main thread, so the listener updates the list
 * directly.
 */
package beldador.wlm.com.beldador;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.adapter.MyTheAdapter;
import beldador.wlm.com.javabean.TravelMy;
import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.Tools;

public class MyTheActvty extends AppCompatActivity {

	private ListView listview;
	private MyTheAdapter myTheAdapter;
	/**
	 * Shared with the adapter by reference and only appended to.
	 */
	private List<TravelMy> list = new ArrayList<TravelMy>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acthd);
		info();
	}

	private void info() {

		listview = (ListView) findViewById(R.id.listview);
		Tools.title_lay(this, "我的活动");
		// Volley delivers the response on the main thread after info returns, so myTheAdapter is
		// already set when onResponse runs.
		volley_MainList();
		myTheAdapter = new MyTheAdapter(this, list);
		listview.setAdapter(myTheAdapter);
	}

	/**
	 * 获取我的活动列表
	 */
	@SuppressWarnings("deprecation")
	public void volley_MainList() {
		// A new RequestQueue is created on each call.
		RequestQueue mQueue = Volley.newRequestQueue(this);
		String url = "https://cs.app-server.example/user/myActivity";

		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						System.out.println("成功" + s);
						try {
							JSONObject jsonObj = new JSONObject(s);
							// A status other than "ok" shows the network toast; a missing status
							// or msg throws JSONException, which is only logged.
							if (jsonObj.getString("status").equals("ok")) {
								JSONArray msg = jsonObj.getJSONArray("msg");

								for (int i = 0; i < msg.length(); i++) {
									JSONObject jsonObject = msg.getJSONObject(i);
									// All thirteen fields are required by getString; a missing one
									// throws and ends the loop, keeping the rows already added.
									String  id = jsonObject.getString("id");
									String  uid = jsonObject.getString("uid");
									String  aid = jsonObject.getString("aid");
									String  created = jsonObject.getString("created");
									String  status = jsonObject.getString("status");
									String  activityNo = jsonObject.getString("activityNo");
									String  sid = jsonObject.getString("sid");
									String  pics = jsonObject.getString("pics");
									String  title = jsonObject.getString("title");
									String  address = jsonObject.getString("address");
									String	actTime = jsonObject.getString("actTime");
									String	name = jsonObject.getString("name");
									String logo =jsonObject.getString("logo");

									TravelMy tr =  new TravelMy(id, uid, aid, created, status, activityNo, sid,
											pics, title, address, actTime, name, logo);

									list.add(tr);
									// Called once per added row, inside the loop.
									myTheAdapter.notifyDataSetChanged();
								}
							} else {
								Toast.makeText(MyTheActvty.this, "网络不好！！！", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls this when it builds the form body, so the token is read at send
				// time, not when the request object is created.
				Map<String, String> map = new HashMap<String, String>();
				BcUtils bc = new BcUtils(MyTheActvty.this);
				Map<String,String> bcId = bc.getbcId();
				String token = bcId.get("token");

				map.put("token", token);
				return map;
			}
		};
		mQueue.add(request);
	}
}
