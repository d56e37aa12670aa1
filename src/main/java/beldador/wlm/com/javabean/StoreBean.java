/*
 * One store (or recommended store) as the store detail reply gives it: the texts of the store,
 * its owner and its video. The counters stay text, as in ProductsBean.
 */
package beldador.wlm.com.javabean;

public class StoreBean {//店铺

    private String sid;//店铺ID
    private String name;//店铺名称
    private String lon;//经度
    private String lat;//纬度
    private String city;//城市
    private String coverUrl;//封面地址
    private String comNum;//评论数量
    private String likesNum;//赞数量
    private String shareNum;//转发数量
    private String hits;//点击数量
    private String content;//店铺简介
    private String types;//店铺类型
    private User user;//店主
    private VideoStore videoStore;//店铺视频

    public StoreBean(String sid, String name, String lon, String lat, String city, String coverUrl, String comNum, String likesNum, String shareNum, String hits, String content, String types, User user, VideoStore videoStore) {
        this.sid = sid;
        this.name = name;
        this.lon = lon;
        this.lat = lat;
        this.city = city;
        this.coverUrl = coverUrl;
        this.comNum = comNum;
        this.likesNum = likesNum;
        this.shareNum = shareNum;
        this.hits = hits;
        this.content = content;
        this.types = types;
        this.user = user;
        this.videoStore = videoStore;
    }

    public String getSid() {
        return sid;
    }

    public String getHits() {
        return hits;
    }

    public VideoStore getVideoStore() {
        return videoStore;
    }
}
