package beldador.wlm.com.dao;

/**
 * A followed store in "my follows": its id, name and label picture.
 */
public class Like_shop {//关注的店铺

    private String sid;//店铺ID
    private String store_name;//店铺名字
    private String store_label;//店铺标识图片

    public Like_shop(String sid, String store_name, String store_label) {
        this.sid = sid;
        this.store_name = store_name;
        this.store_label = store_label;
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
}
