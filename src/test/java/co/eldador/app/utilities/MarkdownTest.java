/*
 * Checks the Markdown subset: Markdown.toMarkdownHtml turns text into HTML-like tags and adds each
 * link target to the list it is given, and Tokenizer.process turns asterisk markers into style
 * spans.
 */
package co.eldador.app.utilities;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The Markdown subset that post and comment text is rendered with.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkdownTest {

    @Test
    public void inlineStylesBecomeTags() {
        // _it_ gives italics and ~~ gives strike-through; without links the list stays empty.
        List<String> links = new ArrayList<>();
        assertEquals("<b>bold</b> and <i>it</i> and <s>gone</s>",
                Markdown.toMarkdownHtml("**bold** and _it_ and ~~gone~~", links));
        assertEquals(0, links.size());
    }

    @Test
    public void linksAreNumberedAndCollected() {
        List<String> links = new ArrayList<>();
        // Each link becomes <link-N>, where N is its index in the list.
        String html = Markdown.toMarkdownHtml("see [Docs](Example.com/A) and [x](http://b.org)", links);
        assertEquals("see <link-0>Docs</link-0> and <link-1>x</link-1>", html);
        assertEquals("http://Example.com/A", links.get(0));
        assertEquals("http://b.org", links.get(1));
    }

    @Test
    public void asteriskMarkersStyleTheTextUpToTheNextMarker() {
        // "*a* **b** c" loses its markers to give "a b c": italics start at 0 and bold at 2, after
        // "a ".
        Spanned text = (Spanned) Tokenizer.process("*a* **b** c");
        assertEquals("a b c", text.toString());
        StyleSpan[] spans = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(Typeface.ITALIC, spans[0].getStyle());
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(Typeface.BOLD, spans[1].getStyle());
        assertEquals(2, text.getSpanStart(spans[1]));
    }

    @Test
    public void codeAndUrlsKeepTheirMarkers() {
        List<String> links = new ArrayList<>();
        // Underscores inside code or a URL are left as they are, not read as italics.
        assertEquals("<code>a_b_c</code>", Markdown.toMarkdownHtml("`a_b_c`", links));
        assertEquals("go to www.x.com/a_b_c now", Markdown.toMarkdownHtml("go to www.x.com/a_b_c now", links));
    }

    @Test
    public void blocksTakeOnlyTheLeadingMarker() {
        List<String> links = new ArrayList<>();
        // Only the leading "#" counts: "#" gives h3, "##" gives h4.
        assertEquals("<h3>a # b</h3>", Markdown.toMarkdownHtml("# a # b", links));
        assertEquals("<h4>t</h4>", Markdown.toMarkdownHtml("## t", links));
        // Double underscores across a blank line are not bold.
        assertEquals("__x\n\ny__", Markdown.toMarkdownHtml("__x\n\ny__", links));
    }

    /** The text between two code blocks stays plain, outside both blocks. */
    @Test
    public void eachCodeBlockEndsAtItsOwnFence() {
        List<String> links = new ArrayList<>();
        assertEquals("<pre>\na\n</pre>\nmid\n<pre>\nb\n</pre>",
                Markdown.toMarkdownHtml("```\na\n```\nmid\n```\nb\n```", links));
    }

    /** A rule between paragraphs keeps the blank lines around it. */
    @Test
    public void aRuleKeepsTheParagraphBreaksAroundIt() {
        List<String> links = new ArrayList<>();
        // "---" becomes <hor>&nbsp;</hor>.
        assertEquals("a\n\n<hor>&nbsp;</hor>\n\nb", Markdown.toMarkdownHtml("a\n\n---\n\nb", links));
    }
}
