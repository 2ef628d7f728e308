package co.eldador.app.fokoud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import co.eldador.app.FokoSession;
import co.eldador.app.StandInServerTest;
import co.eldador.app.fokoud.models.Bot;
import co.eldador.app.fokoud.models.ErrorResponse;
import co.eldador.app.fokoud.models.LoginResponse;
import co.eldador.app.fokoud.models.Member;
import co.eldador.app.fokoud.models.Post;
import co.eldador.app.fokoud.models.StartData;
import co.eldador.app.fokoud.models.User;
import co.eldador.app.fokoud.models.Userlist;
import co.eldador.app.utilities.DummyBody;

import retrofit.RetrofitError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The REST layer as RestAPIFactory builds it, against the stand-in server: log in, the token on
 * later calls, members parsed by their type, dates in the wire format, and errors read as
 * ErrorResponse.
 */
@RunWith(RobolectricTestRunner.class)
public class RestAPIFactoryTest extends StandInServerTest {

    private String mAnn;
    private String mTeam;

    private void seed() {
        mAnn = mServer.addUser("ann@acme.test", "secret1", "Ann", "Lee");
        mTeam = mServer.addCommunity("Acme", "acme", mAnn);
    }

    private void logIn() {
        LoginResponse login = RestAPIFactory.create(AuthService.class)
                .login(AuthService.LoginRequest.buildLoginRequest("inst", "ann@acme.test", "secret1"));
        assertEquals(mAnn, login.getUser().getId());
        // Only the session's onLogin is called, not the application's, so no start sync runs. The
        // calls that follow succeed only after it, while start fails with 401 before it.
        FokoSession.getInstance().onLogin(login.getToken(), login.getUser().getId(), login.getUser().getFirstEmail());
    }

    @Test
    public void servicesLogInAndReadBackWhatWasCreated() throws Exception {
        seed();
        String bob = mServer.addUser("bob@acme.test", "secret2", "Bob", "Ray");
        mServer.addMember(mTeam, bob, false);
        mServer.addUserList(mTeam, "Crew", mAnn, bob);
        mServer.addBot(mTeam, "Helper", "http://127.0.0.1/bot.png");
        logIn();

        StartData start = RestAPIFactory.create(UserService.class).start(new DummyBody());
        assertEquals("Acme", start.getCommunities().get(0).getName());
        // The websocket address must point at this server's port, so the server builds it from the
        // port it is bound to.
        assertTrue(start.getWebsocketUrl().startsWith("ws://127.0.0.1:" + mServer.getPort() + "/"));

        Post draft = new Post();
        draft.setChannelId(mServer.findChannelId(mTeam, "general"));
        draft.setContent("hello team");
        PostService posts = RestAPIFactory.create(PostService.class);
        Post created = posts.create(draft);
        // The new post must head the channel feed, read with a page size of 20.
        assertEquals(created.getId(), RestAPIFactory.create(ChannelService.class)
                .getFeedPosts(draft.getChannelId(), 20).getFeedPosts().get(0).getId());
        posts.like(created.getId(), new DummyBody());
        Post read = posts.get(created.getId());
        assertEquals("hello team", read.getContent());
        assertEquals(Integer.valueOf(1), read.getLikeCount());
        assertEquals(mAnn, read.getOwner().getId());
        // Dates keep their milliseconds through the wire format.
        SimpleDateFormat wire = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        assertEquals(mServer.getPostJson(created.getId()).get("createdAt").getAsString(), wire.format(read.getCreatedAt()));

        // Members arrive as one list of subtypes: 2 users (the creator and the added member), the
        // user list and the bot, 4 in all. Any member that is neither a User nor a Userlist is
        // cast to Bot.
        List<Member> members = RestAPIFactory.create(CommunityService.class).getMembers(mTeam, null, null, null, null);
        int users = 0;
        for (Member m : members) {
            if (m instanceof User) {
                users++;
            } else if (m instanceof Userlist) {
                assertEquals("Crew", m.getName());
                // The list was made with both users, so its count is 2.
                assertEquals(2, ((Userlist) m).getUserCount());
            } else {
                assertEquals("http://127.0.0.1/bot.png", ((Bot) m).getAvatarURL());
            }
        }
        assertEquals(2, users);
        assertEquals(4, members.size());
    }

    /** The status and body of the error a call ends in. */
    private static ErrorResponse.Error errorOf(Runnable call, int status) {
        // A call that does not throw reaches fail, so the final return is never reached.
        try {
            call.run();
        } catch (RetrofitError e) {
            assertEquals(status, e.getResponse().getStatus());
            // The status must match both in the HTTP response and in the parsed body.
            ErrorResponse.Error error = ErrorResponse.buildFromError(e).getError();
            assertEquals(status, error.getStatusCode());
            return error;
        }
        fail("no error");
        return null;
    }

    @Test
    public void errorsAreReadAsErrorResponse() throws Exception {
        seed();
        AuthService auth = RestAPIFactory.create(AuthService.class);
        assertTrue(errorOf(() -> auth.login(AuthService.LoginRequest.buildLoginRequest("inst", "ann@acme.test", "wrong")), 401)
                .isCode(AuthService.LoginErrorCodes.LOGIN_FAILED));
        // Before logIn the session has no token, so start fails with 401.
        errorOf(() -> RestAPIFactory.create(UserService.class).start(new DummyBody()), 401);
        assertTrue(errorOf(() -> auth.signup(new AuthService.SignupRequest("inst", "not-an-email")), 422)
                .isCode(AuthService.SignupErrorCodes.INVALID_EMAIL));

        logIn();
        // Once logged in, an unknown post id gives 404 with the code MODEL_NOT_FOUND.
        assertEquals("MODEL_NOT_FOUND", errorOf(() -> RestAPIFactory.create(PostService.class).get("nope"), 404).getCode());
    }
}
