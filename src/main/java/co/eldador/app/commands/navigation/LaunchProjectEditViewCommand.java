package co.eldador.app.commands.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import co.eldador.app.commands.Command;
import co.eldador.app.dao.Project;
import co.eldador.app.ui.activities.ProjectCreateActivity;

/**
 * Opens the project editor on an existing project. From an activity the result returns under
 * request code 103, as for a new project.
 */
public class LaunchProjectEditViewCommand implements Command {

    private final Context mContext;
    private final Project mProject;

    public LaunchProjectEditViewCommand(Context context, Project project) {
        mContext = context;
        mProject = project;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(mContext, ProjectCreateActivity.class);
        intent.putExtra("projectEdit", true);
        intent.putExtra("projectId", mProject.getId());

        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, 103);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
