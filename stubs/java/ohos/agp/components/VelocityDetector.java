// Stand-in for the HarmonyOS SDK's VelocityDetector: the velocity from the first to the last event
// added since clear(), in pixels per `units` milliseconds.
package ohos.agp.components;

import ohos.multimodalinput.event.TouchEvent;

public class VelocityDetector {

    private TouchEvent first;
    private TouchEvent last;
    private float horizontalVelocity;
    private float verticalVelocity;

    private VelocityDetector() {
    }

    public static VelocityDetector obtainInstance() {
        return new VelocityDetector();
    }

    public void addEvent(TouchEvent event) {
        if (first == null) {
            first = event;
        }
        last = event;
    }

    public void calculateCurrentVelocity(int units) {
        long time = first == null ? 0 : last.getOccurredTime() - first.getOccurredTime();
        if (time <= 0) {
            horizontalVelocity = 0;
            verticalVelocity = 0;
            return;
        }
        horizontalVelocity = (last.getPointerPosition(0).getX() - first.getPointerPosition(0).getX()) * units / time;
        verticalVelocity = (last.getPointerPosition(0).getY() - first.getPointerPosition(0).getY()) * units / time;
    }

    public float getHorizontalVelocity() {
        return horizontalVelocity;
    }

    public float getVerticalVelocity() {
        return verticalVelocity;
    }

    public void clear() {
        first = null;
        last = null;
    }
}
