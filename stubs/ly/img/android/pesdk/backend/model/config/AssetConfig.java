/** Stand-in for the img.ly PESDK asset config, which no registry serves: keeps the added assets. */
package ly.img.android.pesdk.backend.model.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The assets an editor session may use, as returned by SettingsList.getConfig().
 */
public class AssetConfig {

    private final List<ImageStickerAsset> mAssets = new ArrayList<>();

    public void addAsset(ImageStickerAsset asset) {
        mAssets.add(asset);
    }
}
