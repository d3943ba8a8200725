// Stand-in for the HarmonyOS SDK's UI TaskDispatcher. Tasks wait in order of due time on a clock
// of their own; the host's loop turns with runTasks(), which runs them, and the tasks they post in
// turn, until none is left.
package ohos.app.dispatcher;

import java.util.PriorityQueue;

public class TaskDispatcher {

    private static final class Task {
        final Runnable runnable;
        final long dueTime;
        final long order;

        Task(Runnable runnable, long dueTime, long order) {
            this.runnable = runnable;
            this.dueTime = dueTime;
            this.order = order;
        }
    }

    private final PriorityQueue<Task> tasks = new PriorityQueue<>((a, b) -> a.dueTime != b.dueTime
            ? Long.compare(a.dueTime, b.dueTime) : Long.compare(a.order, b.order));
    private long now;
    private long posted;

    public void delayDispatch(Runnable runnable, long delayTime) {
        tasks.add(new Task(runnable, now + delayTime, posted++));
    }

    public void runTasks() {
        for (Task task = tasks.poll(); task != null; task = tasks.poll()) {
            now = task.dueTime;
            task.runnable.run();
        }
    }
}
