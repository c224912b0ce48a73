/*
 * Builds its ring and label in code and switches between two states. showIdle stops the spin and
 * shows the connect text. showConnecting starts an endless spin and shows the connecting text.
 */
package com.almevio.vpn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevio.vpn.secure.free.R;
import com.almevio.vpn.utils.Rotate3dAnimation;

/**
 * The home connect button: a ring with a word on it. Connecting spins the ring with
 * Rotate3dAnimation until showIdle.
 */
public class ConnectView extends FrameLayout {
    private final ImageView ring;
    private final TextView label;

    public ConnectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring = new ImageView(context);
        ring.setImageResource(R.drawable.home_connect_ring);
        addView(ring, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        // The label is added after the ring, so it is drawn over it.
        addView(label, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setClickable(true);
        // The view starts idle and visible.
        showIdle();
    }

    /**
     * Also shows the view again, which the connected state hides.
     */
    public void showIdle() {
        ring.clearAnimation();
        label.setText(R.string.connect);
        setVisibility(VISIBLE);
    }

    public void showConnecting() {
        // The pivot is the ring's center, taken from its size at call time; before layout that
        // size is zero.
        Rotate3dAnimation rotation = new Rotate3dAnimation(0, 360, ring.getWidth() / 2f,
                ring.getHeight() / 2f, 0, false, Rotate3dAnimation.Axis.Y);
        rotation.setDuration(1000);
        // The ring makes one turn per second and repeats until showIdle clears it. The linear
        // interpolator keeps the speed even across repeats.
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        ring.startAnimation(rotation);
        label.setText(R.string.connecting);
    }
}
