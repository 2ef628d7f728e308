/*
 * Builds popup menus for feed posts, projects and task-list items. Each method inflates a menu
 * resource, then shows, hides or retitles entries from the item's own flags, the current channel's
 * settings and the user's roles, and maps each entry to a command run through Invoker. Menu items
 * must be looked up only after inflation, since findItem on an empty menu returns null. The post
 * menu is returned unshown, so its caller must call show(); both project menus show themselves.
 * The post menu reads the current channel from the FokoSession singleton, so a channel must
 * already be selected.
 */
package co.eldador.app.helpers;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchPostEditViewCommand;
import co.eldador.app.commands.navigation.LaunchProjectEditViewCommand;
import co.eldador.app.commands.post.PostBulkDownloadCommand;
import co.eldador.app.commands.post.PostDeleteCommand;
import co.eldador.app.commands.post.PostFlagCommand;
import co.eldador.app.commands.post.PostLikeCommand;
import co.eldador.app.commands.post.PostMoveOrRepostCommand;
import co.eldador.app.commands.post.PostSubscribeCommand;
import co.eldador.app.commands.project.ProjectBulkDownloadCommand;
import co.eldador.app.commands.project.ProjectEndCommand;
import co.eldador.app.commands.project.ProjectGeneratePDFCommand;
import co.eldador.app.commands.project.ProjectGenerateReportCommand;
import co.eldador.app.commands.project.ProjectTerminateCommand;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.Project;
import co.eldador.app.events.ui.LaunchAviaryRequestEvent;
import co.eldador.app.fokoud.models.TaskItem;
import co.eldador.app.ui.activities.UserListActivity;

public class OverflowHelper {

	/**
	 * Builds the menu for one post, relying on R.menu.menu_overflow's default titles and
	 * visibility for anything not overridden here.
	 */
	public static PopupMenu generateOverflow(final Context context, View v, final Post post) {
		PopupMenu popup = new PopupMenu(context, v);
		popup.inflate(R.menu.menu_overflow);

		MenuItem copyAction = popup.getMenu().findItem(R.id.menu_copy_text);
		// Copy is offered only when there is text to copy; null and empty content both hide it.
		copyAction.setVisible(post.getContent() != null && !post.getContent().isEmpty());

		if (post.isLiked()) {
			// Titles are only ever switched to the "unlike" wording here, so an unliked post keeps
			// the resource's default title.
			popup.getMenu().findItem(R.id.comment_action_like).setTitle(context.getString(R.string.menu_post_unlike));
		}
		// Liking from this menu applies only to comments and direct messages.
		popup.getMenu().findItem(R.id.comment_action_like).setVisible(post.isCommentPost() || post.isDMPost());

		popup.getMenu().findItem(R.id.feed_item_action_annotate).setVisible(post.isImagePost());

		// Delete and edit titles depend on the post type
		if (post.isDMPost()) {
			popup.getMenu().findItem(R.id.feed_item_action_delete).setTitle(context.getString(R.string.menu_delete_message));
			popup.getMenu().findItem(R.id.feed_item_action_edit).setTitle(context.getString(R.string.menu_edit_message));
		} else if (post.isCommentPost()) {
			popup.getMenu().findItem(R.id.feed_item_action_delete).setTitle(context.getString(R.string.menu_delete_comment));
			popup.getMenu().findItem(R.id.feed_item_action_edit).setTitle(context.getString(R.string.menu_edit_comment));
		}
		// The type-specific titles above are set even when the item ends up hidden.
		popup.getMenu().findItem(R.id.feed_item_action_delete).setVisible(post.isDeletable());
		popup.getMenu().findItem(R.id.feed_item_action_edit).setVisible(post.isEditable());
		// Viewers are listed only when the current channel is a group DM, whatever the post type.
		popup.getMenu().findItem(R.id.menu_viewers).setVisible(FokoSession.getInstance().getCurrentChannel().isGroupDm());
		popup.getMenu().findItem(R.id.feed_item_action_flag).setVisible(post.isFlaggable());

		// Update subscribe menu item for this post
		if (post.isSubscribed()) {
			popup.getMenu().findItem(R.id.feed_item_action_subscribe).setTitle(context.getString(R.string.menu_post_unsubscribe));
		}
		// Subscribing is hidden for DMs and completed-task posts even when they count as feed item
		// posts.
		popup.getMenu().findItem(R.id.feed_item_action_subscribe).setVisible(post.isFeedItemPostType() && !post.isDMPost() && !post.isTaskCompletedPost());

		// Show or hide the reshare option
		boolean shouldShowReshare = FokoSession.getInstance().getCurrentChannel().getSettings().canReshare();
		popup.getMenu().findItem(R.id.menu_post_repost).setVisible(shouldShowReshare);
		// A photo inside a container gets its own repost wording; the item's visibility still
		// comes only from the channel setting.
		if (post.isImagePost() && post.isContainerItemPost()) {
			popup.getMenu().findItem(R.id.menu_post_repost).setTitle(context.getString(R.string.menu_post_repost_photo));
		}
		// The ternary applies to the whole condition, and && binds tighter than ||, so the item is
		// visible only when the user owns the post or is a community admin and the post is none of
		// completed-task, comment, DM or container item. Example: a non-admin's own plain post
		// shows it; the same post inside a container hides it.
		popup.getMenu().findItem(R.id.menu_move_post).setVisible(!post.isOwner() && !FokoSession.getInstance().isAdminOfCurrentCommunity() || post.isTaskCompletedPost() || post.isCommentPost() || post.isDMPost() || post.isContainerItemPost() ? false : true);

		// Bulk download visibility and title are decided separately because they depend on the
		// post's media kind and item count.
		setupBulkDownloadPopupMenu(popup, post);
		// The listener captures context and post, so each menu acts on the post it was built for.
		popup.setOnMenuItemClickListener(item -> {
			switch (item.getItemId()) {
				case R.id.comment_action_like:
					Invoker.storeAndExecute(new PostLikeCommand(context, post));
					break;
				case R.id.feed_item_action_annotate:
					FokoApplication.getActiveFragmentBus().post(new LaunchAviaryRequestEvent(post));
					break;
				case R.id.menu_copy_text:
					ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("", post.getContent());
					clipboard.setPrimaryClip(clip);
					break;
				case R.id.feed_item_action_edit:
					// A container item is edited through its parent post when a parent id is
					// present; otherwise the post's own id is used. The context is cast to
					// Activity, so it must be one.
					Invoker.storeAndExecute(new LaunchPostEditViewCommand((Activity) context,
							post.isContainerItemPost() && post.getParentPostId() != null ? post.getParentPostId() : post.getId()));
					break;
				case R.id.feed_item_bulk_download:
					Invoker.storeAndExecute(new PostBulkDownloadCommand(context, post));
					break;
				case R.id.feed_item_action_flag:
					Invoker.storeAndExecute(new PostFlagCommand(context, post));
					break;
				case R.id.feed_item_action_delete:
					Invoker.storeAndExecute(new PostDeleteCommand(context, post));
					break;
				case R.id.feed_item_action_subscribe:
					// Passes the opposite of the current state, so the same item both subscribes
					// and unsubscribes.
					Invoker.storeAndExecute(new PostSubscribeCommand(context, post, !post.isSubscribed()));
					break;
				case R.id.menu_post_repost:
					// false requests a repost; the move entry below passes true for the same
					// command.
					Invoker.storeAndExecute(new PostMoveOrRepostCommand(context, post, false));
					break;
				case R.id.menu_viewers:
					Intent intent = new Intent(context, UserListActivity.class);
					// These extras tell UserListActivity which list to show and for which post.
					intent.putExtra("userListType", 5);
					intent.putExtra("postId", post.getId());
					context.startActivity(intent);
					break;
				case R.id.menu_move_post:
					Invoker.storeAndExecute(new PostMoveOrRepostCommand(context, post, true));
					break;
			}
			// false is returned for every item, handled or not.
			return false;
		});

		return popup;
	}

	/**
	 * Shows the menu for a full Project; each entry's visibility comes from the project's own
	 * permission checks.
	 */
	public static void generateProjectOverflow(final Context context, View v, Project project) {
		PopupMenu popup = new PopupMenu(context, v);

		popup.setOnMenuItemClickListener(item -> {
			switch (item.getItemId()) {

				case R.id.project_edit:
					// An unsupported project version blocks editing outright: a toast is shown and
					// no command runs.
					if (!project.isSupportedVersion()) {
						showToastMessage(context,
								context.getResources().getString(R.string.project_edit_incompatible));

						return false;
					} else if (project.hasSchedulingInfo()) {
						// Scheduling info only triggers a warning toast; editing still goes ahead
						// below.
						showToastMessage(context,
								context.getResources().getString(R.string.project_schedule_edit_incompatible));
					}
					Invoker.storeAndExecute(new LaunchProjectEditViewCommand(context, project));
					return true;

				case R.id.project_bulk_download:
					Invoker.storeAndExecute(new ProjectBulkDownloadCommand(context, project));
					return true;

				case R.id.project_generate_report:
					Invoker.storeAndExecute(new ProjectGenerateReportCommand(project.getId()));
					return true;

				case R.id.project_generate_pdf:
					Invoker.storeAndExecute(new ProjectGeneratePDFCommand(project.getId()));
					return true;

				case R.id.project_end:
					Invoker.storeAndExecute(new ProjectEndCommand(context, project));
					return true;

				case R.id.project_terminate:
					// Termination is keyed by the first project id, while report and PDF use
					// getId().
					Invoker.storeAndExecute(new ProjectTerminateCommand(context, project.getFirstProjectId()));
					return true;

				default:
			}

			return false;
		});
		popup.inflate(R.menu.menu_project_overflow);

		popup.getMenu().findItem(R.id.project_edit).setVisible(project.canEditTask());
		popup.getMenu().findItem(R.id.project_bulk_download).setVisible(project.canBulkDownload());
		popup.getMenu().findItem(R.id.project_generate_report).setVisible(project.canGenerateReports());
		popup.getMenu().findItem(R.id.project_generate_pdf).setVisible(project.canGenerateReports());
		MenuItem endTask = popup.getMenu().findItem(R.id.project_end);
		// Recurring projects get wording about ending a round; the item and its command are the
		// same either way.
		int title = project.isRecurring() ? R.string.project_end_round : R.string.project_end;
		endTask.setTitle(title);
		endTask.setVisible(project.canEndTask());
		popup.getMenu().findItem(R.id.project_terminate).setVisible(project.canTerminateTask());
		popup.show();
	}

	/**
	 * Shows the project menu for a TaskItem, deriving visibility from role names and the active
	 * tab rather than from permission checks on the item.
	 */
	public static void generateMyTasksOverflow(final Context context, View v, TaskItem project, String activeTab) {
		final String projectId = project.getId();

		boolean isCreator = false;
		boolean isManager = false;
		boolean isObserver = false;
		// With null roles all three flags stay false, so every entry ends up hidden.
		if (project.getRoles() != null) {
			isCreator = project.getRoles().contains("creator");
			isManager = project.getRoles().contains("manager");
			isObserver = project.getRoles().contains("observer");
		}

		// activeTab must be non-null, as equals is called on it.
		boolean isArchivedTasks = activeTab.equals("archivedTasks");
		PopupMenu popup = new PopupMenu(context, v);

		popup.setOnMenuItemClickListener(item -> {
			switch (item.getItemId()) {
				case R.id.project_generate_report:
					Invoker.storeAndExecute(new ProjectGenerateReportCommand(projectId));
					return true;

				case R.id.project_generate_pdf:
					Invoker.storeAndExecute(new ProjectGeneratePDFCommand(projectId));
					return true;

				case R.id.project_end:
					Invoker.storeAndExecute(new ProjectEndCommand(context, projectId, project.getIsRecurring()));
					return true;

				case R.id.project_terminate:
					Invoker.storeAndExecute(new ProjectTerminateCommand(context, projectId));
					return true;
			}

			return false;
		});
		popup.inflate(R.menu.menu_project_overflow);

		// Editing and bulk download are never offered from this menu.
		popup.getMenu().findItem(R.id.project_edit).setVisible(false);
		popup.getMenu().findItem(R.id.project_bulk_download).setVisible(false);
		popup.getMenu().findItem(R.id.project_generate_report).setVisible(isCreator || isManager || isObserver);
		popup.getMenu().findItem(R.id.project_generate_pdf).setVisible(isCreator || isManager || isObserver);
		// End and terminate are mutually exclusive on the recurring flag: a creator on a
		// non-archived tab sees end for one-off tasks and terminate for recurring ones.
		popup.getMenu().findItem(R.id.project_end).setVisible(isCreator && !isArchivedTasks && !project.getIsRecurring());
		popup.getMenu().findItem(R.id.project_terminate).setVisible(isCreator && !isArchivedTasks && project.getIsRecurring());
		popup.show();
	}

	/**
	 * Text posts and channels that disallow bulk download always hide the entry. Image and album
	 * posts show it; other kinds keep the resource's default visibility and title.
	 */
	private static void setupBulkDownloadPopupMenu(PopupMenu popup, Post post) {
		if (post.isTextPost() || !FokoSession.getInstance().getCurrentChannel().getSettings().canBulkDownload()) {
			popup.getMenu().findItem(R.id.feed_item_bulk_download).setVisible(false);
			return;
		}

		if (post.isImagePost()) {
			popup.getMenu().findItem(R.id.feed_item_bulk_download).setVisible(true);
			popup.getMenu().findItem(R.id.feed_item_bulk_download).setTitle(R.string.bulk_download_title_singular);
		} else if (post.isAlbumPost()) {
			popup.getMenu().findItem(R.id.feed_item_bulk_download).setVisible(true);
			// The title follows the album size: 1 item gives the singular title, 2 or more the
			// plural, and 0 leaves the default title.
			if (post.getContainerItemCount() == 1) {
				popup.getMenu().findItem(R.id.feed_item_bulk_download).setTitle(R.string.bulk_download_title_singular);
			} else if (post.getContainerItemCount() > 1) {
				popup.getMenu().findItem(R.id.feed_item_bulk_download).setTitle(R.string.bulk_download_title);
			}
		}
	}

	/**
	 * Shows a long, centred toast; used for the edit warnings above.
	 */
	public static void showToastMessage(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
