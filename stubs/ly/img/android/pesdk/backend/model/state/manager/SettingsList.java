/** Stand-in for the img.ly PESDK SettingsList, which no registry serves. */
package ly.img.android.pesdk.backend.model.state.manager;

import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.config.AssetConfig;

/**
 * The editor's configuration. Each settings model is created on first request through its public
 * no-argument constructor and the same instance is returned afterwards.
 */
public class SettingsList {

    private final Map<Class<?>, Object> mModels = new HashMap<>();
    private final AssetConfig mConfig = new AssetConfig();

    public <T> T getSettingsModel(Class<T> modelClass) {
        Object model = mModels.get(modelClass);
        if (model == null) {
            try {
                model = modelClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException("No settings model " + modelClass.getName(), e);
            }
            mModels.put(modelClass, model);
        }
        return modelClass.cast(model);
    }

    public AssetConfig getConfig() {
        return mConfig;
    }
}
