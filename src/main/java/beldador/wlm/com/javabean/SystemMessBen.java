/*
 * One system message of the news list, every field as text in the order of the reply.
 */
package beldador.wlm.com.javabean;

public class SystemMessBen {//系统消息

    private String id;//消息ID
    private String uid;//用户ID
    private String created;//发送时间
    private String status;//状态
    private String types;//类型
    private String content;//内容
    private String title;//标题
    private String pics;//图片

    public SystemMessBen(String id, String uid, String created, String status, String types, String urls, String content, String title, String pics) {
        this.id = id;
        this.uid = uid;
        this.created = created;
        this.status = status;
        this.types = types;
        this.content = content;
        this.title = title;
        this.pics = pics;
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getCreated() {
        return created;
    }

    public String getStatus() {
        return status;
    }

    public String getTypes() {
        return types;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getPics() {
        return pics;
    }
}
