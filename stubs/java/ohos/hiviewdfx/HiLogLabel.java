// Stand-in for the HarmonyOS SDK's HiLogLabel: the tag of a log line.
package ohos.hiviewdfx;

public class HiLogLabel {

    final String tag;

    public HiLogLabel(int type, int domain, String tag) {
        this.tag = tag;
    }
}
