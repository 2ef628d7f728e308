/*
 * A text field that suggests community members after '@' and tag pages after '#', built on the
 * delayed filtering of its base class. The tokenizer finds token bounds and also swaps the field's
 * adapter according to the trigger character, so the next filtering pass uses the matching
 * adapter. Each adapter's Filter fetches results through CommunityService for the community held
 * by FokoSession. Choosing a member records a Mention in mMentionsList; getMentions later rebuilds
 * that list, keeping only mentions whose "@" plus text still appears, and sets their character
 * ranges. Hashtags are not recorded on selection but parsed from the text when requested.
 */
package co.eldador.app.ui.viewcomponents;

import android.content.ContentResolver;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.dao.User;
import co.eldador.app.fokoud.CommunityService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Bot;
import co.eldador.app.fokoud.models.Hashtag;
import co.eldador.app.fokoud.models.Member;
import co.eldador.app.fokoud.models.Mention;
import co.eldador.app.fokoud.models.Tagpage;
import co.eldador.app.fokoud.models.Userlist;
import co.eldador.app.helpers.SharedPreferencesHelper;
import co.eldador.app.utilities.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * AutoCompleteTagMentionTextView is used to autocomplete hashtags and mentions in the text.
 */
public class AutoCompleteTagMentionTextView extends AutoCompleteBaseTextView {

    private static final String TAG = "AutoComplete";

    /**
     * Mentions chosen from the dropdown or added through addMention. Entries can be stale until
     * getMentions prunes them against the current text.
     */
    protected ArrayList<Mention> mMentionsList = new ArrayList<Mention>();
    private AtMentionAdapter mMentionsAdapter;
    private TagpageAutoCompleteAdapter mTagpageAdapter;
    
    public AutoCompleteTagMentionTextView(Context context) {
        this(context, null);
    }

    public AutoCompleteTagMentionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        // The layout editor preview builds the view without an app session or services, so setup
        // is skipped there.
        if (isInEditMode()) {
            return;
        }

        // The token returned by findTokenStart includes the trigger character, so a lone "@" or
        // "#" (length 1) already meets the threshold. For '@', this lists members without a query.
        setThreshold(1);
        setTokenizer(mTokenizer);

        // Only mention picks are recorded here. The text replacement itself happens in
        // replaceText.
        setOnItemClickListener((adapterView, view, position, id) -> {

            if (AutoCompleteTagMentionTextView.this.getAdapter() instanceof AtMentionAdapter) {
                Object temp = adapterView.getItemAtPosition(position);
                // The mention adapter only holds Member items, so anything else is reported as a
                // broken state.
                if (!(temp instanceof Member)) {
                    throw new IllegalStateException(
                            "Unknown item at position: " + position + " of Type: " + temp.getClass().getName());
                }

                Member t_member = (Member) temp;
                Mention cc = new Mention(t_member);
                mMentionsList.add(cc);

                return;
            }
            // Hashtags are collected from the text in getHashtags.
        });

        addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // getLayout() is null before the first layout pass, so the dropdown is only moved
                // once text has been laid out.
                final Layout layout = getLayout();
                if (layout != null) {
                    int pos = getSelectionStart();
                    int line = layout.getLineForOffset(pos);
                    int baseline = layout.getLineBottom(line);
                    final int bottom = getHeight();
                    if (baseline < bottom) {
                        // The dropdown hangs below the view's bottom by default; a negative offset
                        // lifts it to just under the cursor's line. For example, height 300, line
                        // bottom 100 and top padding 10 give an offset of -190. getLineBottom is
                        // measured from the layout's top, so the padding is added to get view
                        // coordinates.
                        setDropDownVerticalOffset(baseline + getPaddingTop() - bottom);
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing.
            }

            public void afterTextChanged(Editable s) {
                // Do nothing.
            }
        });

        mMentionsAdapter = new AtMentionAdapter();
        mTagpageAdapter = new TagpageAutoCompleteAdapter();

        // Keeps auto-text correction and sentence capitalization, which replaces the key listener
        // the widget had before.
        setKeyListener(TextKeyListener.getInstance(true, TextKeyListener.Capitalize.SENTENCES));
    }

    private final MultiAutoCompleteTextView.Tokenizer mTokenizer = new MultiAutoCompleteTextView.Tokenizer() {

        /**
         * Define SPACE, represented as a character
         */
        private static final char SPACE = ' ';

        @Override
        public CharSequence terminateToken(CharSequence text) {
            int i = text.length();

            while (i > 0 && text.charAt(i - 1) == SPACE) {
                i--;
            }

            if (i > 0 && text.charAt(i - 1) == SPACE) {
                return text;
            } else {
                // Copying the spans onto the new string keeps any styling of the chosen text after
                // the trailing space is appended.
                if (text instanceof Spanned) {
                    SpannableString sp = new SpannableString(text + " ");
                    TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
                    return sp;
                } else {
                    return text + " ";
                }
            }
        }

        // Walks back from the cursor to the nearest '@', '#' or space. For "hi @jo" with the
        // cursor at 6, the scan stops at 4, returns 3 (the '@'), and selects the mention adapter.
        // For "hi jo", it stops at the space and returns the cursor, giving an empty token that
        // does not filter. The adapter switch happens on every call, including the calls made by
        // enoughToFilter and replaceText.
        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            if (cursor == 0) {
                return cursor;
            }
            int i = cursor;

            while (i > 0 && text.charAt(i - 1) != '@' && text.charAt(i - 1) != '#' && text.charAt(i - 1) != ' ') {
                i--;
            }
            if (i > 0 && (text.charAt(i - 1) == '@' || text.charAt(i - 1) == '#')) {
                if (text.charAt(i - 1) == '@') {
                    setAdapter(mMentionsAdapter);
                } else {
                    setAdapter(mTagpageAdapter);
                }
                return i - 1;
            } else {
                return cursor;
            }
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            int i = cursor;
            int len = text.length();

            while (i < len) {
                if (text.charAt(i) == ' ') {
                    return i;
                } else {
                    i++;
                }
            }

            return len;
        }
    };

    /**
     * Parses hashtags from the current text for the current community, rather than from recorded
     * selections.
     */
    public List<Hashtag> getHashtags() {
        ContentResolver cr = FokoApplication.getContext().getContentResolver();
        return Hashtag.getHashtagsFromString(getText().toString(), FokoSession.getInstance().getCurrentCommunityId(), cr);
    }

    /**
     * Keeps the given list itself; later addMention and getMentions calls act on or replace that
     * reference.
     */
    public void setMentions(ArrayList<Mention> list) {
        mMentionsList = list;
    }

    public ArrayList<Mention> getMentions() {
        String temp = getText().toString();
        ArrayList<Mention> mentionsList = new ArrayList<>();

        int i = temp.indexOf("@");
        while (i != -1) {
            for (Mention m : mMentionsList) {
                // Reference identity stops one Mention object from claiming two '@' positions. Two
                // distinct objects with the same text can still each claim one occurrence.
                if (containsInstance(mentionsList, m)) {
                    continue;
                }
                String mentionText = "@" + m.getText();
                // Matches only when "@" plus the mention text starts exactly at this '@', not
                // further along.
                if (temp.indexOf(mentionText, i) == i) {
                    List<Integer> indices = new ArrayList<>();
                    indices.add(i);
                    indices.add(i + mentionText.length());
                    m.setIndices(indices);
                    mentionsList.add(m);
                    break;
                }
            }
            i = temp.indexOf("@", i + 1);
        }
        // Mentions with no match in the text are dropped here, so the kept list only covers text
        // that is still present.
        mMentionsList = mentionsList;

        for (Mention cc : mMentionsList) {
            Logger.d(TAG, "Mention::" + cc.getId() + cc.getText());
            for (Object i1 : cc.getIndices()) {
                Logger.d(TAG, "indices::" + i1);
            }
        }
        return mMentionsList;
    }

    /**
     * Compares by reference, not equals, so distinct but equal mentions count as different.
     */
    private static boolean containsInstance(List<Mention> list, Mention mention) {
        for (Mention m : list) {
            if (m == mention) {
                return true;
            }
        }
        return false;
    }

    /**
     * The mention only gains indices, and is only kept, once getMentions finds "@" plus the full
     * name in the text.
     */
    public void addMention(User user) {
        Mention cc = new Mention(user.getId(), user.getFullName());
        mMentionsList.add(cc);
    }

    public void reset(String text) {
        // Clearing first means setText cannot leave old mentions attached to new text.
        mMentionsList = new ArrayList<>();
        setText(text);
    }

    @Override
    protected void replaceText(CharSequence text) {
        clearComposingText();

        int end = getSelectionEnd();
        int start = mTokenizer.findTokenStart(getText(), end);

        getText().replace(start, end, mTokenizer.terminateToken(text));
    }

    /**
     * Disables auto-complete by removing the tokenizer and the adapter.
     */
    public void disableSuggestions() {
        // Without a tokenizer, the field stops splitting text into tokens, and clearing the
        // adapter removes any open suggestions.
        setTokenizer(null);
        setAdapter(null);
    }

    /**
     * Afterwards an '@' token makes findTokenStart set a null adapter, so no member suggestions
     * appear. Mentions already recorded stay in mMentionsList.
     */
    public void disableMentions() {
        mMentionsAdapter = null;
    }

    @Override
    public InputConnection onCreateInputConnection(@NonNull EditorInfo outAttrs) {
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        // Keep the IME from showing its extracted text UI
        outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        // The wrapper forwards every call to the superclass connection.
        return new InputConnectionWrapper(conn, true);
    }

    /**
     * Inner class: it uses the enclosing view's resources, context and MAX_RESULTS.
     */
    public class AtMentionAdapter extends BaseAdapter implements Filterable {

        protected List<Member> mUsers;
        protected String mSearchText;

        @Override
        public int getCount() {
            // Stays empty until the first results are published.
            return mUsers == null ? 0 : mUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return mUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // A recycled row is reused as is; a new row is inflated only when none is passed in.
            if (view == null) {
                LayoutInflater inflater =
                        (LayoutInflater) parent.getContext().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_tagmention_dropdown, parent, false);
            }

            Member member = (Member) getItem(position);

            CircleImageView iconView = (CircleImageView) view.findViewById(R.id.img_avatar);
            ImageView userlistIcon = (ImageView) view.findViewById(R.id.img_userlist);
            TextView fullname = (TextView) view.findViewById(R.id.fullname);
            TextView userEmail = (TextView) view.findViewById(R.id.email);
            // mSearchText still holds the '@', so it is stripped before matching. The query is
            // matched literally, ignoring case. For example, "@an" on "Joanna" gives "Jo<b>an</b>na".
            String text = mSearchText.replace("@", "");
            String name = member.getName() == null ? "" : member.getName();
            fullname.setText(Html.fromHtml(AutoCompleteInviteTextView.highlight(name, text)));

            // Member lists show a group icon and a pluralized member count instead of an avatar
            // and email.
            if (member instanceof Userlist) {
                userlistIcon.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                int usercount = ((Userlist) member).getUserCount();
                userEmail.setText(getResources()
                        .getQuantityString(R.plurals.userlist_total, usercount, usercount));
            } else {
                String avatarUrl = null;
                userEmail.setText("");
                if (member instanceof co.eldador.app.fokoud.models.User) {
                    co.eldador.app.fokoud.models.User temp = (co.eldador.app.fokoud.models.User) member;
                    userEmail.setText(
                            Html.fromHtml(AutoCompleteInviteTextView.highlight(temp.getFirstEmail() == null ? "" : temp.getFirstEmail(), text)));
                    avatarUrl = temp.getAvatarURL();
                } else if (member instanceof Bot) {
                    avatarUrl = ((Bot) member).getAvatarURL();
                }
                userlistIcon.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                // Without an avatar URL, the circle is drawn from the name alone. Otherwise Glide
                // loads the image, with the first letter of the name (or "" for an empty name) as
                // the initial.
                if (avatarUrl == null) {
                    iconView.init(member.getName());
                } else {
                    RequestManager glide = Glide.with(getContext());
                    iconView.init(member.getId(), name.length() > 0 ? name.substring(0, 1) : "", avatarUrl, glide);
                }
            }
            return view;
        }

        @Override
        public Filter getFilter() {
            // Filter runs performFiltering on a worker thread and publishResults on the UI thread,
            // so the blocking service call stays off the UI thread.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();

                    // A null constraint yields empty results with a count of 0, and resets the
                    // search text used for highlighting.
                    if (constraint != null) {
                        mSearchText = constraint.toString();
                        List<Member> gListTemp = getMatchingUsers(constraint.toString());
                        results.values = gListTemp;
                        results.count = gListTemp.size();
                    } else {
                        mSearchText = "";
                    }
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // An empty constraint invalidates the list. A non-empty constraint with no
                    // results installs an empty list, so old suggestions are not left showing.
                    if (constraint != null && constraint.length() > 0) {
                        if (results != null && results.count > 0) {
                            mUsers = (List<Member>) results.values;
                        } else {
                            mUsers = new ArrayList<>();
                        }
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }

        /**
         * Every '@' is stripped from the trimmed query. An empty query lists members and a
         * non-empty one searches them; both ask for MAX_RESULTS (10) entries from offset 0 in the
         * current community and channel, with the "mention" context.
         */
        protected List<Member> getMatchingUsers(String user) {
            CommunityService communityService = RestAPIFactory.create(CommunityService.class);

            List<Member> users;
            String s = user != null ? user.toString().trim() : null;

            // remove @ from query
            if (s != null) {
                s = s.replace("@", "");
            }

            if (s != null && s.length() != 0) {
                users = communityService
                        .searchMembers(FokoSession.getInstance().getCurrentCommunityId(), s,
                                MAX_RESULTS, 0, FokoSession.getInstance().getCurrentChannelId(), "mention");
            } else {
                users = communityService
                        .getMembers(FokoSession.getInstance().getCurrentCommunityId(),
                                MAX_RESULTS, 0, FokoSession.getInstance().getCurrentChannelId(), "mention");
            }
            // Members to drop are collected first and removed afterwards, because removing inside
            // the for-each loop would throw ConcurrentModificationException.
            List<Member> toRemove = new ArrayList<>();
            for (Member u : users) {
                if (u.toString() == null) {
                    toRemove.add(u);
                }
            }
            users.removeAll(toRemove);
            return users;
        }
    }

    /**
     * Static adapter for '#' tokens, showing each page as a single line prefixed with '#'.
     */
    public static class TagpageAutoCompleteAdapter extends BaseAdapter implements Filterable {

        protected List<Tagpage> mTagpages;

        @Override
        public int getCount() {
            return mTagpages == null ? 0 : mTagpages.size();
        }

        @Override
        public Object getItem(int position) {
            return mTagpages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        protected String mSearchText;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater =
                        (LayoutInflater) parent.getContext().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            }

            Tagpage tagpage = (Tagpage) getItem(position);

            TextView tvTagpageName = (TextView) convertView;
            tvTagpageName.setText("#" + tagpage.getName());

            return convertView;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    final FilterResults results = new FilterResults();

                    if (constraint != null) {
                        mSearchText = constraint.toString();
                        CommunityService communityService = RestAPIFactory.create(CommunityService.class);
                        // Strips '#' from the query and asks for up to 20 tag pages from offset 0,
                        // then orders them with the recently used ones first.
                        List<Tagpage> tagpages = communityService.searchTagpages(FokoSession.getInstance().getCurrentCommunityId(), constraint.toString().replace("#", ""), 20, 0);
                        sortTagpages(tagpages);
                        results.values = tagpages;
                        results.count = tagpages.size();
                    } else {
                        mSearchText = "";
                    }

                    return results;
                }
                private void sortTagpages(List<Tagpage> tagpages) {
                    // The MRU list is read from shared preferences on every filtering pass, so it
                    // reflects the latest stored order.
                    List<String> mruTagpages = new SharedPreferencesHelper(FokoApplication.getContext()).getMruTagpages();
                    Collections.sort(tagpages, new TagpageComparator(mruTagpages));
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    if (constraint != null && constraint.length() > 0) {
                        if (results != null && results.count > 0) {
                            mTagpages = (List<Tagpage>) results.values;
                        } else {
                            mTagpages = new ArrayList<>();
                        }
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
    }
}
