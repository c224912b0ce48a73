/*
 * Checks the small helpers: AppUtils' chronometer-text parsing and order-free list comparison, the
 * country-name and flag lookups, and Rotate3dAnimation's matrix. The rotation test swaps in
 * FlatCamera so the animation's camera step yields a plain rotation whose result can be worked out
 * by hand.
 */
package com.almevio.vpn;

import android.app.Application;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Transformation;
import android.widget.Chronometer;

import com.almevio.vpn.utils.AppUtils;
import com.almevio.vpn.utils.CountryNames;
import com.almevio.vpn.utils.FlagDrawables;
import com.almevio.vpn.utils.Rotate3dAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The helpers the app's screens and services rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String seconds(String text) {
        // A real Chronometer only carries the text, because chronometerToSeconds reads it from the
        // view.
        Chronometer timer = new Chronometer(app);
        timer.setText(text);
        return AppUtils.chronometerToSeconds(timer);
    }

    @Test
    public void chronometerTextToSeconds() {
        // Fields are read as h:mm:ss or mm:ss: 1:01:05 is 3600 + 60 + 5 = 3665, and a lone field
        // with no colon gives 0, not 5.
        assertEquals("3665", seconds("1:01:05"));
        assertEquals("65", seconds("01:05"));
        assertEquals("0", seconds("5"));
    }

    @Test
    public void listsEqualIgnoresOrderButNotCounts() {
        // The same elements with the same counts match in any order, but a different count of one
        // element or a missing duplicate does not.
        assertTrue(AppUtils.listsEqual(Arrays.asList("b", "a", "a"), Arrays.asList("a", "b", "a")));
        assertFalse(AppUtils.listsEqual(Arrays.asList("a", "b", "b"), Arrays.asList("a", "a", "b")));
        assertFalse(AppUtils.listsEqual(Arrays.asList("a"), Arrays.asList("a", "a")));
    }

    @Test
    public void countryNamesAndFlags() {
        assertEquals("Japan", CountryNames.getCountryName("JP"));
        // An unknown code gives null from both lookups, and a null code gives a null flag.
        assertNull(CountryNames.getCountryName("XQ"));
        assertNotNull(FlagDrawables.getFlagDrawable(app, "JP"));
        assertNull(FlagDrawables.getFlagDrawable(app, "XQ"));
        assertNull(FlagDrawables.getFlagDrawable(app, null));
    }

    /**
     * Robolectric's Camera does nothing (it has no native part in either graphics mode): this
     * stands for its turn with a flat rotation by the angle it is given, enough to see the
     * animation's angle and pivot.
     */
    @Implements(Camera.class)
    public static class FlatCamera {
        private float degrees;

        @Implementation
        protected void rotateY(float deg) {
            // Only the last angle is kept; getMatrix turns it into a 2D rotation about the origin,
            // leaving the move to and from the pivot to the animation.
            degrees = deg;
        }

        @Implementation
        protected void getMatrix(Matrix matrix) {
            matrix.setRotate(degrees);
        }
    }

    /** Maps the centre and the right edge's middle through the animation at half time. */
    private static float[] rotate(float toDegrees) {
        Rotate3dAnimation turn = new Rotate3dAnimation(0, toDegrees, 50, 50, 0, false,
                Rotate3dAnimation.Axis.Y);
        turn.initialize(100, 100, 100, 100);
        turn.setDuration(1000);
        turn.setStartTime(0);
        Transformation frame = new Transformation();
        // At 500 of 1000 ms the animation is halfway, so the angle is half of toDegrees.
        turn.getTransformation(500, frame);
        float[] points = {50, 50, 100, 50};
        frame.getMatrix().mapPoints(points);
        return points;
    }

    @Test
    @Config(shadows = FlatCamera.class)
    public void rotate3dTurnsAboutTheCentre() {
        float[] half = rotate(90);  // 45 degrees at half time
        // The point (100, 50) sits 50 right of the centre; turned 45 degrees about (50, 50) it
        // lands at 50 + 50·cos45 ≈ 85.36 and 50 + 50·sin45 ≈ 85.36. The centre itself stays put,
        // which shows the turn pivots on it.
        assertArrayEquals(new float[] {50, 50, 85.36f, 85.36f}, half, 0.01f);
        assertArrayEquals(new float[] {50, 50, 100, 50}, rotate(0), 0.01f);
    }
}
