/** Stand-in for the img.ly PESDK overlays settings, which no registry serves. */
package ly.img.android.pesdk.ui.model.state;

import java.util.ArrayList;

/**
 * The overlays the editor offers. The stand-in editor shows none of them.
 */
public class UiConfigOverlay {

    private ArrayList<String> mOverlayList = new ArrayList<>();

    public void setOverlayList(ArrayList<String> items) {
        mOverlayList = items;
    }
}
