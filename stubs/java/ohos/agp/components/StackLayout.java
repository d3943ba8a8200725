// Stand-in for the HarmonyOS SDK's StackLayout: children stacked in drawing order.
package ohos.agp.components;

import ohos.app.Context;

public class StackLayout extends ComponentContainer {

    public static class LayoutConfig extends ComponentContainer.LayoutConfig {
        public LayoutConfig(int width, int height) {
            super(width, height);
        }
    }

    public StackLayout(Context context, AttrSet attrSet) {
        super(context, attrSet);
    }
}
