package co.eldador.app.ui.viewcomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import co.eldador.app.R;
import co.eldador.app.fokoud.CommunityService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Bot;
import co.eldador.app.fokoud.models.Invitation;
import co.eldador.app.fokoud.models.Member;
import co.eldador.app.fokoud.models.User;
import co.eldador.app.fokoud.models.Userlist;
import co.eldador.app.utilities.AndroidUtil;
import co.eldador.app.utilities.Logger;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text field that collects people to invite as chips ("tokens"). Typing searches the members of a
 * community (users and user lists) and picking one adds its chip; when invites by e-mail are
 * allowed, an e-mail address followed by a comma, a space or the done key becomes a chip too.
 * Deleting into a chip removes it. A TokenListener hears of every chip added or removed.
 */
public class AutoCompleteInviteTextView extends AutoCompleteBaseTextView {
    private static final String TAG = "AutoCompleteInvite";
    private static final String TOKEN_SEPARATOR = ", ";

    /**
     * Told about each chip as it is added and as it is removed.
     */
    public interface TokenListener {
        void onInviteTokenAdded(InviteToken token);

        void onInviteTokenRemoved(InviteToken token);
    }

    /**
     * One person to invite: a community user, a user list, or an e-mail address.
     */
    public static class InviteToken {
        public enum Type {
            User,
            Userlist,
            Email
        }

        private final Type mType;
        private final String mId;
        private final String mName;
        private final String mEmail;

        private InviteToken(Type type, String id, String name, String email) {
            mType = type;
            mId = id;
            mName = name;
            mEmail = email;
        }

        static InviteToken fromMember(Member member) {
            Type type = member instanceof Userlist ? Type.Userlist : Type.User;
            String email = member instanceof User ? ((User) member).getFirstEmail() : null;
            return new InviteToken(type, member.getId(), member.getName(), email);
        }

        static InviteToken fromEmail(String email) {
            return new InviteToken(Type.Email, null, null, email.trim());
        }

        public Type getType() {
            return mType;
        }

        public String getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public String getEmail() {
            return mEmail;
        }

        /**
         * The text shown on the chip: the name, or the address for an e-mail token or a nameless
         * member.
         */
        public String getLabel() {
            if (mName != null && !mName.isEmpty()) {
                return mName;
            }
            return mEmail != null ? mEmail : "";
        }

        boolean isSameTarget(InviteToken other) {
            if (other == null || other.mType != mType) {
                return false;
            }
            return mType == Type.Email ? mEmail.equalsIgnoreCase(other.mEmail) : mId != null && mId.equals(other.mId);
        }
    }

    private final List<InviteToken> mTokens = new CopyOnWriteArrayList<>();
    private final List<InviteTokenSpan> mSpans = new ArrayList<>();
    private final MemberSearchAdapter mMemberAdapter = new MemberSearchAdapter();

    private TokenListener mTokenListener;
    private String mCommunityId;
    private boolean mEnableUserSearch = false;
    private boolean mCanInviteByEmail = false;
    /**
     * Set while this class edits the text itself, so the watcher does not react to its own edits.
     */
    private boolean mIsEditingTokens = false;

    public AutoCompleteInviteTextView(Context context) {
        super(context);
        init();
    }

    public AutoCompleteInviteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoCompleteInviteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (isInEditMode()) {
            return;
        }

        setThreshold(1);
        setTokenizer(mTokenizer);

        setOnItemClickListener((adapterView, view, position, id) -> {
            Object item = adapterView.getItemAtPosition(position);
            if (item instanceof Member) {
                addToken(InviteToken.fromMember((Member) item));
            }
        });

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mIsEditingTokens) {
                    return;
                }
                removeDamagedTokens(s);
                commitTypedEmail(false);
            }
        });
    }

    //=================================================

    /*
    Settings
     */

    public void setSearchInCommunityId(String communityId) {
        mCommunityId = communityId;
    }

    public void setTokenListener(TokenListener tokenListener) {
        mTokenListener = tokenListener;
    }

    /**
     * With user search off, no suggestions are offered and only e-mail addresses can be entered.
     */
    public void setEnableUserSearch(boolean enableUserSearch) {
        mEnableUserSearch = enableUserSearch;
        setAdapter(enableUserSearch ? mMemberAdapter : null);
    }

    public void setCanInviteByEmail(boolean canInviteByEmail) {
        mCanInviteByEmail = canInviteByEmail;
    }

    //=================================================

    /*
    Conversion
     */

    /**
     * Turns the chips into invitations with the given cause. E-mail chips become invitations only
     * when the community allows inviting outsiders (canInvite); otherwise they are left out.
     */
    public static List<Invitation> inviteTokensToInvitationList(List<InviteToken> tokens, boolean canInvite, String cause) {
        List<Invitation> invitations = new ArrayList<>();
        if (tokens == null) {
            return invitations;
        }

        for (InviteToken token : tokens) {
            switch (token.getType()) {
                case User:
                    invitations.add(Invitation.buildUserInvite(token.getId(), cause));
                    break;
                case Userlist:
                    Invitation userlistInvitation = Invitation.buildUserListInviteToChannel(token.getId());
                    userlistInvitation.setCause(cause);
                    invitations.add(userlistInvitation);
                    break;
                case Email:
                    if (canInvite) {
                        invitations.add(Invitation.buildContactInvite(token.getEmail(), cause));
                    } else {
                        Logger.i(TAG, "E-mail invitation left out, the community does not allow it: " + token.getEmail());
                    }
                    break;
            }
        }
        return invitations;
    }

    //=================================================

    /*
    Tokens
     */

    /**
     * Suggestions are applied as chips by the item click listener, so the default text
     * replacement is skipped.
     */
    @Override
    protected void replaceText(CharSequence text) {
    }

    @Override
    public void onEditorAction(int actionCode) {
        commitTypedEmail(true);
        super.onEditorAction(actionCode);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused && !isInEditMode()) {
            commitTypedEmail(true);
        }
    }

    /**
     * Replaces the text typed since the last chip with the chip of the token. A token already
     * present is not added twice; the typed text is dropped.
     */
    private void addToken(InviteToken token) {
        Editable text = getText();
        int end = text.length();
        int start = getTypedTextStart(text);

        mIsEditingTokens = true;
        try {
            for (InviteToken existing : mTokens) {
                if (existing.isSameTarget(token)) {
                    text.delete(start, end);
                    return;
                }
            }

            String chipText = token.getLabel() + TOKEN_SEPARATOR;
            text.replace(start, end, chipText);
            InviteTokenSpan span = new InviteTokenSpan(token.getLabel());
            text.setSpan(span, start, start + chipText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTokens.add(token);
            mSpans.add(span);
            setSelection(text.length());
        } finally {
            mIsEditingTokens = false;
        }

        if (mTokenListener != null) {
            mTokenListener.onInviteTokenAdded(token);
        }
    }

    /**
     * A chip whose text was cut into (by backspace or selection) is removed together with what is
     * left of its text.
     */
    private void removeDamagedTokens(Editable text) {
        List<InviteToken> removed = new ArrayList<>();

        mIsEditingTokens = true;
        try {
            for (int i = mSpans.size() - 1; i >= 0; i--) {
                InviteTokenSpan span = mSpans.get(i);
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                String expected = mTokens.get(i).getLabel() + TOKEN_SEPARATOR;

                if (start >= 0 && end - start == expected.length()) {
                    continue;
                }
                if (start >= 0) {
                    text.removeSpan(span);
                    text.delete(start, end);
                }
                mSpans.remove(i);
                removed.add(mTokens.remove(i));
            }
        } finally {
            mIsEditingTokens = false;
        }

        if (mTokenListener != null) {
            for (InviteToken token : removed) {
                mTokenListener.onInviteTokenRemoved(token);
            }
        }
    }

    /**
     * Makes a chip of a typed e-mail address once it is closed by a comma, semicolon or space, or
     * at once when force is set (done key, focus leaving the field).
     */
    private void commitTypedEmail(boolean force) {
        if (!mCanInviteByEmail) {
            return;
        }

        Editable text = getText();
        String typed = text.subSequence(getTypedTextStart(text), text.length()).toString();
        boolean closed = typed.endsWith(",") || typed.endsWith(";") || typed.endsWith(" ");
        if (!closed && !force) {
            return;
        }

        String candidate = typed.replaceAll("[,; ]+$", "").trim();
        if (Patterns.EMAIL_ADDRESS.matcher(candidate).matches()) {
            // The chip is added after the watcher call that detected it has returned.
            post(() -> addToken(InviteToken.fromEmail(candidate)));
        }
    }

    /**
     * Start of the text typed after the last chip, leading spaces skipped.
     */
    private int getTypedTextStart(CharSequence text) {
        int start = 0;
        if (text instanceof Spanned) {
            for (InviteTokenSpan span : mSpans) {
                start = Math.max(start, ((Spanned) text).getSpanEnd(span));
            }
        }
        while (start < text.length() && text.charAt(start) == ' ') {
            start++;
        }
        return start;
    }

    /**
     * The whole text typed after the last chip is the search text.
     */
    private final MultiAutoCompleteTextView.Tokenizer mTokenizer = new MultiAutoCompleteTextView.Tokenizer() {
        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            return Math.min(getTypedTextStart(text), cursor);
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            return text.length();
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            return text + TOKEN_SEPARATOR;
        }
    };

    /**
     * Bolds the search text inside the value, ignoring case, with the rest escaped for Html.fromHtml.
     */
    static String highlight(String value, String searchText) {
        if (searchText.isEmpty()) {
            return Html.escapeHtml(value);
        }
        Matcher matcher = Pattern.compile(Pattern.quote(searchText), Pattern.CASE_INSENSITIVE).matcher(value);
        StringBuilder builder = new StringBuilder();
        int last = 0;
        while (matcher.find()) {
            builder.append(Html.escapeHtml(value.substring(last, matcher.start())));
            builder.append("<b>").append(Html.escapeHtml(matcher.group())).append("</b>");
            last = matcher.end();
        }
        builder.append(Html.escapeHtml(value.substring(last)));
        return builder.toString();
    }

    /**
     * Draws a chip's label on a rounded grey background in place of its text.
     */
    private class InviteTokenSpan extends ReplacementSpan {
        private final String mLabel;
        private final RectF mRect = new RectF();

        InviteTokenSpan(String label) {
            mLabel = label;
        }

        private float padding(Paint paint) {
            return paint.getTextSize() / 2;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Label, padding on both sides, and one padding as the gap to the next chip.
            return (int) Math.ceil(paint.measureText(mLabel) + padding(paint) * 3);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            float padding = padding(paint);
            int oldColor = paint.getColor();

            mRect.set(x, top, x + paint.measureText(mLabel) + padding * 2, bottom);
            paint.setColor(AndroidUtil.getColor(getContext(), R.color.gray_lt));
            canvas.drawRoundRect(mRect, mRect.height() / 2, mRect.height() / 2, paint);

            paint.setColor(AndroidUtil.getColor(getContext(), R.color.black));
            canvas.drawText(mLabel, x + padding, y, paint);
            paint.setColor(oldColor);
        }
    }

    /**
     * Suggestions: community members matching the typed text, bots and members already chosen
     * left out. The search runs on the filter's worker thread.
     */
    private class MemberSearchAdapter extends BaseAdapter implements Filterable {
        private List<Member> mMembers = new ArrayList<>();
        private String mSearchText = "";

        @Override
        public int getCount() {
            return mMembers.size();
        }

        @Override
        public Object getItem(int position) {
            return mMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tagmention_dropdown, parent, false);
            }

            Member member = mMembers.get(position);
            CircleImageView iconView = (CircleImageView) view.findViewById(R.id.img_avatar);
            ImageView userlistIcon = (ImageView) view.findViewById(R.id.img_userlist);
            TextView fullname = (TextView) view.findViewById(R.id.fullname);
            TextView email = (TextView) view.findViewById(R.id.email);

            String name = member.getName() == null ? "" : member.getName();
            fullname.setText(Html.fromHtml(highlight(name, mSearchText)));

            if (member instanceof Userlist) {
                userlistIcon.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                int userCount = ((Userlist) member).getUserCount();
                email.setText(getResources().getQuantityString(R.plurals.userlist_total, userCount, userCount));
            } else {
                userlistIcon.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                User user = (User) member;
                email.setText(Html.fromHtml(highlight(user.getFirstEmail() == null ? "" : user.getFirstEmail(), mSearchText)));
                if (user.getAvatarURL() == null) {
                    iconView.init(name);
                } else {
                    iconView.init(user.getId(), user.getInitials(), user.getAvatarURL(), Glide.with(getContext()));
                }
            }
            return view;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    String query = constraint == null ? "" : constraint.toString().trim();
                    if (query.isEmpty() || !mEnableUserSearch || mCommunityId == null) {
                        return results;
                    }

                    List<Member> members = new ArrayList<>();
                    try {
                        CommunityService communityService = RestAPIFactory.create(CommunityService.class);
                        List<Member> found = communityService.searchMembers(mCommunityId, query, MAX_RESULTS, 0, null, null);
                        if (found != null) {
                            for (Member member : found) {
                                if (member instanceof Bot || member.getId() == null || isChosen(member)) {
                                    continue;
                                }
                                members.add(member);
                            }
                        }
                    } catch (RuntimeException e) {
                        // No suggestions when the search fails; typing an address still works.
                        Logger.e("Member search failed", e);
                    }

                    results.values = members;
                    results.count = members.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    mSearchText = constraint == null ? "" : constraint.toString().trim();
                    if (results != null && results.values != null) {
                        mMembers = (List<Member>) results.values;
                    } else {
                        mMembers = new ArrayList<>();
                    }
                    if (mMembers.isEmpty()) {
                        notifyDataSetInvalidated();
                    } else {
                        notifyDataSetChanged();
                    }
                }
            };
        }

        private boolean isChosen(Member member) {
            InviteToken candidate = InviteToken.fromMember(member);
            // Read on the worker thread; a copy avoids racing with chips added meanwhile.
            for (InviteToken token : new ArrayList<>(mTokens)) {
                if (token.isSameTarget(candidate)) {
                    return true;
                }
            }
            return false;
        }
    }
}
