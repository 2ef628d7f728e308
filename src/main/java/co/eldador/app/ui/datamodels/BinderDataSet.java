/*
 * Builds the item list for a binder screen out of typed placeholder rows. setSections either
 * replaces the list with a single Empty item or appends referenced-binder rows followed, for each
 * section, by a header and a fixed number of placeholders. The binder is looked up by mBinderId in
 * the session's current community on every call. reset clears the list.
 */
package co.eldador.app.ui.datamodels;

import co.eldador.app.FokoSession;
import co.eldador.app.fokoud.models.Binder;

import java.util.ArrayList;
import java.util.List;

public class BinderDataSet<ItemType> extends RecyclerViewItemDataSet<ItemType>
{
    public static final int NUM_PLACEHOLDERS = 5;

    /**
     * Each type carries a negative integer, exposed through getValue.
     */
    public enum Types
    {
        Placeholder(-1),
        Header(-2),
        Empty(-3),
        ReferencedBinder(-4);

        private final int value;

        Types(int value) { this.value = value; }

        public int getValue() { return value; }
    }

    String mBinderId;

    protected boolean mIsSearch = false;
    protected List<Binder.Section> mSections = new ArrayList<>();

    public void setIsSearch(boolean isSearch)
    {
        this.mIsSearch = isSearch;
    }

    public List<Binder.Section> getSections()
    {
        return mSections;
    }

    public void setSections(List<Binder.Section> sections)
    {
        // The list is stored as given, and a null list throws at isEmpty.
        this.mSections = sections;

        if(mSections.isEmpty())
        {
            // Only the empty case clears existing items; the non-empty branch appends, so callers
            // that want a fresh list call reset first.
            mRecyclerViewItems.clear();
            mRecyclerViewItems.add(new RecyclerViewItem(Types.Empty));
        }
        else
        {
            // Referenced-binder rows come before all section headers.
            addReferencedBinders();

            for(Binder.Section section : mSections)
            {
                addSectionPlaceholders(section);
            }
        }
    }

    protected Binder getBinder()
    {
        return FokoSession.getInstance().getCurrentCommunity().getBinder(mBinderId);
    }

    protected void addReferencedBinders()
    {
        Binder binder = getBinder();
        if(binder == null)
        {
            return;
        }

        // A hidden binder contributes no referenced-binder rows.
        if( !binder.getIsHidden() )
        {
            for(Binder refBinder : binder.getReferencedBinders())
            {
                mRecyclerViewItems.add(new RecyclerViewItem(refBinder, Types.ReferencedBinder));
            }
        }
    }

    protected void addSectionPlaceholders(Binder.Section section)
    {
        // Headers built here always use list mode false.
        mRecyclerViewItems.add(new RecyclerViewItem( new SectionModel(false, section), Types.Header));
        for(int i = 0; i < NUM_PLACEHOLDERS; i++)
        {
            mRecyclerViewItems.add(new RecyclerViewItem(Types.Placeholder));
        }
    }

    public int addPlaceholders()
    {
        for(int i = 0; i < NUM_PLACEHOLDERS; i++)
        {
            mRecyclerViewItems.add(new RecyclerViewItem(Types.Placeholder));
        }
        // Returns the index of the last placeholder: starting from an empty list, this returns 4.
        return mRecyclerViewItems.size() - 1;
    }

    public void reset()
    {
        mRecyclerViewItems.clear();
    }

    public class SectionModel
    {
        private Binder mBinder;
        private Binder.Section mSection;
        private boolean mIsListMode;

        public SectionModel(Binder binder, Binder.Section section)
        {
            this.mBinder = binder;
            this.mSection = section;
        }

        public SectionModel(boolean isListMode, Binder.Section section)
        {
            this.mIsListMode = isListMode;
            this.mSection = section;
        }

        public boolean isIsListMode()
        {
            return mIsListMode;
        }

        public Binder getBinder()
        {
            return mBinder;
        }

        public Binder.Section getSection()
        {
            return mSection;
        }
    }
}
