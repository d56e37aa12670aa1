/*
 * Shows a paged, pull-to-refresh list of items loaded from the same remote list service as the
 * other message fragment. Every request also sends a types field set to "1" along with the page
 * number. Pulling down clears the rows and reloads page 1. Pulling up raises the shared pages
 * counter and appends that page. Replies are fetched on a background thread and parsed on the UI
 * thread into ProductBean rows. Those rows go into the list that the BaskInAdapter was built over,
 * and video players are released whenever the fragment pauses.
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

public class Bmessages extends Fragment {
    private PullToRefreshListView ptr_eight_baskin_listview;
    private Intent intent;
    private ImageView iv_bottom_bar_baskin;
    private View view;
    private BaskInAdapter baskInAdapter;
    /**
     * Last page requested; pull-down sets it to 1 and pull-up increments it before asking.
     */
    private int pages = 1;
    private boolean isExit;
    /**
     * The adapter reads this list directly; it lives as long as the fragment object, so rows
     * survive the view being rebuilt.
     */
    private List<ProductBean> list = new ArrayList<ProductBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned to the framework as the fragment's
        // content.
        view = inflater.inflate(R.layout.layout_listview, null);
        ptr_eight_baskin_listview = ((PullToRefreshListView) view
                .findViewById(R.id.listview));
        // Depends on the list view having been found just above; the adapter field is only used
        // later, when a refresh callback fires.
        refurbishList();
        // Built over the list field itself, so rows added during parsing appear once
        // notifyDataSetChanged is called.
        baskInAdapter = new BaskInAdapter(getActivity(), list);
        ptr_eight_baskin_listview.setAdapter(baskInAdapter);
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Loads page 1 only while the list is empty, so coming back to the fragment keeps its rows.
        if (list.isEmpty()) httpCallonService(1);
    }

    /**
     * Turns on pulling at both ends, gives each end its own pull, refreshing and release labels
     * through separate loading-layout proxies, and wires the two gestures to the loader.
     */
    public void refurbishList() {
        ptr_eight_baskin_listview.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLayout = ptr_eight_baskin_listview
                .getLoadingLayoutProxy(true, false);
        startLayout.setPullLabel("正在下拉刷新...");
        startLayout.setRefreshingLabel("正在玩命加载中...");
        startLayout.setReleaseLabel("放开以刷新");
        ILoadingLayout endLayout = ptr_eight_baskin_listview
                .getLoadingLayoutProxy(false, true);
        endLayout.setPullLabel("正在上拉刷新...");
        endLayout.setRefreshingLabel("正在玩命加载中...");
        endLayout.setReleaseLabel("放开以刷新");

        // OnRefreshListener2 reports the two pull directions separately, which lets pull-down
        // restart paging and pull-up continue it.
        ptr_eight_baskin_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The work is posted with a 1000 ms delay, so the request goes out one second
                // after the gesture.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Emptying the list and resetting pages before the request means the reply
                        // fills an empty list; e.g. with pages at 4, the next request asks for
                        // page 1.
                        list.clear();
                        pages = 1;
                        httpCallonService(pages);
                        // Re-setting the adapter makes the list view redraw at once from the
                        // cleared list.
                        ptr_eight_baskin_listview.setAdapter(baskInAdapter);
                        // Called straight after starting the background request, so the indicator
                        // closes before that page's rows are shown.
                        ptr_eight_baskin_listview.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The counter rises before the request, so from page 2 this asks for page
                        // 3 and appends its rows below the existing ones.
                        pages++;
                        httpCallonService(pages);
                        ptr_eight_baskin_listview.onRefreshComplete();
                    }
                }, 1000);

            }
        });
    }

    /**
     * Gives the video player the first chance at a back press; only when backPress() returns false
     * is the press passed on to the activity.
     */
    public void onBackPressed() {
        if (JCVideoPlayer.backPress()) {
            return;
        }
        getActivity().onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every video player when the fragment pauses.
        JCVideoPlayer.releaseAllVideos();
    }


    /**
     * Loads one page on a new thread and hands the reply to the UI thread, where it is parsed into
     * rows, appended to list, and shown through the adapter.
     */
    public void httpCallonService(final int page) {
        new Thread() {
            @Override
            public void run() {
                try {
                    NameValuePair pageParam = new BasicNameValuePair("page", String.valueOf(page));
                    // This extra field is the one difference from the request in the other message
                    // fragment: each request sends types "1" together with the page.
                    NameValuePair typesParam = new BasicNameValuePair("types", "1");
                    // Both fields are posted to the item list endpoint; the call blocks this
                    // worker thread until the reply string is returned.
                    final String result = CustomerHttpClient.post("http://api.photoshare.example/item/list", pageParam, typesParam);
                    // When no reply string comes back, nothing is posted to the UI thread and the
                    // list is left unchanged.
                    if (result != null) {
                        // Parsing and every change to list run on the UI thread, the thread the
                        // adapter is notified on.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Only a status of "ok" leads to parsing; a reply without a
                                    // status field throws JSONException, which is logged below.
                                    String backStatus = new JSONObject(result).getString("status");
                                    if ("ok".equals(backStatus)) {
                                        // The item array arrives as the string value of msg and is
                                        // split by Tools.getList into one map per item.
                                        String resultJSON = new JSONObject(result).getString("msg");
                                        if (resultJSON != null && !"".equals(resultJSON)) {
                                            List<Map<String, Object>> items = Tools.getList(resultJSON);
                                            // Each item must carry every key read below. A missing
                                            // key means get() returns null and toString() throws a
                                            // NullPointerException; the catch below ends the page
                                            // there and still shows the rows added.
                                            for (int i = 0; i < items.size(); i++) {
                                                String iid = items.get(i).get("iid").toString();
                                                String uid = items.get(i).get("uid").toString();
                                                String title = items.get(i).get("title").toString();
                                                String content = items.get(i).get("content").toString();
                                                String types = items.get(i).get("types").toString();
                                                String hits = items.get(i).get("hits").toString();
                                                String collectionNum = items.get(i).get("collectionNum").toString();
                                                String comNum = items.get(i).get("comNum").toString();

                                                String coverUrl = items.get(i).get("coverUrl").toString();
                                                String shareNum = items.get(i).get("shareNum").toString();
                                                String likesNum = items.get(i).get("likesNum").toString();
                                                String lon = items.get(i).get("lon").toString();
                                                String lat = items.get(i).get("lat").toString();

                                                // The nested user object is parsed into a map that
                                                // is passed to the bean whole.
                                                Map<String, Object> user = Tools.getMap(items.get(i).get("user").toString());

                                                String userName = user.get("name").toString();
                                                String userPortrait = user.get("portrait").toString();
                                                String userSex = user.get("sex").toString();
                                                String userSignature = user.get("signature").toString();


                                                // Fallback values: an item whose types is not "1" or
                                                // "2" keeps these empty strings and a null listMap.
                                                String videokey = "", videoorigin = "", videocover = "", videocontent = "";
                                                String pickey = "", picorigin = "", picicon = "", picsmall = "", picmiddle = "", picbig = "";
                                                List<Map<String, String>> listMap = null;
                                                // The per-item types value decides the branch: "1"
                                                // reads the video object, "2" reads the picture
                                                // array, and anything else reads neither.
                                                if (!"".equals(types)) {
                                                    if ("1".equals(types)) {
                                                        // A video item must carry key, origin, cover and
                                                        // content inside its video object.
                                                        Map<String, Object> video = Tools.getMap(items.get(i).get("video").toString());
                                                        if (video != null && !"".equals(video)) {
                                                            videokey = video.get("key").toString();
                                                            videoorigin = video.get("origin").toString();
                                                            videocover = video.get("cover").toString();
                                                            videocontent = video.get("content").toString();
                                                        }
                                                    } else if ("2".equals(types)) {
                                                        // Each picture becomes a string map whose keys are
                                                        // renamed with a pic prefix; a picture item with an
                                                        // empty array gets an empty, non-null listMap.
                                                        List<Map<String, Object>> pictureList = Tools.getList(items.get(i).get("picture").toString());
                                                        listMap = new ArrayList<Map<String, String>>();
                                                        if (pictureList.size() > 0) {
                                                            for (int ii = 0; ii < pictureList.size(); ii++) {
                                                                Map<String, String> map = new HashMap<String, String>();
                                                                map.put("pickey", pictureList.get(ii).get("key").toString());
                                                                map.put("picorigin", pictureList.get(ii).get("origin").toString());
                                                                map.put("picicon", pictureList.get(ii).get("icon").toString());
                                                                map.put("picsmall", pictureList.get(ii).get("small").toString());
                                                                map.put("picmiddle", pictureList.get(ii).get("middle").toString());
                                                                map.put("picbig", pictureList.get(ii).get("big").toString());
                                                                listMap.add(map);
                                                            }
                                                        }
                                                    }
                                                }
                                                // Picture details reach the bean only through
                                                // listMap; the single picture fields are the empty
                                                // strings set above.
                                                ProductBean productBean = new ProductBean(iid, uid, title, content, types, hits, collectionNum, comNum, coverUrl, shareNum, likesNum, lon, lat, user
                                                        , userPortrait, userSex, videokey, videoorigin, videocover, videocontent, pickey, picorigin, picicon, picsmall, picmiddle, picbig, null, listMap);
                                                list.add(productBean);
                                            }
                                            // The adapter is told once per page, after every item
                                            // has been added.
                                            baskInAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException | RuntimeException e) {
                                    // A bad item stops parsing there, and the rows already added
                                    // remain.
                                    e.printStackTrace();
                                    // Notifying here still shows the rows added before the
                                    // failure.
                                    baskInAdapter.notifyDataSetChanged();
                                }
                            }
                        });

                    }
                } catch (Exception e) {
                    // Errors from the worker thread, such as in the network call, are logged only,
                    // and the list keeps its rows.
                    e.printStackTrace();
                }
            }
        }.start();
    }


}
