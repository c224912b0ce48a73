/*
 * Serializable record for one server entry that the list adapters read for two things: its country
 * code, which picks the flag icon, and its display name, which becomes the row label and the key
 * for selection matching. type starts as "normal" until setType changes it, and vip starts false.
 */
package com.almevio.vpn.bean;

import java.io.Serializable;

public class ServerBean implements Serializable {

    private String index;
    private String countryCode;
    private String displayName;
    private String serverIp;
    private String type = "normal";
    private boolean vip;

    public String getCountryCode() {
        return countryCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIndex() {
        return index;
    }

    public String getServerIp() {
        return serverIp;
    }

    public String getType() {
        return type;
    }

    public boolean isVip() {
        return vip;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }


    public void setType(String type) {
        this.type = type;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
