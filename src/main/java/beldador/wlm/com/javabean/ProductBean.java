/*
 * Holds one feed item as a mutable bean, filled by the Cmessages parser through the 28-argument
 * constructor. Every scalar is kept as the string read from the JSON, counts and coordinates
 * included. types decides which media fields carry data: in that parser "1" fills the video fields
 * and "2" fills listMap. That parser passes empty strings for the single picture fields and null
 * for strArr.
 */
package beldador.wlm.com.javabean;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ProductBean {
    private String iid;
    private String uid;
    private String title;
    private String content;
    /**
     * As parsed in Cmessages, "1" means the video fields are set and "2" means listMap holds the
     * pictures.
     */
    private String types;
    private String hits;//播放量
    private String collectionNum;//收藏量
    private String comNum;//评论量
    private String coverUrl;//封面
    private String shareNum;//分享量
    private String likesNum;//点赞量

    private String lon;//经度
    /**
     * lon and lat stay strings; nothing here parses them or checks their range.
     */
    private String lat;

    //user对象
    private Map<String,Object> userName;//用户
    /**
     * userName above holds the whole user map, not only a name; portrait and sex are also copied
     * out of that map as separate strings.
     */
    private String userPortrait;//头像
    private String userSex;//性别

    //video对象
    private String videokey;
    /**
     * When built by the Cmessages parser, the video fields are empty strings, not null, for rows
     * whose types is not "1".
     */
    private String videoorigin;
    private String videocover;
    private String videocontent;

    //picture对象
    private String pickey;
    /**
     * The Cmessages parser passes empty strings for these single-picture fields and puts each
     * picture's URLs into listMap instead.
     */
    private String picorigin;
    private String picicon;
    private String picsmall;
    private String picmiddle;
    private String picbig;



    /**
     * Starts null; toString prints it through Arrays.toString, which yields "null" rather than
     * throwing.
     */
    private String  []  strArr=null;

    //picture集合
    private List<Map<String,String>> listMap;

    /**
     * Leaves every field null, strArr included, until setters run.
     */
    public ProductBean() {
    }

    @Override
    public String toString() {
        // strArr is printed first, out of field order, and the user map and picture list print
        // through their own toString.
        return "ProductBean{" +
                "strArr=" + Arrays.toString(strArr) +
                ", iid='" + iid + '\'' +
                ", uid='" + uid + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", types='" + types + '\'' +
                ", hits='" + hits + '\'' +
                ", collectionNum='" + collectionNum + '\'' +
                ", comNum='" + comNum + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", shareNum='" + shareNum + '\'' +
                ", likesNum='" + likesNum + '\'' +
                ", lon='" + lon + '\'' +
                ", lat='" + lat + '\'' +
                ", userName=" + userName +
                ", userPortrait='" + userPortrait + '\'' +
                ", userSex='" + userSex + '\'' +
                ", videokey='" + videokey + '\'' +
                ", videoorigin='" + videoorigin + '\'' +
                ", videocover='" + videocover + '\'' +
                ", videocontent='" + videocontent + '\'' +
                ", pickey='" + pickey + '\'' +
                ", picorigin='" + picorigin + '\'' +
                ", picicon='" + picicon + '\'' +
                ", picsmall='" + picsmall + '\'' +
                ", picmiddle='" + picmiddle + '\'' +
                ", picbig='" + picbig + '\'' +
                ", listMap=" + listMap +
                '}';
    }

    public String getIid() {
        return iid;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(String collectionNum) {
        this.collectionNum = collectionNum;
    }

    public String getComNum() {
        return comNum;
    }

    public void setComNum(String comNum) {
        this.comNum = comNum;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    public String getLikesNum() {
        return likesNum;
    }

    public void setLikesNum(String likesNum) {
        this.likesNum = likesNum;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    /**
     * Returns the stored map itself, so changes a caller makes show up in this bean.
     */
    public Map<String, Object> getUserName() {
        return userName;
    }

    public void setUserName(Map<String, Object> userName) {
        this.userName = userName;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public void setUserPortrait(String userPortrait) {
        this.userPortrait = userPortrait;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getVideokey() {
        return videokey;
    }

    public void setVideokey(String videokey) {
        this.videokey = videokey;
    }

    public String getVideoorigin() {
        return videoorigin;
    }

    public void setVideoorigin(String videoorigin) {
        this.videoorigin = videoorigin;
    }

    public String getVideocover() {
        return videocover;
    }

    public void setVideocover(String videocover) {
        this.videocover = videocover;
    }

    public String getVideocontent() {
        return videocontent;
    }

    public void setVideocontent(String videocontent) {
        this.videocontent = videocontent;
    }

    public String getPickey() {
        return pickey;
    }

    public void setPickey(String pickey) {
        this.pickey = pickey;
    }

    public String getPicorigin() {
        return picorigin;
    }

    public void setPicorigin(String picorigin) {
        this.picorigin = picorigin;
    }

    public String getPicicon() {
        return picicon;
    }

    public void setPicicon(String picicon) {
        this.picicon = picicon;
    }

    public String getPicsmall() {
        return picsmall;
    }

    public void setPicsmall(String picsmall) {
        this.picsmall = picsmall;
    }

    public String getPicmiddle() {
        return picmiddle;
    }

    public void setPicmiddle(String picmiddle) {
        this.picmiddle = picmiddle;
    }

    public String getPicbig() {
        return picbig;
    }

    public void setPicbig(String picbig) {
        this.picbig = picbig;
    }

    /**
     * Returns the array itself, so writing into it changes this bean's contents.
     */
    public String[] getStrArr() {
        return strArr;
    }

    public void setStrArr(String[] strArr) {
        this.strArr = strArr;
    }

    /**
     * Returns the stored list itself; when built by Cmessages it is null unless types is "2".
     */
    public List<Map<String, String>> getListMap() {
        return listMap;
    }

    public void setListMap(List<Map<String, String>> listMap) {
        this.listMap = listMap;
    }

    /**
     * Takes 28 values in field order, ending with strArr and listMap. Most of them are Strings, so
     * two swapped arguments still compile, and call sites must keep this order exactly. Cmessages
     * passes null for strArr.
     */
    public ProductBean(String iid, String uid, String title, String content, String types, String hits, String collectionNum, String comNum, String coverUrl, String shareNum, String likesNum, String lon, String lat, Map<String, Object> userName, String userPortrait, String userSex, String videokey, String videoorigin, String videocover, String videocontent, String pickey, String picorigin, String picicon, String picsmall, String picmiddle, String picbig, String[] strArr, List<Map<String, String>> listMap) {
        this.iid = iid;
        this.uid = uid;
        this.title = title;
        this.content = content;
        this.types = types;
        this.hits = hits;
        this.collectionNum = collectionNum;
        this.comNum = comNum;
        this.coverUrl = coverUrl;
        this.shareNum = shareNum;
        this.likesNum = likesNum;
        this.lon = lon;
        this.lat = lat;
        this.userName = userName;
        this.userPortrait = userPortrait;
        this.userSex = userSex;
        this.videokey = videokey;
        this.videoorigin = videoorigin;
        this.videocover = videocover;
        this.videocontent = videocontent;
        this.pickey = pickey;
        this.picorigin = picorigin;
        this.picicon = picicon;
        this.picsmall = picsmall;
        this.picmiddle = picmiddle;
        this.picbig = picbig;
        this.strArr = strArr;
        this.listMap = listMap;
    }
}
