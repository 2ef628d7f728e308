/*
 * Stand-in for the app's own REST server (NOT the real server): the project and task endpoints
 * of the stand-in, in the paths and JSON shapes of the app's ProjectService (/projects, /tasks),
 * CommunityService.getProjectTemplates and MyTasksService (the task lists of the My Tasks and
 * Archived Tasks binders). A created project gets a task per assignee and a "project" post in its
 * channel; an assignee saves a draft (inProgress) and submits (inReview when the project needs
 * approval, else completed), which publishes the answers as an album post; reviewers approve or
 * disapprove each result step, mark the task done or send it back (needsChanges). Changes are
 * pushed as websocket "task", "project", "post", "inbox" and "pull" (binderUpdate) messages.
 * Called with the store locked.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** Handlers for /projects, /tasks, project templates and the My Tasks binder lists. */
final class ProjectApi {

    private static final List<String> STEP_TYPES = Arrays.asList("action", "attachment", "image", "select", "text");
    private static final List<String> STATUSES = Arrays.asList("active", "inProgress", "inReview", "needsChanges", "completed");

    private final StandInServer mServer;
    private final Store mStore;
    private final Views mViews;
    private final Api mApi;

    ProjectApi(StandInServer server, Store store, Views views, Api api) {
        mServer = server;
        mStore = store;
        mViews = views;
        mApi = api;
    }

    JsonElement handle(Api.Req r) {
        String[] g = r.seg;
        Store.User me = r.me;
        if ("projects".equals(g[0])) {
            if (r.is("POST", "projects")) return mViews.projectJson(create(me, r.obj(), false), me.id);
            Json.failIf(g.length < 2, () -> r.noRoute());
            Store.Project p = mStore.requireVisibleProject(me.id, g[1]);
            String action = g.length == 3 ? g[2] : "";
            if (r.is("GET", "projects", "*")) return mViews.projectJson(p, me.id);
            if (r.is("PUT", "projects", "*")) return mViews.projectJson(update(me, p, r.obj()), me.id);
            if (r.is("POST", "projects", "*", "*")) {
                switch (action) {
                    case "end":
                        return mViews.projectJson(end(me, p, false), me.id);
                    case "terminate":
                        return mViews.projectJson(end(me, activeRound(p), true), me.id);
                    case "markAsRead":
                        p.readAt.put(me.id, mStore.now());
                        mServer.pushPull(me.id, p.communityId);
                        return null;
                    case "generateReport":
                    case "generatePDF":
                    case "bulkDownload":
                        return mApi.recordRequest("project." + action, p.id, me, null);
                    case "tasks":
                        return mViews.taskJson(createTask(me, p, r.obj()), true);
                    default:
                        break;
                }
            }
            if (r.is("GET", "projects", "*", "children")) {
                List<Store.Project> children = mStore.projects.values().stream().filter(x -> p.id.equals(x.templateId)
                        && mStore.canSeeProject(me.id, x)).sorted(newestFirst()).collect(Collectors.toList());
                JsonArray a = new JsonArray();
                r.page(children).forEach(x -> a.add(Json.of("projectId", x.id, "schemaName", x.structureName != null ? x.structureName : x.name)));
                return a;
            }
            if (r.is("GET", "projects", "*", "occurrences")) {
                String first = p.parentProjectId != null ? p.parentProjectId : p.id;
                JsonArray a = new JsonArray();
                mStore.projects.values().stream().filter(x -> (first.equals(x.id) || first.equals(x.parentProjectId))
                        && mStore.canSeeProject(me.id, x)).sorted(newestFirst()).forEach(x -> a.add(mViews.projectJson(x, me.id)));
                return a;
            }
            if (r.is("GET", "projects", "*", "tasks")) {
                String status = r.p("filter[where][status]");
                boolean withUser = "user".equals(r.p("filter[include]"));
                List<Store.Task> list = mStore.tasksOf(p).stream().filter(t -> status == null || status.equals(t.status))
                        .sorted((a, b) -> b.updatedAt.compareTo(a.updatedAt)).collect(Collectors.toList());
                JsonArray a = new JsonArray();
                r.page(list).forEach(t -> a.add(mViews.taskJson(t, withUser)));
                return a;
            }
            throw r.noRoute();
        }
        Json.failIf(g.length < 2, () -> r.noRoute());
        Store.Task t = mStore.task(g[1]);
        Store.Project p = mStore.requireVisibleProject(me.id, t.projectId);
        if (r.is("GET", "tasks", "*")) return Json.put(mViews.taskJson(t, true), "project", mViews.projectJson(p, me.id));
        if (r.is("PUT", "tasks", "*")) return mViews.taskJson(updateTask(me, p, t, r.obj()), true);
        if (r.is("DELETE", "tasks", "*")) {
            Json.failIf(!me.id.equals(t.userId) && !mStore.canManage(me.id, p), () -> Json.forbidden("You can't delete this task."));
            mStore.tasks.remove(t.id);
            Store.Post post = t.postId == null ? null : mStore.posts.get(t.postId);
            if (post != null && !post.deleted) {
                mStore.posts.values().stream().filter(x -> mStore.rootOf(x) == post).forEach(x -> x.deleted = true);
                mServer.pushPost(post, "delete");
            }
            changed(p, t, null);
            return Json.of("count", 1);
        }
        if (r.is("POST", "tasks", "*", "markAsRead")) {
            if (me.id.equals(t.userId) && t.firstSeenAt == null) {
                t.firstSeenAt = mStore.now();
            }
            p.readAt.put(me.id, mStore.now());
            return null;
        }
        if (r.is("POST", "tasks", "*", "markAsDone") || r.is("POST", "tasks", "*", "needsChanges")) {
            review(me, p, t, "markAsDone".equals(g[2]));
            return mViews.taskJson(t, true);
        }
        if (r.is("POST", "tasks", "*", "resultSteps", "*", "*") || r.is("POST", "tasks", "*", "*")) {
            String verb = g[g.length - 1];
            String status = verb.startsWith("approve") ? "approved" : verb.startsWith("disapprove") ? "disapproved"
                    : verb.startsWith("neutral") ? "neutral" : null;
            Json.failIf(status == null || (g.length == 3 && !verb.endsWith("All")) || (g.length == 5 && verb.endsWith("All")), () -> r.noRoute());
            Json.failIf(!mStore.canManage(me.id, p), () -> Json.forbidden("Only the project's reviewers can approve results."));
            if (g.length == 5) {
                JsonObject rs = Store.resultStep(t, g[3]);
                Json.failIf(rs == null, () -> Json.notFound("resultStep", g[3]));
                rs.addProperty("status", status);
            } else {
                t.resultSteps.forEach(e -> e.getAsJsonObject().addProperty("status", status));
            }
            t.updatedAt = mStore.now();
            changed(p, t, null);
            return mViews.taskJson(t, true);
        }
        throw r.noRoute();
    }

    private static Comparator<Store.Project> newestFirst() {
        return (a, b) -> b.createdAt.compareTo(a.createdAt);
    }

    // =============================================================================== projects

    /**
     * POST /projects (and templates from the seed API): name, channelId, steps and invitees are
     * needed; each invitee (user, userList or e-mail) gets a task, and the channel a project post.
     */
    Store.Project create(Store.User me, JsonObject b, boolean template) {
        Store.Channel ch = template ? null : mStore.requireVisible(me.id, Json.required(b, "channelId"));
        Store.Community c = template ? mStore.requireMember(me.id, Json.required(b, "communityId")) : mStore.community(ch.communityId);
        Json.failIf(c.featureFlags.has("disableTasks") && c.featureFlags.get("disableTasks").getAsBoolean(), () -> Json.forbidden("Tasks are turned off in this team."));
        Json.failIf(c.settings.has("taskCreation") && !c.settings.get("taskCreation").getAsBoolean() && !c.adminIds.contains(me.id),
                () -> Json.forbidden("Task creation is turned off in this team."));
        Store.Project p = new Store.Project();
        p.id = mStore.newId();
        p.communityId = c.id;
        p.channelId = ch == null ? null : ch.id;
        p.userId = me.id;
        p.type = Json.str(b, "type") != null ? Json.str(b, "type") : "imageSelection";
        p.status = "active";
        p.isTemplate = template;
        boolean publicByDefault = !c.settings.has("defaultPublicTask") || c.settings.get("defaultPublicTask").getAsBoolean();
        p.projectPrivacy = publicByDefault ? "public" : "private";
        p.name = Json.required(b, "name");
        applyBody(p, b);
        Json.failIf(p.steps.size() == 0, () -> Json.invalid("VALIDATION_ERROR", "A project needs at least one step."));
        String templateId = Json.str(b, "templateId");
        if (templateId != null) {
            Store.Project tpl = mStore.requireVisibleProject(me.id, templateId);
            p.templateId = tpl.id;
            p.structureName = p.structureName != null ? p.structureName : tpl.name;
        }
        p.createdAt = p.updatedAt = mStore.now();
        mStore.projects.put(p.id, p);
        if (template) return p;
        JsonArray invitees = Json.arr(b, "invitees") == null ? new JsonArray() : Json.arr(b, "invitees");
        for (String uid : mApi.inviteeIds(invitees)) {
            if (mApi.joinCommunity(c, uid, false)) {
                mServer.pushStart(uid);
            }
            assign(me, p, uid);
        }
        Store.Post post = mApi.mPosts.newPost(me, ch, "feedItem", "project");
        post.content = p.description != null ? p.description : p.name;
        post.projectId = p.id;
        mStore.posts.put(post.id, post);
        p.postId = post.id;
        ch.postCreatedAt = post.createdAt;
        mServer.pushPost(post, "create");
        mServer.pushPull(mStore.viewersOf(p), c.id);
        return p;
    }

    /** Makes the user an assignee with a new "active" task and tells them in their inbox. */
    Store.Task assign(Store.User by, Store.Project p, String userId) {
        p.assigneeIds.add(userId);
        Store.Task t = newTask(p, userId);
        mApi.addInbox(userId, by, p.communityId, Store.fullName(by) + " assigned you " + p.name, p.description,
                "projectDefault", "eldador://projects/" + p.id + "/tasks/" + t.id);
        return t;
    }

    private Store.Task newTask(Store.Project p, String userId) {
        Store.Task t = new Store.Task();
        t.id = mStore.newId();
        t.projectId = p.id;
        t.communityId = p.communityId;
        t.userId = userId;
        t.invitationId = mStore.newId();
        t.status = "active";
        t.createdAt = t.updatedAt = mStore.now();
        mStore.tasks.put(t.id, t);
        return t;
    }

    /**
     * The editable fields of a Project body. A key sent as null clears optional fields (the app's
     * update sends nulls) but keeps name, steps, privacy and the flags.
     */
    private void applyBody(Store.Project p, JsonObject b) {
        if (Json.str(b, "name") != null) p.name = Json.required(b, "name");
        if (b.has("description")) p.description = Json.str(b, "description");
        if (Json.str(b, "projectPrivacy") != null) {
            String privacy = Json.str(b, "projectPrivacy");
            Json.failIf(!Arrays.asList("public", "private").contains(privacy), () -> Json.invalid("VALIDATION_ERROR", "\"projectPrivacy\" must be public or private"));
            p.projectPrivacy = privacy;
        }
        if (Json.str(b, "requireApproval") != null) p.requireApproval = b.get("requireApproval").getAsBoolean();
        if (Json.str(b, "isMultiComplete") != null) p.isMultiComplete = b.get("isMultiComplete").getAsBoolean();
        if (b.has("structureName")) p.structureName = Json.str(b, "structureName");
        if (b.has("resultContext")) p.resultContext = Json.str(b, "resultContext");
        if (b.has("recurrence")) p.recurrence = Json.obj(b, "recurrence") == null ? null : Json.obj(b, "recurrence").deepCopy();
        if (b.has("reminders")) p.reminders = copyArr(b, "reminders");
        if (b.has("documents")) p.documents = copyArr(b, "documents");
        if (b.has("hashtags")) p.hashtags = copyArr(b, "hashtags");
        if (b.has("mentions")) p.mentions = copyArr(b, "mentions");
        if (b.has("resultHashtags")) p.resultHashtags = copyArr(b, "resultHashtags");
        if (b.has("dueAt")) p.dueAt = date(b, "dueAt");
        if (b.has("startAt")) p.startAt = date(b, "startAt");
        if (Json.arr(b, "steps") != null) p.steps = steps(Json.arr(b, "steps"));
    }

    private static JsonArray copyArr(JsonObject b, String key) {
        return Json.arr(b, key) == null ? null : Json.arr(b, key).deepCopy();
    }

    private static Date date(JsonObject b, String key) {
        String s = Json.str(b, key);
        Date d = Json.parseDate(s);
        Json.failIf(s != null && d == null, () -> Json.invalid("VALIDATION_ERROR", "\"" + key + "\" is not a date: " + s));
        return d;
    }

    /** Project.ProjectStep list: each step (and select choice) keeps its id or gets a new one. */
    private JsonArray steps(JsonArray in) {
        JsonArray out = new JsonArray();
        for (JsonElement e : in) {
            JsonObject s = Json.obj(e);
            Json.failIf(s == null || !STEP_TYPES.contains(Json.str(s, "type")), () -> Json.invalid("VALIDATION_ERROR", "A step's \"type\" must be one of " + STEP_TYPES));
            Json.required(s, "description");
            JsonObject step = s.deepCopy();
            if (Json.str(step, "id") == null) step.addProperty("id", mStore.newId());
            if (Json.str(step, "required") == null) step.addProperty("required", false);
            if ("select".equals(Json.str(step, "type"))) {
                JsonArray choices = Json.arr(step, "choices");
                Json.failIf(choices == null || choices.size() == 0, () -> Json.invalid("VALIDATION_ERROR", "A select step needs choices."));
                for (JsonElement c : choices) {
                    JsonObject choice = c.getAsJsonObject();
                    Json.required(choice, "description");
                    if (Json.str(choice, "id") == null) choice.addProperty("id", mStore.newId());
                }
            }
            out.add(step);
        }
        return out;
    }

    private JsonObject step(Store.Project p, String stepId) {
        for (JsonElement e : p.steps) {
            if (stepId != null && stepId.equals(Json.str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    /** PUT /projects/{id}: the creator, managers and approvers edit an active project. */
    private Store.Project update(Store.User me, Store.Project p, JsonObject b) {
        Json.failIf(!mStore.canManage(me.id, p), () -> Json.forbidden("Only the project's creator or managers can edit it."));
        Json.failIf(!p.isTemplate && !"active".equals(p.status), () -> Json.invalid("PROJECT_CLOSED", "The project has ended."));
        applyBody(p, b);
        p.updatedAt = mStore.now();
        changed(p, null, null);
        Store.Post post = p.postId == null ? null : mStore.posts.get(p.postId);
        if (post != null && !post.deleted) {
            post.content = p.description != null ? p.description : p.name;
            post.updatedAt = p.updatedAt;
            mServer.pushPost(post, "update");
        }
        return p;
    }

    /**
     * POST /projects/{id}/end ends the project, or the current round of a recurring one (the next
     * round starts with fresh tasks for the same assignees); /terminate ends a recurring series for good.
     */
    private Store.Project end(Store.User me, Store.Project p, boolean terminate) {
        Json.failIf(!mStore.canManage(me.id, p), () -> Json.forbidden("Only the project's creator or managers can end it."));
        Json.failIf(!"active".equals(p.status), () -> Json.invalid("PROJECT_CLOSED", "The project has already ended."));
        boolean recurring = p.recurrence != null && p.recurrence.size() > 0;
        p.status = terminate ? "terminated" : "closed";
        p.endedAt = p.updatedAt = mStore.now();
        changed(p, null, null);
        if (recurring && !terminate) {
            JsonObject body = Json.of("name", p.name, "description", p.description, "projectPrivacy", p.projectPrivacy,
                    "requireApproval", p.requireApproval, "isMultiComplete", p.isMultiComplete, "recurrence", p.recurrence,
                    "reminders", p.reminders, "steps", p.steps, "hashtags", p.hashtags, "mentions", p.mentions,
                    "resultContext", p.resultContext, "structureName", p.structureName, "channelId", p.channelId, "type", p.type);
            Store.User creator = mStore.user(p.userId);
            Store.Project next = create(creator, body, false);
            next.parentProjectId = p.parentProjectId != null ? p.parentProjectId : p.id;
            next.startAt = next.createdAt;
            next.templateId = p.templateId;
            next.managerIds.addAll(p.managerIds);
            next.approverIds.addAll(p.approverIds);
            next.observerIds.addAll(p.observerIds);
            for (String uid : p.assigneeIds) {
                assign(creator, next, uid);
            }
            changed(next, null, null);
        }
        return p;
    }

    /** The app terminates a series by its first round's id: the series' active round, else the project named. */
    private Store.Project activeRound(Store.Project p) {
        String first = p.parentProjectId != null ? p.parentProjectId : p.id;
        return mStore.projects.values().stream().filter(x -> "active".equals(x.status) && (first.equals(x.id) || first.equals(x.parentProjectId)))
                .findFirst().orElse(p);
    }

    /** CommunityService.getProjectTemplates: the team's templates, newest first. */
    JsonElement templates(Api.Req r, Store.Community c) {
        List<Store.Project> list = mStore.projects.values().stream().filter(p -> p.isTemplate && c.id.equals(p.communityId))
                .sorted(newestFirst()).collect(Collectors.toList());
        JsonArray a = new JsonArray();
        r.page(list).forEach(p -> a.add(mViews.projectJson(p, r.me.id)));
        return a;
    }

    // =============================================================================== tasks

    /**
     * POST /projects/{id}/tasks: the caller's task. Without isMultiComplete a user has one task, so
     * an unfinished one is reused; a finished one is refused.
     */
    private Store.Task createTask(Store.User me, Store.Project p, JsonObject b) {
        Json.failIf(!"active".equals(p.status), () -> Json.invalid("PROJECT_CLOSED", "The project has ended."));
        Store.Task t = null;
        if (!p.isMultiComplete) {
            for (Store.Task x : mStore.tasksOf(p)) {
                if (me.id.equals(x.userId)) {
                    Json.failIf("completed".equals(x.status), () -> Json.invalid("TASK_COMPLETED", "You already completed this project."));
                    t = x;
                }
            }
        }
        if (t == null) {
            p.assigneeIds.add(me.id);
            t = newTask(p, me.id);
        }
        return updateTask(me, p, t, b);
    }

    /**
     * PUT /tasks/{id} by its assignee: label and result steps; status inProgress saves a draft,
     * inReview or completed submits (inReview when the project needs approval), after checking
     * that every required step is answered.
     */
    Store.Task updateTask(Store.User me, Store.Project p, Store.Task t, JsonObject b) {
        Json.failIf(!me.id.equals(t.userId), () -> Json.forbidden("Only the assignee can answer this task."));
        Json.failIf(!"active".equals(p.status), () -> Json.invalid("PROJECT_CLOSED", "The project has ended."));
        String status = Json.str(b, "status");
        Json.failIf(status != null && !STATUSES.contains(status), () -> Json.invalid("VALIDATION_ERROR", "Unknown task status \"" + status + "\""));
        Json.failIf(("inReview".equals(t.status) || "completed".equals(t.status)) && Json.arr(b, "resultSteps") != null
                && !"completed".equals(status) && !"inReview".equals(status), () -> Json.invalid("TASK_SUBMITTED", "The task was already submitted."));
        if (b.has("label")) t.label = Json.str(b, "label");
        if (Json.arr(b, "resultSteps") != null) {
            JsonArray steps = new JsonArray();
            for (JsonElement e : Json.arr(b, "resultSteps")) {
                JsonObject rs = e.getAsJsonObject().deepCopy();
                String stepId = Json.str(rs, "stepId");
                Json.failIf(step(p, stepId) == null, () -> Json.invalid("VALIDATION_ERROR", "Unknown step \"" + stepId + "\""));
                JsonObject old = Store.resultStep(t, Json.str(rs, "id"));
                Json.put(rs, "id", old == null ? mStore.newId() : Json.str(old, "id"),
                        "status", old == null || Json.str(old, "status") == null ? "neutral" : Json.str(old, "status"));
                for (String local : new String[] {"file", "filePath", "fileUploadProgress", "retry"}) {
                    rs.remove(local);
                }
                steps.add(rs);
            }
            t.resultSteps = steps;
        }
        Store.Post post = null;
        if ("inReview".equals(status) || "completed".equals(status)) {
            for (JsonElement e : p.steps) {
                JsonObject s = e.getAsJsonObject();
                Json.failIf("true".equals(Json.str(s, "required")) && !answered(t, s), () -> Json.invalid("REQUIRED_STEP_MISSING",
                        "The step \"" + Json.str(s, "description") + "\" must be answered."));
            }
            boolean reviewed = p.requireApproval;
            t.status = reviewed ? "inReview" : "completed";
            post = publish(p, t);
            Set<String> reviewers = new LinkedHashSet<>(p.managerIds);
            reviewers.addAll(p.approverIds);
            reviewers.add(p.userId);
            for (String uid : reviewers) {
                mApi.addInbox(uid, me, p.communityId, Store.fullName(me) + (reviewed ? " submitted " : " completed ") + p.name,
                        null, "projectDefault", "eldador://projects/" + p.id + "/tasks/" + t.id);
            }
        } else if ("inProgress".equals(status) && "active".equals(t.status)) {
            t.status = "inProgress";
        }
        if (t.startedAt == null && !"active".equals(t.status)) {
            t.startedAt = mStore.now();
        }
        t.updatedAt = mStore.now();
        changed(p, t, post);
        return t;
    }

    /** A required step counts as answered by text, a value, a file, a document or a chosen choice; an action step by being there. */
    private static boolean answered(Store.Task t, JsonObject step) {
        for (JsonElement e : t.resultSteps) {
            JsonObject rs = e.getAsJsonObject();
            if (!Json.str(step, "id").equals(Json.str(rs, "stepId")) || "true".equals(Json.str(rs, "skipped"))) continue;
            boolean chosen = Json.obj(rs, "choices") != null && Json.obj(rs, "choices").entrySet().stream()
                    .anyMatch(c -> c.getValue().isJsonPrimitive() && c.getValue().getAsBoolean());
            boolean docs = Json.arr(rs, "documentInfos") != null && Json.arr(rs, "documentInfos").size() > 0;
            if ("action".equals(Json.str(step, "type")) || notBlank(Json.str(rs, "content")) || notBlank(Json.str(rs, "value"))
                    || Json.str(rs, "fileId") != null || chosen || docs) {
                return true;
            }
        }
        return false;
    }

    private static boolean notBlank(String s) {
        return s != null && !s.trim().isEmpty();
    }

    /**
     * Publishes a submitted task as an album post in the project's channel: one item per result
     * step (an image item for a file, a text item otherwise) with meta {containerIndex, stepId,
     * resultStepId, task: {step, resultStep}}. A resubmission replaces the items.
     */
    private Store.Post publish(Store.Project p, Store.Task t) {
        Store.User u = mStore.user(t.userId);
        Store.Channel ch = mStore.channel(p.channelId);
        Store.Post post = t.postId == null ? null : mStore.posts.get(t.postId);
        boolean created = post == null || post.deleted;
        if (created) {
            post = mApi.mPosts.newPost(u, ch, "feedItem", "container");
            post.projectId = p.id;
            post.taskId = t.id;
            mStore.posts.put(post.id, post);
            t.postId = post.id;
        } else {
            mStore.containerItems(post).forEach(x -> x.deleted = true);
        }
        post.content = p.resultContext != null ? p.resultContext : Store.fullName(u) + " completed " + p.name;
        int index = 0;
        for (JsonElement e : p.steps) {
            JsonObject step = e.getAsJsonObject();
            for (JsonElement x : t.resultSteps) {
                JsonObject rs = x.getAsJsonObject();
                if (!Json.str(step, "id").equals(Json.str(rs, "stepId"))) continue;
                boolean file = Json.str(rs, "fileId") != null && mStore.files.containsKey(Json.str(rs, "fileId"));
                Store.Post item = mApi.mPosts.newPost(u, ch, "containerItem", file ? "image" : "text");
                item.ownerPostId = item.parentPostId = post.id;
                item.projectId = p.id;
                item.taskId = t.id;
                item.content = file ? Json.str(rs, "content") : answerText(step, rs);
                if (file) item.fileIds.add(Json.str(rs, "fileId"));
                item.meta = Json.of("containerIndex", index++, "stepId", Json.str(step, "id"), "resultStepId", Json.str(rs, "id"),
                        "task", Json.of("step", step.deepCopy(), "resultStep", rs.deepCopy()));
                mStore.posts.put(item.id, item);
                keepDocuments(p, u, rs);
            }
        }
        post.updatedAt = post.pokedAt = mStore.now();
        ch.postCreatedAt = post.pokedAt;
        mServer.pushPost(post, created ? "create" : "update");
        return post;
    }

    /** The text shown for an answer: chosen choices, text or value, "Done" or "Skipped". */
    private static String answerText(JsonObject step, JsonObject rs) {
        if ("true".equals(Json.str(rs, "skipped"))) return "Skipped";
        if (Json.obj(rs, "choices") != null && Json.arr(step, "choices") != null) {
            List<String> chosen = new ArrayList<>();
            for (JsonElement c : Json.arr(step, "choices")) {
                JsonElement on = Json.obj(rs, "choices").get(Json.str(c.getAsJsonObject(), "id"));
                if (on != null && on.isJsonPrimitive() && on.getAsBoolean()) chosen.add(Json.str(c.getAsJsonObject(), "description"));
            }
            if (!chosen.isEmpty()) return String.join(", ", chosen);
        }
        if (notBlank(Json.str(rs, "content"))) return Json.str(rs, "content");
        if (notBlank(Json.str(rs, "value"))) return Json.str(rs, "value");
        return "Done";
    }

    /** Documents attached to an answer are kept in the assignee's My Docs. */
    private void keepDocuments(Store.Project p, Store.User u, JsonObject rs) {
        if (Json.arr(rs, "documentInfos") == null) return;
        for (JsonElement e : Json.arr(rs, "documentInfos")) {
            String fileId = Json.str(Json.obj(e), "fileId");
            boolean known = mStore.documents.values().stream().anyMatch(d -> d.fileId.equals(fileId) && d.ownerId.equals(u.id));
            if (fileId != null && mStore.files.containsKey(fileId) && !known) {
                String name = Json.str(Json.obj(e), "name");
                mApi.mLibrary.addDocument(p.communityId, u.id, null, fileId, name != null ? name : "Document", p.channelId);
            }
        }
    }

    /** POST /tasks/{id}/markAsDone or /needsChanges by a reviewer. */
    private void review(Store.User me, Store.Project p, Store.Task t, boolean done) {
        Json.failIf(!mStore.canManage(me.id, p), () -> Json.forbidden("Only the project's reviewers can review tasks."));
        Json.failIf(!Arrays.asList("inReview", "needsChanges", "completed").contains(t.status) || (!done && "needsChanges".equals(t.status)),
                () -> Json.invalid("TASK_NOT_SUBMITTED", "The task is " + t.status + "."));
        t.status = done ? "completed" : "needsChanges";
        t.approvedAt = done ? mStore.now() : null;
        t.updatedAt = mStore.now();
        mApi.addInbox(t.userId, me, p.communityId, Store.fullName(me) + (done ? " approved your task " : " asked for changes to ") + p.name,
                null, done ? "projectSuccess" : "projectAlert", "eldador://projects/" + p.id + "/tasks/" + t.id);
        changed(p, t, null);
    }

    /** Pushes a changed project (and task, and its post) to whom it concerns, and refreshes their My Tasks. */
    private void changed(Store.Project p, Store.Task t, Store.Post post) {
        p.updatedAt = mStore.now();
        if (t != null) {
            mServer.pushTask(p, t, post);
        }
        mServer.pushProject(p);
        mServer.pushPull(mStore.viewersOf(p), p.communityId);
    }

    // =============================================================================== My Tasks

    /**
     * GET binders/{id}/tasks?section=..[&statuses=created,assigned,managed,observed]&limit=..&skip=..:
     * TaskItems of one section of the My Tasks or Archived Tasks binder.
     */
    JsonElement binderList(Api.Req r, Store.Community c, String type) {
        Json.failIf(!r.is("GET", "binders", "*", "tasks"), () -> r.noRoute());
        String section = r.p("section");
        String me = r.me.id;
        String statuses = r.p("statuses");
        List<String> roles = statuses == null ? Arrays.asList("created", "assigned", "managed", "observed") : Arrays.asList(statuses.split(","));
        List<JsonObject> items = new ArrayList<>();
        List<Store.Project> projects = mStore.projects.values().stream().filter(p -> c.id.equals(p.communityId) && !p.isTemplate
                && mStore.canSeeProject(me, p)).sorted(Comparator.comparing((Store.Project p) -> p.dueAt == null ? new Date(Long.MAX_VALUE) : p.dueAt)
                .thenComparing(newestFirst())).collect(Collectors.toList());
        for (Store.Project p : projects) {
            boolean active = "active".equals(p.status);
            if ("assignedTasks".equals(section) || "completedTasks".equals(section)) {
                boolean completed = "completedTasks".equals(section);
                mStore.tasksOf(p).stream().filter(t -> active && me.equals(t.userId) && completed == "completed".equals(t.status))
                        .forEach(t -> items.add(taskItem(p, t, me)));
            } else if ("managingTasks".equals(section)) {
                if (active && !me.equals(p.userId) && (p.managerIds.contains(me) || p.approverIds.contains(me))) items.add(taskItem(p, null, me));
            } else if ("createdTasks".equals(section)) {
                if (active && me.equals(p.userId)) items.add(taskItem(p, null, me));
            } else if ("observingTasks".equals(section)) {
                if (active && p.observerIds.contains(me)) items.add(taskItem(p, null, me));
            } else if ("archivedTasks".equals(section) && "myArchivedTasks".equals(type)) {
                List<String> mine = mStore.rolesOf(p, me);
                boolean match = (roles.contains("created") && mine.contains("creator")) || (roles.contains("assigned") && mine.contains("assignee"))
                        || (roles.contains("managed") && (mine.contains("manager") || mine.contains("approver")))
                        || (roles.contains("observed") && mine.contains("observer"));
                if (!active && match) items.add(taskItem(p, null, me));
            } else {
                throw Json.invalid("VALIDATION_ERROR", "Unknown section \"" + section + "\" of binder " + type);
            }
        }
        JsonArray a = new JsonArray();
        r.page(items).forEach(a::add);
        return a;
    }

    /** fokoud.models.TaskItem for the user's task (idType "task") or for a whole project (idType "project"). */
    private JsonObject taskItem(Store.Project p, Store.Task t, String me) {
        JsonArray participants = new JsonArray();
        Set<String> shown = new LinkedHashSet<>();
        shown.add(p.userId);
        shown.addAll(p.assigneeIds);
        for (String uid : shown) {
            if (uid.equals(me) || participants.size() >= 10 || !mStore.users.containsKey(uid)) continue;
            JsonArray roles = new JsonArray();
            mStore.rolesOf(p, uid).forEach(roles::add);
            participants.add(Json.of("name", Store.fullName(mStore.users.get(uid)), "roles", roles));
        }
        JsonArray roles = new JsonArray();
        mStore.rolesOf(p, me).forEach(roles::add);
        return Json.of("id", t != null ? t.id : p.id, "idType", t != null ? "task" : "project", "name", p.name,
                "status", t != null ? t.status : p.status, "roles", roles, "participants", participants,
                "isRecurring", p.recurrence != null && p.recurrence.size() > 0, "isApproval", p.requireApproval,
                "isMultiComplete", p.isMultiComplete, "isPrivate", "private".equals(p.projectPrivacy),
                "hasUpdates", mViews.hasUpdates(p, me),
                // The app appends "/tasks/{id}" (a task) or "/tasks" (the project's task list) itself.
                "deeplink", "eldador://projects/" + p.id,
                "dueAt", p.dueAt, "startAt", p.startAt, "endAt", p.endedAt, "statusDetails", mViews.statusDetails(p));
    }
}
