package co.eldador.app.ui.datamodels;

import co.eldador.app.fokoud.models.Document;
import co.eldador.app.fokoud.models.Task;

/**
 * A document of a project (in the editor) or of an attachment step (while a task is filled in,
 * then with its result step). The progress is the upload progress in percent, used while the
 * document itself has none.
 */
public class ProjectDocumentDataModel<ItemType> extends RecyclerViewItem<ItemType> {

    private Task.ResultStep mResultStep;
    private int mProgress = 0;

    public ProjectDocumentDataModel(Document document, ItemType itemType) {
        this(document, null, itemType);
    }

    public ProjectDocumentDataModel(Document document, Task.ResultStep resultStep, ItemType itemType) {
        super(document, itemType);

        mResultStep = resultStep;
    }

    public Document getDocument() {
        return (Document) mData;
    }

    /**
     * Null for a project's own documents.
     */
    public Task.ResultStep getResultStep() {
        return mResultStep;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }
}
