package com.almevio.vpn.utils;

import org.strongswan.android.data.VpnProfile;

public class VpnConfig {

    public String server;
    public String method;
    public String password;
    public boolean shadowsocks;
    public VpnProfile vpnProfile;
    public String networkInfo;
    public String remark;
}
