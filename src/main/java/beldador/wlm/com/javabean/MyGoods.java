/*
 * Holds one goods record as a mutable bean: counts and sizes are ints, while prices, dates and
 * other text are strings stored exactly as given. The 17-argument constructor forwards to the
 * 19-argument one, so every assignment happens in one place. The no-argument constructor leaves
 * all ints at 0 and all strings null until setters run.
 */
package beldador.wlm.com.javabean;

public class MyGoods {
    private int goods_id;
    private String goods_name;
    private String goods_logo;
    private String goods_detail;
    /**
     * price and mprice are strings, so this class does no number parsing or rounding on them.
     */
    private String price;
    private int hits;
    private int stock;
    private int sales;
    /**
     * on_sale is an int, not a boolean, and nothing here limits its range.
     */
    private int on_sale;
    private int collects;
    /**
     * created and updated are kept as plain strings; no date parsing happens here.
     */
    private String created;
    private String updated;
    private String postage;
    private String mprice;
    /**
     * status is 0 whenever the shorter constructor is used.
     */
    private int status;
    private String store_label;
    /**
     * video is one string here, unlike the separate video fields of ProductBean.
     */
    private String video;
    /**
     * width and height stay 0 when they are never set.
     */
    private int width;
    private int height;

    public MyGoods() {
    }

    @Override
    public String toString() {
        // price is printed without quotes while the other strings are quoted, for example
        // price=12.5 next to goods_name='Cup'.
        return "MyGoods{" +
                "goods_id=" + goods_id +
                ", goods_name='" + goods_name + '\'' +
                ", goods_logo='" + goods_logo + '\'' +
                ", goods_detail='" + goods_detail + '\'' +
                ", price=" + price +
                ", hits=" + hits +
                ", stock=" + stock +
                ", sales=" + sales +
                ", on_sale=" + on_sale +
                ", collects=" + collects +
                ", created='" + created + '\'' +
                ", updated='" + updated + '\'' +
                ", postage='" + postage + '\'' +
                ", mprice='" + mprice + '\'' +
                ", status=" + status +
                ", store_label='" + store_label + '\'' +
                ", video='" + video + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_logo() {
        return goods_logo;
    }

    public void setGoods_logo(String goods_logo) {
        this.goods_logo = goods_logo;
    }

    public String getGoods_detail() {
        return goods_detail;
    }

    public void setGoods_detail(String goods_detail) {
        this.goods_detail = goods_detail;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getHits() {
        return hits;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public int getOn_sale() {
        return on_sale;
    }

    public void setOn_sale(int on_sale) {
        this.on_sale = on_sale;
    }

    public int getCollects() {
        return collects;
    }

    public void setCollects(int collects) {
        this.collects = collects;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    public String getMprice() {
        return mprice;
    }

    public void setMprice(String mprice) {
        this.mprice = mprice;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStore_label() {
        return store_label;
    }

    public void setStore_label(String store_label) {
        this.store_label = store_label;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * The seller's own goods list has no status and store_label; they stay 0 and null.
     */
    public MyGoods(int goods_id, String goods_name, String goods_logo, String goods_detail, String price, int hits, int stock, int sales, int on_sale, int collects, String created, String updated, String postage, String mprice, String video, int width, int height) {
        // Arguments are forwarded by position, with 0 and null placed between mprice and video to
        // match the longer constructor; any change to either parameter list must keep the two in
        // step.
        this(goods_id, goods_name, goods_logo, goods_detail, price, hits, stock, sales, on_sale, collects, created, updated, postage, mprice, 0, null, video, width, height);
    }

    /**
     * Parameters follow field order, and every value, null included, is stored unchanged.
     */
    public MyGoods(int goods_id, String goods_name, String goods_logo, String goods_detail, String price, int hits, int stock, int sales, int on_sale, int collects, String created, String updated, String postage, String mprice, int status, String store_label, String video, int width, int height) {
        this.goods_id = goods_id;
        this.goods_name = goods_name;
        this.goods_logo = goods_logo;
        this.goods_detail = goods_detail;
        this.price = price;
        this.hits = hits;
        this.stock = stock;
        this.sales = sales;
        this.on_sale = on_sale;
        this.collects = collects;
        this.created = created;
        this.updated = updated;
        this.postage = postage;
        this.mprice = mprice;
        this.status = status;
        this.store_label = store_label;
        this.video = video;
        this.width = width;
        this.height = height;
    }
}
