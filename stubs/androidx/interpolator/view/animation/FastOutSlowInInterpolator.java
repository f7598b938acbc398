// Stand-in for AndroidX interpolator's FastOutSlowInInterpolator (not served as a usable jar).
package androidx.interpolator.view.animation;

import android.view.animation.Interpolator;

/** Eases in fast and out slowly, along the cubic Bezier curve with control points (0.4, 0) and (0.2, 1). */
public class FastOutSlowInInterpolator implements Interpolator {

    private static final float X1 = 0.4f, Y1 = 0f, X2 = 0.2f, Y2 = 1f;

    @Override
    public float getInterpolation(float input) {
        if (input <= 0f) {
            return 0f;
        }
        if (input >= 1f) {
            return 1f;
        }
        // x(t) rises monotonically on [0, 1], so bisection finds the t whose x is the input.
        float lo = 0f, hi = 1f, t = input;
        // androidx instead interpolates a 201-entry table, so results differ slightly.
        for (int i = 0; i < 30; i++) {
            t = (lo + hi) / 2f;
            if (bezier(t, X1, X2) < input) {
                lo = t;
            } else {
                hi = t;
            }
        }
        return bezier(t, Y1, Y2);
    }

    private static float bezier(float t, float p1, float p2) {
        float u = 1f - t;
        return 3f * u * u * t * p1 + 3f * u * t * t * p2 + t * t * t;
    }
}
