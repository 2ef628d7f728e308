/** Stand-in for the img.ly PESDK overlay pack, which no registry serves: bundles no assets. */
package ly.img.android.pesdk.assets.overlay.basic;

import java.util.ArrayList;

/**
 * The basic overlay pack. The stand-in editor shows no assets, so the list is empty.
 */
public class OverlayPackBasic {

    private OverlayPackBasic() {
    }

    public static ArrayList<String> getOverlayPack() {
        return new ArrayList<>();
    }
}
