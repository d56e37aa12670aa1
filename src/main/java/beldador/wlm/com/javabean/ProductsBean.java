/*
 * Holds one product record as a mutable bean: eleven text fields for owner shop, name,
 * coordinates, cover image, counters, story and type, plus references to two nested beans.
 * Instances are either built empty and filled through the setters or filled in one step by the
 * thirteen-argument constructor, and no value is validated or converted along the way. toString
 * renders every field and hands the nested beans to their own toString, so a missing nested bean
 * shows as null.
 */
package beldador.wlm.com.javabean;

public class ProductsBean {

    // 产品信息

    private String sid;//所属店铺ID
    private String name;//商品名称
    /**
     * Coordinates are kept as text, so any distance math has to parse them first; a malformed
     * value is stored exactly as given.
     */
    private String lon;//经度
    private String lat;//纬度
    private String coverUrl;//封面地址
    /**
     * The counters and hits are strings rather than numbers, so incrementing or sorting by them
     * needs parsing by the caller first.
     */
    private String comNum;//评论数量
    private String likesNum;//赞数量
    private String shareNum;//转发数量
    private String hits;//视频点击数量
    private String content;//商品故事
    private String types;//商品类型

    /**
     * Either nested reference may be null; only the full constructor or the setters fill them.
     */
    private UserMain_ProductsBean userMainProductsBean;

    /**
     * Its accessors keep the underscore, so JavaBeans introspection names this property
     * videoMain_ProductsBean while the other one is userMainProductsBean.
     */
    private VideoMain_ProductsBean videoMain_ProductsBean;

    /**
     * Leaves every field null until the matching setters are called.
     */
    public ProductsBean() {
    }

    @Override
    public String toString() {
        return "ProductsBean{" +
                "sid='" + sid + '\'' +
                ", name='" + name + '\'' +
                ", lon='" + lon + '\'' +
                ", lat='" + lat + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", comNum='" + comNum + '\'' +
                ", likesNum='" + likesNum + '\'' +
                ", shareNum='" + shareNum + '\'' +
                ", hits='" + hits + '\'' +
                ", content='" + content + '\'' +
                ", types='" + types + '\'' +
                ", userMainProductsBean=" + userMainProductsBean +
                ", videoMain_ProductsBean=" + videoMain_ProductsBean +
                '}';
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getComNum() {
        return comNum;
    }

    public void setComNum(String comNum) {
        this.comNum = comNum;
    }

    public String getLikesNum() {
        return likesNum;
    }

    public void setLikesNum(String likesNum) {
        this.likesNum = likesNum;
    }

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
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

    public UserMain_ProductsBean getUserMainProductsBean() {
        return userMainProductsBean;
    }

    public void setUserMainProductsBean(UserMain_ProductsBean userMainProductsBean) {
        this.userMainProductsBean = userMainProductsBean;
    }

    public VideoMain_ProductsBean getVideoMain_ProductsBean() {
        return videoMain_ProductsBean;
    }

    public void setVideoMain_ProductsBean(VideoMain_ProductsBean videoMain_ProductsBean) {
        this.videoMain_ProductsBean = videoMain_ProductsBean;
    }

    /**
     * Arguments are positional and the first eleven are all String, so swapping two of them still
     * compiles; the order mirrors the field declarations.
     */
    public ProductsBean(String sid, String name, String lon, String lat, String coverUrl, String comNum, String likesNum, String shareNum, String hits, String content, String types, UserMain_ProductsBean userMainProductsBean, VideoMain_ProductsBean videoMain_ProductsBean) {
        this.sid = sid;
        this.name = name;
        this.lon = lon;
        this.lat = lat;
        this.coverUrl = coverUrl;
        this.comNum = comNum;
        this.likesNum = likesNum;
        this.shareNum = shareNum;
        this.hits = hits;
        this.content = content;
        this.types = types;
        this.userMainProductsBean = userMainProductsBean;
        this.videoMain_ProductsBean = videoMain_ProductsBean;
    }
}
