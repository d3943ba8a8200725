// Stand-in for the HarmonyOS SDK's MmiPoint: where a pointer touches.
package ohos.multimodalinput.event;

public class MmiPoint {

    private final float x;
    private final float y;

    public MmiPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
