/*
 * Stand-in for strongSwan's VPN type (org.strongswan.android.data.VpnType), the IKEv2 engine's
 * authentication kind. Only the type the app uses.
 */
package org.strongswan.android.data;

public enum VpnType {
    IKEV2_EAP
}
