/*
 * The video of a store: its key, the playable address, the size, the cover and the texts.
 */
package beldador.wlm.com.javabean;

public class VideoStore {//店铺视频

    private String key;
    private String origin;//视频地址
    private String width;
    private String height;
    private String cover;//封面
    private String name;//名称
    private String content;//简介

    public VideoStore(String key, String origin, String width, String height, String cover, String name, String content) {
        this.key = key;
        this.origin = origin;
        this.width = width;
        this.height = height;
        this.cover = cover;
        this.name = name;
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
