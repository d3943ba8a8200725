package com.azoft.carousellayoutmanager.example;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CustomAdapterImp;

import ohos.agp.components.Component;
import ohos.agp.components.DirectionalLayout;
import ohos.agp.components.Text;
import ohos.app.Context;
import ohos.multimodalinput.event.TouchEvent;

/**
 * Plays the host for a carousel of Text items: CarouselExample horizontal|vertical COUNT. It lays
 * the carousel out in 1000 x 800, then replays a slow drag and a fling towards later items, and
 * prints the centred index and the nine window items after each step ("-" is a blank view).
 */
public class CarouselExample {

    public static void main(String[] args) {
        Context context = new Context();
        CarouselLayoutManager carousel = new CarouselLayoutManager(context, null);
        boolean vertical = "vertical".equals(args[0]);
        carousel.setOrientation(vertical ? DirectionalLayout.VERTICAL : DirectionalLayout.HORIZONTAL);
        int count = Integer.parseInt(args[1]);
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
        print("laid out", carousel);

        // A drag of 30 moves, 10 px each and 100 ms apart, leftward or upward.
        float dx = vertical ? 0 : -10;
        float dy = vertical ? -10 : 0;
        touch(carousel, TouchEvent.PRIMARY_POINT_DOWN, 0, 0, 0);
        for (int i = 1; i <= 30; i++) {
            touch(carousel, TouchEvent.POINT_MOVE, dx * i, dy * i, 100 * i);
        }
        touch(carousel, TouchEvent.PRIMARY_POINT_UP, dx * 30, dy * 30, 3000);
        print("after a drag", carousel);

        // A fling the same way: 300 px in 100 ms.
        touch(carousel, TouchEvent.PRIMARY_POINT_DOWN, 0, 0, 5000);
        touch(carousel, TouchEvent.PRIMARY_POINT_UP, dx * 30, dy * 30, 5100);
        context.getUITaskDispatcher().runTasks();
        print("after a fling", carousel);
    }

    private static void touch(CarouselLayoutManager carousel, int action, float x, float y, long time) {
        carousel.onTouchEvent(carousel, new TouchEvent(action, 500 + x, 400 + y, time));
    }

    private static void print(String step, CarouselLayoutManager carousel) {
        StringBuilder window = new StringBuilder();
        for (Component component : carousel.getAddComponents()) {
            window.append(component instanceof Text ? ((Text) component).getText() : "-").append(' ');
        }
        System.out.println(step + ": index " + carousel.getIndex() + ", window " + window.toString().trim());
    }
}
