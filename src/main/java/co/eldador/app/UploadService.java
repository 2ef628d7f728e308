package co.eldador.app;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import co.eldador.app.dao.Entity;
import co.eldador.app.dao.File;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Notifier;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.QueueUploadFile;
import co.eldador.app.dao.QueueUploadPost;
import co.eldador.app.events.file.FileUploadCanceledEvent;
import co.eldador.app.events.file.FileUploadFailedEvent;
import co.eldador.app.events.file.FileUploadedEvent;
import co.eldador.app.events.post.PostUploadFailedEvent;
import co.eldador.app.events.post.PostUploadedEvent;
import co.eldador.app.fokoud.FileService;
import co.eldador.app.tasks.CreatePostTask;
import co.eldador.app.tasks.FileUploadTask;
import co.eldador.app.tasks.ImageUploadTask;
import co.eldador.app.tasks.Task;
import co.eldador.app.utilities.Logger;

import de.greenrobot.event.EventBus;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.RetrofitError;

/**
 * Drains the upload queue. Every queued file (QueueUploadFile) is uploaded first, through
 * FileUploadTask or ImageUploadTask; then each queued post (QueueUploadPost) whose files are all
 * on the server is created through CreatePostTask. One worker thread does the work in queue order,
 * so start() may be called as often as wanted: it only wakes the worker. The service itself keeps
 * the process in the started state while the worker runs.
 *
 * Results go out on the default EventBus: FileUploadedEvent or FileUploadFailedEvent for each
 * file, PostUploadedEvent or PostUploadFailedEvent for each post. QueueFileCreatedEvent is posted
 * by QueueUploadFile when a file enters the queue.
 */
public class UploadService extends Service {
    private static final String TAG = "UploadService";

    /**
     * HTTP 413, Payload Too Large.
     */
    private static final int STATUS_FILE_TOO_LARGE = 413;

    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor();

    /**
     * True while a pass is waiting to run. A start() during a running pass queues one more pass,
     * so rows queued meanwhile are not left behind.
     */
    private static final AtomicBoolean sPassQueued = new AtomicBoolean(false);

    private static final CancelListener sCancelListener = new CancelListener();

    /**
     * The upload running on the worker and its local file id; both null between uploads.
     */
    private static volatile FileUploadTask sCurrentTask;
    private static volatile String sCurrentLocalFileId;

    /**
     * Wakes the worker. Safe from any thread.
     */
    public static void start() {
        Context context = FokoApplication.getContext();
        if (context == null) {
            return;
        }

        registerCancelListener();

        if (sPassQueued.compareAndSet(false, true)) {
            sWorker.execute(() -> {
                sPassQueued.set(false);
                drainQueue(context);
                // The service is stopped only when no further pass is waiting.
                if (!sPassQueued.get()) {
                    stop(context);
                }
            });
        }

        try {
            context.startService(new Intent(context, UploadService.class));
        } catch (RuntimeException e) {
            // Android 8 refuses to start a service for an app in the background. The worker runs
            // anyway; only the process priority is lost.
            Logger.i(TAG, "service not started: " + e.getMessage());
        }
    }

    private static void stop(Context context) {
        try {
            context.stopService(new Intent(context, UploadService.class));
        } catch (RuntimeException e) {
            Logger.i(TAG, "service not stopped: " + e.getMessage());
        }
    }

    private static synchronized void registerCancelListener() {
        if (!EventBus.getDefault().isRegistered(sCancelListener)) {
            EventBus.getDefault().register(sCancelListener);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The work itself is on the worker thread that start() woke. A service restarted by the
        // system has no queue in memory, so it is not sticky.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //=================================================

    /*
    Worker
     */

    /**
     * Runs until nothing is left that can be sent. Without a network the queue is kept as it is,
     * for the next start().
     */
    private static void drainQueue(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            while (true) {
                if (!Task.connectedToNetwork(context)) {
                    Logger.i(TAG, "no network, the upload queue waits");
                    return;
                }

                QueueUploadFile queuedFile = QueueUploadFile.getNextQueuedFile(contentResolver);
                if (queuedFile != null) {
                    uploadFile(context, queuedFile);
                    continue;
                }

                if (!sendNextPost(context)) {
                    return;
                }
            }
        } catch (Exception e) {
            // A failure of the local store (for example after logout) ends the pass; the rows stay
            // for the next one.
            Logger.e(TAG, e);
        }
    }

    //=================================================

    /*
    Files
     */

    /**
     * Uploads one queued file and marks its row uploaded or failed, so the row never stays queued.
     */
    private static void uploadFile(Context context, QueueUploadFile queuedFile) {
        ContentResolver contentResolver = context.getContentResolver();

        File localFile = File.getFileWithId(queuedFile.getLocalFileId(), contentResolver);
        if (localFile == null) {
            failFile(contentResolver, queuedFile, new FileNotFoundException("no local file " + queuedFile.getLocalFileId()),
                    FileUploadFailedEvent.ErrorCode.FILE_NOT_FOUND);
            return;
        }

        if (Boolean.TRUE.equals(queuedFile.getTestFail())) {
            failFile(contentResolver, queuedFile, new Exception("upload failed on purpose"), FileUploadFailedEvent.ErrorCode.TEST);
            return;
        }

        queuedFile.markUploading(contentResolver);

        ResultNotifier notifier = new ResultNotifier();
        Object result = null;
        try {
            FileUploadTask task = FileUploadTask.createTask(notifier, context, localFile, getUsage(localFile));
            sCurrentLocalFileId = localFile.getId();
            sCurrentTask = task;
            result = task.go();
        } catch (Exception e) {
            notifier.notifyError(e);
        } finally {
            sCurrentTask = null;
            sCurrentLocalFileId = null;
        }

        // CancelFileUploadCommand deletes the row while the upload runs.
        if (QueueUploadFile.getQueueUploadFileWithId(queuedFile.getId(), contentResolver) == null) {
            EventBus.getDefault().post(new FileUploadFailedEvent(new Exception("upload canceled"), queuedFile,
                    FileUploadFailedEvent.ErrorCode.CANCELED));
            return;
        }

        if (result instanceof File) {
            File serverFile = (File) result;
            queuedFile.markUploaded(serverFile.getId(), contentResolver);
            EventBus.getDefault().post(new FileUploadedEvent(queuedFile, FokoudModelConverter.toFokoudFile(serverFile)));
        } else {
            Object error = notifier.getError();
            Exception exception = error instanceof Exception ? (Exception) error : new Exception(String.valueOf(error));
            failFile(contentResolver, queuedFile, exception, getErrorCode(exception));
        }
    }

    private static void failFile(ContentResolver contentResolver, QueueUploadFile queuedFile, Exception e,
                                 FileUploadFailedEvent.ErrorCode errorCode) {
        Logger.e(TAG, e);
        queuedFile.markFailed(contentResolver);
        EventBus.getDefault().post(new FileUploadFailedEvent(e, queuedFile, errorCode));
    }

    /**
     * A file of a post is a post upload; a file that belongs to no post is a document, unless it
     * is an image (a task step photo).
     */
    private static FileService.Usage getUsage(File file) {
        for (FileService.Usage usage : FileService.Usage.values()) {
            if (usage.getValue().equals(file.getUsage())) {
                return usage;
            }
        }
        if (file.getPostId() == null && !file.isTypeImage()) {
            return FileService.Usage.DOCUMENT;
        }
        return FileService.Usage.POST;
    }

    private static FileUploadFailedEvent.ErrorCode getErrorCode(Exception e) {
        if (e instanceof ImageUploadTask.BadImageFileException) {
            return FileUploadFailedEvent.ErrorCode.BAD_FILE;
        }
        if (e instanceof FileNotFoundException) {
            return FileUploadFailedEvent.ErrorCode.FILE_NOT_FOUND;
        }
        if (e instanceof RetrofitError) {
            RetrofitError error = (RetrofitError) e;
            if (error.getResponse() != null && error.getResponse().getStatus() == STATUS_FILE_TOO_LARGE) {
                return FileUploadFailedEvent.ErrorCode.FILE_TOO_LARGE;
            }
            if (error.getCause() instanceof IOException && "Canceled".equals(error.getCause().getMessage())) {
                return FileUploadFailedEvent.ErrorCode.CANCELED;
            }
        }
        return FileUploadFailedEvent.ErrorCode.GENERIC;
    }

    //=================================================

    /*
    Posts
     */

    /**
     * Sends the first queued post that is ready. Returns false when no queued post could make
     * progress, which ends the pass.
     */
    private static boolean sendNextPost(Context context) {
        ContentResolver contentResolver = context.getContentResolver();

        for (QueueUploadPost queuedPost : QueueUploadPost.getQueuedPosts(contentResolver)) {
            Post post = Post.getPostWithId(queuedPost.getLocalPostId(), contentResolver);
            if (post == null) {
                // Discarded on the device before it was sent.
                queuedPost.delete(contentResolver);
                return true;
            }

            // An album item or a comment names its album or post by the local id until that one
            // is on the server.
            Readiness parent = resolveLocalReference(contentResolver, post, post.getParentPostId(), true);
            Readiness owner = resolveLocalReference(contentResolver, post, post.getOwnerPostId(), false);
            if (parent == Readiness.FAILED || owner == Readiness.FAILED) {
                failPost(contentResolver, queuedPost, post);
                return true;
            }
            if (parent == Readiness.WAITING || owner == Readiness.WAITING) {
                continue;
            }

            List<File> serverFiles = new ArrayList<>();
            Readiness files = collectServerFiles(context, post, serverFiles);
            // An album is sent only once the photos of all its items are on the server, so that a
            // failed photo leaves the whole album as a failed card.
            if (files == Readiness.READY && post.isAlbumPost()) {
                for (Post item : Post.getContainerItemPosts(post.getId(), contentResolver)) {
                    Readiness itemFiles = collectServerFiles(context, item, new ArrayList<>());
                    if (itemFiles != Readiness.READY) {
                        files = itemFiles;
                        break;
                    }
                }
            }

            if (files == Readiness.FAILED) {
                failPost(contentResolver, queuedPost, post);
                return true;
            }
            if (files == Readiness.WAITING) {
                // A file was queued again; the file phase of the next round uploads it.
                return true;
            }

            createPost(context, queuedPost, post, serverFiles);
            return true;
        }
        return false;
    }

    private enum Readiness {
        READY,
        WAITING,
        FAILED
    }

    /**
     * A server id is ready. A local id is swapped for the server id once that post is sent;
     * until then the post waits, and it fails when that post failed or is not queued at all.
     */
    private static Readiness resolveLocalReference(ContentResolver contentResolver, Post post, String postId, boolean isParent) {
        if (postId == null || !Entity.isUUID(postId) || postId.equals(post.getId())) {
            return Readiness.READY;
        }

        QueueUploadPost referenced = QueueUploadPost.getQueueUploadPostWithLocalPostId(postId, contentResolver);
        if (referenced == null || referenced.hasFailed()) {
            return Readiness.FAILED;
        }
        if (!referenced.isUploaded()) {
            return Readiness.WAITING;
        }

        if (isParent) {
            post.setParentPostId(referenced.getServerPostId());
        } else {
            post.setOwnerPostId(referenced.getServerPostId());
        }
        post.update(contentResolver);
        return Readiness.READY;
    }

    /**
     * Puts the server copy of each file of the post into serverFiles. A local file whose row is
     * missing or was left uploading is queued again (WAITING).
     */
    private static Readiness collectServerFiles(Context context, Post post, List<File> serverFiles) {
        ContentResolver contentResolver = context.getContentResolver();
        List<File> files = Post.getFiles(post.getId(), contentResolver);
        if (files == null) {
            return Readiness.READY;
        }

        Readiness readiness = Readiness.READY;
        for (File file : files) {
            if (file == null) {
                continue;
            }
            if (!file.isLocalId()) {
                serverFiles.add(file);
                continue;
            }

            QueueUploadFile queuedFile = QueueUploadFile.getQueueUploadFileWithLocalFileId(file.getId(), contentResolver);
            if (queuedFile == null) {
                List<File> toQueue = new ArrayList<>();
                toQueue.add(file);
                QueueUploadFile.queueFileForUpload(post.getId(), toQueue, context, false);
                readiness = Readiness.WAITING;
            } else if (queuedFile.hasFailed()) {
                return Readiness.FAILED;
            } else if (queuedFile.isUploaded()) {
                File serverFile = File.getFileWithId(queuedFile.getServerFileId(), contentResolver);
                if (serverFile == null) {
                    queuedFile.setStatus(QueueUploadFile.STATUS_QUEUED);
                    queuedFile.update(contentResolver);
                    readiness = Readiness.WAITING;
                } else {
                    serverFiles.add(serverFile);
                }
            } else {
                // Queued, or uploading from a pass that never ended: the file phase takes it.
                if (!queuedFile.isQueued()) {
                    queuedFile.setStatus(QueueUploadFile.STATUS_QUEUED);
                    queuedFile.update(contentResolver);
                }
                readiness = Readiness.WAITING;
            }
        }
        return readiness;
    }

    private static void createPost(Context context, QueueUploadPost queuedPost, Post post, List<File> serverFiles) {
        ContentResolver contentResolver = context.getContentResolver();

        queuedPost.markUploading(contentResolver);
        if (post.uploadFailed()) {
            post.setUploadFailed(false);
            post.update(contentResolver);
        }

        try {
            Post serverPost = (Post) new CreatePostTask(null, context, post, serverFiles).go();
            queuedPost.markUploaded(serverPost.getId(), contentResolver);
            EventBus.getDefault().post(new PostUploadedEvent(queuedPost));
        } catch (Exception e) {
            Logger.e(TAG, e);
            failPost(contentResolver, queuedPost, post);
        }
    }

    /**
     * The local post becomes a failed card; its retry queues it again.
     */
    private static void failPost(ContentResolver contentResolver, QueueUploadPost queuedPost, Post post) {
        queuedPost.markFailed(contentResolver);
        post.setUploadFailed(true);
        post.update(contentResolver);
        EventBus.getDefault().post(new PostUploadFailedEvent(queuedPost));
    }

    //=================================================

    /*
    Helpers
     */

    /**
     * Keeps what the upload task reports, for the worker to read once go() returns.
     */
    private static class ResultNotifier implements Notifier {
        private Object mError;

        @Override
        public void notifySuccess(Object result) {
        }

        @Override
        public void notifyError(Object error) {
            mError = error;
        }

        Object getError() {
            return mError;
        }
    }

    /**
     * Stops the running upload when its file is taken out of the queue. Public, because EventBus
     * calls it by reflection.
     */
    public static class CancelListener {
        public void onEvent(FileUploadCanceledEvent event) {
            FileUploadTask task = sCurrentTask;
            if (task == null || event.getFileId() == null || !event.getFileId().equals(sCurrentLocalFileId)) {
                return;
            }
            // cancelTask posts FileUploadCanceledEvent again; clearing first ends it there.
            sCurrentTask = null;
            sCurrentLocalFileId = null;
            task.cancelTask();
        }
    }
}
