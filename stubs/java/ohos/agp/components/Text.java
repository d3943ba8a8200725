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

    public String getText() {
        return text;
    }
}
