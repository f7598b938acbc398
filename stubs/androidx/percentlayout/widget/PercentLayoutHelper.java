// Stand-in for AndroidX percentlayout's PercentLayoutHelper (not served as a usable jar): percent sizes of children.
package androidx.percentlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reads app:layout_widthPercent / app:layout_heightPercent (attrs of the app's resources, as
 * fractions such as "50%") and applies them to the children's sizes before each measure.
 */
public class PercentLayoutHelper {

    private final ViewGroup mHost;

    public PercentLayoutHelper(ViewGroup host) {
        mHost = host;
    }

    public static PercentLayoutInfo getPercentLayoutInfo(Context context, AttributeSet attrs) {
        PercentLayoutInfo info = new PercentLayoutInfo();
        int widthAttr = context.getResources().getIdentifier("layout_widthPercent", "attr", context.getPackageName());
        int heightAttr = context.getResources().getIdentifier("layout_heightPercent", "attr", context.getPackageName());
        // Unlike androidx, which returns null when no percent is set, this always returns an info,
        // with -1 for each missing percent.
        if (widthAttr == 0 || heightAttr == 0) {
            return info;
        }
        // obtainStyledAttributes wants the attribute ids in ascending order.
        boolean widthFirst = widthAttr < heightAttr;
        TypedArray a = context.obtainStyledAttributes(attrs, widthFirst
                ? new int[]{widthAttr, heightAttr} : new int[]{heightAttr, widthAttr});
        info.widthPercent = a.getFraction(widthFirst ? 0 : 1, 1, 1, -1f);
        info.heightPercent = a.getFraction(widthFirst ? 1 : 0, 1, 1, -1f);
        a.recycle();
        return info;
    }

    /** Sets each child's width/height from its percents of this layout's measured space. */
    public void adjustChildren(int widthMeasureSpec, int heightMeasureSpec) {
        // Margins are left alone; androidx also sets margin percents.
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - mHost.getPaddingLeft() - mHost.getPaddingRight();
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - mHost.getPaddingTop() - mHost.getPaddingBottom();
        for (int i = 0; i < mHost.getChildCount(); i++) {
            ViewGroup.LayoutParams params = mHost.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    info.fillLayoutParams(params, width, height);
                }
            }
        }
    }

    /** Gives the children back the sizes they had before adjustChildren. */
    public void restoreOriginalParams() {
        for (int i = 0; i < mHost.getChildCount(); i++) {
            ViewGroup.LayoutParams params = mHost.getChildAt(i).getLayoutParams();
            if (params instanceof PercentLayoutParams) {
                PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
                if (info != null) {
                    info.restoreLayoutParams(params);
                }
            }
        }
    }

    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    public static class PercentLayoutInfo {
        /** Fraction of the parent's width, or negative for none. */
        public float widthPercent = -1f;
        /** Fraction of the parent's height, or negative for none. */
        public float heightPercent = -1f;

        private int mPreservedWidth;
        private int mPreservedHeight;

        void fillLayoutParams(ViewGroup.LayoutParams params, int width, int height) {
            mPreservedWidth = params.width;
            mPreservedHeight = params.height;
            if (widthPercent >= 0) {
                params.width = Math.round(width * widthPercent);
            }
            if (heightPercent >= 0) {
                params.height = Math.round(height * heightPercent);
            }
        }

        void restoreLayoutParams(ViewGroup.LayoutParams params) {
            params.width = mPreservedWidth;
            params.height = mPreservedHeight;
        }
    }
}
