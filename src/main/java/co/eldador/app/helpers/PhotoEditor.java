/*
 * Opens the photo editor SDK on a given image and reads the edited image's location back from the
 * result intent. launch refuses to run on Android 4.4 and older, then checks the camera
 * permission; if a runtime request is needed it returns and calls itself again once the permission
 * is granted. The editor settings add three shape stickers to the basic asset packs and return
 * only the edited output. getResults strips the file scheme that launch may have added to local
 * paths.
 */
package co.eldador.app.helpers;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;

import co.eldador.app.R;

import com.github.dubu.runtimepermissionshelper.rxver.RxPermissions;

import java.util.ArrayList;

import ly.img.android.pesdk.assets.filter.basic.FilterPackBasic;
import ly.img.android.pesdk.assets.font.basic.FontPackBasic;
import ly.img.android.pesdk.assets.frame.basic.FramePackBasic;
import ly.img.android.pesdk.assets.overlay.basic.OverlayPackBasic;
import ly.img.android.pesdk.assets.sticker.emoticons.StickerPackEmoticons;
import ly.img.android.pesdk.assets.sticker.shapes.StickerPackShapes;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.state.EditorLoadSettings;
import ly.img.android.pesdk.backend.model.state.EditorSaveSettings;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.ui.activity.PhotoEditorBuilder;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.model.state.UiConfigFrame;
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiConfigText;
import ly.img.android.pesdk.ui.panels.item.ImageStickerItem;
import ly.img.android.pesdk.ui.panels.item.StickerCategoryItem;

import rx.Subscriber;

public class PhotoEditor {
	/**
	 * Callers match this code in onActivityResult before passing the intent to getResults.
	 */
	public static final int REQUEST_CODE_PHOTO_EDITOR = 1;
	/**
	 * Builds a fresh settings list on each launch, so appended stickers never pile up across
	 * launches.
	 */
	private static SettingsList createPesdkSettingsList() {
		SettingsList settingsList = new SettingsList();
		settingsList.getSettingsModel(UiConfigFilter.class).setFilterList(FilterPackBasic.getFilterPack());
		settingsList.getSettingsModel(UiConfigText.class).setFontList(FontPackBasic.getFontPack());
		settingsList.getSettingsModel(UiConfigFrame.class).setFrameList(FramePackBasic.getFramePack());
		settingsList.getSettingsModel(UiConfigOverlay.class).setOverlayList(OverlayPackBasic.getOverlayPack());

		StickerCategoryItem shapesCategory = StickerPackShapes.getStickerCategory();
		ArrayList<ImageStickerItem> shapeStickers = shapesCategory.getStickerList();

		// Each shape sticker needs both a UI item in the shapes category and an asset registered
		// in the config, sharing the same id.
		Stickers[] stickers = {Stickers.arrow, Stickers.circle, Stickers.square};

		for (Stickers sticker : stickers) {
			shapeStickers.add(sticker.item());
			settingsList.getConfig().addAsset(sticker.asset());
		}

		settingsList.getSettingsModel(UiConfigSticker.class).setStickerLists(StickerPackEmoticons.getStickerCategory(),
				shapesCategory);

		// With this policy the editor returns only its output image.
		settingsList.getSettingsModel(EditorSaveSettings.class).setSavePolicy(
				EditorSaveSettings.SavePolicy.RETURN_ALWAYS_ONLY_OUTPUT);
		return settingsList;
	}

	/**
	 * Describes the three extra shape stickers; each constant maps to a sticker id, a label
	 * resource and a remote image source.
	 */
	private enum Stickers {
		arrow,
		circle,
		square;

		private String id() {
			switch (this) {
				case arrow:
					return "pesdk_shape_arrow";
				case circle:
					return "pesdk_shape_circle";
				case square:
					return "pesdk_shape_square";
			}
			// Reached by no constant, since each one has a case above.
			return "";
		}

		private int stickerName() {
			switch (this) {
				case arrow:
					return R.string.pesdk_shape_arrow;
				case circle:
					return R.string.pesdk_shape_circle;
				case square:
					return R.string.pesdk_shape_square;
			}
			return 0;
		}

		private ImageSource imageSource() {
			switch (this) {
				case arrow:
					return ImageSource.create(Uri.parse("https://cdn.assets.example/production/PhotoEditor/Stickers/Shapes/Arrow.png"));
				case circle:
					return ImageSource.create(Uri.parse("https://cdn.assets.example/production/PhotoEditor/Stickers/Shapes/Circle.png"));
				case square:
					return ImageSource.create(Uri.parse("https://cdn.assets.example/production/PhotoEditor/Stickers/Shapes/Square.png"));
			}

			return null;
		}

		public ImageStickerItem item() {
			return new ImageStickerItem(id(), stickerName(), imageSource());
		}

		public ImageStickerAsset asset() {
			// Uses the same id and image source as item(), which ties the listed sticker to its
			// registered asset.
			return new ImageStickerAsset(id(), imageSource(), ImageStickerAsset.OPTION_MODE.INK_STICKER);
		}
	}

	/**
	 * Launches PESDK
	 * @param path The photo to edit
	 * @param fragment A fragment for onActivityResult
	 */
	public static void launch(final String path, final Fragment fragment) {

		// Safety first! (4.x and before)
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			// Android 4.4 and older get an explanatory dialog instead of the editor.
			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
			builder.setTitle(R.string.pesdk_invalid_version_title);
			builder.setMessage(R.string.pesdk_invalid_version_message);
			builder.setPositiveButton(R.string.ok, null);
			builder.show();
			return;
		}

		// Check app and system permissions
		if (!mayRequestCamera(path, fragment)) {
			return;
		}

		// Launch PESDK
		String imageUri = path;
		// Only absolute paths beginning with "/" get a file scheme; anything else is passed to
		// Uri.parse unchanged.
		if (path.indexOf("/") == 0) {
			imageUri = ImageHelper.addFileScheme(path);
		}

		SettingsList settingsList = createPesdkSettingsList();
		settingsList.getSettingsModel(EditorLoadSettings.class)
				.setImageSource(Uri.parse(imageUri));
		// The editor is started through the fragment's activity with REQUEST_CODE_PHOTO_EDITOR.
		new PhotoEditorBuilder(fragment.getActivity())
				.setSettingsList(settingsList)
				.startActivityForResult(fragment.getActivity(), REQUEST_CODE_PHOTO_EDITOR);
	}

	/**
	 * Checks if system and app permissions have been granted to access the camera
	 * @param path The photo to edit
	 * @param fragment A fragment for onActivityResult
	 * @return True if permissions have been granted
	 */
	private static boolean mayRequestCamera(final String path, final Fragment fragment) {
		// Below Android 6.0 permissions are granted at install time, so no runtime check is
		// needed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}

		if (fragment.getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}

		// The request is asynchronous; a denial or an error does nothing, so the editor simply
		// does not open.
		RxPermissions.getInstance(fragment.getActivity()).request(Manifest.permission.CAMERA)
				.subscribe(new Subscriber<Boolean>() {
					@Override
					public void onCompleted() { }

					@Override
					public void onError(final Throwable e) { }

					@Override
					public void onNext(final Boolean granted) {
						// Re-entering launch repeats the version and permission checks, which now
						// pass.
						if (granted) {
							launch(path, fragment);
						}
					}
				});

		// False tells launch to stop; any launch after a grant happens from the callback above.
		return false;
	}

	/**
	 * Gets the results from an onActivityResult intent
	 * @param data The intent passed into onActivityResult
	 * @return A String representing the edited image's uri
	 */
	public static String getResults(final Intent data) {
		// Returns null when the intent carries no result URI; data itself must be non-null.
		Uri resultPath = (Uri) data.getParcelableExtra("RESULT_IMAGE_URI");
		if (resultPath != null) {
			return ImageHelper.removeFileScheme(resultPath.toString());
		}

		return null;
	}
}
