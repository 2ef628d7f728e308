/*
 * Drives the task screens as an assignee or the project owner would: ProjectActivity for doing a
 * task and for its dashboard, PostDetailActivity for step verdicts, and CompletedAssigneesActivity
 * for survey results. Each test seeds the team, builds projects, steps and submitted tasks through
 * mServer, logs in, opens the screen and waits on asynchronous loads with waitFor before checking
 * views or the task JSON the server stored. answers indexes a task's resultSteps by stepId, and
 * stepStatus reads the first result step's status. HeldWrites takes the place of the app's content
 * provider to make two writes of assignee lists overlap.
 */
package co.eldador.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.project.ProjectSyncAssigneesCommand;
import co.eldador.app.dao.FokoContentProvider;
import co.eldador.app.dao.Project;
import co.eldador.app.dao.ProjectDao;
import co.eldador.app.ui.activities.CompletedAssigneesActivity;
import co.eldador.app.ui.activities.PostDetailActivity;
import co.eldador.app.ui.activities.ProjectActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Doing a task, approvals, the completed assignees and the project report,
 * each started where the user starts it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectTest extends ProjectScreens {

    /** An assignee answers a step of every kind, from the task link's screen, and submits. */
    @Test
    public void doTaskWithEveryKindOfStep() throws Exception {
        seedTeam();
        String pid = mServer.addProject(mGeneral, mAnn, "Inspect", false, mBob);
        // Each step id is kept to look up that step's answer in the task's resultSteps later.
        String count = mServer.addProjectStep(pid, "text", "Count", true);
        // The numeric subtype is what later gives the Count field a number input type.
        mServer.setProjectStepSubType(pid, count, "numeric");
        String photo = mServer.addProjectStep(pid, "image", "Photo", false);
        String doc = mServer.addProjectStep(pid, "attachment", "Doc", false);
        String which = mServer.addProjectStep(pid, "select", "Which", true, "A", "B", "C");
        mServer.setProjectStepSubType(pid, which, "multi");
        String done = mServer.addProjectStep(pid, "action", "Lock the gate", false);
        // The project has one task, Bob's, and he does it.
        String tid = mServer.getTaskIds(pid).get(0);
        login(mBob, "bob@acme.test");
        // Passing the task id opens the screen for doing that task rather than the owner's
        // dashboard.
        ActivityController<ProjectActivity> c = openProject(pid, tid);
        View root = root(c);

        // The project has a first text step besides the added ones, so text field 0 is that step
        // and field 1 is Count; steps[0] of the project JSON later checks the same order.
        List<TextView> texts = findAll(root, R.id.project_item_step_text);
        type(texts.get(0), "Checked");
        // The note belongs to the first step; only its text value is asserted later.
        type(findAll(root, R.id.project_item_step_note).get(0), "All fine");
        assertEquals(InputType.TYPE_CLASS_NUMBER, texts.get(1).getInputType());
        type(texts.get(1), "12");
        // Tapping A and then C on the multi survey keeps both, so the stored choices object later
        // has 2 entries.
        tap(find(root, R.id.project_item_step_survey_answer_description, "A"));
        tap(find(root, R.id.project_item_step_survey_answer_description, "C"));
        // Tapping the optional action step marks it done, which is why its answer must have
        // skipped false.
        tap(find(root, R.id.project_item_card_type_text, "Mark as complete (optional)"));

        // The photo comes from the gallery, the document from the system's document picker.
        tap(find(root, R.id.project_item_step_photo, null));
        // Position 1 of the source list; the gallery's answer then carries the picked file paths
        // in a select_result string list.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        waitFor(() -> true);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(file("site.jpg").getPath());
        shadowOf(c.get()).receiveResult(shadowOf(c.get()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", picked));
        // The attachment step starts its picker directly, with no source dialog before it.
        tap(find(root, R.id.project_item_card_type_text, "Add attachment (optional)"));
        shadowOf(c.get()).receiveResult(shadowOf(c.get()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file("plan.pdf"))));
        // Both files upload asynchronously. The photo is done when its progress bar is gone and
        // its delete button shows, and the document when its row is named plan.pdf.
        waitFor(() -> find(root, R.id.item_feed_document_name, "plan.pdf") != null
                && find(root, R.id.project_item_step_photo_upload_progress, null).getVisibility() == View.GONE
                && find(root, R.id.project_item_step_photo_delete, null).getVisibility() == View.VISIBLE);

        // Submitting finishes the activity with isSubmitted true in the result intent and marks
        // the task completed.
        tap(find(root, R.id.task_submit_button, null));
        waitFor(() -> c.get().isFinishing());
        assertTrue(shadowOf(c.get()).getResultIntent().getBooleanExtra("isSubmitted", false));
        JsonObject task = mServer.getTaskJson(tid);
        assertEquals("completed", task.get("status").getAsString());
        Map<String, JsonObject> answers = answers(task);
        assertEquals("Checked", answers.get(mServer.getProjectJson(pid, mAnn).getAsJsonArray("steps").get(0)
                .getAsJsonObject().get("id").getAsString()).get("value").getAsString());
        assertEquals("12", answers.get(count).get("value").getAsString());
        assertNotNull(mServer.getFileBytes(answers.get(photo).get("fileId").getAsString()));
        assertEquals("plan.pdf", answers.get(doc).getAsJsonArray("documentInfos").get(0).getAsJsonObject().get("name").getAsString());
        // The choices object has one key per chosen choice: A and C give 2.
        assertEquals(2, answers.get(which).getAsJsonObject("choices").size());
        assertFalse(answers.get(done).get("skipped").getAsBoolean());
    }

    /** Submit shows once the required steps are answered; a single-answer survey keeps one answer. */
    @Test
    public void submitNeedsRequiredStepsAndSingleSurveyKeepsOneAnswer() throws Exception {
        seedTeam();
        String pid = mServer.addProject(mGeneral, mAnn, "Inspect", false, mBob);
        // Pick is required and comes after the project's first text step, so it is steps[1] in the
        // project JSON.
        String pick = mServer.addProjectStep(pid, "select", "Pick", true, "Yes", "No");
        String tid = mServer.getTaskIds(pid).get(0);
        login(mBob, "bob@acme.test");
        ActivityController<ProjectActivity> c = openProject(pid, tid);
        View root = root(c);
        View submit = find(root, R.id.task_submit_button, null);

        type(find(root, R.id.project_item_step_text, null), "Checked");
        // The text step alone is not enough: Pick is required and still unanswered.
        assertEquals(View.GONE, submit.getVisibility());
        tap(find(root, R.id.project_item_step_survey_answer_description, "Yes"));
        assertEquals(View.VISIBLE, submit.getVisibility());
        // On a single-answer survey, No replaces Yes. The second tap on No clears it, so submit
        // hides again, and a third tap picks No once more.
        tap(find(root, R.id.project_item_step_survey_answer_description, "No"));
        tap(find(root, R.id.project_item_step_survey_answer_description, "No"));
        assertEquals(View.GONE, submit.getVisibility());
        tap(find(root, R.id.project_item_step_survey_answer_description, "No"));

        tap(submit);
        waitFor(() -> c.get().isFinishing());
        JsonObject choices = answers(mServer.getTaskJson(tid)).get(pick).getAsJsonObject("choices");
        // Only No remains stored; its id is choices[1] of steps[1], Yes being choices[0].
        assertEquals(1, choices.size());
        String no = mServer.getProjectJson(pid, mAnn).getAsJsonArray("steps").get(1).getAsJsonObject()
                .getAsJsonArray("choices").get(1).getAsJsonObject().get("id").getAsString();
        assertTrue(choices.get(no).getAsBoolean());
    }

    /** A draft: back saves a named draft; the draft list then deletes it. */
    @Test
    public void saveDraftOnBackThenDeleteIt() throws Exception {
        seedTeam();
        String pid = mServer.addProject(mGeneral, mAnn, "Inspect", false, mBob);
        // Multi-complete is turned on for this project, the setting under which back opens the
        // draft dialog here.
        mServer.setProjectMultiComplete(pid, true);
        String tid = mServer.getTaskIds(pid).get(0);
        login(mBob, "bob@acme.test");
        ActivityController<ProjectActivity> c = openProject(pid, tid);
        type(find(root(c), R.id.project_item_step_text, null), "Half done");
        // Back does not finish at once; it opens the dialog that asks the draft's name.
        c.get().onBackPressed();
        type(find(root(c), R.id.dialog_project_draft_name_edit, null), "Morning");
        tap(find(root(c), R.id.dialog_project_draft_save, null));
        waitFor(() -> c.get().isFinishing());
        JsonObject task = mServer.getTaskJson(tid);
        // A saved draft keeps the task inProgress and stores the typed name as its label.
        assertEquals("inProgress", task.get("status").getAsString());
        assertEquals("Morning", task.get("label").getAsString());

        // Opened without a task id, the screen lists the project's drafts.
        ActivityController<ProjectActivity> d = openProject(pid, null);
        // A second task screen, opened on another task from this one, leaves the first one's task as it is.
        String other = mServer.addProject(mGeneral, mAnn, "Audit", false, mBob);
        // A screen for another project opens while d is still alive; d must keep its own project,
        // so its title still reads Inspect.
        openProject(other, null);
        assertEquals("Inspect", d.get().getSupportActionBar().getTitle().toString());
        waitFor(() -> find(root(d), R.id.project_draft_item_label, "Morning") != null);
        ((View) find(root(d), R.id.project_draft_item_label, "Morning").getParent()).performLongClick();
        // Discarding the draft deletes its task, so the project's task list on the server becomes
        // empty.
        tap(find(root(d), R.id.dialog_project_draft_discard, null));
        waitFor(() -> mServer.getTaskIds(pid).isEmpty());
    }

    /** Dashboard tabs and progress: the reviewer sees the counts, and an opened header lists its assignees. */
    @Test
    public void dashboardAndAssigneesTabs() throws Exception {
        seedTeam();
        // A third member gives the project two assignees, Bob and Cy.
        String cy = mServer.addUser("cy@acme.test", "secret1", "Cy", "Fox");
        mServer.addMember(mTeam, cy, false);
        String pid = mServer.addProject(mGeneral, mAnn, "Inspect", true, mBob, cy);
        // Bob's task, the first, is submitted, so one task is waiting for approval and one has not
        // started.
        mServer.submitTask(mServer.getTaskIds(pid).get(0), "Fine");
        login(mAnn, "ann@acme.test");
        ActivityController<ProjectActivity> c = openProject(pid, null);
        // The assignee lists load in the background into the stored project; coming back to the screen shows them.
        waitFor(() -> Project.getProjectWithId(pid, FokoApplication.getCR()).getAssignedActiveTasks(false).size()
                + Project.getProjectWithId(pid, FokoApplication.getCR()).getAssignedInReviewTasks(false).size() == 2);
        // The lists were stored after the screen drew, so pausing and resuming redraws it from the
        // stored project.
        c.pause().resume();
        waitFor(() -> true);
        View root = root(c);
        // One of the two tasks waits for approval: 1 / 2 gives 50.0%, with the count 1 in
        // brackets.
        assertEquals("50.0% (1)", ((TextView) ((View) find(root, R.id.item_description, "In review").getParent())
                .findViewById(R.id.item_stats)).getText().toString());

        // Tab 0 shows the progress headers collapsed, so Bob is not listed until his header is
        // opened.
        tabs(root).getTabAt(0).select();
        waitFor(() -> true);
        assertNotNull(find(root, R.id.project_item_progress_header_text, "1 of 2 not started"));
        assertEquals(null, find(root, R.id.project_item_assignee_name, "Bob Ray"));
        // Tapping the header's parent row expands it and lists its assignee.
        tap((View) find(root, R.id.project_item_progress_header_text, "1 of 2 in review").getParent());
        assertNotNull(find(root, R.id.project_item_assignee_name, "Bob Ray"));
    }

    /** The dashboard of a task nobody is assigned reads 0% in each status row, not NaN. */
    @Test
    public void dashboardOfTaskWithoutAssigneesReadsZeroPercent() throws Exception {
        seedTeam();
        // No assignee is passed, so each status count and the total are zero.
        String pid = mServer.addProject(mGeneral, mAnn, "Inspect", true);
        login(mAnn, "ann@acme.test");
        ActivityController<ProjectActivity> c = openProject(pid, null);
        waitFor(() -> find(root(c), R.id.item_description, "In review") != null);
        // Every status row must read 0.0% (0), including the rows that count 0 of 0 tasks.
        for (TextView stats : findAll(root(c), R.id.item_stats)) {
            assertEquals("0.0% (0)", stats.getText().toString());
        }
    }

    /** Two runs of the dashboard's assignee lists whose writes interleave keep each other's list. */
    @Test
    public void assigneeListsWrittenTogetherKeepEachOther() throws Exception {
        seedTeam();
        String cy = mServer.addUser("cy@acme.test", "secret1", "Cy", "Fox");
        mServer.addMember(mTeam, cy, false);
        String pid = mServer.addProject(mGeneral, mAnn, "Inspect", true, mBob, cy);
        mServer.submitTask(mServer.getTaskIds(pid).get(0), "Fine");
        login(mAnn, "ann@acme.test");
        // Registered under the app's own authority, so the app's content resolver writes through
        // HeldWrites.
        HeldWrites held = Robolectric.setupContentProvider(HeldWrites.class,
                RuntimeEnvironment.getApplication().getString(R.string.app_content_provider_authority));
        // Both commands share this one Project instance, read before either run.
        Project project = Project.getProjectWithId(pid, FokoApplication.getCR());
        // The "active" run's write is held while the "inReview" run sets and writes its list.
        Invoker.storeAndExecute(new ProjectSyncAssigneesCommand(project, 0, "active"));
        waitFor(() -> held.mStarted.get() == 1);
        Invoker.storeAndExecute(new ProjectSyncAssigneesCommand(project, 0, "inReview"));
        // Both writes have finished once mDone reaches 2.
        waitFor(() -> held.mDone.get() == 2);
        Project stored = Project.getProjectWithId(pid, FokoApplication.getCR());
        // Cy's task is active and Bob's waits for approval, so each list holds one task only if
        // neither write dropped the other's list.
        assertEquals(1, stored.getAssignedActiveTasks(false).size());
        assertEquals(1, stored.getAssignedInReviewTasks(false).size());
    }

    /** The app's provider, holding the first write of assignee lists until a second one is done (2 s at most). */
    public static class HeldWrites extends FokoContentProvider {
        /**
         * mStarted counts the writes of assignee lists that reached update, and mDone those that
         * finished.
         */
        final AtomicInteger mStarted = new AtomicInteger();
        final AtomicInteger mDone = new AtomicInteger();
        /**
         * The latch opens when the first write of assignee lists completes, which releases a write
         * held on it.
         */
        final CountDownLatch mSecond = new CountDownLatch(1);

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates without the assigned-tasks column pass straight through, unheld and
            // uncounted.
            if (!values.containsKey(ProjectDao.Properties.AssignedTasksJSON.columnName)) {
                return super.update(uri, values, selection, args);
            }
            // The first write waits up to 2 s on the latch and later ones wait 0 s. The second
            // write therefore goes through at once, counts the latch down and releases the first,
            // which then writes; the later countDown on an open latch has no effect.
            boolean first = mStarted.incrementAndGet() == 1;
            try {
                mSecond.await(first ? 2 : 0, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // The latch is counted down only after super.update returns, so a released write lands
            // after the one that released it.
            int count = super.update(uri, values, selection, args);
            mSecond.countDown();
            mDone.incrementAndGet();
            return count;
        }
    }

    /** The reviewer sends a submitted task back, then approves all its steps and marks it done. */
    @Test
    public void reviewerSendsBackThenApprovesAllAndMarksDone() throws Exception {
        seedTeam();
        String pid = mServer.addProject(mGeneral, mAnn, "Inspect", true, mBob);
        // submitTask answers the steps in order: Fine for the first text step, No for Pick.
        mServer.addProjectStep(pid, "select", "Pick", true, "Yes", "No");
        String tid = mServer.getTaskIds(pid).get(0);
        mServer.submitTask(tid, "Fine", "No");
        login(mAnn, "ann@acme.test");
        // The task's post with comments open shows the approval buttons.
        ActivityController<PostDetailActivity> c = launch(PostDetailActivity.class, new Intent()
                .putExtra("postId", mServer.getTaskJson(tid).get("postId").getAsString()).putExtra("openComments", true));
        waitFor(() -> find(root(c), R.id.needs_changes, null) != null);

        // Steps without a verdict or a comment: the reviewer confirms first.
        tap(find(root(c), R.id.needs_changes, null));
        // The dialog is clicked without waiting, and the test then waits on the server status
        // instead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "needsChanges".equals(mServer.getTaskJson(tid).get("status").getAsString()));
        // The stored project's counts move the task from in review to needs changes.
        co.eldador.app.fokoud.models.Project.ProjectStatusDetails counts = Project.getProjectWithId(pid, FokoApplication.getCR()).getStatusDetails();
        assertEquals(0, counts.getTotalInReviewTasks());
        assertEquals(1, counts.getTotalNeedsChangesTasks());

        // Approve sets every result step to approved; the wait loops until no step has another
        // status.
        tap(find(root(c), R.id.approve, null));
        waitFor(() -> {
            for (JsonElement rs : mServer.getTaskJson(tid).getAsJsonArray("resultSteps")) {
                if (!"approved".equals(rs.getAsJsonObject().get("status").getAsString())) return false;
            }
            return true;
        });
        // Marking done completes the task, and the stored counts move it from needs changes to
        // completed.
        tap(find(root(c), R.id.mark_as_done, null));
        waitFor(() -> "completed".equals(mServer.getTaskJson(tid).get("status").getAsString()));
        counts = Project.getProjectWithId(pid, FokoApplication.getCR()).getStatusDetails();
        assertEquals(0, counts.getTotalNeedsChangesTasks());
        assertEquals(1, counts.getTotalCompletedTasks());
    }

    /** A task sent back shows its assignee the verdict of each step as an icon. */
    @Test
    public void sentBackTaskShowsTheStepVerdictIcon() throws Exception {
        seedTeam();
        // Ann both owns the project and is its assignee, so she gives the verdict and then sees
        // her task with it.
        String pid = mServer.addProject(mGeneral, mAnn, "Inspect", true, mAnn);
        mServer.addProjectStep(pid, "select", "Pick", true, "Yes", "No");
        String tid = mServer.getTaskIds(pid).get(0);
        mServer.submitTask(tid, "Fine", "No");
        login(mAnn, "ann@acme.test");
        ActivityController<PostDetailActivity> c = launch(PostDetailActivity.class, new Intent()
                .putExtra("postId", mServer.getTaskJson(tid).get("postId").getAsString()).putExtra("openComments", true));
        waitFor(() -> find(root(c), R.id.needs_changes, null) != null);
        tap(find(root(c), R.id.needs_changes, null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "needsChanges".equals(mServer.getTaskJson(tid).get("status").getAsString()));
        tap(find(root(c), R.id.approve, null));
        waitFor(() -> "approved".equals(stepStatus(tid)));

        ActivityController<ProjectActivity> task = openProject(pid, tid);
        // isShown is true only when the icon and every ancestor are visible.
        waitFor(() -> find(root(task), R.id.project_item_step_approval_icon, null).isShown());
    }

    /** A step's verdict given again goes back to neutral. */
    @Test
    public void stepVerdictGivenTwiceGoesBackToNeutral() throws Exception {
        seedTeam();
        String pid = mServer.addProject(mGeneral, mAnn, "Inspect", true, mBob);
        String tid = mServer.getTaskIds(pid).get(0);
        mServer.submitTask(tid, "Fine");
        String postId = mServer.getTaskJson(tid).get("postId").getAsString();
        // The first container item of the task's post is opened instead of the task's post; its
        // screen carries the per-step disapprove button.
        String item = mServer.getPostJson(postId).getAsJsonArray("containerItems").get(0).getAsJsonObject().get("id").getAsString();
        login(mAnn, "ann@acme.test");
        ActivityController<PostDetailActivity> c = launch(PostDetailActivity.class, new Intent()
                .putExtra("postId", item).putExtra("openComments", true));
        waitFor(() -> find(root(c), R.id.btn_disapprove, null) != null);

        // The first tap sets disapproved; the same button tapped again returns the step to
        // neutral.
        tap(find(root(c), R.id.btn_disapprove, null));
        waitFor(() -> "disapproved".equals(stepStatus(tid)));
        tap(find(root(c), R.id.btn_disapprove, null));
        waitFor(() -> "neutral".equals(stepStatus(tid)));
    }

    /** From a survey answer on the dashboard to the completed assignees and their answers. */
    @Test
    public void completedAssigneesShowSurveyResults() throws Exception {
        seedTeam();
        String cy = mServer.addUser("cy@acme.test", "secret1", "Cy", "Fox");
        mServer.addMember(mTeam, cy, false);
        String pid = mServer.addProject(mGeneral, mAnn, "Inspect", false, mBob, cy);
        mServer.addProjectStep(pid, "select", "Pick", true, "Yes", "No");
        List<String> tids = mServer.getTaskIds(pid);
        // Bob answers No and Cy answers Yes, one answer per choice.
        mServer.submitTask(tids.get(0), "Fine", "No");
        mServer.submitTask(tids.get(1), "Good", "Yes");
        login(mAnn, "ann@acme.test");
        ActivityController<ProjectActivity> c = openProject(pid, null);
        // The completed list loads in the background; both tasks must be stored before the survey
        // rows are used.
        waitFor(() -> Project.getProjectWithId(pid, FokoApplication.getCR()).getAssignedCompletedTasks(false).size() == 2);
        tap((View) find(root(c), R.id.item_description, "No").getParent());

        // The tap on the No row starts CompletedAssigneesActivity; the recorded intent is launched
        // here by hand.
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        ActivityController<CompletedAssigneesActivity> a = launch(CompletedAssigneesActivity.class, next);
        View root = root(a);
        waitFor(() -> find(root, R.id.item_description, "No") != null);
        // Opened on a choice: the notes of the assignees who picked it.
        assertNotNull(find(root, R.id.project_item_no_notes_text, "No notes"));
        // Each choice was picked by one of the two assignees, so each row reads 50.0% (1).
        for (TextView stats : findAll(root, R.id.item_stats)) {
            assertEquals("50.0% (1)", stats.getText().toString());
        }
        // Tab 1 shows the answers as a pie chart.
        tabs(root).getTabAt(1).select();
        waitFor(() -> true);
        assertNotNull(find(root, R.id.pie_view, null));
    }

    /** The task's owner asks for its report and its PDF from the overflow menu. */
    @Test
    public void ownerAsksForReportAndPdf() throws Exception {
        seedTeam();
        String pid = mServer.addProject(mGeneral, mAnn, "Inspect", false, mBob);
        login(mAnn, "ann@acme.test");
        ActivityController<ProjectActivity> c = openProject(pid, null);
        waitFor(() -> find(root(c), R.id.feed_item_btn_overflow, null) != null);
        // Both menu items are fired in turn, each through a freshly opened overflow popup.
        for (int item : new int[] {R.id.project_generate_report, R.id.project_generate_pdf}) {
            tap(find(root(c), R.id.feed_item_btn_overflow, null));
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
            // Each request ends in a new alert dialog, so the wait compares against the dialog
            // seen before it.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        }
        // Requests are kept in the order sent: the report first, then the PDF, which names the
        // project by id.
        List<JsonObject> requests = mServer.getDownloadRequests();
        assertEquals("project.generateReport", requests.get(0).get("kind").getAsString());
        assertEquals("project.generatePDF", requests.get(1).get("kind").getAsString());
        assertEquals(pid, requests.get(1).get("id").getAsString());
    }

    /**
     * Keyed by stepId; if two result steps share a step id, the later one wins.
     */
    private static Map<String, JsonObject> answers(JsonObject task) {
        Map<String, JsonObject> answers = new HashMap<>();
        for (JsonElement rs : task.getAsJsonArray("resultSteps")) {
            answers.put(rs.getAsJsonObject().get("stepId").getAsString(), rs.getAsJsonObject());
        }
        return answers;
    }

    /**
     * Reads resultSteps[0] only, the status of the task's first step.
     */
    private String stepStatus(String taskId) {
        return mServer.getTaskJson(taskId).getAsJsonArray("resultSteps").get(0).getAsJsonObject().get("status").getAsString();
    }
}
