package app.proxy.core.event;

/**
 * Posted by BillingManager when a purchase flow ends; responseCode is the store's answer (0 OK).
 */
public class BillingResultEvent {

    public final int responseCode;

    public BillingResultEvent(int responseCode) {
        this.responseCode = responseCode;
    }
}
