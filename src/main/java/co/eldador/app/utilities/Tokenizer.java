/*
 * Builds a styled CharSequence from asterisk-marked text. It finds the next "*", reads which
 * marker (three, two or one asterisks) starts there, and wraps the text up to the following "*" in
 * italic, bold, or bold-on-yellow spans. Plain text between markers is copied unchanged. A marker
 * with no later "*" ends parsing and copies the rest literally. Any exception, including on null
 * input, returns the input unstyled.
 */
package co.eldador.app.utilities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;

/**
 * This class converts markdown text into
 * a Spanned object that we can use to set text for any TextView.
 *
 * Supported markdown symbols are:
 * **bold text** (double asterisk around text)
 * *italic text* (single asterisk around text)
 * ***highlighted text*** (triple asterisk around text)
 */
public class Tokenizer {

    private static final String TOKEN_BOLD = "**";
    private static final String TOKEN_ITALIC = "*";
    private static final String TOKEN_HIGHLIGHT = "***";

    public static CharSequence process(String input) {
        try {
            SpannableStringBuilder sb = new SpannableStringBuilder();

            int startIndex = 0;
            do {
                int tmpIndex = startIndex;
                startIndex = getNextToken(input, startIndex);
                if (startIndex < 0) {
                    sb.append(input.substring(tmpIndex));
                    startIndex = -1;
                } else {
                    // Copies the plain text before the marker; it is empty when the marker sits
                    // exactly at the scan position.
                    if (tmpIndex <= startIndex) {
                        sb.append(input.substring(tmpIndex, startIndex));
                    }
                    String token = getToken(input, startIndex);
                    if (token != null) {
                        // The closing point is the next "*" of any kind after the opening marker:
                        // for "**bold**" the opening is at 0 and this finds 6, so "bold" (indices
                        // 2 to 6) is styled.
                        tmpIndex = getNextToken(input, startIndex + token.length());
                        // With no later "*", tmpIndex is -1, so the marker and everything after it
                        // are kept as literal text.
                        if (startIndex < tmpIndex) {
                            int beforeSpan = sb.length();
                            sb.append(input.substring(startIndex + token.length(), tmpIndex));
                            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from inheriting
                            // the style.
                            switch (token) {
                                case TOKEN_BOLD:
                                    sb.setSpan(new StyleSpan(Typeface.BOLD), beforeSpan, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    break;
                                case TOKEN_ITALIC:
                                    sb.setSpan(new StyleSpan(Typeface.ITALIC), beforeSpan, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    break;
                                case TOKEN_HIGHLIGHT:
                                    sb.setSpan(new BackgroundColorSpan(Color.YELLOW), beforeSpan, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    sb.setSpan(new StyleSpan(Typeface.BOLD), beforeSpan, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    break;
                            }
                            // Skips past the close by the opening marker's length: for "*a**" this
                            // resumes at index 3, and the lone trailing "*" is later copied
                            // literally.
                            startIndex = tmpIndex + token.length();
                            continue;
                        } else {
                            sb.append(input.substring(startIndex));
                            startIndex = -1;
                        }
                    } else {
                        sb.append(input.substring(startIndex));
                        startIndex = -1;
                    }
                }
            } while (startIndex >= 0);
            return sb;
        } catch (Exception e) {
            Logger.e("Error processing markdown for: " + input, e);
            return input;
        }
    }

    /**
     * The longest marker is tested first so "***" isn't read as bold or italic; indexOf equal to
     * startIndex means the marker begins exactly there.
     */
    private static String getToken(String input, int startIndex) {
        if (input.indexOf(TOKEN_HIGHLIGHT, startIndex) == startIndex) {
            return TOKEN_HIGHLIGHT;
        } else if (input.indexOf(TOKEN_BOLD, startIndex) == startIndex) {
            return TOKEN_BOLD;
        } else if (input.indexOf(TOKEN_ITALIC, startIndex) == startIndex) {
            return TOKEN_ITALIC;
        }

        return null;
    }

    /**
     * The earliest marker of any kind: every marker starts with "*".
     */
    private static int getNextToken(String input, int startIndex) {
        // With no text there is no marker, so process copies the input as is and stops.
        if (input == null || input.isEmpty()) {
            return -1;
        }

        return input.indexOf(TOKEN_ITALIC, startIndex);
    }
}
