/*
 * Moves or reshares one post into a target channel through the post service, as chosen by a
 * constructor flag. For both kinds of operation, the post the server returns is converted to the
 * local model and posted as a ReshareEvent.
 */
package co.eldador.app.tasks;

import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.fokoud.PostService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Post;
import co.eldador.app.fokoud.models.PostMoveRequest;
import co.eldador.app.fokoud.models.PostReshareRequest;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import retrofit.RestAdapter;

public class MoveOrRepostTask implements AsyncExecutor.RunnableEx {
	
	private static final String TAG = MoveOrRepostTask.class.getSimpleName();
	
	private String mChannelId;
	private String mPostId;
    private boolean mIsMove;
    // If a move task we perform the move, else a reshare

	public MoveOrRepostTask(String postId, String targetChannelId, boolean move) {
		mChannelId = targetChannelId;
		mPostId = postId;
        mIsMove = move;
	}

	@Override
	public void run() throws Exception {
        // Built with full request logging, unlike the one-argument create used elsewhere in these
        // tasks.
        PostService postSvc = RestAPIFactory.create(PostService.class, RestAdapter.LogLevel.FULL);

        Post post = null;

        if(mIsMove) {
            post = postSvc.move(mPostId, new PostMoveRequest(mChannelId));
        } else {
            post = postSvc.reshare(mPostId, new PostReshareRequest(mChannelId));
        }

		// The converted post is only delivered in the event; nothing here writes it to local
		// storage.
		EventBus.getDefault().post(new ReshareEvent(FokoudModelConverter.toDAOPost(post)));
	}


    public class ReshareEvent {
        private final co.eldador.app.dao.Post mPost;

        public ReshareEvent(co.eldador.app.dao.Post newPost) {
            mPost = newPost;
        }

        public co.eldador.app.dao.Post getPost() {
            return mPost;
        }
    }


	/**
	 * Event fired when the task fails
	 */
	public static class ReshareExceptionEvent extends GenericTask.ExceptionEvent {

		/**
		 * Carries the failure through GenericTask.ExceptionEvent so receivers can recognise a
		 * failed move or reshare.
		 */
		public ReshareExceptionEvent(Throwable error) {
			super(error);
		}

	}
	
}
