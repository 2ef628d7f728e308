/** Stand-in for the img.ly PESDK font pack, which no registry serves: bundles no assets. */
package ly.img.android.pesdk.assets.font.basic;

import java.util.ArrayList;

/**
 * The basic font pack. The stand-in editor shows no assets, so the list is empty.
 */
public class FontPackBasic {

    private FontPackBasic() {
    }

    public static ArrayList<String> getFontPack() {
        return new ArrayList<>();
    }
}
