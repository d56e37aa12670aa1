/*
 * The video part of a ProductsBean: key, playable address, size, cover and texts.
 */
package beldador.wlm.com.javabean;

/**
 * Every constructor argument is stored as given, with no parsing or checks, so a null argument
 * stays null and width and height remain text.
 */
public class VideoMain_ProductsBean {//产品视频

    private String key;
    private String origin;//视频地址
    private String width;
    private String height;
    private String cover;//封面
    private String name;//名称
    private String content;//简介

    public VideoMain_ProductsBean(String key, String origin, String width, String height, String cover, String name, String content) {
        this.key = key;
        this.origin = origin;
        this.width = width;
        this.height = height;
        this.cover = cover;
        this.name = name;
        this.content = content;
    }

    @Override
    public String toString() {
        // Only key, origin, cover and name appear in this text, so width, height and content never
        // show up in log output.
        return "VideoMain_ProductsBean{" +
                "key='" + key + '\'' +
                ", origin='" + origin + '\'' +
                ", cover='" + cover + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    public String getOrigin() {
        return origin;
    }

    public String getCover() {
        return cover;
    }
}
