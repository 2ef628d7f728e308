/*
 * Converts a subset of Markdown into HTML-style tags for Html.fromHtml. toMarkdownHtml runs one
 * regex pass per MarkdownType in a fixed order, each pass rewriting the whole string before the
 * next. The link pass also numbers each link and stores its address in the caller's list. Each
 * pass skips matches that fall inside a URL or inside pre, code or link elements already produced,
 * so earlier passes shield their content from later ones.
 */
package co.eldador.app.utilities;

import android.util.Patterns;
import android.webkit.URLUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Markdown
{
    public enum MarkdownType
    {
        Preformatted,
        Code,
        Link,
        Hr,
        Blockquote,
        Blockquote_EndOfInput,
        H2,
        H1,
        Bold_Underscore,
        Bold_Star,
        Strikethrough,
        Italic
    }

    /**
     * Preformatted and code run first so later passes leave their content alone, and both bold
     * passes run before italic so the single-underscore pattern does not consume doubled markers.
     */
    public static String toMarkdownHtml(String input, List<String> linkAddresses)
    {
        input = parseMarkdown(input, MarkdownType.Preformatted);
        input = parseMarkdown(input, MarkdownType.Code);
        input = parseMarkdownForLinks(input, MarkdownType.Link, linkAddresses);
        input = parseMarkdown(input, MarkdownType.Hr);
        input = parseMarkdown(input, MarkdownType.Blockquote);
        input = parseMarkdown(input, MarkdownType.Blockquote_EndOfInput);
        input = parseMarkdown(input, MarkdownType.H2);
        input = parseMarkdown(input, MarkdownType.H1);
        input = parseMarkdown(input, MarkdownType.Bold_Underscore);
        input = parseMarkdown(input, MarkdownType.Bold_Star);
        input = parseMarkdown(input, MarkdownType.Strikethrough);
        input = parseMarkdown(input, MarkdownType.Italic);

        return input;
    }

    private static String parseMarkdown(String input, MarkdownType type)
    {
        return parseMarkdownForLinks(input, type, null);
    }

    /**
     * linkAddresses is only read, and must be non-null, for the Link type.
     */
    private static String parseMarkdownForLinks(String input, MarkdownType type, List<String> linkAddresses)
    {
        String regexp = "";
        String markup = "";
        String removeMarkdown = "";
        switch (type)
        {
            case Preformatted:
                regexp = "`{3,}.*?\\n.*?`{3,}";
                markup = "pre";
                removeMarkdown = "`{3,}";
                break;
            case Code:
                regexp = "`+.+?`+";
                markup = "code";
                removeMarkdown = "`";
                break;
            case Link:
                regexp = "\\[.+?\\]\\(.+?\\)";
                markup = "link-";
                break;
            case Hr:
                regexp = "^[-_\\* \\t]{3,}$";
                markup = "hor";
                break;
            case Blockquote:
                regexp = "^>.+?\\n\\n";
                markup = "blockquote";
                removeMarkdown = ">";
                break;
            case Blockquote_EndOfInput:
                regexp = "^>.+?\\z";
                markup = "blockquote";
                removeMarkdown = ">";
                break;
            case H2:
                regexp = "^## +?.+?$";
                markup = "h4";
                removeMarkdown = "## +?";
                break;
            case H1:
                regexp = "^# +?.+?$";
                markup = "h3";
                removeMarkdown = "# +?";
                break;
            case Bold_Underscore:
                regexp = "__.+?__";
                markup = "b";
                removeMarkdown = "__";
                break;
            case Bold_Star:
                regexp = "\\*\\*.+?\\*\\*";
                markup = "b";
                removeMarkdown = "\\*\\*";
                break;
            case Strikethrough:
                regexp = "~~.+?~~";
                markup = "s";
                removeMarkdown = "~~";
                break;
            case Italic:
                regexp = "_.+?_";
                markup = "i";
                removeMarkdown = "_";
                break;
            default:
                break;
        }

        // Inline styles may not span a blank line, so a match containing one is rejected.
        boolean doNotSkipEmptyLines = false;
        switch (type)
        {
            case Code:
            case Bold_Underscore:
            case Bold_Star:
            case Strikethrough:
            case Italic:
                doNotSkipEmptyLines = true;
                break;
            default:
                break;
        }

        // For these types only the leading marker is stripped, so "## Title" loses "## " and keeps
        // any inner text. The other types strip every marker in the match, so "**a**" becomes "a".
        boolean replaceFirstOnly = false;
        switch (type)
        {
            case Link:
            case Hr:
            case Blockquote:
            case Blockquote_EndOfInput:
            case H2:
            case H1:
                replaceFirstOnly = true;
                break;
            default:
                break;
        }

        String vResult = input;
        int startIndex = 0;

        // MULTILINE makes ^ and $ match at each line, and DOTALL lets . cross newlines, which the
        // blank-line check then limits.
        Pattern vPattern = Pattern.compile(regexp, Pattern.MULTILINE | Pattern.DOTALL);
        while (true)
        {
            // The matcher is rebuilt each round because vResult changes after a replacement;
            // startIndex only moves forward when a match is rejected.
            Matcher vMatcher = vPattern.matcher(vResult);

            if (!vMatcher.find(startIndex)) break;

            if (doNotSkipEmptyLines && vMatcher.group().contains("\n\n"))
            {
                startIndex = vMatcher.start() + 1;
                continue;
            }

            // Rules made mostly of spaces, like "- -", have fewer than three marker characters and
            // are skipped.
            if (type == MarkdownType.Hr && vMatcher.group().replaceAll("\\s", "").length() < 3)
            {
                startIndex = vMatcher.start() + 1;
                continue;
            }

            String part1 = vResult.substring(0, vMatcher.start());
            String markupExtension = "";
            String part2 = "";

            if (type == MarkdownType.Link)
            {
                // The link text lies between the opening bracket and the last "](", and the
                // address between that and the closing parenthesis. The tag number is the
                // address's position in linkAddresses, so the first link becomes link-0.
                int part2Ends = vMatcher.group().lastIndexOf("](");
                part2 = vMatcher.group().substring(1, part2Ends);
                String linkAddress = formatUrl(vMatcher.group().substring(part2Ends + 2, vMatcher.group().length() - 1));
                markupExtension = String.valueOf(linkAddresses.size());
                linkAddresses.add(linkAddress);
            }
            else
            {
                if (type == MarkdownType.Hr)
                {
                    part2 = "&nbsp;";
                }
                else
                {
                    if (replaceFirstOnly)
                    {
                        part2 = vMatcher.group().replaceFirst(removeMarkdown, "");
                    }
                    else
                    {
                        part2 = vMatcher.group().replaceAll(removeMarkdown, "");
                    }
                }
            }

            part2 = "<" + markup + markupExtension + ">" + part2 + "</" + markup + markupExtension + ">";

            String part3 = vResult.substring(vMatcher.end());

            // A rejected match leaves vResult unchanged, and the search resumes one character past
            // its start.
            if (isPartOfLink(part1) || wrappedInPreformatted(part2, part3))
            {
                startIndex = vMatcher.start() + 1;
                continue;
            }

            vResult = part1 + part2 + part3;
        }

        return vResult;
    }

    private static boolean isPartOfLink(String text)
    {
        // Takes the last space-separated word before the match; text ending in a space yields an
        // empty word, which does not match.
        String[] parts = text.split(" ", -1);
        String unfinished = parts[parts.length - 1];

        if (Patterns.WEB_URL == null) return false;

        Matcher m = Patterns.WEB_URL.matcher(unfinished);
        return m.matches();
    }

    private static boolean wrappedInPreformatted(String replacement, String remainder)
    {
        // Splitting with limit -1 gives one more piece than there are occurrences, so comparing
        // piece counts compares closing and opening tag counts. More closings than openings in
        // either string means the match sits inside such an element.
        String[] tags = new String[]{"link-\\d+?", "pre", "code"};

        for (String tag : tags)
        {
            if (replacement.split("</" + tag + ">", -1).length > replacement.split("<" + tag + ">", -1).length)
                return true;
            if (remainder.split("</" + tag + ">", -1).length > remainder.split("<" + tag + ">", -1).length)
                return true;
        }

        return false;
    }

    private static String formatUrl(String url)
    {
        if (URLUtil.isValidUrl(url))
        {
            return url;
        }
        else
        {
            return "http://" + url;
        }
    }
}
