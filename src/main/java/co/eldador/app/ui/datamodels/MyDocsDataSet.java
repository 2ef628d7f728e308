/*
 * Builds the rows of a documents browser in either list or grid layout. At the binder root,
 * outside search, one block is built per inherited section: "documents" sections list documents
 * and "folders" sections list folders. In a folder or a search, a sort header is followed by all
 * folders and then all documents. Grid layout packs items into GridRow rows whose column count
 * comes from the window width.
 */
package co.eldador.app.ui.datamodels;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.fokoud.models.Binder;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.fokoud.models.Folder;
import co.eldador.app.ui.activities.FeedActivity;

import java.util.ArrayList;
import java.util.List;

public class MyDocsDataSet extends BinderDataSet<MyDocsDataSet.Types> {

    private boolean mIsBinderRoot;
    private boolean mIsPickerMode;
    private boolean mIsListMode;

    public MyDocsDataSet(boolean isRootBinder, boolean isPickerMode, boolean setIsListMode) {

        mIsBinderRoot = isRootBinder;
        mIsPickerMode = isPickerMode;

        mIsListMode = setIsListMode;
    }

    /**
     * Only flips the flag; existing rows keep their layout until addItems is called again.
     */
    public void toggleListMode() { mIsListMode = !mIsListMode; }
    public boolean isListMode() { return mIsListMode; }

    /**
     * folders may be null only on the root path, where null shows loading placeholders. On the
     * other path both lists are dereferenced, so neither may be null.
     */
    public void addItems(List<Document> docs, List<Folder> folders) {
        mRecyclerViewItems.clear();

        if (mIsBinderRoot && !mIsSearch) {
            if (mSections != null) {
                for (Binder.Section section : mSections) {
                    mRecyclerViewItems.add(new RecyclerViewItem(new SectionModel(mIsListMode, section), BinderDataSet.Types.Header));

                    // Section types other than "documents" and "folders" get a header row and
                    // nothing else.
                    if (section.getType().equals("documents")) {
                        if (docs.isEmpty()) {
                            mRecyclerViewItems.add(new RecyclerViewItem(BinderDataSet.Types.Empty));
                        }

                        for (Document doc : docs) {
                            // Root documents always show their path; overflow is shown only
                            // outside picker mode.
                            mRecyclerViewItems.add(new RecyclerViewItem<Types>(new DocumentModel(doc, true, !mIsPickerMode), Types.Document));
                            mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.Separator));
                        }
                    } else if (section.getType().equals("folders")) {
                        if (folders == null) {
                            // A null folder list shows five placeholder rows.
                            for (int i = 0; i < 5; i++) {

                                mRecyclerViewItems.add(new RecyclerViewItem(BinderDataSet.Types.Placeholder));
                            }
                        } else {
                            if (mIsListMode) {

                                for (Folder folder : folders) {

                                    mRecyclerViewItems.add(new RecyclerViewItem<Types>(folder, Types.Folder));
                                    mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.Separator));
                                }
                            } else {

                                List<Object> data = new ArrayList<>();
                                data.addAll(folders);

                                // The grid here holds folders only; documents in this layout
                                // appear only in the "documents" section.
                                addGridItems(data);
                            }

                            // Checked after the rows are built, so an empty list adds no folder
                            // rows and then one Empty row, in either layout.
                            if (folders.isEmpty()) {
                                mRecyclerViewItems.add(new RecyclerViewItem(BinderDataSet.Types.Empty));
                            }
                        }
                    }
                }
            }
        } else {
            // Is it an empty search?
            boolean isEmptySearch = folders.isEmpty() && docs.isEmpty();

            if(isEmptySearch) {
                mRecyclerViewItems.add(new RecyclerViewItem(BinderDataSet.Types.Empty));
            } else {
                // This is a folder or a filtered list of docs

                mRecyclerViewItems.add(new RecyclerViewItem<Types>(mIsListMode, Types.SortHeader));

                if (mIsListMode) {
                    for (Folder folder : folders) {

                        mRecyclerViewItems.add(new RecyclerViewItem<Types>(folder, Types.Folder));
                        mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.Separator));
                    }

                    for (Document doc : docs) {

                        // The path is shown only for search results.
                        mRecyclerViewItems.add(new RecyclerViewItem<Types>(new DocumentModel(doc, mIsSearch, !mIsPickerMode), Types.Document));
                        mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.Separator));
                    }
                } else {

                    // Folders come before documents, so a mixed grid row can hold both.
                    List<Object> data = new ArrayList<>();
                    data.addAll(folders);
                    data.addAll(docs);

                    addGridItems(data);
                }
            }
        }
    }

    /**
     * Column count is max(2, (width / gridSize) / 2). For example, a width of 1080 and a grid size
     * of 120 give 9, then 4 columns, so ten items make rows of 4, 4 and 2. Each GridModel holds a
     * subList view of data.
     */
    private void addGridItems(List<Object> data) {
        int width = FeedActivity.getWindowSize().x;
        int gridSize = FokoApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.folder_grid_image_size);
        int gridItemWidth = width / gridSize;
        int numColumns = Math.max(2, gridItemWidth / 2);

        for (int i = 0; i < data.size(); i += numColumns) {

            List<Object> gridData = data.subList(i, Math.min(data.size(), i + numColumns));
            mRecyclerViewItems.add(new RecyclerViewItem<Types>(new GridModel(numColumns, gridData), Types.GridRow));
        }
    }

    public enum Types {
        Document,
        Folder,
        GridRow,
        Separator,
        SortHeader,
    }

    /**
     * Inner class, so an instance needs an enclosing MyDocsDataSet.
     */
    public class DocumentModel {

        private Document mDocument;
        private boolean mShowPath;
        private boolean mShowOverflow;

        public DocumentModel(Document doc, boolean showPath, boolean showOverflow) {

            mDocument = doc;
            mShowPath = showPath;
            mShowOverflow = showOverflow;
        }

        public Document getDocument() { return mDocument; }
        public boolean showPath() { return mShowPath; }
        public boolean showOverflow() { return mShowOverflow; }
    }

    /**
     * The last row may hold fewer items than mNumColumns.
     */
    public class GridModel {

        private int mNumColumns;
        private List<Object> mGridItems;

        public GridModel(int numColumns, List<Object> gridItems) {

            mNumColumns = numColumns;
            mGridItems = gridItems;
        }

        public int getNumColumns() { return mNumColumns; }
        public List<Object> getGridItems() { return mGridItems; }
    }
}
