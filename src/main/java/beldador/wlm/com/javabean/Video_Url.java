/*
 * Pairs a goods id with its video URL text, set through the two-argument constructor or the
 * setters.
 */
package beldador.wlm.com.javabean;

public class Video_Url {//商品的图片及视频

    private String goods_id;//商品ID
    /**
     * Several URLs share this one string; nothing here splits them.
     */
    private String vurl;//视频URL，多个

    public Video_Url() {
    }

    @Override
    public String toString() {
        // goods_id prints without quotes while vurl is quoted.
        return "Video_Url{" +
                "goods_id=" + goods_id +
                ", vurl='" + vurl + '\'' +
                '}';
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getVurl() {
        return vurl;
    }

    public void setVurl(String vurl) {
        this.vurl = vurl;
    }

    public Video_Url(String goods_id, String vurl) {
        this.goods_id = goods_id;
        this.vurl = vurl;
    }
}
