/*
 * Serves a set of prebuilt page views held in the public views list, with the page count following
 * that list's size. instantiateItem adds a page's view to the container and returns that same view
 * as the page key, so isViewFromObject can match by identity, and destroyItem removes it again.
 * Position 0 is titled PREMIUM and every other page FREE.
 */
package com.almevio.vpn.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ServerViewPagerAdapter extends PagerAdapter {

    public List<View> views = new ArrayList<>();

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position,
            @NonNull Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "PREMIUM";
        }
        return "FREE";
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
