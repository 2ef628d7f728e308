/*
 * A TextView that cuts its text to at most maxLines lines ending in "...", measuring with its own
 * layout instead of the platform ellipsize. Text changes and max-line changes mark the view stale.
 * The next onDraw rebuilds the shown text from the stored full text and sets it under a guard
 * flag, so onTextChanged keeps the full text. Registered listeners hear when the ellipsized state
 * flips. With a Post set, the text is linked through LinkifyUtils and Linkify before the cut.
 */
package co.eldador.app.ui.viewcomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

import co.eldador.app.dao.Post;
import co.eldador.app.utilities.LinkifyUtils;

import java.util.ArrayList;
import java.util.List;

public class EllipsizingTextView extends TextView {

    private static final String ELLIPSIS = "...";
    /**
     * Listeners are called in the order they were added, and only when the ellipsized state
     * changes.
     */
    private final List<EllipsizeListener> ellipsizeListeners = new ArrayList<>();
    private boolean isEllipsized;
    /**
     * Set by text or max-line changes and cleared at the end of resetText, so measuring happens
     * once per change, at draw time.
     */
    private boolean isStale;
    /**
     * True while resetText replaces the text, so its own changes neither overwrite fullText nor
     * mark the view stale again.
     */
    private boolean programmaticChange;
    private String fullText;
    /**
     * -1 means no limit, and resetText then skips trimming.
     */
    private int maxLines = -1;
    private float lineSpacingMultiplier = 1.0f;
    private float lineAdditionalVerticalPadding = 0.0f;
    private Post mPost;

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addEllipsizeListener(EllipsizeListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        ellipsizeListeners.add(listener);
    }

    public void removeEllipsizeListener(EllipsizeListener listener) {
        ellipsizeListeners.remove(listener);
    }

    public boolean isEllipsized() {
        return isEllipsized;
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
        isStale = true;
    }

    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // Kept so createWorkingLayout measures with the same line spacing the view draws with.
        this.lineAdditionalVerticalPadding = add;
        this.lineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (!programmaticChange) {
            fullText = text.toString();
            isStale = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isStale) {
            // Goes through super because this class's own setEllipsize ignores every call.
            super.setEllipsize(null);
            resetText();
        }
        super.onDraw(canvas);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Ellipsize NOT supported
    }

    public void setPost(Post post){
        mPost = post;
    }

    private void resetText() {
        int maxLines = getMaxLines();
        String workingText = fullText;
        boolean ellipsized = false;
        if (maxLines != -1) {
            Layout layout = createWorkingLayout(workingText);
            if (layout.getLineCount() > maxLines) {
                String text = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                while (createWorkingLayout(text + ELLIPSIS).getLineCount() > maxLines) {
                    int lastSpace = text.lastIndexOf(' ');
                    if (lastSpace == -1) {
                        break;
                    }
                    text = text.substring(0, lastSpace);
                }
                text = text + ELLIPSIS;
                workingText = text;
                ellipsized = true;
            }
        }
        if (!workingText.equals(getText())) {
            programmaticChange = true;
            try {
                // With a post, the shown text comes from the post through LinkifyUtils and
                // Linkify, not from workingText.
                if(mPost != null){
                    LinkifyUtils.linkifyPost(this,mPost);
                    Linkify.addLinks(this, Linkify.ALL);
                    LinkifyUtils.stripUnderlines(this);
                    if (ellipsized) {
                        // The linked text is cut where workingText is, so its links stay.
                        setText(TextUtils.concat(getText().subSequence(0, workingText.length() - ELLIPSIS.length()), ELLIPSIS));
                    }
                }else{
                    setText(workingText);
                }
            } finally {
                programmaticChange = false;
            }
        }
        isStale = false;
        // Listeners hear only transitions, not every recompute.
        if (ellipsized != isEllipsized) {
            isEllipsized = ellipsized;
            for (EllipsizeListener listener : ellipsizeListeners) {
                listener.ellipsizeStateChanged(ellipsized);
            }
        }
    }

    private Layout createWorkingLayout(String workingText) {
        // Measures against the width inside the padding, so results depend on the view already
        // having a laid-out width.
        return new StaticLayout(workingText, getPaint(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineAdditionalVerticalPadding, false);
    }

    public interface EllipsizeListener {
        void ellipsizeStateChanged(boolean ellipsized);
    }

}
