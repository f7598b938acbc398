/*
 * Checks, under Robolectric, how CenterScaleTransformer and StackPageTransformer scale, place and
 * tilt pages on a 1000 px canvas, which pages keep their preview bitmaps, and how an active item
 * loads its preview from a file. Each Page's draw reads the canvas matrix into drawn and appends
 * its index to order. canvas() must run before every onDraw so that both records hold a single
 * pass. Expected scales come from the 100 px page width and the side margins each transformer
 * keeps.
 */
package com.zeus.gmc.sdk.mobileads.layout.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.zeus.gmc.sdk.mobileads.layout.cache.PreviewBitmapLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarouselTest {

    /** Per drawn page: its scale, the x its centre lands on, and its rotation in degrees. */
    private Map<Integer, float[]> drawn = new HashMap<>();
    /**
     * Page indices in the order their draw ran; a later page is painted over earlier ones.
     */
    private final List<Integer> order = new ArrayList<>();

    /**
     * Non-static so that draw can write into this test's drawn and order.
     */
    class Page extends CarouselItem {
        final int index;

        Page(int index, PreviewBitmapLoader loader) {
            super(loader, 100, 100);
            this.index = index;
            setBounds(450, 450, 550, 550); // placed in the middle of the 1000 px view, as its carousel does
        }

        @Override
        @SuppressWarnings("deprecation")
        public void draw(Canvas canvas) {
            float[] m = new float[9];
            canvas.getMatrix().getValues(m);
            // hypot of scaleX and skewY gives the scale whatever the rotation, the x term maps the
            // point (500, 500), and atan2 gives the angle; a plain scale of 2 with no translation
            // records 2, 1000 and 0.
            drawn.put(index, new float[]{(float) Math.hypot(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y]),
                    m[Matrix.MSCALE_X] * 500 + m[Matrix.MSKEW_X] * 500 + m[Matrix.MTRANS_X],
                    (float) Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]))});
            order.add(index);
        }
    }

    /**
     * The bitmap is the same 1000 px size later passed to onSizeChanged.
     */
    private Canvas canvas() {
        drawn = new HashMap<>();
        order.clear();
        return new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888));
    }

    private final List<PreviewBitmapLoader> loaders = new ArrayList<>();

    private List<CarouselItem> pages(int n) {
        List<CarouselItem> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each loader starts with a 10 by 10 bitmap, so a later null from getBitmap means the
            // transformer released it.
            loaders.add(new PreviewBitmapLoader(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {});
            // loaders.get(i) is page i's loader because JUnit gives each test a fresh instance and
            // each test calls pages once.
            list.add(new Page(i, loaders.get(i)));
        }
        return list;
    }

    @Test
    public void centerScale_currentPageFitsCentred_sidePagesSmallerAndAside() {
        CenterScaleTransformer t = new CenterScaleTransformer(false);
        List<CarouselItem> items = pages(4);
        t.setItems(items);
        t.onSizeChanged(1000, 1000);
        t.didSelectPage(1, items);
        // fitScale: the 100 px page between 194 px side margins; side pages at 0.8319 of it
        float fit = (1000 - 2 * 194) / 100f;
        // fit is 612 / 100 = 6.12 and side is about 5.0912.
        float side = fit * 0.83189654f;

        Canvas canvas = canvas();
        int saves = canvas.getSaveCount();
        t.onDraw(canvas);
        // Equal save counts show that onDraw restores every save it makes.
        assertEquals(saves, canvas.getSaveCount());
        assertEquals(fit, drawn.get(1)[0], 1e-4);
        assertEquals(500f, drawn.get(1)[1], 1e-2);
        assertEquals(side, drawn.get(2)[0], 1e-4);
        assertTrue(drawn.get(2)[1] > drawn.get(1)[1]);
        assertEquals(side, drawn.get(0)[0], 1e-4);
        assertTrue(drawn.get(0)[1] < drawn.get(1)[1]);
        // Page 3 is two away from current page 1, so it is not drawn.
        assertFalse(drawn.containsKey(3));
        // The current page is drawn last, over its neighbours.
        assertEquals(Integer.valueOf(1), order.get(order.size() - 1));

        // a quarter into the scroll the current page has shrunk three quarters of the way
        t.onPageScrolled(0f, 0f, 0.25f);
        canvas = canvas();
        t.onDraw(canvas);
        // 6.12 - 1.0288 * 0.75, about 5.3484.
        assertEquals(fit - (fit - side) * 0.75f, drawn.get(1)[0], 1e-4);

        // only the current page and its neighbours keep their bitmaps
        assertNotNull(loaders.get(0).getBitmap());
        assertNotNull(loaders.get(2).getBitmap());
        assertNull(loaders.get(3).getBitmap());
    }

    @Test
    public void stack_frontPageFullSize_pagesBehindShrinkBy094_frontTiltsWhileScrolling() {
        StackPageTransformer t = new StackPageTransformer(false);
        List<CarouselItem> items = pages(3);
        t.setItems(items);
        t.onSizeChanged(1000, 1000);
        t.didSelectPage(0, items);
        // 9.4: the view width less 30 px on each side, divided by the 100 px page width.
        float base = (1000 - 2 * 30) / 100f;

        Canvas canvas = canvas();
        t.onDraw(canvas);
        assertEquals(base, drawn.get(0)[0], 1e-4);
        // 0.94 * 9.4 = 8.836; the next page back is about 8.3058.
        assertEquals(0.94f * base, drawn.get(1)[0], 1e-4);
        assertEquals(0.94f * 0.94f * base, drawn.get(2)[0], 1e-4);
        // The front page is drawn third, over the two behind it.
        assertEquals(Integer.valueOf(0), order.get(2));
        // Unlike in the centre-scale case, the page right behind the front one has no bitmap.
        assertNull(loaders.get(1).getBitmap());

        t.onPageScrolled(0f, 0f, 0.5f);
        canvas = canvas();
        t.onDraw(canvas);
        assertEquals(-15f, drawn.get(0)[2], 1e-4);
        // Halfway through the scroll, page 1 has grown halfway back to full size: 0.97 * 9.4 =
        // 9.118.
        assertEquals((0.5f * 0.94f + 0.5f) * base, drawn.get(1)[0], 1e-4);

        t.onPageScrolled(0f, 0f, 0f);
        canvas = canvas();
        int saves = canvas.getSaveCount();
        t.onDraw(canvas);
        // With the third scroll argument back at 0, page 0 is not drawn at all, yet saves still
        // balance.
        assertFalse(drawn.containsKey(0));
        assertEquals(saves, canvas.getSaveCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void activePage_loadsItsPreviewFromFile_atPreviewWidth() throws Exception {
        File file = File.createTempFile("preview", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The loader has no source and no bitmap until loadFromPath.
        PreviewBitmapLoader loader = new PreviewBitmapLoader(null) {};
        Bitmap[] received = new Bitmap[1];
        CarouselItem item = new CarouselItem(loader, 100, 50) {
            @Override
            public void onBitmapLoaded(Bitmap bmp) {
                received[0] = bmp;
                super.onBitmapLoaded(bmp);
            }
        };
        item.setActive(true);                                   // no source yet: load waits
        assertNull(loader.getBitmap());
        // Runnable::run runs the load on this thread, so the asserts just after it see its result.
        loader.loadFromPath(file.getPath(), Runnable::run);     // source arrives: waiting load runs
        assertNotNull(loader.getBitmap());
        // The item's onBitmapLoaded received the same bitmap the loader now holds.
        assertSame(loader.getBitmap(), received[0]);
        // The 400 by 200 file comes back 100 px wide, the width given to the item.
        assertEquals(100, loader.getBitmap().getWidth());
        item.setActive(false);
        // Deactivating the item drops the loader's bitmap.
        assertNull(loader.getBitmap());
    }
}
