// Stand-in for the HarmonyOS SDK's DirectionalLayout: children in a row or a column.
package ohos.agp.components;

import ohos.app.Context;

public class DirectionalLayout extends ComponentContainer {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public DirectionalLayout(Context context) {
        super(context);
    }
}
