package com.almevio.vpn;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.almevio.vpn.activity.VipActivity;
import com.almevio.vpn.activity.VipSuccessActivity;
import com.almevio.vpn.secure.free.R;
import com.almevio.vpn.utils.NativeAdManager;
import com.almevio.vpn.utils.ServerListRefresher;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

import java.util.ArrayList;
import java.util.List;

import app.proxy.AdPreferences;
import app.proxy.core.event.BillingResultEvent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The VIP page and the success page, through BillingManager and the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    private final List<Integer> storeAnswers = new ArrayList<>();

    @Subscribe
    public void onStoreAnswer(BillingResultEvent event) {
        storeAnswers.add(event.responseCode);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset(ServerListRefresher.class, NativeAdManager.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static VipActivity openVip() {
        idle(); // the store's setup answer, as before any user reaches the page
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        idle();
        return vip;
    }

    private static VipActivity tap(int id, boolean pays) {
        VipActivity vip = openVip();
        if (pays) {
            BillingClient.setNextPurchaseSucceeds();
        }
        vip.findViewById(id).performClick();
        idle();
        return vip;
    }

    @Test
    public void startSetsNoVipAndNoTrailFromAnEmptyStore() {
        // the store's setup answer to BaseApplication's BillingManager is still pending here
        AdPreferences.putBoolean2("is_vip", true);
        AdPreferences.putBoolean2("has_trail", true);
        idle();
        assertFalse(AdPreferences.getBoolean2("is_vip", true));
        assertFalse(AdPreferences.getBoolean2("has_trail", true));
    }

    @Test
    public void pageShowsTrialAndYearPrices() {
        VipActivity vip = openVip();
        assertEquals("3 Days Free Trial", text(vip, R.id.month_title_1));
        assertEquals("Then $9.99 per month, cancel anytime", text(vip, R.id.month_title_2));
        assertEquals("Free", text(vip, R.id.month_price));
        assertEquals("$59.99", text(vip, R.id.year_price));
        assertEquals("First month $4.99, then yearly", text(vip, R.id.year_title_2));
        // 59.99 / 12 is 50% of 9.99
        assertEquals("1 Year, save up to 50%", text(vip, R.id.year_title_1));
        Spanned save = (Spanned) ((TextView) vip.findViewById(R.id.year_title_1)).getText();
        ForegroundColorSpan span = save.getSpans(0, save.length(), ForegroundColorSpan.class)[0];
        assertEquals(8, save.getSpanStart(span));
        assertEquals(Color.parseColor("#26B658"), span.getForegroundColor());
    }

    @Test
    public void pageShowsRenewalOnceTheHistoryHoldsTheMonth() {
        tap(R.id.month_layout, true);
        assertEquals("month_0611", AdPreferences.getString2("vip_id", ""));
        assertTrue(AdPreferences.getBoolean2("is_3_day", false)); // first month: the trial
        VipActivity vip = openVip();
        assertTrue(AdPreferences.getBoolean2("has_trail", false));
        assertEquals("1 Month", text(vip, R.id.month_title_1));
        assertEquals("Automatically renew", text(vip, R.id.month_title_2));
        assertEquals("$9.99", text(vip, R.id.month_price));
    }

    @Test
    public void unpaidPurchaseLeavesNoVipAndPageOpen() {
        EventBus.getDefault().register(this);
        VipActivity vip = tap(R.id.month_layout, false);
        vip.findViewById(R.id.year_layout).performClick();
        idle();
        assertEquals(List.of(1, 1), storeAnswers); // both flows ran: user cancelled
        assertFalse(AdPreferences.getBoolean2("is_vip", false));
        assertFalse(vip.isFinishing());
        assertNull(shadowOf(vip).getNextStartedActivity());
        vip.findViewById(R.id.close).performClick();
        assertTrue(vip.isFinishing());
    }

    @Test
    public void paidPurchaseStoresVipAndOpensSuccessPage() {
        long before = System.currentTimeMillis();
        VipActivity vip = tap(R.id.year_layout, true);
        assertTrue(AdPreferences.getBoolean2("is_vip", false));
        assertEquals("year_0611", AdPreferences.getString2("vip_id", ""));
        assertTrue(AdPreferences.getLong2("vip_time", 0) >= before);
        assertTrue(AdPreferences.getBoolean2("auto_renewal", false));
        Purchase held = BillingClient.newBuilder(vip).a().a("subs").a().get(0);
        assertTrue(held.g());
        assertEquals(VipSuccessActivity.class.getName(),
                shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
        assertTrue(vip.isFinishing());
    }

    /** Opens the success page for a purchase made 15 Jan 2024; enjoy (trial) or close finishes it. */
    private static String expiry(String vipId, boolean trial) {
        AdPreferences.putLong2("vip_time", new GregorianCalendar(2024, Calendar.JANUARY, 15, 10, 0).getTimeInMillis());
        AdPreferences.putString2("vip_id", vipId);
        AdPreferences.putBoolean2("is_3_day", trial);
        VipSuccessActivity page = Robolectric.buildActivity(VipSuccessActivity.class).setup().get();
        page.findViewById(trial ? R.id.enjoy : R.id.close).performClick();
        assertTrue(page.isFinishing());
        return text(page, R.id.date);
    }

    @Test
    public void successPageShowsMonthExpiry() {
        assertEquals("02 / 15 / 2024", expiry("month_0611", false));
    }

    @Test
    public void successPageShowsTrialExpiry() {
        assertEquals("01 / 18 / 2024", expiry("month_0611", true));
    }

    @Test
    public void successPageShowsYearExpiry() {
        assertEquals("01 / 15 / 2025", expiry("year_0611", false));
    }
}
