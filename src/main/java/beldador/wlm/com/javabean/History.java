package beldador.wlm.com.javabean;

/**
 * A history entry; both fields are strings and may be null after the no-argument constructor.
 */
public class History {
    private String hid;//序号
    private String hinfo;//历史内容

    public History() {
    }

    @Override
    public String toString() {
        return "History{" +
                "hid='" + hid + '\'' +
                ", hinfo='" + hinfo + '\'' +
                '}';
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getHinfo() {
        return hinfo;
    }

    public void setHinfo(String hinfo) {
        this.hinfo = hinfo;
    }

    public History(String hid, String hinfo) {
        this.hid = hid;
        this.hinfo = hinfo;
    }
}
