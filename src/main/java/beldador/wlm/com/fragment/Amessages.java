/*
 * Shows items fetched page by page from a remote service in a pull-to-refresh list: pulling down
 * reloads from page 1, and pulling up appends the next page. Each request runs on its own thread.
 * Its JSON reply is parsed on the UI thread into ProductBean rows added to list, the same list
 * object the BaskInAdapter was built over, so notifyDataSetChanged is enough to show them. The
 * pages counter links the refresh callbacks and the loader: pull-down sets it back to 1, and
 * pull-up raises it by one before each request. Video players are released on pause, and the
 * player gets the first chance at a back press.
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

public class Amessages extends Fragment {
    private PullToRefreshListView ptr_eight_baskin_listview;
    private Intent intent;
    private ImageView iv_bottom_bar_baskin;
    private View view;
    private BaskInAdapter baskInAdapter;
    /**
     * Page number of the most recent request; starts at 1 to match the first load made from
     * onStart.
     */
    private int pages = 1;
    private boolean isExit;
    /**
     * Backing store of the adapter, created once with the fragment and kept across view
     * re-creation, so rows already loaded are not fetched again while it is non-empty.
     */
    private List<ProductBean> list = new ArrayList<ProductBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned view is stored in a field so it is kept for the life of the fragment
        // object.
        view = inflater.inflate(R.layout.layout_listview, null);
        ptr_eight_baskin_listview = ((PullToRefreshListView) view.findViewById(R.id.listview));
        // Must run after the list view is looked up, since it configures that view at once; the
        // adapter it uses is only read later, inside the delayed refresh callbacks.
        refurbishList();
        // The adapter wraps the list field itself, not a copy, so later add and clear calls on
        // list are what it displays.
        baskInAdapter = new BaskInAdapter(getActivity(), list);
        ptr_eight_baskin_listview.setAdapter(baskInAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads page 1 only while the list is empty, so returning to the fragment keeps its rows.
        if (list.isEmpty()) httpCallonService(1);
    }

    /**
     * Configures both ends of the list for pulling and installs the callbacks that drive paging.
     * It sets the labels shown at the top (pull-down) and at the bottom (pull-up) separately,
     * through one loading-layout proxy for each end.
     */
    public void refurbishList() {
        // BOTH enables pull-down at the top and pull-up at the bottom, so both listener methods
        // below can fire.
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
                // The reload starts after a 1000 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing before the request and resetting pages to 1 makes the next
                        // reply replace the rows instead of adding to them; e.g. after three pages
                        // were loaded, the request goes out for page 1 with an empty list.
                        list.clear();
                        pages = 1;
                        httpCallonService(pages);
                        // Setting the same adapter again makes the list view redraw from the
                        // now-empty list right away, before the new rows arrive.
                        ptr_eight_baskin_listview.setAdapter(baskInAdapter);
                        // This runs right after the background request has been started, so the
                        // refresh indicator is hidden before that request's rows are added.
                        ptr_eight_baskin_listview.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Raising the counter first means a list showing page 1 asks for page 2
                        // here; the reply is appended behind the rows already present.
                        pages++;
                        httpCallonService(pages);
                        ptr_eight_baskin_listview.onRefreshComplete();
                    }
                }, 1000);

            }
        });
    }

    /**
     * Lets the video player take the back press first: when backPress() returns true, the activity
     * is not told. Otherwise the press goes on to the host activity.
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
        // Releasing all players here keeps video from going on while the fragment is not in the
        // foreground.
        JCVideoPlayer.releaseAllVideos();
    }


    /**
     * Requests one page and adds its items to list. The network call runs on a new thread, and all
     * parsing and list changes are posted to the UI thread, where the adapter may safely be
     * notified.
     */
    public void httpCallonService(final int page) {
        new Thread() {
            @Override
            public void run() {
                try {
                    NameValuePair pageParam = new BasicNameValuePair("page", String.valueOf(page));
                    // The page number is sent as a single form field named page; the call blocks
                    // this worker thread until the reply is read.
                    final String result = CustomerHttpClient.post("http://api.photoshare.example/item/list", pageParam);
                    // A null reply ends the request with no change to the list and no message.
                    if (result != null) {
                        // Everything that reads the reply or touches list and the adapter is
                        // handed to the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The reply must be a JSON object whose status field equals
                                    // "ok"; any other value takes the else branch, and a missing
                                    // field throws JSONException into the catch below.
                                    String backStatus = new JSONObject(result).getString("status");
                                    if ("ok".equals(backStatus)) {
                                        // The msg field holds the item array as a string, which
                                        // Tools.getList turns into one map per item; an empty msg
                                        // adds nothing and skips the notify.
                                        String resultJSON = new JSONObject(result).getString("msg");
                                        if (resultJSON != null && !"".equals(resultJSON)) {
                                            List<Map<String, Object>> items = Tools.getList(resultJSON);
                                            // Every listed key must be present. A missing one
                                            // makes get() return null, and toString() then throws
                                            // a NullPointerException; the UI-thread catch ends the
                                            // page there and still shows the rows added.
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

                                                // The user field is parsed as a nested map, and the
                                                // whole map is what goes into the bean; name and
                                                // signature are read but not passed on.
                                                Map<String, Object> user = Tools.getMap(items.get(i).get("user").toString());

                                                String userName = user.get("name").toString();
                                                String userPortrait = user.get("portrait").toString();
                                                String userSex = user.get("sex").toString();
                                                String userSignature = user.get("signature").toString();


                                                // Defaults for an item that is neither video nor
                                                // picture; such an item keeps these empty strings
                                                // and a null listMap.
                                                String videokey = "", videoorigin = "", videocover = "", videocontent = "";
                                                String pickey = "", picorigin = "", picicon = "", picsmall = "", picmiddle = "", picbig = "";
                                                List<Map<String, String>> listMap = null;
                                                // The types value picks which nested block is read:
                                                // "1" reads a video object, "2" reads a picture
                                                // array; any other value, empty included, reads
                                                // neither.
                                                if (!"".equals(types)) {
                                                    if ("1".equals(types)) {
                                                        // For a video item the four fields come from the
                                                        // nested video map's key, origin, cover and content
                                                        // entries.
                                                        Map<String, Object> video = Tools.getMap(items.get(i).get("video").toString());
                                                        if (video != null && !"".equals(video)) {
                                                            videokey = video.get("key").toString();
                                                            videoorigin = video.get("origin").toString();
                                                            videocover = video.get("cover").toString();
                                                            videocontent = video.get("content").toString();
                                                        }
                                                    } else if ("2".equals(types)) {
                                                        // For a picture item each array element becomes a
                                                        // string map with keys renamed to pickey, picorigin,
                                                        // picicon, picsmall, picmiddle and picbig, so
                                                        // listMap holds one map per picture; an empty array
                                                        // leaves listMap empty but not null.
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
                                                // The single picture fields are passed as the empty
                                                // strings set above, since per-picture data travels
                                                // only in listMap; argument order must match the
                                                // ProductBean constructor.
                                                ProductBean productBean = new ProductBean(iid, uid, title, content, types, hits, collectionNum, comNum, coverUrl, shareNum, likesNum, lon, lat, user
                                                        , userPortrait, userSex, videokey, videoorigin, videocover, videocontent, pickey, picorigin, picicon, picsmall, picmiddle, picbig, null, listMap);
                                                list.add(productBean);
                                            }
                                            // One notify after the whole page is parsed, rather
                                            // than one per item.
                                            baskInAdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException | RuntimeException e) {
                                    // Any parse failure ends this page, but rows added before it
                                    // stay in the list.
                                    e.printStackTrace();
                                    // Notifying here shows the items added before the failure.
                                    baskInAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Failures on the worker thread, including in the network call, are only
                    // logged; the list keeps its current rows.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
