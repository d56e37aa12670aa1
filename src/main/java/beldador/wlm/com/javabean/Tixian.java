/*
 * Holds one cash-withdrawal record: who applied, when, the target account, the handling
 * administrator and its IP, the amount and an outcome flag. The three int fields default to 0
 * under the no-arg constructor, and the String fields stay null until set.
 */
package beldador.wlm.com.javabean;

public class Tixian {
    private int cash_id;//提现ID
    private String uid;//用户ID
    private String created;//申请时间
    /**
     * Stored as a raw int; the values it may take are neither defined nor checked here.
     */
    private int status;//是否成功
    private String cash_no;//提现账号
    private String admin_id;//管理员ID
    private String ip;//管理员IP
    /**
     * Unlike created, this time is an int, so the two time fields come in different forms and
     * nothing here converts between them.
     */
    private int apply_time;//申请时间
    /**
     * The amount is text, so sums or comparisons need parsing first.
     */
    private String total;//申请数量

    public Tixian() {
    }

    @Override
    public String toString() {
        // Int fields print bare, while String fields are wrapped in single quotes.
        return "Tixian{" +
                "cash_id=" + cash_id +
                ", uid='" + uid + '\'' +
                ", created='" + created + '\'' +
                ", status=" + status +
                ", cash_no='" + cash_no + '\'' +
                ", admin_id='" + admin_id + '\'' +
                ", ip='" + ip + '\'' +
                ", apply_time=" + apply_time +
                ", total='" + total + '\'' +
                '}';
    }

    public int getCash_id() {
        return cash_id;
    }

    public void setCash_id(int cash_id) {
        this.cash_id = cash_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCash_no() {
        return cash_no;
    }

    public void setCash_no(String cash_no) {
        this.cash_no = cash_no;
    }

    public String getAdmin_id() {
        return admin_id;
    }

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getApply_time() {
        return apply_time;
    }

    public void setApply_time(int apply_time) {
        this.apply_time = apply_time;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * The ints sit at positions one, four and eight; the other six are Strings, so mixing up two
     * of those is not caught by the compiler.
     */
    public Tixian(int cash_id, String uid, String created, int status, String cash_no, String admin_id, String ip, int apply_time, String total) {
        this.cash_id = cash_id;
        this.uid = uid;
        this.created = created;
        this.status = status;
        this.cash_no = cash_no;
        this.admin_id = admin_id;
        this.ip = ip;
        this.apply_time = apply_time;
        this.total = total;
    }
}
