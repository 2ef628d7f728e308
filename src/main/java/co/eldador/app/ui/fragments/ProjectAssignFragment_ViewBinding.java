/*
 * Binds ProjectAssignFragment's assignee input to its layout view and clears it again in unbind,
 * which throws IllegalStateException if it is called a second time.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.AutoCompleteInviteTextView;

public class ProjectAssignFragment_ViewBinding extends BaseFragment_ViewBinding
{
    private ProjectAssignFragment target;

    @UiThread
    public ProjectAssignFragment_ViewBinding(ProjectAssignFragment target, View source)
    {
        super(target, source);

        this.target = target;

        target.mAssigneeList = Utils.findRequiredViewAsType(source, R.id.project_assign_to, "field 'mAssigneeList'", AutoCompleteInviteTextView.class);
    }

    @Override
    public void unbind()
    {
        ProjectAssignFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fragment's field is cleared before the base class unbinds its own fields.
        target.mAssigneeList = null;

        super.unbind();
    }
}
