/*
 * Shows the user's collected items in a pull-to-refresh list, loaded page by page from a
 * collection endpoint. initView shows a loading dialog, sets the pull labels and listeners,
 * requests page 1 and binds the adapter to the shared list. Each request runs on a background
 * thread that posts the page number and the stored token. The reply is parsed on the UI thread
 * into ProductBean objects, which are appended to the list; then the adapter is notified and the
 * dialog is dismissed. Pulling down clears the list and reloads page 1, while pulling up asks for
 * the next page, with the page counter kept in a field between calls.
 */
package beldador.wlm.com.beldador;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.adapter.BaskInAdapter;
import beldador.wlm.com.javabean.ProductBean;
import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.CustomerHttpClient;
import beldador.wlm.com.utils.Tools;
import beldador.wlm.com.widget.SimpleArcDialog;

/**
 * 我的收藏
 */
public class Mycollect extends AppCompatActivity {
    private PullToRefreshListView ptr_eight_baskin_listview;
    private SimpleArcDialog mDialog;
    /**
     * Last page requested. It starts at 1, a pull-up adds one before requesting, and a pull-down
     * sets it back to 1.
     */
    private int pages=1;
    /**
     * Backing data shared with the adapter. It is appended to only inside the UI-thread response
     * handler and cleared on pull-down, so the adapter is notified after each batch.
     */
    private List<ProductBean> list=new ArrayList<>();
    private BaskInAdapter baskInAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mydz_activity);
        initView();
    }
    /**
     * Wires the screen in this order: dialog, title bar, pull labels and listeners, the first
     * request, then the adapter. The scroll listener tracks direction and whether the list has
     * returned to its top.
     */
    public void initView(){
        mDialog=new SimpleArcDialog(this);
        mDialog.show();
        Tools.title_lay(Mycollect.this, "收藏段子");
        ptr_eight_baskin_listview = (PullToRefreshListView) findViewById(R.id.listview);
        refurbishList();
        // The request is asynchronous, and its UI-thread handler is posted from a worker thread,
        // so it runs only after this method returns, by which time baskInAdapter below has been
        // created.
        httpCallonService(1);
        baskInAdapter=new BaskInAdapter(Mycollect.this,list);
        ptr_eight_baskin_listview.setAdapter(baskInAdapter);
        //滚动监听
        ptr_eight_baskin_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            //下滑动的位置
            int lastVisibleItemPosition;
            // Lets the entry animation for the top of the list be built only once per arrival at
            // item 0. It is cleared again as soon as the first visible item is past 0.
            private Boolean animated = false;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }//firstVisibleItem:第一个可见item的序号visibleItemCount：可见项的总数totalItemCount：项的总数
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                TranslateAnimation translateAnimation = null;
                // Built only when scrolling down beyond the third row. For example, moving from 2
                // to 3 builds a slide that moves up by the view's own height, while moving from 1
                // to 2 does not.
                if (firstVisibleItem > lastVisibleItemPosition) {
                    if (firstVisibleItem > 2) {
                        translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
                        translateAnimation.setDuration(500);
                    }
                } else if (firstVisibleItem < lastVisibleItemPosition) {
                }
                if (firstVisibleItem == 0) {
                    if (!animated) {
                        translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                        translateAnimation.setDuration(500);
                        animated = true;
                    }
                }
                if (firstVisibleItem > 0) {
                    animated = false;
                }
                lastVisibleItemPosition = firstVisibleItem;
            }
        });
    }
    /**
     * Mode.BOTH enables pulling from the header and from the footer. The proxy (true, false) sets
     * labels for the header only, and (false, true) sets them for the footer only.
     */
    public void refurbishList(){
        ptr_eight_baskin_listview.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLayout = ptr_eight_baskin_listview.getLoadingLayoutProxy(true, false);
        startLayout.setPullLabel("正在下拉刷新...");
        startLayout.setRefreshingLabel("正在玩命加载中...");
        startLayout.setReleaseLabel("放开以刷新");
        ILoadingLayout endLayout = ptr_eight_baskin_listview.getLoadingLayoutProxy(false, true);
        endLayout.setPullLabel("正在上拉刷新...");
        endLayout.setRefreshingLabel("正在玩命加载中...");
        endLayout.setReleaseLabel("放开以刷新");
        ptr_eight_baskin_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The Handler is created on the UI thread, so the runnable runs there 1000 ms
                // later and can safely touch the list and the view.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The list is cleared before resetting to page 1 so that the fresh first
                        // page replaces the old rows instead of being added after them.
                        list.clear();
                        pages=1;
                        httpCallonService(pages);
                        // Reattaches the same adapter so the emptied list is redrawn at once,
                        // before the new page arrives.
                        ptr_eight_baskin_listview.setAdapter(baskInAdapter);
                        ptr_eight_baskin_listview.onRefreshComplete();
                    }
                }, 1000);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Example: after the first load pages is 1. Two pull-ups send page=2 and
                        // then page=3, and a pull-down afterwards returns to page=1 with an empty
                        // list.
                        pages=pages+1;
                        httpCallonService(pages);
                        ptr_eight_baskin_listview.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }
    /**
     * Network I/O runs on a new thread because Android rejects network calls on the main thread.
     * All parsing and list changes are sent back through runOnUiThread. The token comes from the
     * map returned by BcUtils.getbcId under the key "token".
     */
    public void httpCallonService(final int page){
        new Thread(){
            public void run() {
                try {
                    BasicNameValuePair pageParam = new BasicNameValuePair("page",String.valueOf(page));
                    BcUtils bc = new BcUtils(Mycollect.this);
                    String token = bc.getbcId().get("token");
                    BasicNameValuePair tokenParam = new BasicNameValuePair("token",token);
                    final String result = CustomerHttpClient.post("https://api.example/collection/list", pageParam,tokenParam);
                    // A null reply is handled as a network failure: a toast is shown and the
                    // dialog dismissed, both on the UI thread.
                    if (result != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // "status" selects the branch. On any value other than "ok",
                                    // "msg" holds an error text to show. On "ok", it holds the
                                    // array of collected items.
                                    String backStatus = new JSONObject(result).getString("status");
                                    if (!"ok".equals(backStatus)) {
                                        Toast.makeText(Mycollect.this,new JSONObject(result).optString("msg"),Toast.LENGTH_SHORT).show();
                                        mDialog.dismiss();
                                    } else {
                                        String resultJSON = new JSONObject(result).getString("msg");
                                        if (null ==resultJSON || "".equals(resultJSON)) {

                                        } else {
                                            // Each entry is a map of JSON values read through
                                            // toString. The nested "user" object is parsed into
                                            // its own map, and that map is passed whole to
                                            // ProductBean alongside portrait and sex.
                                            List<Map<String, Object>> listStr = Tools.getList(resultJSON);
                                            for (int j = 0; j < listStr.size(); j++) {
                                                String iid=listStr.get(j).get("iid").toString();
                                                String uid=listStr.get(j).get("uid").toString();
                                                String title=listStr.get(j).get("title").toString();
                                                String content=listStr.get(j).get("content").toString();
                                                String types=listStr.get(j).get("types").toString();
                                                String hits=listStr.get(j).get("hits").toString();
                                                String collectionNum=listStr.get(j).get("collectionNum").toString();
                                                String comNum=listStr.get(j).get("comNum").toString();
                                                String coverUrl=listStr.get(j).get("coverUrl").toString();
                                                String shareNum=listStr.get(j).get("shareNum").toString();
                                                String likesNum=listStr.get(j).get("likesNum").toString();
                                                String lon=listStr.get(j).get("lon").toString();
                                                String lat=listStr.get(j).get("lat").toString();
                                                //用户信息
                                                Map<String,Object> user=Tools.getMap(listStr.get(j).get("user").toString());
                                                assert user != null;
                                                String name=user.get("name").toString();
                                                String portrait=user.get("portrait").toString();
                                                String sex=user.get("sex").toString();
                                                String videokey="";
                                                String videoorigin="";
                                                String videocover="";
                                                String  pickey="";
                                                String  picorigin="";
                                                String  picicon="";
                                                String  picsmall="";
                                                String  picmiddle="";
                                                String  picbig="";
                                                List<Map<String,String>> listMap=null;
                                                // types "1" fills the three video strings from the
                                                // "video" object. types "2" builds one map per
                                                // picture holding its six size variants. Any other
                                                // value leaves the media strings empty and listMap
                                                // null.
                                                if(!"".equals(types)){
                                                    //视频
                                                    if("1".equals(types)){
                                                        Map<String,Object> video=Tools.getMap(listStr.get(j).get("video").toString());
                                                        if(video==null||"".equals(video)){
                                                        }else{
                                                            videokey=video.get("key").toString();
                                                            videoorigin=video.get("origin").toString();
                                                            videocover=video.get("cover").toString();
                                                        }
                                                        //图片
                                                    }else if("2".equals(types)){
                                                        List<Map<String,Object>> pictureList=Tools.getList(listStr.get(j).get("picture").toString());
                                                        // Created before the size check, so a type-2 item
                                                        // with no pictures still carries an empty list
                                                        // rather than null.
                                                        listMap=new ArrayList<>();
                                                        if(pictureList.size()>0){
                                                            for(int z=0;z<pictureList.size();z++){
                                                                Map<String,String> map=new HashMap<>();
                                                                map.put("pickey",pictureList.get(z).get("key").toString());
                                                                map.put("picorigin",pictureList.get(z).get("origin").toString());
                                                                map.put("picicon",pictureList.get(z).get("icon").toString());
                                                                map.put("picsmall",pictureList.get(z).get("small").toString());
                                                                map.put("picmiddle",pictureList.get(z).get("middle").toString());
                                                                map.put("picbig",pictureList.get(z).get("big").toString());
                                                                listMap.add(map);
                                                            }
                                                        }
                                                    }
                                                }
                                                // The single-picture strings are passed as empty
                                                // strings; picture data travels only through
                                                // listMap.
                                                ProductBean productBean=new ProductBean(iid,uid,title,content,types,hits,collectionNum,comNum,coverUrl,shareNum,likesNum,lon,lat,
                                                        user,portrait,sex,videokey,videoorigin,videocover,"",
                                                        pickey,picorigin,picicon,picsmall,picmiddle,picbig,null,listMap);
                                                list.add(productBean);
                                            }
                                            // Called once after the whole page is appended rather
                                            // than once per item.
                                            baskInAdapter.notifyDataSetChanged();
                                        }
                                        mDialog.dismiss();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    mDialog.dismiss();
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Mycollect.this,"网络不好！！！",Toast.LENGTH_SHORT).show();
                                mDialog.dismiss();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        }.start();
    }

}
