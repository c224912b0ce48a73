package com.almevio.vpn.utils;

import org.strongswan.android.data.VpnProfile;

public class VpnConfig {

    public String serverHost;
    public String encryptionMethod;
    public String password;
    public boolean enabled;
    public VpnProfile vpnProfile;
    public String profileName;
    public String serverRegion;
}
