/*
 * One store of the store list, every field as text in the order of the list reply.
 */
package beldador.wlm.com.javabean;

public class ShopInfo {//店铺列表

    private String sid;//店铺ID
    private String store_name;//店铺名字
    private String store_label;//店铺标识图片
    private String bg;//背景图片
    private String types;//店铺类型
    private String distance;//距离(km)
    private String city;//城市

    public ShopInfo(String sid, String store_name, String store_label, String bg, String types, String distance, String city) {
        this.sid = sid;
        this.store_name = store_name;
        this.store_label = store_label;
        this.bg = bg;
        this.types = types;
        this.distance = distance;
        this.city = city;
    }

    public String getSid() {
        return sid;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getStore_label() {
        return store_label;
    }

    public String getBg() {
        return bg;
    }

    public String getDistance() {
        return distance;
    }
}
