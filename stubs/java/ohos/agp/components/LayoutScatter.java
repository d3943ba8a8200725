// Stand-in for the HarmonyOS SDK's LayoutScatter: inflates a layout file of the resources into
// components. The ids come from resources.index, which the stand-in resource compiler writes
// beside ResourceTable.
package ohos.agp.components;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import ohos.app.Context;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LayoutScatter {

    private final Context context;
    private final Map<String, Integer> ids = new HashMap<>();

    private LayoutScatter(Context context) {
        this.context = context;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                resource("resources.index"), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] entry = line.split(" ");
                ids.put(entry[0], Integer.parseInt(entry[1]));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the resource index", e);
        }
    }

    public static LayoutScatter getInstance(Context context) {
        return new LayoutScatter(context);
    }

    public Component parse(int layoutId, ComponentContainer root, boolean attachToRoot) {
        for (Map.Entry<String, Integer> entry : ids.entrySet()) {
            if (entry.getValue() == layoutId && entry.getKey().startsWith("layout:")) {
                String path = "base/layout/" + entry.getKey().substring("layout:".length()) + ".xml";
                try (InputStream in = resource(path)) {
                    Component component = create(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                            .parse(in).getDocumentElement());
                    if (root != null && attachToRoot) {
                        root.addComponent(component);
                    }
                    return component;
                } catch (Exception e) {
                    throw new IllegalStateException("cannot inflate " + path, e);
                }
            }
        }
        throw new IllegalArgumentException("no layout with id " + layoutId);
    }

    /**
     * Only ohos:id is read and every other attribute, sizes included, is dropped; tags are looked
     * up in this package only and built through a (Context) constructor, whereas the SDK passes
     * the attributes to a (Context, AttrSet) constructor and accepts qualified custom component
     * tags.
     */
    private Component create(Element element) throws ReflectiveOperationException {
        Component component = (Component) Class.forName("ohos.agp.components." + element.getTagName())
                .getConstructor(Context.class).newInstance(context);
        String id = element.getAttribute("ohos:id");
        if (!id.isEmpty()) {
            component.setId(ids.get(id.substring(id.indexOf("id:"))));
        }
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                ((ComponentContainer) component).addComponent(create((Element) node));
            }
        }
        return component;
    }

    private static InputStream resource(String path) throws IOException {
        InputStream in = LayoutScatter.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path + " is not on the class path");
        }
        return in;
    }
}
