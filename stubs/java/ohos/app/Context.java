// Stand-in for the HarmonyOS SDK's Context, as the host hands it to a component: here it only
// holds the UI task dispatcher.
package ohos.app;

import ohos.app.dispatcher.TaskDispatcher;

public class Context {

    private final TaskDispatcher uiTaskDispatcher = new TaskDispatcher();

    public TaskDispatcher getUITaskDispatcher() {
        return uiTaskDispatcher;
    }
}
