// Stand-in for the HarmonyOS SDK's Text: a component that shows a string.
package ohos.agp.components;

import ohos.app.Context;

public class Text extends Component {

    private String text = "";

    public Text(Context context) {
        super(context);
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Shows the string resource with this id. The stand-in resource compiler makes layouts and ids
     * only, so no id names a string and the text stays as it is.
     */
    public void setText(int resId) {
    }

    public String getText() {
        return text;
    }
}
