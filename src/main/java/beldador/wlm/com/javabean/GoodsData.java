/*
 * One goods entry of the home list (ad-list), with the store it belongs to. Numbers the reply
 * gives as integers stay ints; prices, dates, links and the distance stay text.
 */
package beldador.wlm.com.javabean;

public class GoodsData {//首页商品

    private int goods_id;//商品ID
    private String goods_detail;//商品简介
    private String goods_logo;//商品图片
    private String price;//价格
    private int on_sale;//是否上架
    private int hits;//点击数
    private int stock;//库存
    private int sales;//销量
    private int collects;//收藏数
    private String created;//创建时间
    private String store_label;//店铺标识图片
    private String store_name;//店铺名字
    private String city;//城市
    private String distance;//距离
    private int width;
    private int height;
    private int item_types;//1 视频, 2 图片
    private int act_status;//是否是活动, 0 红包已抢完

    public GoodsData(int goods_id, String goods_detail, String goods_logo, String price, int on_sale, int hits, int stock, int sales, int collects, String created, String store_label, String store_name, String city, String distance, int width, int height, int item_types, int act_status) {
        this.goods_id = goods_id;
        this.goods_detail = goods_detail;
        this.goods_logo = goods_logo;
        this.price = price;
        this.on_sale = on_sale;
        this.hits = hits;
        this.stock = stock;
        this.sales = sales;
        this.collects = collects;
        this.created = created;
        this.store_label = store_label;
        this.store_name = store_name;
        this.city = city;
        this.distance = distance;
        this.width = width;
        this.height = height;
        this.item_types = item_types;
        this.act_status = act_status;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_detail() {
        return goods_detail;
    }

    public String getGoods_logo() {
        return goods_logo;
    }

    public String getStore_label() {
        return store_label;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getCity() {
        return city;
    }

    public int getItem_types() {
        return item_types;
    }

    public int getAct_status() {
        return act_status;
    }
}
