/*
 * Uploads one local image as a multipart file. It decodes the image, and when the content type is
 * JPEG it makes a size-capped LARGE copy. It then streams the file to the server while posting
 * progress events, records the returned file locally and reports the result to the notifier.
 * Failures become notifier errors and a null result instead of being thrown. The temporary resized
 * copy and the decoded bitmap are released in a finally block whatever the outcome.
 */
package co.eldador.app.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import co.eldador.app.FokoApplication;
import co.eldador.app.dao.File;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Notifier;
import co.eldador.app.events.file.FileUploadProgressEvent;
import co.eldador.app.fokoud.FileService;
import co.eldador.app.fokoud.models.ImageInfo;
import co.eldador.app.helpers.BitmapUtil;
import co.eldador.app.helpers.ImageHelper;
import co.eldador.app.utilities.Logger;

import de.greenrobot.event.EventBus;

import java.io.FileNotFoundException;
import java.io.IOException;

import retrofit.RetrofitError;

public class ImageUploadTask extends FileUploadTask {

  private static final String BAD_IMAGE_FILE_EXCEPTION = "BadImageFileException";
  public static final String TAG = ImageUploadTask.class.getSimpleName();

  /** reported to the notifier when the image could not be processed or uploaded. */
  public static class BadImageFileException extends Exception {
    BadImageFileException(String message) {
      super(message);
    }
  }

  /**
   * This package-level constructor passes an existing File record through to the superclass; the
   * public one passes null in its place.
   */
  ImageUploadTask(Notifier notifier, Context context,
                  String filePath,
                  FileService.Usage usage, File file) {
    super(notifier, context, filePath, null, usage, file);
  }

  public ImageUploadTask(Notifier notifier, Context context,
                         String filePath, FileService.Usage usage) {
    super(notifier, context, filePath, null, usage, null);
  }

  /** reports failures to the notifier instead of throwing them. */
  @Override public void checkedRun() {
    try {
      super.checkedRun();
    } catch (Exception e) {
      notifier.notifyError(e);
    }
  }


  /**
   * Writes a resized copy beside the original, at the path BitmapUtil derives from the size name,
   * capped at the given byte budget, and returns its info. The copy is deleted again in go's
   * finally block.
   */
  private static ImageInfo resizeImage(String localPath, FileService.Size size, FileService.FileSizeBytes maxFileSizeBytes, Bitmap bitmap) throws FileNotFoundException{

    return ImageHelper.createResizedPostImage(localPath, bitmap,
            BitmapUtil.localPathForSize(localPath, size.name()), size, maxFileSizeBytes.fileSizeBytes);
  }

  @Override public Object go() {
    Bitmap bitmap = BitmapFactory.decodeFile(mFilePath);
    // bitmaps don't contain any way of storing the url they were found at

    if (bitmap == null) {
      // Falls back to the media store for paths the file decoder cannot read. An IOException ends
      // the task with an error and no upload.
      try {
        Uri uri = Uri.parse(mFilePath);
        bitmap = MediaStore.Images.Media.getBitmap(FokoApplication.getCR(), uri);
      } catch (IOException e) {
        // this is probably not an image file if we get here
        if (notifier != null) notifier.notifyError(e);
        return null;
      }
    }

    ImageInfo largeSizeFile = null;
    File uploadedFile = null;
    co.eldador.app.fokoud.models.File file = new co.eldador.app.fokoud.models.File();

    String contentUrl = mFilePath;
    // Stays JPEG when no content Uri can be found for the path. resolver.getType can still set it
    // to null, which takes the non-resize branch and skips the cleanup in finally.
    String mimeType = "image/jpeg";

    try {
      Uri contentUri = getUriFromPath(contentUrl);
      if (contentUri != null) {
        mimeType = resolver.getType(contentUri);
      }
      Log.i(TAG, "content uri " + contentUri + " mime " + mimeType);

      if (mimeType != null && mimeType.equals("image/jpeg")) {
        largeSizeFile = resizeImage(mFilePath, FileService.Size.LARGE, FileService.FileSizeBytes.LARGE, bitmap);
      } else {
        // Non-JPEG images upload from the original path unchanged, so the finally block must not
        // delete this file.
        largeSizeFile = new ImageInfo();
        largeSizeFile.setUrl(mFilePath);
      }

      file.setLarge(largeSizeFile);

      // convert filetype & upload
      java.io.File large = new java.io.File(file.getLarge().getUrl());
      // Size of the file actually sent, used as the total in every progress event.
      mTotalSize = large.length();

      mListener = (key, transferred) -> {
        // album items report progress against their parent post
        if (mPost != null) {
          if(mPost.isContainerItemPost()) {
            EventBus.getDefault().post(new FileUploadProgressEvent(transferred, mTotalSize, key, mPost.getParentPostId()));
          } else {
            EventBus.getDefault().post(new FileUploadProgressEvent(transferred, mTotalSize, key, mPost.getId()));
          }
        } else {
          EventBus.getDefault().post(new FileUploadProgressEvent(transferred, mTotalSize, key));
        }
      };

      uploadedFile = FokoudModelConverter.toDAOFile(
              mFileService.uploadImage(
                      FileService.UploadType.MULTIPART.getValue(),
                      mUsage.getValue(),
                      new CountingTypeFile(mimeType, large, mListener)));

      // Keeps the local source path on the stored record next to the server's result.
      uploadedFile.setOriginalUrl(mFilePath);

      uploadedFile.insert(resolver);

      if (notifier != null) {
        notifier.notifySuccess(uploadedFile);
      }

    } catch (FileNotFoundException e) {
      Log.i(TAG, "exception", e);
      if (notifier != null) notifier.notifyError(e);
      return null;
    } catch (RetrofitError error) {
      if (notifier != null) notifier.notifyError(error);
      return null;
    } catch (Exception e) {
      Logger.e(TAG, e);
      // Any other error is reported as a BadImageFileException, so callers get one type for
      // unreadable or failed images.
      if (notifier != null) notifier.notifyError(new BadImageFileException(BAD_IMAGE_FILE_EXCEPTION));
      return null;
    } finally {
      // clean up resized files
      if (largeSizeFile != null && mimeType != null && mimeType.equals("image/jpeg")) {
        java.io.File fileToDelete = new java.io.File(largeSizeFile.getUrl());
        fileToDelete.delete();
      }

      // clean up resized bitmaps
      if (bitmap != null && !bitmap.isRecycled()) {
        bitmap.recycle();
      }
    }

    return uploadedFile;
  }
}
