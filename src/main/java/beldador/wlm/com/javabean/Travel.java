/*
 * Holds one entry of the activity list, every field as text. ActionTabHostOneActivity builds these
 * from each JSON object in the list response through the twelve-argument constructor and appends
 * them to the list that TravelAdapter shows. The no-arg constructor leaves fields null until the
 * setters fill them.
 */
package beldador.wlm.com.javabean;

public class Travel{//活动列表
    private String id;//活动ID
    private String sid;//人气ID:
    private String created;//创建时间
    private String hname;//活动名称
    private String htime;//活动时间
    private String hcity;//活动地址:
    /**
     * Filled from the response's enrollment key, while hnumberall comes from numbers; both are
     * strings, so a fill ratio needs parsing first.
     */
    private String hnumber;//报名人数
    private String hnumberall;//活动总人数
    private String himg;//活动图片
    private String htitleimg;//活动标题头像
    private String htitlename;//活动标题
    /**
     * Receives the response's status value; there is no separate type key.
     */
    private String htype;//活动类型

    public Travel() {
    }

    @Override
    public String toString() {
        // Every value is quoted, so a null field prints as 'null'.
        return "Travel{" +
                "id='" + id + '\'' +
                ", sid='" + sid + '\'' +
                ", created='" + created + '\'' +
                ", hname='" + hname + '\'' +
                ", htime='" + htime + '\'' +
                ", hcity='" + hcity + '\'' +
                ", hnumber='" + hnumber + '\'' +
                ", hnumberall='" + hnumberall + '\'' +
                ", himg='" + himg + '\'' +
                ", htitleimg='" + htitleimg + '\'' +
                ", htitlename='" + htitlename + '\'' +
                ", htype='" + htype + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getHname() {
        return hname;
    }

    public void setHname(String hname) {
        this.hname = hname;
    }

    public String getHtime() {
        return htime;
    }

    public void setHtime(String htime) {
        this.htime = htime;
    }

    public String getHcity() {
        return hcity;
    }

    public void setHcity(String hcity) {
        this.hcity = hcity;
    }

    public String getHnumber() {
        return hnumber;
    }

    public void setHnumber(String hnumber) {
        this.hnumber = hnumber;
    }

    public String getHnumberall() {
        return hnumberall;
    }

    public void setHnumberall(String hnumberall) {
        this.hnumberall = hnumberall;
    }

    public String getHimg() {
        return himg;
    }

    public void setHimg(String himg) {
        this.himg = himg;
    }

    public String getHtitleimg() {
        return htitleimg;
    }

    public void setHtitleimg(String htitleimg) {
        this.htitleimg = htitleimg;
    }

    public String getHtitlename() {
        return htitlename;
    }

    public void setHtitlename(String htitlename) {
        this.htitlename = htitlename;
    }

    public String getHtype() {
        return htype;
    }

    public void setHtype(String htype) {
        this.htype = htype;
    }

    /**
     * Parameter names follow the fields, not the JSON keys: in ActionTabHostOneActivity hname gets
     * title, htime gets actTime, hcity gets address, himg gets pics, htitleimg gets logo and
     * htitlename gets name. All twelve are Strings, so a swap still compiles.
     */
    public Travel(String id, String sid, String created, String hname, String htime, String hcity, String hnumber, String hnumberall, String himg, String htitleimg, String htitlename, String htype) {

        this.id = id;
        this.sid = sid;
        this.created = created;
        this.hname = hname;
        this.htime = htime;
        this.hcity = hcity;
        this.hnumber = hnumber;
        this.hnumberall = hnumberall;
        this.himg = himg;
        this.htitleimg = htitleimg;
        this.htitlename = htitlename;
        this.htype = htype;
    }
}
