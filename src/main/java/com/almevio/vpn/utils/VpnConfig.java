/*
 * Mutable data holder for one VPN server entry, with public fields, no behavior and null or false
 * defaults.
 */
package com.almevio.vpn.utils;

import org.strongswan.android.data.VpnProfile;

public class VpnConfig {

    public String serverName;
    public String countryCode;
    public String serverIp;
    public boolean vip;
    public VpnProfile vpnProfile;
    public String serverType;
    public String serverRegion;
}
