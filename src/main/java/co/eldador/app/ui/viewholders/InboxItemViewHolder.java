/*
 * Base holder for inbox item rows. It stores the bound inbox item, shades read items off-white and
 * unread ones white, and posts an InboxItemClickEvent carrying that item whenever the row is
 * tapped. Subclasses call updateViewWithData first so mInboxItem is set before they read it. They
 * use getFormattedTokenText to turn token index ranges into styled clickable spans, whose taps are
 * forwarded to the row's own click.
 */
package co.eldador.app.ui.viewholders;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import co.eldador.app.R;
import co.eldador.app.events.ui.InboxItemClickEvent;
import co.eldador.app.fokoud.models.InboxItem;
import co.eldador.app.fokoud.models.Token;
import co.eldador.app.ui.datamodels.InboxItemDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.AndroidUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class InboxItemViewHolder extends RecyclerViewViewHolder implements View.OnClickListener {

    /**
     * Replaced on every bind; onClick posts whichever item was bound last, and null before the
     * first bind.
     */
    protected InboxItem mInboxItem;

    public InboxItemViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        EventBus.getDefault().post(new InboxItemClickEvent(mInboxItem));
    }

    protected SpannableString getFormattedTokenText(String text, List<Token> tokens, int textColor) {
        ArrayList<TokenClickableSpan> tokenClickableSpans = new ArrayList<>();
        if (tokens != null) {
            for (Token token : tokens) {
                TokenClickableSpan tokenClickableSpan = new TokenClickableSpan(token, textColor);
                tokenClickableSpans.add(tokenClickableSpan);
            }
        }
        SpannableString formattedText = new SpannableString(text);
        for (TokenClickableSpan span : tokenClickableSpans) {
            Token token = span.getToken();
            // Token indices are start and end-exclusive positions clamped into the text. For
            // example, indices [3, 40] on a 25-character string become a span from 3 to 25.
            int startIndex = Math.max(token.getIndices().get(0), 0);
            int endIndex = Math.min(token.getIndices().get(1), formattedText.length());
            formattedText.setSpan(span, startIndex, endIndex, 0);

        }
        return formattedText;
    }

    @Override
    public void updateViewWithData(RecyclerViewItem dataModel) {
        // Only InboxItemDataModel items may be bound here; any other RecyclerViewItem throws
        // ClassCastException.
        mInboxItem = ((InboxItemDataModel) dataModel).getInboxItem();
        if (mInboxItem.hasBeenRead()) {
            itemView.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.off_white));
        } else {
            itemView.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.white));
        }
    }

    protected class TokenClickableSpan extends ClickableSpan {
        private Token mToken;
        private int mTextColor;

        public TokenClickableSpan(Token token, int textColor) {
            super();
            mToken = token;
            mTextColor = textColor;
        }

        @Override
        public void onClick(View view) {
            // Tapping a token acts as a tap on the row, so every token leads to the same
            // InboxItemClickEvent.
            itemView.performClick();
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            // The span keeps the TextView's colour and drops the underline, so tokens look like
            // plain text unless their format adds a yellow highlight or bold. Both checks are
            // substring tests, so a format containing both words gets both styles.
            textPaint.setColor(mTextColor);
            if (mToken != null && mToken.getFormat() != null) {
                if (mToken.getFormat().contains("highlight")) {
                    textPaint.bgColor = AndroidUtil.getColor(itemView.getContext(), R.color.yellow);
                }
                if (mToken.getFormat().contains("strong")) {
                    textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                }
            }
            textPaint.setUnderlineText(false);
        }

        public Token getToken() {
            return mToken;
        }
    }
}
