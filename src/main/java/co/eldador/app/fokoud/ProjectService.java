package co.eldador.app.fokoud;

import co.eldador.app.fokoud.models.ChildProject;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.SuccessResponse;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.utilities.DummyBody;

import java.util.List;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit endpoints for projects and their tasks: creating, editing and ending projects, listing
 * the assignees' tasks by status, submitting and reviewing tasks, and reports. The task lists use
 * the same status words as the app: active, inProgress, inReview, needsChanges and completed.
 */
public interface ProjectService {

    /**
     * One project with its steps, status details and the current user's tasks.
     */
    @GET("/projects/{id}")
    Project getProject(@Path("id") String projectId);

    @POST("/projects")
    Project createProject(@Body Project project);

    @PUT("/projects/{id}")
    Project updateProject(@Path("id") String projectId, @Body Project project);

    /**
     * Ends the project, or the current round of a recurring one.
     */
    @POST("/projects/{id}/end")
    Project endProject(@Path("id") String projectId, @Body EndProjectBody body);

    /**
     * Ends a recurring project for good.
     */
    @POST("/projects/{id}/terminate")
    Project terminateProject(@Path("id") String projectId, @Body TerminateProjectBody body);

    @POST("/projects/{id}/markAsRead")
    Response markAsRead(@Path("id") String projectId, @Body MarkAsReadBody body);

    /**
     * The report is sent to the user by e-mail.
     */
    @POST("/projects/{id}/generateReport")
    SuccessResponse generateReport(@Path("id") String projectId, @Body DummyBody body);

    /**
     * The PDF is sent to the user by e-mail.
     */
    @POST("/projects/{id}/generatePDF")
    SuccessResponse generatePDF(@Path("id") String projectId, @Body DummyBody body);

    @POST("/projects/{id}/bulkDownload")
    SuccessResponse bulkDownload(@Path("id") String projectId, @Body DummyBody body);

    /**
     * Projects made from this project's structure.
     */
    @GET("/projects/{id}/children")
    List<ChildProject> getChildren(@Path("id") String projectId,
                                   @Query("filter[limit]") int limit,
                                   @Query("filter[skip]") int skip);

    /**
     * The rounds of a recurring project.
     */
    @GET("/projects/{id}/occurrences")
    List<Project> getOccurrences(@Path("id") String projectId);

    @GET("/projects/{id}/tasks?filter[where][status]=active&filter[include]=user")
    List<Task> getActiveTasks(@Path("id") String projectId,
                              @Query("filter[limit]") int limit,
                              @Query("filter[skip]") int skip);

    @GET("/projects/{id}/tasks?filter[where][status]=inProgress&filter[include]=user")
    List<Task> getInProgressTasks(@Path("id") String projectId,
                                  @Query("filter[limit]") int limit,
                                  @Query("filter[skip]") int skip);

    @GET("/projects/{id}/tasks?filter[where][status]=inReview&filter[include]=user")
    List<Task> getInReviewTasks(@Path("id") String projectId,
                                @Query("filter[limit]") int limit,
                                @Query("filter[skip]") int skip);

    @GET("/projects/{id}/tasks?filter[where][status]=needsChanges&filter[include]=user")
    List<Task> getNeedsChangesTasks(@Path("id") String projectId,
                                    @Query("filter[limit]") int limit,
                                    @Query("filter[skip]") int skip);

    @GET("/projects/{id}/tasks?filter[where][status]=completed&filter[include]=user")
    List<Task> getCompletedTasks(@Path("id") String projectId,
                                 @Query("filter[limit]") int limit,
                                 @Query("filter[skip]") int skip);

    @POST("/projects/{id}/tasks")
    Task createTask(@Path("id") String projectId, @Body Task task);

    @GET("/tasks/{id}")
    Task getTask(@Path("id") String taskId);

    @PUT("/tasks/{id}")
    Task updateTask(@Path("id") String taskId, @Body Task task);

    @DELETE("/tasks/{id}")
    Response deleteTask(@Path("id") String taskId);

    @POST("/tasks/{id}/markAsRead")
    Response markTaskAsRead(@Path("id") String taskId, @Body MarkAsReadBody body);

    /**
     * The reviewer accepts the submitted task.
     */
    @POST("/tasks/{id}/markAsDone")
    Response markAsDone(@Path("id") String taskId, @Body MarkAsDoneBody body);

    /**
     * The reviewer sends the task back to its assignee.
     */
    @POST("/tasks/{id}/needsChanges")
    Response needsChanges(@Path("id") String taskId, @Body NeedsChangesBody body);

    @POST("/tasks/{id}/resultSteps/{resultStepId}/neutral")
    Response neutral(@Path("id") String taskId,
                     @Path("resultStepId") String resultStepId,
                     @Body NeutralBody body);

    @POST("/tasks/{id}/resultSteps/{resultStepId}/approve")
    Response approve(@Path("id") String taskId,
                     @Path("resultStepId") String resultStepId,
                     @Body ApproveBody body);

    @POST("/tasks/{id}/resultSteps/{resultStepId}/disapprove")
    Response disapprove(@Path("id") String taskId,
                        @Path("resultStepId") String resultStepId,
                        @Body DisapproveBody body);

    @POST("/tasks/{id}/neutralizeAll")
    Response neutralizeAll(@Path("id") String taskId, @Body NeutralizeAllBody body);

    @POST("/tasks/{id}/approveAll")
    Response approveAll(@Path("id") String taskId, @Body ApproveAllBody body);

    @POST("/tasks/{id}/disapproveAll")
    Response disapproveAll(@Path("id") String taskId, @Body DisapproveAllBody body);

    /*
     * The request bodies below carry no fields and are written as {}; the path says what is done.
     */

    class MarkAsReadBody {
    }

    class EndProjectBody {
    }

    class TerminateProjectBody {
    }

    class MarkAsDoneBody {
    }

    class NeedsChangesBody {
    }

    class NeutralBody {
    }

    class ApproveBody {
    }

    class DisapproveBody {
    }

    class NeutralizeAllBody {
    }

    class ApproveAllBody {
    }

    class DisapproveAllBody {
    }
}
