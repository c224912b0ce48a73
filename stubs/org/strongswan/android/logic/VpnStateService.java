/*
 * Stand-in for strongSwan's state service (org.strongswan.android.logic.VpnStateService): only its
 * error states, which the engine stand-in reports.
 */
package org.strongswan.android.logic;

public class VpnStateService {
    public enum ErrorState {
        NO_ERROR, LOOKUP_FAILED
    }
}
