/*
 * The owner part of a ProductsBean: name, signature and logo (avatar address).
 */
package beldador.wlm.com.javabean;

public class UserMain_ProductsBean {//产品所属用户

    private String name;//名字
    private String signature;//签名
    private String logo;//头像

    public UserMain_ProductsBean(String name, String signature, String logo) {
        this.name = name;
        this.signature = signature;
        this.logo = logo;
    }

    @Override
    public String toString() {
        return "UserMain_ProductsBean{" +
                "name='" + name + '\'' +
                ", signature='" + signature + '\'' +
                ", logo='" + logo + '\'' +
                '}';
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
