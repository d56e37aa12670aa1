/*
 * Shows a list of system messages fetched from the backend. On creation the activity wires the
 * back button and title, starts the request, then binds an adapter to the shared list field. The
 * network response later appends parsed entries to that same list and tells the adapter to redraw.
 * The request carries the stored login token as a POST parameter, and a failed request leaves the
 * list as it is.
 */
package beldador.wlm.com.beldador;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.adapter.System_messagesAdapter;
import beldador.wlm.com.javabean.SystemMessBen;
import beldador.wlm.com.utils.BcUtils;

/**
 * 系统消息
 */

public class System_messActivity extends AppCompatActivity {

    private System_messagesAdapter systemAdapter;
    /**
     * Shared by the adapter and the response handler; entries are only appended, so a second call
     * to xiaox adds the same messages again rather than replacing them.
     */
    private List<SystemMessBen> list = new ArrayList<>();
    private PullToRefreshListView listview;
    private int pages = 1;
    private RequestQueue mQueue;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_mess);
        mQueue = Volley.newRequestQueue(this);
        info();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    private void info() {
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports RESULT_OK to the caller before closing.
                setResult(RESULT_OK);
                finish();
            }
        });
        ((TextView) findViewById(R.id.button8)).setText("系统消息");
        // The request starts before systemAdapter exists; this works because Volley delivers the
        // response on the main thread, which cannot happen until info and onCreate have returned
        // and the adapter is assigned.
        xiaox();
        systemAdapter = new System_messagesAdapter(this, list);
        listview.setAdapter(systemAdapter);

    }


    /**
     * 显示系统消息
     */

    public void xiaox() {
        String url = "https://api.backend.example/news/list";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
          @Override
          public void onResponse(String s) {
              try {
                  JSONObject json = new JSONObject(s);
                  // Expects a top-level "msg" array; a missing key or a non-array value throws
                  // JSONException and nothing is added.
                  JSONArray msg = json.getJSONArray("msg");
                  for (int i = 0; i < msg.length(); i++) {
                      JSONObject jsonObject = msg.getJSONObject(i);
                      System.out.println(jsonObject + "============================");
                      // Every field is read with getString, so an entry lacking any of the nine
                      // keys throws and ends the loop; entries parsed before it stay in the list.
                      String id = jsonObject.getString("id");
                      String uid = jsonObject.getString("uid");
                      String created = jsonObject.getString("created");
                      String status = jsonObject.getString("status");
                      String types = jsonObject.getString("types");
                      String urls = jsonObject.getString("urls");
                      String content = jsonObject.getString("content");
                      String title = jsonObject.getString("title");
                      String pics = jsonObject.getString("pics");
                      SystemMessBen sys = new SystemMessBen(id, uid, created, status, types, urls, content, title, pics);
                      list.add(sys);
                      // The adapter holds this same list instance, so notifying it is enough to
                      // show the new entry.
                      systemAdapter.notifyDataSetChanged();
                  }
              } catch (JSONException e) {
                  e.printStackTrace();
              }
          }
      }, new Response.ErrorListener() {
          // Network and server errors are ignored; the list simply stays as it was.
          @Override
          public void onErrorResponse(VolleyError volleyError) {

          }
      }) {
          @Override
          protected Map<String, String> getParams() throws AuthFailureError {
              // Sends a single "token" parameter taken from the map BcUtils returns.
              Map<String, String> map = new HashMap<>();
              BcUtils bc = new BcUtils(System_messActivity.this);
              Map<String, String> bcId = bc.getbcId();
              String token = bcId.get("token");
              map.put("token", token);
              return map;
          }
      };
        mQueue.add(request);
    }


}
