// Stand-in for the HarmonyOS SDK's TouchEvent, with one pointer: the host makes one per touch.
package ohos.multimodalinput.event;

public class TouchEvent {

    public static final int NONE = 0;
    public static final int PRIMARY_POINT_DOWN = 1;
    public static final int PRIMARY_POINT_UP = 2;
    public static final int OTHER_POINT_DOWN = 3;
    public static final int OTHER_POINT_UP = 4;
    public static final int POINT_MOVE = 5;
    public static final int CANCEL = 6;

    private final int action;
    private final MmiPoint point;
    private final long occurredTime;

    public TouchEvent(int action, float x, float y, long occurredTime) {
        this.action = action;
        this.point = new MmiPoint(x, y);
        this.occurredTime = occurredTime;
    }

    public int getAction() {
        return action;
    }

    /**
     * Any index returns the one point, unlike the SDK, which returns that pointer's position.
     */
    public MmiPoint getPointerPosition(int index) {
        return point;
    }

    public long getOccurredTime() {
        return occurredTime;
    }
}
