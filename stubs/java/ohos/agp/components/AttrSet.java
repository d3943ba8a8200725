// Stand-in for the HarmonyOS SDK's AttrSet: the attributes a layout file gives a component.
package ohos.agp.components;

public interface AttrSet {
}
