/*
 * One entry of "my activities": the enrolment (id, uid, aid, created, status, activityNo) and the
 * activity it belongs to (sid, pics, title, address, actTime, name, logo), all as text.
 */
package beldador.wlm.com.javabean;

public class TravelMy {//我的活动

    private String id;//报名ID
    private String uid;//用户ID
    private String aid;//活动ID
    private String created;//报名时间
    private String status;//状态
    private String activityNo;//活动编号
    private String sid;//店铺ID
    private String pics;//活动图片
    private String title;//活动标题
    private String address;//活动地址
    private String actTime;//活动时间
    private String name;//发起人名字
    private String logo;//发起人头像

    public TravelMy(String id, String uid, String aid, String created, String status, String activityNo, String sid, String pics, String title, String address, String actTime, String name, String logo) {
        this.id = id;
        this.uid = uid;
        this.aid = aid;
        this.created = created;
        this.status = status;
        this.activityNo = activityNo;
        this.sid = sid;
        this.pics = pics;
        this.title = title;
        this.address = address;
        this.actTime = actTime;
        this.name = name;
        this.logo = logo;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getAid() {
        return aid;
    }

    public String getCreated() {
        return created;
    }

    public String getStatus() {
        return status;
    }

    public String getActivityNo() {
        return activityNo;
    }

    public String getSid() {
        return sid;
    }

    public String getPics() {
        return pics;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getActTime() {
        return actTime;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
