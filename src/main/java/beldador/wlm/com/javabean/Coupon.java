/*
 * One coupon of a store, every field as text, in the order of the store detail reply.
 */
package beldador.wlm.com.javabean;

public class Coupon {//优惠券

    private String id;//优惠券ID
    private String pics;//图片
    private String desc;//说明
    private String costPrice;//原价
    private String nowPrice;//现价
    private String created;//创建时间
    private String sid;//店铺ID
    private String status;//状态
    private String saleNum;//已售数量
    private String types;//类型
    private String name;//名称

    public Coupon(String id, String pics, String desc, String costPrice, String nowPrice, String created, String sid, String status, String saleNum, String types, String name) {
        this.id = id;
        this.pics = pics;
        this.desc = desc;
        this.costPrice = costPrice;
        this.nowPrice = nowPrice;
        this.created = created;
        this.sid = sid;
        this.status = status;
        this.saleNum = saleNum;
        this.types = types;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getPics() {
        return pics;
    }

    public String getDesc() {
        return desc;
    }

    public String getCostPrice() {
        return costPrice;
    }

    public String getNowPrice() {
        return nowPrice;
    }

    public String getSaleNum() {
        return saleNum;
    }

    public String getName() {
        return name;
    }
}
