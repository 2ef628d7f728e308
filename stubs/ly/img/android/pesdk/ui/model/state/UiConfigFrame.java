/** Stand-in for the img.ly PESDK frames settings, which no registry serves. */
package ly.img.android.pesdk.ui.model.state;

import java.util.ArrayList;

/**
 * The frames the editor offers. The stand-in editor shows none of them.
 */
public class UiConfigFrame {

    private ArrayList<String> mFrameList = new ArrayList<>();

    public void setFrameList(ArrayList<String> items) {
        mFrameList = items;
    }
}
