package co.eldador.app.dao;

import android.content.ContentResolver;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoDataManager;
import co.eldador.app.FokoSession;
import co.eldador.app.StandInServerTest;
import co.eldador.app.fokoud.AuthService;
import co.eldador.app.fokoud.PostService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.LoginResponse;
import co.eldador.app.sync.feed.PostFeedManager;
import co.eldador.app.tasks.StartTask;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The local data layer under Robolectric against the stand-in server: the start sync that a login
 * runs, the content provider with the entities' queries, the REST model to entity conversion and
 * the per-user database.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest extends StandInServerTest {

    /**
     * Id of the seeded user. It also names the database file, so the schema tests set it by hand
     * before anything opens the database.
     */
    private String mUserId;
    private String mTeamId;
    /**
     * volatile because the completion event can be set on one thread while waitFor reads it on
     * another.
     */
    private volatile boolean mStarted;

    /**
     * The event bus finds this handler by its name while the object is registered, and it marks
     * the start sync as done.
     */
    public void onEvent(StartTask.StartTaskCompleteEvent event) {
        mStarted = true;
    }

    /** Logs Ann in as the login screens do (AuthService, then FokoApplication.onLogin) and waits for the start sync. */
    private void login(Runnable seed) throws Exception {
        mUserId = mServer.addUser("ann@acme.test", "secret1", "Ann", "Lee");
        mTeamId = mServer.addCommunity("Acme", "acme", mUserId);
        // The seed runs after the user and community exist but before login, so whatever it adds
        // is part of the first start sync.
        seed.run();
        LoginResponse login = RestAPIFactory.create(AuthService.class)
                .login(AuthService.LoginRequest.buildLoginRequest("inst", "ann@acme.test", "secret1"));
        // Registration comes before onLogin so the completion event cannot be missed.
        // Unregistering after the wait keeps later events away from this instance.
        EventBus.getDefault().register(this);
        FokoApplication.instance.onLogin(login.getToken(), login.getUser());
        waitFor(() -> mStarted);
        EventBus.getDefault().unregister(this);
    }

    private File dbFile() {
        // The name is the fixed prefix followed by the user id; for user "u42" it is "foko-db" +
        // "u42" = "foko-dbu42".
        return FokoApplication.getContext().getDatabasePath("foko-db" + mUserId);
    }

    @Test
    public void loginStoresUserTeamAndChannelsAndLogoutDropsThem() throws Exception {
        // Both exist before any login, so the application must create them when it starts.
        assertNotNull(FokoSession.getInstance());
        assertNotNull(FokoDataManager.getInstance());
        login(() -> {
            String bob = mServer.addUser("bob@acme.test", "secret2", "Bob", "Ray");
            mServer.addMember(mTeamId, bob, false);
            // A channel with a null name and type "dm" between the two users is the one entry the
            // direct-message query must return below.
            mServer.addChannel(mTeamId, null, "dm", mUserId, bob);
        });
        ContentResolver cr = FokoApplication.getCR();

        assertTrue(dbFile().exists());
        User me = User.getCurrentUser(cr);
        assertEquals("Ann Lee", me.getFullName());
        assertEquals("ann@acme.test", me.getFirstEmail());
        List<Community> teams = Community.communitiesOfCurrentUser(cr);
        assertEquals(1, teams.size());
        assertEquals("Acme", teams.get(0).getName());
        assertEquals(mTeamId, FokoSession.getInstance().getCurrentCommunityId());
        // The user who created the community must be its admin. The current channel must be the
        // "general" channel, which the server makes with the community, since the test never adds
        // it.
        assertTrue(FokoSession.getInstance().isAdminOfCurrentCommunity());
        String generalId = mServer.findChannelId(mTeamId, "general");
        assertEquals(generalId, FokoSession.getInstance().getCurrentChannelId());
        assertEquals("general", Channel.getChannelWithId(generalId, cr).getName());
        List<Channel> dms = Channel.getDirectMessagesWithCommunityId(mTeamId, cr);
        assertEquals(1, dms.size());
        assertEquals("Bob Ray", User.getUserWithEmail("bob@acme.test", cr).getFullName());

        // Logout must delete this user's database file and clear the token, after which the
        // current-user query gives null.
        FokoApplication.instance.onLogout();
        assertFalse(dbFile().exists());
        assertNull(FokoSession.getInstance().getToken());
        assertNull(User.getCurrentUser(cr));
    }

    @Test
    public void feedPostsConvertedAndWrittenThroughProviderReadBack() throws Exception {
        login(() -> { });
        ContentResolver cr = FokoApplication.getCR();
        String channelId = FokoSession.getInstance().getCurrentChannelId();
        String bob = mServer.addUser("bob@acme.test", "secret2", "Bob", "Ray");
        mServer.addMember(mTeamId, bob, false);
        // The posts are added after login, so only the explicit refresh below can bring them in.
        String first = mServer.addPost(channelId, bob, "first #news");
        String second = mServer.addPost(channelId, mUserId, "second");
        mServer.likePost(first, mUserId);
        mServer.addComment(first, mUserId, "nice");

        PostFeedManager feed = new PostFeedManager(FokoApplication.getContext(), channelId);
        feed.requestRefresh();
        // The refresh runs in the background, so the first page of cached posts is polled until
        // both posts are there.
        waitFor(() -> feed.getFirstPageCachedPosts().size() == 2);

        List<Post> local = feed.getFirstPageCachedPosts();
        // Newest first: the post added second sits at index 0 and the first one at index 1.
        assertEquals(second, local.get(0).getId());
        Post post = local.get(1);
        co.eldador.app.fokoud.models.Post remote = RestAPIFactory.create(PostService.class).get(first);
        assertEquals(first, post.getId());
        assertEquals("first #news", post.getContent());
        assertEquals("Bob Ray", post.getOwner().getFullName());
        assertEquals(Integer.valueOf(1), post.getLikeCount());
        assertEquals(Integer.valueOf(1), post.getCommentCount());
        // With a single like, the latest-liker string is exactly that liker's id.
        assertEquals(mUserId, post.getLatestLikerIds());
        // Dates are compared with the server's REST model of the same post, so the conversion must
        // keep them unchanged.
        assertEquals(remote.getCreatedAt(), post.getCreatedAt());
        assertEquals(remote.getPokedAt(), post.getPokedAt());
        // Hashtags are stored as JSON and parsed back here; "#news" comes from the content "first
        // #news".
        assertEquals("#news", FokoudModelConverter.toFokoudHashtags(post.getHashtagsJSON()).get(0).getTag());

        post.setContent("edited");
        post.update(cr);
        assertEquals("edited", Post.getPostWithId(first, cr).getContent());
        // The edit and the delete both go through the content provider, and the feed's cached
        // first page drops from 2 posts to 1 after the delete.
        Post.localDelete(first, cr);
        assertNull(Post.getPostWithId(first, cr));
        assertEquals(1, feed.getFirstPageCachedPosts().size());
    }

    @Test
    public void signupOpensTheUsersDatabaseAndUpgradeKeepsOtherTables() throws Exception {
        // No login in this test: the id only makes dbFile() name the file to prepare.
        mUserId = "u42";
        // A database left at schema 66 with a post in it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(dbFile(), null);
        // The tables are made with the current definitions and the version is then lowered to 66.
        // Opening the database runs the upgrade from 66, which must keep the POST row.
        DaoMaster.createAllTables(old, false);
        old.execSQL("INSERT INTO POST (ID, CONTENT) VALUES (?, ?)", new Object[]{"p1", "kept"});
        old.setVersion(66);
        old.close();

        // Signup opens that user's database without a token, so the session stays unauthenticated
        // while the database is upgraded to SCHEMA_VERSION.
        FokoApplication.onSignup(mUserId, "u42@acme.test", "signup");
        assertFalse(FokoSession.getInstance().isAuthenticated());
        assertEquals(DaoMaster.SCHEMA_VERSION, FokoDataManager.getInstance().getDB().getVersion());
        assertEquals("kept", Post.getPostWithId("p1", FokoApplication.getCR()).getContent());
    }

    /** A user database from before the app's feature flags (schema 28) upgrades and keeps its signed-in row. */
    @Test
    public void upgradeFromSchema28KeepsTheAppRow() throws Exception {
        mUserId = "u28";
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(dbFile(), null);
        DaoMaster.createAllTables(old, false);
        // APP is rebuilt with only five columns and a row holding a user id and token. The upgrade
        // from 28 must bring the table to the current schema while keeping both values.
        old.execSQL("DROP TABLE APP");
        old.execSQL("CREATE TABLE APP (ID TEXT PRIMARY KEY NOT NULL, CURRENT_USER_ID TEXT, EMAIL TEXT, TOKEN TEXT, CHANNELS_WITH_ACTIVITY TEXT)");
        old.execSQL("INSERT INTO APP (ID, CURRENT_USER_ID, EMAIL, TOKEN) VALUES (?, ?, ?, ?)", new Object[]{"a1", "u28", "u28@acme.test", "tok"});
        old.setVersion(28);
        old.close();

        FokoApplication.onSignup(mUserId, "u28@acme.test", "signup");
        assertEquals(DaoMaster.SCHEMA_VERSION, FokoDataManager.getInstance().getDB().getVersion());
        App app = App.getInstance(FokoApplication.getCR());
        assertEquals("u28", app.getCurrentUserId());
        assertEquals("tok", app.getToken());
    }
}
