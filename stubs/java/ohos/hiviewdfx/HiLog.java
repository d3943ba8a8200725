// Stand-in for the HarmonyOS SDK's HiLog: writes log lines to standard error.
package ohos.hiviewdfx;

public final class HiLog {

    public static final int LOG_APP = 0;

    private HiLog() {
    }

    public static void error(HiLogLabel label, String format) {
        System.err.println("E " + label.tag + ": " + format);
    }
}
