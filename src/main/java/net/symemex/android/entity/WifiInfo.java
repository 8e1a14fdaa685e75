/*
 * Holds an SSID, a BSSID and a boolean state, settable by constructor or setters.
 */
package net.symemex.android.entity;

public class WifiInfo {
    private String ssid;
    private String bSsid;
    private boolean state;

    /**
     * Leaves both strings null and state false.
     */
    public WifiInfo() {
        super();
    }

    /**
     * Stores the three arguments as given, nulls included.
     */
    public WifiInfo(String ssid, String bSsid, boolean state) {
        this.ssid = ssid;
        this.bSsid = bSsid;
        this.state = state;
    }

    public String getSsid() {
        return ssid;
    }

    /**
     * getState and isState both return the same state field.
     */
    public boolean getState() {
        return state;
    }

    public String getbSsid() {
        return bSsid;
    }

    public boolean isState() {
        return state;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setbSsid(String bSsid) {
        this.bSsid = bSsid;
    }
}
