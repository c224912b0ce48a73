/*
 * Stand-in for the strongSwan engine's result callback (org.strongswan.android.logic.Ikev2Callback).
 */
package org.strongswan.android.logic;

public interface Ikev2Callback {
    void onFailed(VpnStateService.ErrorState errorState);

    void onSuccess();
}
