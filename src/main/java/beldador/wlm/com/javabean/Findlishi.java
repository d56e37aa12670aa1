/*
 * Holds a pair of strings, hid and lname, set through either constructor or the setters, with a
 * toString that prints both in quotes; nothing here checks or fills them.
 */
package beldador.wlm.com.javabean;

public class Findlishi {
    private String hid;//序号
    private String lname;//历史内容

    public Findlishi() {
    }

    @Override
    public String toString() {
        return "Findlishi{" +
                "hid='" + hid + '\'' +
                ", lname='" + lname + '\'' +
                '}';
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public Findlishi(String hid, String lname) {
        this.hid = hid;
        this.lname = lname;
    }
}
