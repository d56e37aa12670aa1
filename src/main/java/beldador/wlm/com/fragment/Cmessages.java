/*
 * Shows a pull-to-refresh list of feed items that are fetched from a backend page by page and
 * appended to one shared list of ProductBean rows. onCreateView sets up the list view through
 * refurbishList and attaches a BaskInAdapter built over that list, and onStart requests page 1
 * while the list is empty. Pulling down clears the list and reloads page 1, and pulling up asks
 * for the next page, each after a one-second delay. httpCallonService runs the request on a new
 * thread, then parses the reply, appends rows and notifies the adapter on the UI thread. onPause
 * releases all video players.
 */
package beldador.wlm.com.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import beldador.wlm.com.adapter.BaskInAdapter;
import beldador.wlm.com.javabean.ProductBean;
import beldador.wlm.com.beldador.R;
import beldador.wlm.com.utils.CustomerHttpClient;
import beldador.wlm.com.utils.Tools;

/**
 * 消息
 */
public class Cmessages extends Fragment{
    private View view;
    private ImageView iv_bottom_bar_baskin;


    /**
     * Pull-to-refresh list view, looked up in onCreateView and used again by the refresh listener
     * whenever a pull finishes.
     */
    private PullToRefreshListView ptr_eight_baskin_listview;

    /**
     * Adapter handed the shared list; each page that parses ends with notifyDataSetChanged on it.
     */
    private BaskInAdapter baskInAdapter;



    /**
     * Number of the last page requested: reset to 1 on pull-down and incremented before each
     * pull-up request. It is not rolled back when a request fails or returns no rows, so the next
     * pull-up asks for the page after it.
     */
    private int pages = 1;

    private boolean isExit;//是否退出
    /**
     * Rows shown by the adapter. Parsing appends to it on the UI thread and pull-down clears it,
     * so rows sit in the order the responses were parsed.
     */
    private List<ProductBean> list = new ArrayList<>();

    private Intent intent;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_listview,null);
        //上滑下拉刷新
        ptr_eight_baskin_listview = (PullToRefreshListView) view.findViewById(R.id.listview);

        // Must follow the lookup above, because refurbishList sets the mode, labels and listener
        // on that view.
        refurbishList();
        // The list is usually still empty here; onStart starts the first load, and its rows appear
        // after notifyDataSetChanged.
        baskInAdapter = new BaskInAdapter(getActivity(),list);
        ptr_eight_baskin_listview.setAdapter(baskInAdapter);
        return view;
    }
    @Override
    public void onStart() {
        // Loads page 1 only while the list is empty, so returning to this screen keeps its rows.
        super.onStart();
        //网络请求
        if (list.isEmpty()) httpCallonService(1);



    }

    /**
     * 上滑下拉刷新
     */
    public void refurbishList(){
        //同时支持上拉刷新和下拉刷新
        ptr_eight_baskin_listview.setMode(PullToRefreshBase.Mode.BOTH);
        //初始化pullToRefreshListView设置下拉标签
        ILoadingLayout startLabels = ptr_eight_baskin_listview.getLoadingLayoutProxy(true,false);
        // getLoadingLayoutProxy(true, false) addresses only the header layout, so these three
        // labels show while pulling down; the footer gets its own set below.
        startLabels.setPullLabel("正在下拉刷新...");//下来刷新
        startLabels.setRefreshingLabel("正在玩命加载中...");//刷新
        startLabels.setReleaseLabel("放开以刷新");//松开
        //初始化pullToRefreshListView设置上拉标签
        ILoadingLayout endLabels = ptr_eight_baskin_listview.getLoadingLayoutProxy(false,true);
        endLabels.setPullLabel("正在上拉刷新...");
        endLabels.setRefreshingLabel("正在玩命加载中...");
        endLabels.setReleaseLabel("放开以刷新");

        // OnRefreshListener2 gives separate callbacks for the two directions that Mode.BOTH
        // enables, so pull-down and pull-up can do different work.
        ptr_eight_baskin_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The Handler binds to the looper of the thread running this callback, so run()
                // executes on that thread after 1000 ms; nothing waits on this delay.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 下拉刷新
                        list.clear(); // 删除现有数据
                        // Pull-down always restarts from page 1, whatever page was reached.
                        // Example: after pages 1 to 3 were loaded, the list is emptied, pages
                        // becomes 1 and page 1 is requested again.
                        pages=1;
                        /* 重新加载数据 */
                        httpCallonService(pages);
                        // Re-attaching the same adapter makes the view redraw from the
                        // just-cleared list before page 1 arrives. The refresh indicator is then
                        // closed at once, while the request started above is still running on its
                        // own thread.
                        ptr_eight_baskin_listview.setAdapter(baskInAdapter);
                        ptr_eight_baskin_listview.onRefreshComplete(); // 最后必须调用这个函数，才能关闭刷新状态
                    }
                }, 1000);
            }
            //上拉刷新
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Same one-second delay as pull-down, but the existing rows are kept and the next
                // page is appended after them.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Incremented before the request: after the first load pages is 1, so the
                        // first pull-up asks for page 2 and the next one for page 3.
                        pages++;
                        httpCallonService(pages);
                        ptr_eight_baskin_listview.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }



    /**
     * Not a Fragment callback, so it runs only when code calls it directly. When
     * JCVideoPlayer.backPress() returns true the player has taken the back press and nothing else
     * happens; otherwise the host activity's own back handling runs.
     */
    public void onBackPressed() {
        if (JCVideoPlayer.backPress()) {
            return;
        } else {
            getActivity().onBackPressed();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases every player when the fragment leaves the foreground, so playback
        // does not go on for a screen that is no longer shown.
        JCVideoPlayer.releaseAllVideos();
    }



    /**
     * 网络请求
     * @param page
     */
    public void httpCallonService(final int page) {
        // Network I/O must stay off the Android main thread, so each call starts its own thread,
        // and several requests can be in flight at once.
        new Thread() {
            public void run() {
                try {
                    // The page goes out as its decimal string, so page 2 sends "2"; types is
                    // always sent as "2".
                    NameValuePair pageParam = new BasicNameValuePair("page", String.valueOf(page));
                    NameValuePair typesParam = new BasicNameValuePair("types", "2");
                    // Each request keeps its own response, so overlapping requests each append
                    // their own page.
                    final String result = CustomerHttpClient.post("http://cs.backend.example/item/list",pageParam,typesParam);
                    // A null result leaves the list and adapter untouched and shows nothing.
                    if (result != null) {
                        // Parsing, list changes and adapter notification are posted to the UI
                        // thread, where the adapter reads the list.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    // The reply must be a JSON object with a status and, when
                                    // status is ok, a msg; a missing key throws JSONException,
                                    // which the inner catch handles.
                                    String backStatus = new JSONObject(result).getString("status");
                                    // Any status other than "ok" adds no rows and skips
                                    // notifyDataSetChanged.
                                    if(!"ok".equals(backStatus)) {
                                        Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
                                    }else {
                                        // The reply is parsed a second time here. getString also
                                        // returns a nested array or object as its JSON text, which
                                        // Tools.getList turns into one map per item.
                                        String resultJSON = new JSONObject(result).getString("msg");
                                        // An empty msg adds no rows and skips notification.
                                        if (resultJSON == null || "".equals(resultJSON)) {

                                        } else {
                                            List<Map<String, Object>> items = Tools.getList(resultJSON);
                                            for (int j = 0; j < items.size(); j++) {
                                                // Each field is read with toString(), so a missing
                                                // key throws, and the page stops at the first bad
                                                // row; the catch below still shows the rows added.
                                                String iid = items.get(j).get("iid").toString();
                                                String uid = items.get(j).get("uid").toString();
                                                String title = items.get(j).get("title").toString();
                                                String content = items.get(j).get("content").toString();
                                                String types = items.get(j).get("types").toString();
                                                String hits = items.get(j).get("hits").toString();//播放量
                                                String collectionNum = items.get(j).get("collectionNum").toString();
                                                String comNum = items.get(j).get("comNum").toString();//评论量
                                                String coverUrl = items.get(j).get("coverUrl").toString();//封面
                                                String shareNum = items.get(j).get("shareNum").toString();
                                                String likesNum = items.get(j).get("likesNum").toString();
                                                // Longitude and latitude stay strings as read;
                                                // nothing here parses them into numbers.
                                                String lon = items.get(j).get("lon").toString();
                                                String lat = items.get(j).get("lat").toString();

                                                //user对象
                                                Map<String, Object> user = Tools.getMap(items.get(j).get("user").toString());
                                                assert user != null;
                                                user.get("name").toString();
                                                String userPortrait = user.get("portrait").toString();//头像
                                                String userSex = user.get("sex").toString();//性别
                                                user.get("signature").toString();
                                                //video对象
                                                String videokey = "";
                                                // Media fields start as empty strings, so a row
                                                // whose types is neither "1" nor "2", or whose video
                                                // map is null, still builds a bean with "" rather
                                                // than null in them.
                                                String videoorigin = "";
                                                String videocover = "";
                                                String videocontent = "";
                                                //picture对象
                                                String pickey = "";
                                                // These single-picture fields are never filled here;
                                                // rows of types "2" carry their pictures in listMap.
                                                String picorigin = "";
                                                String picicon = "";
                                                String picsmall = "";
                                                String picmiddle = "";
                                                String picbig = "";
                                                //picture集合
                                                List<Map<String, String>> listMap = null;
                                                // types picks the media that is parsed: "1" fills
                                                // the four video fields, "2" builds listMap, and
                                                // anything else, "" included, leaves all of them
                                                // empty and listMap null.
                                                if (!"".equals(types)) {
                                                    if ("1".equals(types)) {
                                                        // The video value is turned to text and read with
                                                        // Tools.getMap; a null map leaves the video fields
                                                        // empty, while a missing key inside it throws and
                                                        // stops the page at this row.
                                                        Map<String, Object> mapVideo = Tools.getMap(items.get(j).get("video").toString());
                                                        if (mapVideo == null || "".equals(mapVideo)) {

                                                        } else {
                                                            //video对象
                                                            videokey = mapVideo.get("key").toString();
                                                            videoorigin = mapVideo.get("origin").toString();
                                                            videocover = mapVideo.get("cover").toString();
                                                            videocontent = mapVideo.get("content").toString();
                                                        }
                                                    } else if ("2".equals(types)) {

                                                        List<Map<String, Object>> listPicture = Tools.getList(items.get(j).get("picture").toString());
                                                        // Created before the size check, so a row of types
                                                        // "2" that parses gets a non-null listMap, empty
                                                        // when the picture array has no entries.
                                                        listMap = new ArrayList<>();
                                                        if (listPicture.size() > 0) {
                                                            for (int z = 0; z < listPicture.size(); z++) {
                                                                // One map per picture, with keys renamed by a pic
                                                                // prefix: key becomes pickey, origin picorigin, icon
                                                                // picicon, small picsmall, middle picmiddle, big
                                                                // picbig.
                                                                Map<String, String> mapPicture = new HashMap<>();
                                                                //picture对象
                                                                mapPicture.put("pickey", listPicture.get(z).get("key").toString());
                                                                mapPicture.put("picorigin", listPicture.get(z).get("origin").toString());
                                                                mapPicture.put("picicon", listPicture.get(z).get("icon").toString());
                                                                mapPicture.put("picsmall", listPicture.get(z).get("small").toString());
                                                                mapPicture.put("picmiddle", listPicture.get(z).get("middle").toString());
                                                                mapPicture.put("picbig", listPicture.get(z).get("big").toString());
                                                                listMap.add(mapPicture);
                                                            }
                                                        }
                                                    }
                                                }
                                                // The whole user map is passed as the bean's
                                                // userName, and strArr is passed as null.
                                                ProductBean productBean = new ProductBean(iid, uid, title, content,
                                                        types, hits, collectionNum, comNum, coverUrl, shareNum, likesNum, lon, lat,
                                                        user, userPortrait, userSex, videokey, videoorigin, videocover,
                                                        videocontent, pickey, picorigin, picicon, picsmall, picmiddle, picbig,
                                                        null, listMap);
                                                // Rows go after the existing ones, in the order the
                                                // server listed them.
                                                list.add(productBean);
                                            }
                                            // One notification per page, after all of its rows
                                            // were added.
                                            baskInAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } catch (JSONException | RuntimeException e) {
                                    e.printStackTrace();
                                    baskInAdapter.notifyDataSetChanged();
                                }
                            }

                        });
                    }
                } catch (Exception e) {
                    // Failures in the request or in posting to the UI thread are printed and
                    // dropped; the list stays as it was.
                    e.printStackTrace();
                }

            }

        }.start();
    }

}
