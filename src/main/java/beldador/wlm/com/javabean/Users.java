/*
 * Holds a user's profile, all as text: id, avatar, nickname, signature, and three counts for
 * favourite shops, favourite goods and cart items. It is filled either by the seven-argument
 * constructor or by setters after the empty constructor.
 */
package beldador.wlm.com.javabean;

public class Users{//用户

    private String uid;//用户ID
    private String avatar;//头像
    private String nickname;//昵称
    private String signature;//签名
    /**
     * The three counts are strings, so they must be parsed before any arithmetic.
     */
    private String favorites_store;//收藏店铺数量
    private String favorites_goods;//收藏商品数量
    private String cart;//购物车商品数量

    public Users() {
    }

    @Override
    public String toString() {
        // Prints avatar before uid, so the output order differs from both the field order and the
        // constructor order.
        return "Users{" +
                "avatar='" + avatar + '\'' +
                ", uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", signature='" + signature + '\'' +
                ", favorites_store='" + favorites_store + '\'' +
                ", favorites_goods='" + favorites_goods + '\'' +
                ", cart='" + cart + '\'' +
                '}';
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCart() {
        return cart;
    }

    public void setCart(String cart) {
        this.cart = cart;
    }

    public String getFavorites_goods() {
        return favorites_goods;
    }

    public void setFavorites_goods(String favorites_goods) {
        this.favorites_goods = favorites_goods;
    }

    public String getFavorites_store() {
        return favorites_store;
    }

    public void setFavorites_store(String favorites_store) {
        this.favorites_store = favorites_store;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Order is uid, avatar, nickname, signature, then the shop, goods and cart counts; all are
     * Strings, so swapped arguments still compile.
     */
    public Users(String uid, String avatar, String nickname, String signature, String favorites_store, String favorites_goods, String cart) {
        this.uid = uid;
        this.avatar = avatar;
        this.nickname = nickname;
        this.signature = signature;
        this.favorites_store = favorites_store;
        this.favorites_goods = favorites_goods;
        this.cart = cart;
    }
}
