/*
 * Inflates activity_notrecom into a full-screen, focusable popup over a translucent dark
 * background. The ret view only dismisses it. a, b, c and d behave alike, and the request each
 * sends carries just the iid given to the constructor and the saved token, so the server cannot
 * tell which of the four was tapped.
 */
package beldador.wlm.com.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.beldador.R;
import beldador.wlm.com.utils.BcUtils;

/**
 * Full-screen report popup. Each reason button closes the popup, sends the report through
 * volley_MainList and shows a success toast.
 */
public class Notrecommended extends PopupWindow {
	private View view;
	private Context context;

	/**
	 * iid is final because all four click listeners and the request built later capture it.
	 */
	public Notrecommended(Context mContext, final String iid) {
		context = mContext;
		view = LayoutInflater.from(mContext).inflate(R.layout.activity_notrecom,
				null);
		// 设置点击窗口外部可触摸
		this.setOutsideTouchable(true);

		// 设置弹出窗体的View
		this.setContentView(view);
		// 设置弹出窗体的高
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的宽
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.take_photo_anim);
		view.findViewById(R.id.ret).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.ret).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		view.findViewById(R.id.a).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				volley_MainList(iid);
				// The toast appears as soon as the request is queued, before any server reply and
				// whatever that reply is.
				Toast.makeText(Notrecommended.this.context, "举报成功，我们会尽快处理...", Toast.LENGTH_SHORT).show();
			}
		});
		view.findViewById(R.id.b).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				volley_MainList(iid);
				Toast.makeText(Notrecommended.this.context, "举报成功，我们会尽快处理...", Toast.LENGTH_SHORT).show();
			}
		});
		view.findViewById(R.id.c).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				volley_MainList(iid);
				Toast.makeText(Notrecommended.this.context, "举报成功，我们会尽快处理...", Toast.LENGTH_SHORT).show();
			}
		});
		view.findViewById(R.id.d).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				volley_MainList(iid);
				Toast.makeText(Notrecommended.this.context, "举报成功，我们会尽快处理...", Toast.LENGTH_SHORT).show();
			}
		});
		
	}

	
	public void volley_MainList(final String iid){
		// 提交举报
		RequestQueue mQueue = Volley.newRequestQueue(context);
		final String url = "https://service.example/report/add";
		// This is a POST whose body Volley builds from getParams as form fields; the response and
		// error callbacks run on the main thread.
		StringRequest reportRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					new JSONObject(s);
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
				Map<String, String> map = new HashMap<String, String>();
				map.put("iid", iid);
				// The token is read from preferences when Volley builds the body and is "" if none
				// was saved; constructing BcUtils here also resets its shared static context to
				// this popup's context.
				BcUtils bcUtils = new BcUtils(context);
				String token=bcUtils.getbcId().get("token");
				map.put("token", token);
				return map;
			}
		};
		// Each call creates a new RequestQueue, so every report runs through its own queue.
		mQueue.add(reportRequest);

	}

}
