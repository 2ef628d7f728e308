/*
 * Shows up to three count badges, for in-review, needs-changes and not-completed tasks, from the
 * badge totals in a binder section's meta. updateViewWithData walks section, meta and badges in
 * turn and returns early if any is null. Otherwise it hides all three badges, then shows each one
 * whose count is above zero with a plural-aware label.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.fokoud.models.Binder;
import co.eldador.app.ui.datamodels.BinderDataSet;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

public class MyTasksLegendViewHolder extends RecyclerViewViewHolder {
    @BindView(R.id.in_review_badge)
    LinearLayout mInReviewBadge;
    @BindView(R.id.needs_changes_badge)
    LinearLayout mNeedsChangesBadge;
    @BindView(R.id.active_badge)
    LinearLayout mActiveBadge;

    @BindView(R.id.in_review_count)
    TextView mInReviewCount;
    @BindView(R.id.needs_changes_count)
    TextView mNeedsChangesCount;
    @BindView(R.id.active_count)
    TextView mActiveCount;

    public MyTasksLegendViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        BinderDataSet.SectionModel section = (BinderDataSet.SectionModel) item.getData();
        Binder.Section binderSection = section.getSection();

        // These early returns happen before any visibility change, so a recycled holder keeps
        // whatever badges its previous bind showed.
        if (binderSection == null) {
            return;
        }

        Binder.Meta meta = binderSection.getMeta();

        if (meta == null) {
            return;
        }

        Binder.Meta.Badges badges = meta.getBadges();

        if (badges == null) {
            return;
        }

        // Hiding all three first means a count that has dropped to zero on rebind hides its badge
        // instead of keeping stale text.
        mInReviewBadge.setVisibility(View.GONE);
        mNeedsChangesBadge.setVisibility(View.GONE);
        mActiveBadge.setVisibility(View.GONE);

        if (badges.getTotalInReviewTasks() > 0) {
            mInReviewBadge.setVisibility(View.VISIBLE);
            // The count is passed twice, once to choose the plural form and once as the format
            // argument; for example 1 picks the singular form and 3 the plural form.
            mInReviewCount.setText(itemView.getResources().getQuantityString(R.plurals.task_in_review_count, badges.getTotalInReviewTasks(), badges.getTotalInReviewTasks()));
        }

        if (badges.getTotalNeedsChangesTasks() > 0) {
            mNeedsChangesBadge.setVisibility(View.VISIBLE);
            mNeedsChangesCount.setText(itemView.getResources().getQuantityString(R.plurals.task_needs_changes_count, badges.getTotalNeedsChangesTasks(), badges.getTotalNeedsChangesTasks()));
        }

        if (badges.getTotalNotCompletedTasks() > 0) {
            mActiveBadge.setVisibility(View.VISIBLE);
            mActiveCount.setText(itemView.getResources().getQuantityString(R.plurals.task_total_count, badges.getTotalNotCompletedTasks(), badges.getTotalNotCompletedTasks()));
        }
    }
}
