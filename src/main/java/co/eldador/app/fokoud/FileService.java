package co.eldador.app.fokoud;

import co.eldador.app.fokoud.models.File;

import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * Multipart uploads. The file goes in the part named "file"; the server answers with the stored
 * File and its size variants.
 */
public interface FileService {

    @Multipart
    @POST("/files")
    File uploadFile(@Query("uploadType") String uploadType,
                    @Query("usage") String usage,
                    @Part("file") TypedFile file);

    /**
     * Same endpoint as uploadFile, marked kind=image so the server also builds the image size
     * variants.
     */
    @Multipart
    @POST("/files?kind=image")
    File uploadImage(@Query("uploadType") String uploadType,
                     @Query("usage") String usage,
                     @Part("file") TypedFile file);

    /**
     * What an uploaded file is for; getValue() is the wire text.
     */
    enum Usage {
        POST("post"),
        DOCUMENT("document"),
        AVATAR("avatar");

        private final String mValue;

        Usage(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    enum UploadType {
        MULTIPART("multipart");

        private final String mValue;

        UploadType(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Image sizes made on the device before upload. maxDimension is the longest side in pixels.
     */
    enum Size {
        LARGE(2048);

        public final int maxDimension;

        Size(int maxDimension) {
            this.maxDimension = maxDimension;
        }
    }

    /**
     * Largest file size, in bytes, of an image made on the device for each size.
     * 2097152 = 2 × 1024 × 1024.
     */
    enum FileSizeBytes {
        LARGE(2097152);

        public final int fileSizeBytes;

        FileSizeBytes(int fileSizeBytes) {
            this.fileSizeBytes = fileSizeBytes;
        }
    }
}
