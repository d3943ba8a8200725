// Stand-in for the HarmonyOS SDK's Component. There is no layout pass here: a component takes the
// size of its layout config at once, and setWidth/setHeight change that size.
package ohos.agp.components;

import ohos.app.Context;
import ohos.multimodalinput.event.TouchEvent;

public class Component {

    public interface TouchEventListener {
        boolean onTouchEvent(Component component, TouchEvent touchEvent);
    }

    public interface EstimateSizeListener {
        boolean onEstimateSize(int widthEstimateConfig, int heightEstimateConfig);
    }

    public static class EstimateSpec {
        private static final int SIZE_MASK = 0x3FFFFFFF;

        public static int getSize(int estimateSpec) {
            return estimateSpec & SIZE_MASK;
        }
    }

    private final Context context;
    /**
     * Only stored: nothing in this stub calls these listeners, while the SDK invokes them from its
     * touch dispatch and layout passes.
     */
    private TouchEventListener touchEventListener;
    private EstimateSizeListener estimateSizeListener;
    private ComponentContainer parent;
    private int id;
    private int width;
    private int height;
    private float translationX;
    private float translationY;
    private float scaleX = 1;
    private float scaleY = 1;

    public Component(Context context) {
        this.context = context;
    }

    /**
     * The attribute set is ignored here, whereas the SDK applies the attributes it carries.
     */
    public Component(Context context, AttrSet attrSet) {
        this(context);
    }

    public Context getContext() {
        return context;
    }

    public void setTouchEventListener(TouchEventListener listener) {
        touchEventListener = listener;
    }

    public void setEstimateSizeListener(EstimateSizeListener listener) {
        estimateSizeListener = listener;
    }

    public void invalidate() {
        // Nothing is drawn here, so there is nothing to redraw.
    }

    public void setId(int id) {
        this.id = id;
    }

    public Component findComponentById(int id) {
        return this.id == id ? this : null;
    }

    public ComponentContainer getComponentParent() {
        return parent;
    }

    void setComponentParent(ComponentContainer parent) {
        this.parent = parent;
    }

    public void setLayoutConfig(ComponentContainer.LayoutConfig config) {
        width = config.width;
        height = config.height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setTranslationX(float translationX) {
        this.translationX = translationX;
    }

    public float getTranslationX() {
        return translationX;
    }

    public void setTranslationY(float translationY) {
        this.translationY = translationY;
    }

    public float getTranslationY() {
        return translationY;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public float getScaleY() {
        return scaleY;
    }
}
