package co.eldador.app.ui.viewmodels;

import android.os.Parcel;
import android.os.Parcelable;

import co.eldador.app.fokoud.models.Document;
import co.eldador.app.fokoud.models.Folder;

import java.util.ArrayList;
import java.util.List;

/**
 * The documents and folders loaded so far in a My Docs folder or binder. The number of documents
 * is the offset of the next page. The lists are not parcelled: a restored screen loads again.
 */
public class MyDocsViewModel extends BinderViewModel {

    private List<Document> mDocuments = new ArrayList<>();
    private List<Folder> mFolders;

    public MyDocsViewModel() {
    }

    public MyDocsViewModel(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<MyDocsViewModel> CREATOR = new Parcelable.Creator<MyDocsViewModel>() {
        @Override
        public MyDocsViewModel createFromParcel(Parcel in) {
            return new MyDocsViewModel(in);
        }

        @Override
        public MyDocsViewModel[] newArray(int size) {
            return new MyDocsViewModel[size];
        }
    };

    @Override
    public void reset() {
        super.reset();
        mDocuments = new ArrayList<>();
        mFolders = null;
    }

    /**
     * Appends a page; a null page adds nothing.
     */
    public void addAllDocuments(List<Document> documents) {
        if (documents != null) {
            mDocuments.addAll(documents);
        }
    }

    /**
     * Appends folders, leaving out those already held (a page of folder content may repeat them).
     */
    public void addAllFolders(List<Folder> folders) {
        if (mFolders == null) {
            mFolders = new ArrayList<>();
        }

        if (folders == null) {
            return;
        }

        for (Folder folder : folders) {
            if (!containsFolder(folder)) {
                mFolders.add(folder);
            }
        }
    }

    private boolean containsFolder(Folder folder) {
        if (folder.getId() == null) {
            return false;
        }

        for (Folder held : mFolders) {
            if (folder.getId().equals(held.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Never null; empty until a page arrives.
     */
    public List<Document> getDocuments() {
        return mDocuments;
    }

    /**
     * Null until folders have been loaded, which the list shows as placeholders.
     */
    public List<Folder> getFolders() {
        return mFolders;
    }
}
