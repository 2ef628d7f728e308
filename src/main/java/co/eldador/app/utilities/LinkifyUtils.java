/*
 * Turns post text into styled, clickable TextView content. linkifyPost decodes a post's hashtag
 * and mention JSON and passes it to linkifyText. linkifyText wraps each valid entity range in a
 * custom tag named after the entity's id and escapes the rest. It then runs the result through
 * Markdown to add formatting and numbered link tags, and parses it with Html.fromHtml.
 * MarkdownTagHandler turns those tags into the span classes declared here, resolving ids against
 * the same hashtag and mention lists and link numbers against the address list Markdown filled.
 * The spans then handle drawing and, once LinkMovementMethod is installed, clicks.
 */
package co.eldador.app.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.LineBackgroundSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchProfileViewCommand;
import co.eldador.app.commands.navigation.LaunchUserListViewCommand;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Post;
import co.eldador.app.fokoud.models.Hashtag;
import co.eldador.app.fokoud.models.Mention;
import co.eldador.app.search.SearchActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.xml.sax.XMLReader;

public class LinkifyUtils
{
    private static final String TAG = LinkifyUtils.class.getSimpleName();
    /**
     * Tag-name prefixes: linkifyText writes them and MarkdownTagHandler splits on them to recover
     * the entity id.
     */
    private static final String HASHTAG_PREFIX = "hashtag-";
    private static final String MENTION_PREFIX = "mention-";
    /**
     * Mentions with this id are left as plain text.
     */
    private static final String ID_EVERYONE = "everyone";

    /**
     * The post must be non-null; decoded lists that come back null are treated by linkifyText as
     * having no entities.
     */
    public static void linkifyPost(TextView textView, Post post)
    {
        List<Hashtag> hashtags = FokoudModelConverter.toFokoudHashtags(post.getHashtagsJSON());
        List<Mention> mentions = FokoudModelConverter.toFokoudMentions(post.getMentionsJSON());
        linkifyText(textView, post.getContent(), mentions, hashtags);
    }

    /**
     * Entity indices are character offsets into content forming a [start, end) range; null content
     * leaves the TextView untouched.
     */
    public static void linkifyText(TextView textView, String content, List<Mention> mentions, List<Hashtag> hashtags)
    {
        if (content == null)
        {
            return;
        }

        List<Object> linkableEntities = new ArrayList<>();

        if (hashtags != null)
        {
            for (Hashtag hashtag : hashtags)
            {
                // Ids name the custom tags and are looked up again by the tag handler, so a
                // hashtag without one gets a random UUID, which changes the caller's object.
                if(hashtag.getId() == null)
                {
                    hashtag.setId(UUID.randomUUID().toString());
                }
                // Entities with missing, malformed or out-of-range indices are dropped rather than
                // linked.
                if(hashtag.getIndices() != null && hashtag.getIndices().size() == 2 && validIndices(hashtag.getIndices(), content))
                {
                    linkableEntities.add(hashtag);
                }
            }
        }

        if (mentions != null)
        {
            for (Mention mention : mentions)
            {
                // Mention entities pass the same index checks, and the everyone mention is
                // excluded so it stays plain text.
                if(mention.getIndices() != null && mention.getIndices().size() == 2 && validIndices(mention.getIndices(), content) && !mention.getId().equals(ID_EVERYONE))
                {
                    linkableEntities.add(mention);
                }
            }
        }

        // Sorted by descending start index so inserting tags doesn't shift the indices still to be processed
        Collections.sort(linkableEntities, (o1, o2) -> {
            int firstPos = -1;
            if (o1 instanceof Hashtag) firstPos = ((Hashtag) o1).getIndices().get(0);
            else if (o1 instanceof Mention) firstPos = ((Mention) o1).getIndices().get(0);

            int secondPos = -1;
            if (o2 instanceof Hashtag) secondPos = ((Hashtag) o2).getIndices().get(0);
            else if (o2 instanceof Mention) secondPos = ((Mention) o2).getIndices().get(0);

            // Valid starts are non-negative, so the subtraction cannot overflow; equal starts
            // compare as equal.
            return secondPos - firstPos;
        });

        // remaining holds the untouched prefix still to scan, and tail collects the tagged and
        // escaped suffix, built right to left. Trace for "hi #a @b" with a hashtag at [3,5] and a
        // mention at [6,8]: the mention makes tail its tag around "@b" and remaining "hi #a ". The
        // hashtag then prepends its tag around "#a" plus the escaped " ", leaving "hi ".
        String remaining = content;
        StringBuilder tail = new StringBuilder();

        for (Object entity : linkableEntities)
        {
            List<Integer> indices = new ArrayList<>();
            String id = "";

            if (entity instanceof Hashtag)
            {
                Hashtag hashtag = (Hashtag) entity;

                indices = hashtag.getIndices();
                id = HASHTAG_PREFIX + hashtag.getId();
            }
            else if (entity instanceof Mention)
            {
                Mention mention = (Mention) entity;

                indices = mention.getIndices();
                id = MENTION_PREFIX + mention.getId();
            }

            // An entity ending past the shortened prefix overlaps one already tagged or shares its
            // start, so it is skipped to keep tags from nesting or cutting text.
            if (indices.get(1) > remaining.length())
            {
                continue;
            }

            String part1 = remaining.substring(0, indices.get(0));
            String part2 = remaining.substring(indices.get(0), indices.get(1));
            String part3 = remaining.substring(indices.get(1));

            // Only the entity text and the gaps are escaped, never the inserted tags, so the tags
            // survive while user text is not read as markup.
            part2 = "<" + id + ">" + escapeMarkup(part2) + "</" + id + ">";
            tail.insert(0, part2.concat(escapeMarkup(part3)));
            remaining = part1;
        }

        // The leading prefix is escaped last, since it is only final once every entity has been
        // cut off.
        content = escapeMarkup(remaining) + tail;

        List<String> linkAddresses = new ArrayList<>();
        // Markdown numbers each [text](address) link and appends its address to linkAddresses, and
        // the handler reads them back by that number. Newlines become <br/> because Html.fromHtml
        // would otherwise fold them into spaces.
        String htmlText = "<html>" + Markdown.toMarkdownHtml(content, linkAddresses).replace("\n", "<br/>") + "</html>";

        // The handler receives the same list objects, so the UUIDs assigned above match the tag
        // names.
        textView.setText(new SpannableString(Html.fromHtml(htmlText, null, new MarkdownTagHandler(mentions, hashtags, linkAddresses))));
        // Without this movement method the clickable spans get no touch events.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static String escapeMarkup(String text)
    {
        // Only '<' is replaced, which keeps user text from opening a tag; every other character
        // passes through unchanged.
        return text.replace("<", "&lt;");
    }

    /**
     * Accepts 0 <= start < end <= length. For a 7-character string, [3,7] passes, while [3,8] and
     * [4,4] fail. The caller must first check that the list has two entries.
     */
    private static boolean validIndices(List<Integer> indices, String content)
    {
        int start = indices.get(0);
        int end = indices.get(1);
        int contentLength = content.length();

        if((start < 0) || (start >= contentLength) || (end > contentLength) || (start >= end))
        {
            return false;
        }

        return true;
    }

    /**
     * Replaces every URLSpan in the view's text with one drawn without an underline over the same
     * range; text that isn't Spannable is left alone.
     */
    public static void stripUnderlines(TextView textView)
    {
        if (!(textView.getText() instanceof Spannable)) return;

        Spannable s = (Spannable) textView.getText();
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans)
        {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        // Setting the text again makes the view pick up the swapped spans.
        textView.setText(s);
    }

    /**
     * Opens its address in whatever app handles ACTION_VIEW.
     */
    public static class ClickableLink extends ClickableSpan
    {
        String mLinkAddress;

        public ClickableLink(String linkAddress)
        {
            mLinkAddress = linkAddress;
        }

        @Override
        public void onClick(View widget)
        {
            // Assumes the view's context is an Activity.
            Activity activity = (Activity) widget.getContext();
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mLinkAddress));

            try
            {
                // If no app can handle the address, the exception is swallowed and the click does
                // nothing.
                activity.startActivity(i);
            }
            catch (ActivityNotFoundException e)
            {
            }
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            // Only the color is set and the parent method is not called, so no underline is drawn.
            ds.setColor(FokoApplication.getContext().getResources().getColor(R.color.primary_default_500));
        }
    }

    /**
     * Opens SearchActivity with the hashtag's tag passed as the filter extra.
     */
    public static class ClickableHashtag extends ClickableSpan
    {
        Hashtag mHashtag;

        public ClickableHashtag(Hashtag hashtag)
        {
            mHashtag = hashtag;
        }

        @Override
        public void onClick(View widget)
        {
            // The hashtag is null when the tag handler found none with the tag's id.
            if (mHashtag == null) return;

            Context context = widget.getContext();

            Intent i = new Intent(context, SearchActivity.class);
            i.putExtra("filter", mHashtag.getTag());

            context.startActivity(i);
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            ds.setColor(FokoApplication.getContext().getResources().getColor(R.color.primary_default_500));
        }
    }

    /**
     * Opens a profile for user mentions and a user list for other kinds; a mention of the
     * signed-in user is highlighted.
     */
    public static class ClickableMention extends ClickableSpan
    {
        Mention mMention;

        public ClickableMention(Mention mention)
        {
            mMention = mention;
        }

        @Override
        public void onClick(View widget)
        {
            if (mMention == null) return;

            Activity activity = (Activity) widget.getContext();

            if (mMention.isUserType())
            {
                Invoker.storeAndExecute(new LaunchProfileViewCommand(activity, mMention.getId()));
            }
            else
            {
                Invoker.storeAndExecute(new LaunchUserListViewCommand(activity, mMention, 3));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            // Highlights only a user-type mention whose id equals the current session user id;
            // every other case, including a null mention, gets a transparent background.
            boolean isUserMention = (mMention != null && mMention.isUserType()) ? mMention.getId().equals(FokoSession.getInstance().getCurrentUserId()) : false;
            ds.bgColor = AndroidUtil.getColor(FokoApplication.getContext(), isUserMention ? R.color.yellow : R.color.transparent);
            ds.setColor(FokoApplication.getContext().getResources().getColor(R.color.primary_default_500));
        }
    }

    /**
     * Inline code: tinted background, tinted text and a monospace face.
     */
    public static class CodeSpan extends CharacterStyle
    {
        @Override
        public void updateDrawState(TextPaint tp)
        {
            tp.bgColor = AndroidUtil.getColor(FokoApplication.getContext(), R.color.code_background);
            tp.setColor(AndroidUtil.getColor(FokoApplication.getContext(), R.color.code_text));
            tp.setTypeface(Typeface.MONOSPACE);
        }
    }

    /**
     * Block code: the character part shrinks the text and makes it monospace, and the line part
     * paints the full width of every line it covers.
     */
    public static class PreSpan extends CharacterStyle implements LineBackgroundSpan
    {
        @Override
        public void updateDrawState(TextPaint tp)
        {
            tp.setTypeface(Typeface.MONOSPACE);
            tp.setTextSize(FokoApplication.getContext().getResources().getDimensionPixelSize(R.dimen.text_size_micro));
        }

        @Override
        public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence charSequence, int start, int end, int lnum)
        {
            // The shared paint's color is saved and restored so text drawn afterwards keeps its
            // own color.
            int currentColor = paint.getColor();
            paint.setColor(AndroidUtil.getColor(FokoApplication.getContext(), R.color.pre_background));
            Rect rect = new Rect(left, top, right, bottom);
            canvas.drawRect(rect, paint);
            paint.setColor(currentColor);
        }
    }

    /**
     * Draws a thin divider across the line instead of styling characters; Markdown gives the rule
     * a non-breaking space so the line has height.
     */
    public static class HrSpan implements LineBackgroundSpan
    {
        @Override
        public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence charSequence, int start, int end, int lnum)
        {
            int currentColor = paint.getColor();
            paint.setColor(AndroidUtil.getColor(FokoApplication.getContext(), R.color.off_white));
            // Centers the divider vertically: for a line from top 0 to bottom 40 with a 2px
            // divider, margin is 19 and the rect spans 19 to 21.
            int margin = (bottom - top - FokoApplication.getContext().getResources().getDimensionPixelSize(R.dimen.divider_height)) / 2;
            int nTop = top + margin;
            int hrHeight = FokoApplication.getContext().getResources().getDimensionPixelSize(R.dimen.divider_height);
            Rect rect = new Rect(left, nTop, right, hrHeight + nTop);
            canvas.drawRect(rect, paint);
            paint.setColor(currentColor);
        }
    }

    /**
     * Html.fromHtml calls handleTag for each tag it does not know, once when the tag opens and
     * once when it closes; this turns the custom and Markdown tags into spans.
     */
    public static class MarkdownTagHandler implements Html.TagHandler
    {
        List<Mention> mMentions;
        List<Hashtag> mHashtags;
        List<String> mLinkAddresses;

        public MarkdownTagHandler(List<Mention> mentions, List<Hashtag> hashtags, List<String> linkAddresses)
        {
            mMentions = mentions;
            mHashtags = hashtags;
            mLinkAddresses = linkAddresses;
        }

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader)
        {
            if (tag.equalsIgnoreCase("hor"))
            {
                // A newline is appended on both open and close so the rule sits on its own line.
                process(opening, output.append("\n"), new HrSpan());
            }
            else if (tag.startsWith("link"))
            {
                // In a tag named link-N, N indexes the address list Markdown filled during the
                // same linkifyText call.
                String[] parts = tag.split("-");
                process(opening, output, new ClickableLink(mLinkAddresses.get(Integer.parseInt(parts[1]))));
            }
            else if (tag.equalsIgnoreCase("code"))
            {
                process(opening, output, new CodeSpan());
            }
            else if (tag.equalsIgnoreCase("pre"))
            {
                process(opening, output.append("\n"), new PreSpan());
            }
            else if (tag.startsWith("hashtag"))
            {
                // Everything after the prefix is the id; a failed lookup yields a span whose click
                // does nothing.
                String id = tag.split(HASHTAG_PREFIX)[1];
                process(opening, output, new ClickableHashtag(getHashtagWithId(id)));
            }
            else if (tag.startsWith("mention"))
            {
                String id = tag.split(MENTION_PREFIX)[1];
                process(opening, output, new ClickableMention(getMentionWithId(id)));
            }
        }

        /**
         * Returns the first hashtag with a matching id, or null.
         */
        private Hashtag getHashtagWithId(String id)
        {
            for (Hashtag hashtag : mHashtags)
            {
                if (hashtag.getId().equals(id))
                {
                    return hashtag;
                }
            }

            return null;
        }

        /**
         * Returns the first mention with a matching id, or null.
         */
        private Mention getMentionWithId(String id)
        {
            for (Mention mention : mMentions)
            {
                if (mention.getId().equals(id))
                {
                    return mention;
                }
            }

            return null;
        }

        /**
         * Places spans in two phases. On opening it drops a zero-width SPAN_MARK_MARK marker at
         * the current end of the output. On closing it removes the most recent marker of the same
         * class and applies the mark given at close over the text since that marker. The object
         * built for the opening tag therefore only acts as a placeholder, and an element with no
         * text gets no span.
         */
        private void process(boolean opening, Editable output, Object mark)
        {
            int len = output.length();
            if (opening)
            {
                output.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
            }
            else
            {
                Object obj = getLast(output, mark.getClass());
                int where = output.getSpanStart(obj);
                output.removeSpan(obj);

                if (where != len)
                {
                    output.setSpan(mark, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        /**
         * Walks the spans of that class from the end of the array back and returns the first still
         * flagged as a marker, so the innermost open element of that class is closed; returns null
         * if there is none.
         */
        private Object getLast(Editable text, Class kind)
        {
            Object[] objs = text.getSpans(0, text.length(), kind);

            if (objs.length == 0)
            {
                return null;
            }
            else
            {
                for (int i = objs.length; i > 0; i--)
                {
                    if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK)
                    {
                        return objs[i - 1];
                    }
                }
                return null;
            }
        }
    }

    /**
     * Keeps URLSpan's link color and click behavior but turns off the underline after the parent's
     * draw state is applied.
     */
    private static class URLSpanNoUnderline extends URLSpan
    {
        public URLSpanNoUnderline(String url)
        {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
