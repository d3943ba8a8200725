/*
 * Drives a carousel of Text items labelled D0, D1 and so on in a 1000 x 800 host through layout,
 * drags, flings and a scripted scroll, then checks the centred index, the labels of the nine-slot
 * window and each slot's resting geometry. Touch events are built by hand 100 ms apart; a fling
 * also installs a SecureRandom provider of fixed bytes and runs the UI dispatcher's queued tasks.
 */
package com.azoft.carousellayoutmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import java.security.Provider;
import java.security.SecureRandomSpi;
import java.security.Security;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import ohos.agp.components.Component;
import ohos.agp.components.DirectionalLayout;
import ohos.agp.components.Text;
import ohos.app.Context;
import ohos.multimodalinput.event.TouchEvent;

public class CarouselLayoutManagerTest {

    /**
     * Expected translation of the nine slots along the scroll axis, mirrored about the middle
     * slot's 50, checked within 0.01.
     */
    private static final float[] OFFSETS = {0, 7.14f, 14.29f, 21.43f, 50, 78.57f, 85.71f, 92.86f, 100};

    private final Context context = new Context();
    /**
     * Grows by 100 before each event, so a test's first event is at 100 ms; JUnit builds a new
     * instance per test, which restarts it at zero.
     */
    private long time;

    /** Served ahead of the other SecureRandoms while a test flings, so that the step is `step`. */
    public static class FixedStep extends SecureRandomSpi {
        /**
         * Static because the security framework builds FixedStep instances by reflection, so fling
         * sets the value here for them to read.
         */
        static int step;

        @Override
        protected void engineSetSeed(byte[] seed) {
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            // All bytes are zero but the last, which holds 2 * (step - 1): 18 for step 10, 6 for
            // step 4.
            Arrays.fill(bytes, (byte) 0);
            bytes[bytes.length - 1] = (byte) (2 * (step - 1));
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            return new byte[numBytes];
        }
    }

    @After
    public void removeFixedStep() {
        Security.removeProvider("FixedStep");
    }

    /** Ten Text items D0..D9, laid out the way the host does it, in 1000 x 800. */
    private CarouselLayoutManager carousel(int orientation) {
        return carousel(orientation, 10);
    }

    /**
     * The adapter ignores convertComponent and builds a fresh Text per call, so window() can read
     * positions back from the labels.
     */
    private CarouselLayoutManager carousel(int orientation, int count) {
        CarouselLayoutManager carousel = new CarouselLayoutManager(context, null);
        carousel.setOrientation(orientation);
        carousel.setAdapter(new CustomAdapterImp() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Component getComponent(int position, Component convertComponent) {
                Text text = new Text(context);
                text.setText("D" + position);
                return text;
            }
        });
        carousel.onEstimateSize(1000, 800);
        return carousel;
    }

    private void touch(CarouselLayoutManager carousel, int action, float x, float y) {
        time += 100;
        carousel.onTouchEvent(carousel, new TouchEvent(action, x, y, time));
    }

    /** Down, then moves of (dx, dy) each, 100 ms apart; a move of 10 px 14 times makes one step. */
    private void press(CarouselLayoutManager carousel, int dx, int dy, int moves) {
        touch(carousel, TouchEvent.PRIMARY_POINT_DOWN, 500, 400);
        for (int i = 1; i <= moves; i++) {
            // Moves are cumulative: press(-10, 0, 27) ends at x = 230, 270 px from the press
            // point.
            touch(carousel, TouchEvent.POINT_MOVE, 500 + dx * i, 400 + dy * i);
        }
    }

    /** A drag too slow to fling: press, then up where it stopped. */
    private void drag(CarouselLayoutManager carousel, int dx, int dy, int moves) {
        press(carousel, dx, dy, moves);
        touch(carousel, TouchEvent.PRIMARY_POINT_UP, 500 + dx * moves, 400 + dy * moves);
    }

    /** A fast release of step places, then the ticks it posts run until the target is centred. */
    private void fling(CarouselLayoutManager carousel, int dx, int dy, int step) {
        // Provider's constructor is protected, hence the empty anonymous subclass.
        Provider provider = new Provider("FixedStep", 1.0, "fixed fling step") {
        };
        provider.put("SecureRandom.FixedStep", FixedStep.class.getName());
        // Position 1 is the most preferred, so a SecureRandom built without naming an algorithm or
        // provider comes from FixedStep; on a second fling in one test the provider is already
        // present, insertProviderAt leaves it, and only the new step changes.
        Security.insertProviderAt(provider, 1);
        FixedStep.step = step;
        touch(carousel, TouchEvent.PRIMARY_POINT_DOWN, 500, 400);
        // 300 px in 100 ms, against the drags' 10 px per 100 ms.
        touch(carousel, TouchEvent.PRIMARY_POINT_UP, 500 + dx, 400 + dy);
        // Runs queued tasks, and those they post, until none is left, before any assertion.
        context.getUITaskDispatcher().runTasks();
    }

    /** The labels of the nine window items, "-" for a blank view. */
    private static String window(CarouselLayoutManager carousel) {
        StringBuilder window = new StringBuilder();
        for (Component component : carousel.getAddComponents()) {
            window.append(component instanceof Text ? ((Text) component).getText() : "-").append(' ');
        }
        return window.toString().trim();
    }

    /** All nine window items are children, and each slot has its resting size and offsets. */
    private static void assertAtRest(CarouselLayoutManager carousel) {
        boolean horizontal = carousel.getOrientation() == DirectionalLayout.HORIZONTAL;
        assertEquals(9, carousel.getChildCount());
        for (int i = 0; i < 9; i++) {
            Component slot = carousel.getAddComponents().get(i);
            // step climbs from 0 at either edge to 4 in the middle: i = 0 or 8 gives 0, i = 4
            // gives 4.
            int step = 4 - Math.abs(4 - i);
            // Horizontal slots grow from 400 to 800 in the middle, the host's height; vertical
            // ones from 500 to 1000, its width.
            int size = horizontal ? 400 + 100 * step : 500 + 125 * step;
            assertSame(carousel, slot.getComponentParent());
            assertEquals(horizontal ? 900 : size, slot.getWidth());
            assertEquals(horizontal ? size : 700, slot.getHeight());
            assertEquals(OFFSETS[i], horizontal ? slot.getTranslationX() : slot.getTranslationY(), 0.01f);
            // Centred across the scroll axis: a horizontal edge slot of 400 sits at (800 - 400) /
            // 2 = 200.
            assertEquals(((horizontal ? 800 : 1000) - size) / 2f,
                    horizontal ? slot.getTranslationY() : slot.getTranslationX(), 0.01f);
            assertEquals(1, slot.getScaleX() * slot.getScaleY(), 0);
        }
    }

    @Test
    public void horizontalCarouselShowsBlanksThenFirstFiveItems() {
        CarouselLayoutManager carousel = carousel(DirectionalLayout.HORIZONTAL);
        // Horizontal does not wrap: the four slots before D0 are blank views.
        assertEquals("- - - - D0 D1 D2 D3 D4", window(carousel));
        assertEquals(0, carousel.getIndex());
        assertAtRest(carousel);
    }

    @Test
    public void verticalCarouselShowsLastFourThenFirstFiveItems() {
        CarouselLayoutManager carousel = carousel(DirectionalLayout.VERTICAL);
        // Vertical wraps: the slots before D0 hold D6 to D9.
        assertEquals("D6 D7 D8 D9 D0 D1 D2 D3 D4", window(carousel));
        assertEquals(0, carousel.getIndex());
        assertAtRest(carousel);
    }

    @Test
    public void horizontalDragStepsOnePlaceAtATimeAndStopsAtBothEnds() {
        CarouselLayoutManager carousel = carousel(DirectionalLayout.HORIZONTAL);
        drag(carousel, 10, 0, 14);
        assertEquals(0, carousel.getIndex());

        // 270 px is short of two 140 px steps; the index already reads 1 while the finger is still
        // down.
        press(carousel, -10, 0, 14 + 13);
        assertEquals(1, carousel.getIndex());
        assertNotEquals(1, carousel.getAddComponents().get(4).getScaleY(), 0.001f);
        // Released back at the press point, it still settles on index 1.
        touch(carousel, TouchEvent.PRIMARY_POINT_UP, 500, 400);
        assertEquals("- - - D0 D1 D2 D3 D4 D5", window(carousel));
        assertAtRest(carousel);

        drag(carousel, -10, 0, 14 * 8);
        assertEquals("D5 D6 D7 D8 D9 - - - -", window(carousel));
        assertAtRest(carousel);
        // Dragging past the last item keeps 9; one step back gives 8.
        drag(carousel, -10, 0, 14);
        assertEquals(9, carousel.getIndex());
        drag(carousel, 10, 0, 14);
        assertEquals(8, carousel.getIndex());
        assertAtRest(carousel);
    }

    @Test
    public void verticalDragRunsRoundTheRing() {
        CarouselLayoutManager carousel = carousel(DirectionalLayout.VERTICAL);
        drag(carousel, 0, -10, 14);
        assertEquals("D7 D8 D9 D0 D1 D2 D3 D4 D5", window(carousel));
        assertAtRest(carousel);
        // Two steps back from 1 wrap past 0 to 9.
        drag(carousel, 0, 10, 14 * 2);
        assertEquals("D5 D6 D7 D8 D9 D0 D1 D2 D3", window(carousel));
        assertEquals(9, carousel.getIndex());
        assertAtRest(carousel);
    }

    @Test
    public void horizontalFlingCentresTheTargetWithinTheItems() {
        CarouselLayoutManager carousel = carousel(DirectionalLayout.HORIZONTAL);
        // Step 10 from 0 is held at the last item, 9; step 4 back gives 5; step 7 back from 5 is
        // held at 0.
        fling(carousel, -300, 0, 10);
        assertEquals(9, carousel.getIndex());
        assertAtRest(carousel);
        fling(carousel, 300, 0, 4);
        assertEquals(5, carousel.getIndex());
        fling(carousel, 300, 0, 7);
        assertEquals(0, carousel.getIndex());
        assertAtRest(carousel);
    }

    @Test(timeout = 10000)
    public void verticalFlingWrapsRoundTheRingBothWays() {
        CarouselLayoutManager carousel = carousel(DirectionalLayout.VERTICAL);
        fling(carousel, 0, -300, 8);
        // From 8, where step 8 leaves it, five on wrap round ten items to 13 - 10 = 3; five back
        // then give 3 - 5 + 10 = 8.
        fling(carousel, 0, -300, 5);
        assertEquals(3, carousel.getIndex());
        fling(carousel, 0, 300, 5);
        assertEquals(8, carousel.getIndex());
        assertAtRest(carousel);

        // A step longer than the ring still lands on an item.
        carousel = carousel(DirectionalLayout.VERTICAL, 9);
        // With nine items, step 10 back from 0 lands on -10 mod 9 = 8, and 10 on from 8 on 18 mod
        // 9 = 0.
        fling(carousel, 0, 300, 10);
        assertEquals(8, carousel.getIndex());
        fling(carousel, 0, -300, 10);
        assertEquals(0, carousel.getIndex());
        assertAtRest(carousel);
    }

    @Test
    public void scrollByCallCentresTheChosenItem() {
        CarouselLayoutManager carousel = carousel(DirectionalLayout.HORIZONTAL);
        carousel.setHorizontalRight(true);
        carousel.setHorizontalBoundary(true);
        carousel.sendRunnable(6, true);
        context.getUITaskDispatcher().runTasks();
        assertEquals(6, carousel.getIndex());
        assertAtRest(carousel);
    }
}
