/** Stand-in for the img.ly PESDK fonts settings, which no registry serves. */
package ly.img.android.pesdk.ui.model.state;

import java.util.ArrayList;

/**
 * The fonts the editor offers. The stand-in editor shows none of them.
 */
public class UiConfigText {

    private ArrayList<String> mFontList = new ArrayList<>();

    public void setFontList(ArrayList<String> items) {
        mFontList = items;
    }
}
