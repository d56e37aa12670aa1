/*
 * A user as shown beside a comment or a store: three strings taken in order. Comment users give
 * (name, portrait, sex); store owners give (name, signature, logo), so the second field holds
 * whatever text the caller passed second.
 */
package beldador.wlm.com.javabean;

public class User {//评论用户 / 店主

    private String name;//昵称
    private String portrait;//头像

    public User(String name, String portrait, String sex) {
        this.name = name;
        this.portrait = portrait;
    }

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }
}
