/*
 * One comment: who wrote it, on what (iid or sid), the text, when, the writer and the attached
 * pictures. Comments typed on this device carry a null picture array.
 */
package beldador.wlm.com.javabean;

public class CommentBen {//评论

    private String uid;//评论人ID
    private String iid;//评论对象ID
    private String content;//评论内容
    private String created;//评论时间
    private User user;//评论人

    public CommentBen(String uid, String iid, String content, String created, User user, String[] pictures) {
        this.uid = uid;
        this.iid = iid;
        this.content = content;
        this.created = created;
        this.user = user;
    }

    public String getUid() {
        return uid;
    }

    public String getIid() {
        return iid;
    }

    public String getContent() {
        return content;
    }

    public String getCreated() {
        return created;
    }

    public User getUser() {
        return user;
    }
}
