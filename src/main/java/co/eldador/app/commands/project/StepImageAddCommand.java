/*
 * Attaches a captured image to a project step: it fills the result step with the step id and file
 * path, adds it to the task, creates a local File record, queues that file for upload and then
 * starts UploadService.
 */
package co.eldador.app.commands.project;

import co.eldador.app.FokoApplication;
import co.eldador.app.UploadService;
import co.eldador.app.commands.Command;
import co.eldador.app.dao.File;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;

public class StepImageAddCommand implements Command {

    private Task mTask;
    private Task.ResultStep mResultStep;
    private Project.ProjectStep mStep;
    private String mFilePath;

    private boolean mTestFail = false;

    public StepImageAddCommand(Task task, Task.ResultStep resultStep, Project.ProjectStep step, String filePath) {
        mTask = task;
        mResultStep = resultStep;
        mStep = step;
        mFilePath = filePath;
    }

    public void setTestFail(boolean testFail) {
        mTestFail = testFail;
    }

    @Override
    public void execute() {
        mResultStep.setSkipped(false);
        mResultStep.setStepId(mStep.getId());
        mResultStep.setFilePath(mFilePath);

        // The result step is added before its file id is known; the id is set on the same object
        // right after.
        mTask.addResultStep(mResultStep);

        File file = File.createLocalImage(mFilePath, FokoApplication.getContext());
        mResultStep.setFileId(file.getId());

        // mTestFail is passed through unchanged and stays false unless setTestFail was called
        // before execute.
        file.queueFileForUpload(FokoApplication.getContext(), mTestFail);

        UploadService.start();
    }


}
