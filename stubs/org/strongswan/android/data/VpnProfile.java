/*
 * Stand-in for strongSwan's VPN profile (org.strongswan.android.data.VpnProfile): the settings of
 * one IKEv2 connection, as VpnManager fills them.
 */
package org.strongswan.android.data;

/**
 * Holds one connection's settings; only the gateway can be read back, unlike strongSwan's class,
 * which has getters for each field.
 */
public class VpnProfile {
    private String name;
    private String gateway;
    private VpnType vpnType;
    private String remoteId;
    private String username;
    private String password;

    public void setName(String name) {
        this.name = name;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setVpnType(VpnType vpnType) {
        this.vpnType = vpnType;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
