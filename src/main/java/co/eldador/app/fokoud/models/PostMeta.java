package co.eldador.app.fokoud.models;

/**
 * Extra data of a post, stored as JSON in the local post row (written with fastjson, read with
 * Gson, so every field has a getter). containerIndex orders album items; stepId and resultStepId
 * tie a task post to its project step and result step; uploadFailed is set on the device when the
 * post could not be sent; statusDetails is the project progress a "project completed" post shows.
 */
public class PostMeta {

    private int containerIndex;
    private String stepId;
    private String resultStepId;
    private boolean uploadFailed;
    private PostMetaTask task;
    private Project.ProjectStatusDetails statusDetails;

    public PostMeta() {
    }

    public int getContainerIndex() {
        return containerIndex;
    }

    public void setContainerIndex(int containerIndex) {
        this.containerIndex = containerIndex;
    }

    public String getStepId() {
        return stepId;
    }

    public String getResultStepId() {
        return resultStepId;
    }

    public boolean getUploadFailed() {
        return uploadFailed;
    }

    public void setUploadFailed(boolean uploadFailed) {
        this.uploadFailed = uploadFailed;
    }

    public PostMetaTask getTask() {
        return task;
    }

    public Project.ProjectStatusDetails getStatusDetails() {
        return statusDetails;
    }
}
