// Stand-in for the HarmonyOS SDK's ComponentContainer: keeps its children in drawing order, the
// last one on top.
package ohos.agp.components;

import java.util.ArrayList;
import java.util.List;

import ohos.app.Context;

public class ComponentContainer extends Component {

    public static class LayoutConfig {
        public int width;
        public int height;

        public LayoutConfig(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final List<Component> children = new ArrayList<>();

    public ComponentContainer(Context context) {
        super(context);
    }

    public ComponentContainer(Context context, AttrSet attrSet) {
        super(context, attrSet);
    }

    public void addComponent(Component child) {
        addComponent(child, children.size());
    }

    /**
     * Adding a child here triggers no layout or redraw, whereas the SDK lays the container out
     * again.
     */
    public void addComponent(Component child, int index) {
        children.add(index, child);
        child.setComponentParent(this);
    }

    public void removeComponent(Component child) {
        if (children.remove(child)) {
            child.setComponentParent(null);
        }
    }

    public void removeAllComponents() {
        for (Component child : children) {
            child.setComponentParent(null);
        }
        children.clear();
    }

    public void moveChildToFront(Component child) {
        if (children.remove(child)) {
            children.add(child);
        }
    }

    public int getChildCount() {
        return children.size();
    }

    @Override
    public Component findComponentById(int id) {
        Component found = super.findComponentById(id);
        for (int i = 0; found == null && i < children.size(); i++) {
            found = children.get(i).findComponentById(id);
        }
        return found;
    }
}
