/*
 * Shows the subscription confirmation page with an expiry date. On creation it asks the data
 * manager to query purchases and purchase history, wires the close and enjoy buttons, which both
 * just finish the page, and computes the date from the stored vip_time start plus a term chosen by
 * the stored vip_id.
 */
package com.almevio.vpn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.proxy.AdPreferences;

import com.almevio.vpn.base.BaseApplication;
import com.almevio.vpn.secure.free.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * description：成功提醒页
 */
public class VipSuccessActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_success);
        BaseApplication.getInstance().getDataManager().queryPurchases();
        BaseApplication.getInstance().getDataManager().queryPurchaseHistory();
        this.bindClickListeners();
        this.showExpiryDate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void bindClickListeners()
    {
        this.findViewById(R.id.enjoy).setOnClickListener(this);
        this.findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.close || v.getId() == R.id.enjoy)
        {
            finish();
        }
    }

    private void showExpiryDate()
    {
        // Start time of the subscription
        Date date = new Date(AdPreferences.getLong2("vip_time", System.currentTimeMillis()));
        // Calculate the subscription deadline
        Calendar calendar = Calendar.getInstance();
        // A missing vip_time makes the start the current moment, so the shown date is then counted
        // from now.
        calendar.setTime(date);
        // A missing vip_id falls into this month branch through its default; any id other than
        // month_0611 and year_0611 leaves the start date unchanged.
        if(AdPreferences.getString2("vip_id", "month_0611").equals("month_0611"))
        {
            // month_0611
            if(AdPreferences.getBoolean2("is_3_day", false)){
                // Calendar is lenient by default, so a day of month of 30 plus 3 rolls into the
                // following month instead of failing.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 3);
            }else{
                // The same leniency carries month 11 plus 1 into the first month of the next year.
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
            }


        } else if(AdPreferences.getString2("vip_id", "year_0611").equals("year_0611"))
        {
            // year_0611
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 1);
        }
        Date validDate =  calendar.getTime();
        // Text time format
        SimpleDateFormat format = new SimpleDateFormat("MM / dd / yyyy");

        // SimpleDateFormat uses the default locale; the pattern gives a two-digit month, two-digit
        // day and four-digit year separated by slashes.
        TextView dateView = this.findViewById(R.id.date);
        // expiry date
        dateView.setText(format.format(validDate));

    }
}
