/*
 * Drives ProjectCreateActivity and ProjectActivity under Robolectric as a signed-in user would,
 * using the ProjectScreens helpers, then reads back the JSON the server stored for the new or
 * changed project. Each test seeds the team, builds any projects it needs through mServer, logs
 * in, and only then launches a screen, so the screen opens with a session and a finished start
 * sync. Robolectric only records the activities a screen starts. The tests therefore take the next
 * started intent and either launch it themselves or answer it with receiveResult. The private
 * overflow helper opens the feed item's popup menu on ProjectActivity and fires one of its items.
 */
package co.eldador.app.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import co.eldador.app.R;
import co.eldador.app.ui.activities.ProjectActivity;
import co.eldador.app.ui.activities.ProjectCreateActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a task: from scratch or from a template in ProjectCreateActivity, as
 * LaunchProjectCreateViewCommand opens it, then editing and ending it from the task's overflow.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectCreateTest extends ProjectScreens {

    /** A task from scratch, and the form's checks in their order: name, description, a step. */
    @Test
    public void createTaskFromScratch() throws Exception {
        seedTeam();
        login(mAnn, "ann@acme.test");
        // The channelId extra picks the channel the task is posted to; its post is read back later
        // from mGeneral's feed.
        ActivityController<ProjectCreateActivity> c = launch(ProjectCreateActivity.class, new Intent().putExtra("channelId", mGeneral));
        View root = root(c);
        // The same button is tapped for each failed check and later to move on to the assignees,
        // so it is looked up once.
        View next = find(root, R.id.project_submit_button, null);

        // With every field empty the name check fails first. Each later tap fails on the next
        // check only after the field before it has been filled, which pins the order of the
        // checks.
        tap(next);
        assertEquals("Please enter a name.", ShadowToast.getTextOfLatestToast());
        type(find(root, R.id.project_create_item_name_edit, null), "Fence check");
        tap(next);
        assertEquals("Please enter a description.", ShadowToast.getTextOfLatestToast());
        type(find(root, R.id.project_create_item_description_edit, null), "Walk the whole fence");
        // Only a hashtag in this text is expected in resultHashtags, which is checked just for
        // containing north.
        type(find(root, R.id.project_create_item_hashtag_edit, null), "Fence #north");
        tap(next);
        assertEquals("Please add at least one step.", ShadowToast.getTextOfLatestToast());

        // A step, made a required survey in its option modal: closing it gives the Yes and No choices.
        tap(find(root, R.id.project_create_item_add_step_button, null));
        // Only one step exists, so the first content field found is this step's.
        type(find(root, R.id.project_create_item_content, null), "Is it whole?");
        tap(find(root, R.id.project_create_item_step_header_menu_button, null));
        // Choosing the survey type is what makes the stored step's type select.
        tap(find(root, R.id.project_step_options_type_survey, null));
        ((CheckBox) find(root, R.id.project_step_options_required, null)).setChecked(true);
        tap(find(root, R.id.project_step_options_close, null));
        // The survey starts with the two choices Yes and No, so the added choice is the third
        // description field, index 2, and choices[2] must later read Partly.
        tap(find(root, R.id.project_create_item_step_survey_choice_add, null));
        type(findAll(root, R.id.project_create_item_step_survey_choice_description).get(2), "Partly");
        find(root, R.id.project_create_item_step_multi_survey_switch, null).performClick();

        // The due date view is not the click target; its parent row is, and tapping it opens a
        // DatePickerDialog.
        tap((View) find(root, R.id.project_create_item_due_date, null).getParent());
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 0 is January and dueAt must start with
        // 2099-01.
        date.updateDate(2099, 0, 15);
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming the date opens a TimePickerDialog at once; it is confirmed with its preset
        // time.
        tap(((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        // The team has a My Docs binder, so the source is asked for: the phone's document browser.
        tap(find(root, R.id.project_item_add_document, null));
        // performItemClick with a null view at position 0 runs the list's click listener for the
        // first source.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        // The browser's intent is answered directly with RESULT_OK and a file Uri for a small PDF
        // that file() wrote into the cache.
        shadowOf(c.get()).receiveResult(shadowOf(c.get()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file("map.pdf"))));
        // The document is attached asynchronously, so the test waits until a row named map.pdf is
        // in the view tree.
        waitFor(() -> find(root, R.id.item_feed_document_name, "map.pdf") != null);

        // Next leads to the assignees; the task goes out when one is given.
        tap(next);
        type(find(root, R.id.project_assign_to, null), "bob@acme.test,");
        // The task is sent from the options menu, not from the Next button; the activity finishes
        // with RESULT_OK once it is created.
        shadowOf(c.get()).clickMenuItem(R.id.action_project_submit);
        waitFor(() -> c.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());

        // Index 0 of the channel feed is the newest post, the task's own; its projectId leads to
        // the project as Ann reads it.
        String pid = mServer.getPostJson(mServer.getFeedPostIds(mGeneral).get(0)).get("projectId").getAsString();
        JsonObject project = mServer.getProjectJson(pid, mAnn);
        assertEquals("Fence check", project.get("name").getAsString());
        assertEquals("Walk the whole fence", project.get("description").getAsString());
        assertTrue(project.get("dueAt").getAsString().startsWith("2099-01"));
        assertEquals("map.pdf", project.getAsJsonArray("documents").get(0).getAsJsonObject().get("name").getAsString());
        assertTrue(project.get("resultHashtags").toString().contains("north"));
        JsonObject step = project.getAsJsonArray("steps").get(0).getAsJsonObject();
        assertEquals("select", step.get("type").getAsString());
        assertTrue(step.get("required").getAsBoolean());
        assertEquals("multi", step.getAsJsonObject("subType").get("type").getAsString());
        assertEquals("Partly", step.getAsJsonArray("choices").get(2).getAsJsonObject().get("description").getAsString());
        // The project has one task here, and it must belong to Bob.
        assertEquals(mBob, mServer.getTaskJson(mServer.getTaskIds(pid).get(0)).get("userId").getAsString());
    }

    /** A task from one of the team's templates, sent to a picked destination channel. */
    @Test
    public void createTaskFromTemplate() throws Exception {
        seedTeam();
        // The template id is kept so the new project's templateId can be checked against it.
        String template = mServer.addProjectTemplate(mTeam, mAnn, "Weekly check", "Walk the site");
        // A second channel with Ann and Bob gives the destination picker a choice besides
        // mGeneral.
        String yard = mServer.addChannel(mTeam, "yard", "public", mAnn, mAnn, mBob);
        mServer.setFeatureFlag(mTeam, "myTasks", true);
        login(mAnn, "ann@acme.test");
        ActivityController<ProjectCreateActivity> c = launch(ProjectCreateActivity.class, new Intent().putExtra("channelId", mGeneral));
        View root = root(c);
        tap(find(root, R.id.project_create_item_template_use, null));
        // Templates load asynchronously, so the row named Weekly check appears only after they
        // arrive.
        waitFor(() -> find(root, R.id.project_template_item_name, "Weekly check") != null);
        tap((View) find(root, R.id.project_template_item_name, "Weekly check").getParent());
        // Confirming the dialog fills the form from the template; the first step then reads What
        // did you do?.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("What did you do?", ((TextView) find(root, R.id.project_create_item_content, null)).getText().toString());

        // With My Tasks the destination channel is picked before the assignees.
        tap(find(root, R.id.project_submit_button, null));
        waitFor(() -> text(root, "yard") != null);
        tap(root, "yard");
        type(find(root, R.id.project_assign_to, null), "bob@acme.test,");
        shadowOf(c.get()).clickMenuItem(R.id.action_project_submit);
        waitFor(() -> c.get().isFinishing());
        // The post is looked up in yard's feed rather than mGeneral's, which proves the picked
        // channel was used.
        String pid = mServer.getPostJson(mServer.getFeedPostIds(yard).get(0)).get("projectId").getAsString();
        JsonObject project = mServer.getProjectJson(pid, mAnn);
        assertEquals(template, project.get("templateId").getAsString());
        assertEquals("Weekly check", project.get("name").getAsString());
    }

    /** The owner edits a task from its overflow, then ends it; a recurring one is terminated. */
    @Test
    public void ownerEditsThenEndsOrTerminates() throws Exception {
        seedTeam();
        // Two projects owned by Ann with mBob passed as assignee; only the second gets a weekly
        // recurrence, so only it offers Terminate.
        String pid = mServer.addProject(mGeneral, mAnn, "Inspect", false, mBob);
        String weekly = mServer.addProject(mGeneral, mAnn, "Weekly", false, mBob);
        mServer.setProjectRecurrence(weekly, "weekly");
        login(mAnn, "ann@acme.test");
        ActivityController<ProjectActivity> c = openProject(pid, null);
        overflow(c, R.id.project_edit);
        // The edit item starts ProjectCreateActivity; since Robolectric only records that intent,
        // it is launched here by hand.
        ActivityController<ProjectCreateActivity> edit = launch(ProjectCreateActivity.class, shadowOf(c.get()).getNextStartedActivity());
        type(find(root(edit), R.id.project_create_item_name_edit, null), "Inspect again");
        type(find(root(edit), R.id.project_create_item_description_edit, null), "Look closely");
        // Editing saves straight from the submit button, with no assignee step after it.
        tap(find(root(edit), R.id.project_submit_button, null));
        waitFor(() -> edit.get().isFinishing());
        assertEquals("Inspect again", mServer.getProjectJson(pid, mAnn).get("name").getAsString());

        // The first project screen is still open after the edit; ending from its overflow needs
        // the confirm dialog's positive button.
        overflow(c, R.id.project_end);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> c.get().isFinishing());
        assertEquals("closed", mServer.getProjectJson(pid, mAnn).get("status").getAsString());

        ActivityController<ProjectActivity> w = openProject(weekly, null);
        overflow(w, R.id.project_terminate);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> w.get().isFinishing());
        assertEquals("terminated", mServer.getProjectJson(weekly, mAnn).get("status").getAsString());
    }

    /** Terminate on a later round of a series ends that round, and no other starts. */
    @Test
    public void terminateEndsTheSeriesAfterARound() throws Exception {
        seedTeam();
        String weekly = mServer.addProject(mGeneral, mAnn, "Weekly", false, mBob);
        mServer.setProjectRecurrence(weekly, "weekly");
        login(mAnn, "ann@acme.test");
        ActivityController<ProjectActivity> c = openProject(weekly, null);
        // End on a recurring project ends only this round; a new round's post then sits at the top
        // of the feed.
        overflow(c, R.id.project_end);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> c.get().isFinishing());
        String round = mServer.getPostJson(mServer.getFeedPostIds(mGeneral).get(0)).get("projectId").getAsString();

        // The round now on: Terminate still names the series' first round, which has ended.
        ActivityController<ProjectActivity> w = openProject(round, null);
        overflow(w, R.id.project_terminate);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> w.get().isFinishing());
        assertEquals("terminated", mServer.getProjectJson(round, mAnn).get("status").getAsString());
        // The newest feed post still carries the terminated round, so terminating started no
        // further round.
        assertEquals(round, mServer.getPostJson(mServer.getFeedPostIds(mGeneral).get(0)).get("projectId").getAsString());
    }

    /**
     * Waits for the overflow button, since the project content loads after openProject returns,
     * then opens the popup and calls its listener with the item found by id, as a user's pick
     * would. The last wait lets the app act on the item before the caller reads dialogs or started
     * activities.
     */
    private static void overflow(ActivityController<ProjectActivity> c, int item) throws Exception {
        waitFor(() -> find(root(c), R.id.feed_item_btn_overflow, null) != null);
        tap(find(root(c), R.id.feed_item_btn_overflow, null));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        waitFor(() -> true);
    }
}
