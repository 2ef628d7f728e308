/*
 * Command that asks QueueUploadFile to cancel the upload of the stored file id, discarding any
 * RetrofitError the cancel throws.
 */
package co.eldador.app.commands;

import co.eldador.app.dao.QueueUploadFile;

import retrofit.RetrofitError;

public class CancelFileUploadCommand implements Command{

    private String mFileId;

    public CancelFileUploadCommand(String fileId) {
        super();

        mFileId = fileId;
    }

    @Override
    public void execute() {
        try {
            QueueUploadFile.cancelUploadFile(mFileId);
        } catch (RetrofitError retrofitError){
        }
    }
}
