/*
 * Base holder for the list rows. It binds annotated views in its constructor and offers empty bind
 * hooks for subclasses to override.
 */
package co.eldador.app.ui.viewholders;

import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.Tokenizer;

import java.util.List;

public class RecyclerViewViewHolder extends RecyclerView.ViewHolder {
    public RecyclerViewViewHolder(View itemView) {
        super(itemView);
        // Binding here means subclass @BindView fields are filled before the subclass constructor
        // body runs, so that body can already use them.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Tokenizer.process produces the displayed text. LinkMovementMethod makes any clickable spans
     * in that text respond to taps.
     */
    protected void renderFokoMarkdown(TextView textView, String text) {
        textView.setText(Tokenizer.process(text));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Empty by default: a subclass that does not override it shows nothing new on bind.
     */
    public void updateViewWithData(RecyclerViewItem dataItem) {

    }

    /**
     * Payload variant for partial updates, also empty unless a subclass overrides it.
     */
    public void updateViewWithData(RecyclerViewItem dataItem, List<Object> payloads) {
    }
}
