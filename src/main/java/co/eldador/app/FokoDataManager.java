/*
 * Manages one local SQLite database per user for the app, through a single shared instance,
 * together with the ordered schema steps that bring an older database file up to the current
 * layout. A caller creates the instance once with a context and a session. If the session already
 * names a user, that user's file opens at once; otherwise opening waits for signup or login. Login
 * writes the user record and the single App row through the content resolver, then starts the
 * startup task. Every open and every logout first empties, closes and deletes whatever database
 * file is open. On open, the helper applies each registered step whose version range fits inside
 * the upgrade range, in list order.
 */
package co.eldador.app;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.eldador.app.dao.App;
import co.eldador.app.dao.AppDao;
import co.eldador.app.dao.ChannelDao;
import co.eldador.app.dao.CommunityDao;
import co.eldador.app.dao.DaoMaster;
import co.eldador.app.dao.DaoSession;
import co.eldador.app.dao.FileDao;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.InvitationDao;
import co.eldador.app.dao.PlaceDao;
import co.eldador.app.dao.PostDao;
import co.eldador.app.dao.ProjectDao;
import co.eldador.app.dao.QueueUploadFileDao;
import co.eldador.app.dao.QueueUploadPostDao;
import co.eldador.app.dao.ReadCheckpointDao;
import co.eldador.app.dao.UserCommunityDao;
import co.eldador.app.dao.UserDao;
import co.eldador.app.fokoud.models.User;
import co.eldador.app.tasks.StartTask;
import co.eldador.app.utilities.Logger;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one open database, its helper and its DAO session at a time; all three are null until a
 * user id is known and again after logout.
 */
public class FokoDataManager {

	/**
	 * One schema step from oldVersion() to oldVersion()+1; migrate changes the open database in
	 * place during the helper's upgrade call. A subclass only takes effect once an instance is
	 * added to FokoOpenHelper's list.
	 */
	public static abstract class Migration {
		public abstract int oldVersion();

		/**
		 * Always exactly one above oldVersion, so each step covers a single version bump;
		 * onUpgrade compares both ends with the requested range.
		 */
		public int newVersion() {
			return oldVersion() + 1;
		}

		public abstract void migrate(SQLiteDatabase db);
	}

	private static List<String> tableColumns(SQLiteDatabase db, String table) {
		List<String> columns = new ArrayList<String>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			int nameIndex = cursor.getColumnIndex("name");
			while (cursor.moveToNext()) {
				columns.add(cursor.getString(nameIndex));
			}
		} finally {
			// Closed in finally so the cursor is released even if reading a row throws.
			cursor.close();
		}
		return columns;
	}

	/**
	 * Rebuilds USER from the current model; rows in the dropped table are not carried over.
	 */
	static class MigrationToV67 extends Migration {

		@Override
		public int oldVersion() {
			return 66;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			// The true flags mean IF EXISTS on the drop and IF NOT EXISTS on the create, so the
			// step does not fail when USER is missing.
			UserDao.dropTable(db, true);
			UserDao.createTable(db, true);
		}

	}

	static class MigrationToV66 extends Migration {

		@Override
		public int oldVersion() {
			return 65;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			ProjectDao.dropTable(db, true);
			ProjectDao.createTable(db, true);
		}

	}

	static class MigrationToV65 extends Migration {

		@Override
		public int oldVersion() {
			return 64;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			PostDao.dropTable(db, true);
			PostDao.createTable(db, true);
		}

	}

	static class MigrationToV64 extends Migration {

		@Override
		public int oldVersion() {
			return 63;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			FileDao.dropTable(db, true);
			FileDao.createTable(db, true);
		}

	}

	/**
	 * Like several other steps, this one drops and recreates PROJECT, so no project rows survive
	 * an upgrade that passes through it.
	 */
	static class MigrationToV63 extends Migration {

		@Override
		public int oldVersion() {
			return 62;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			ProjectDao.dropTable(db, true);
			ProjectDao.createTable(db, true);
		}

	}

	static class MigrationToV62 extends Migration {

		@Override
		public int oldVersion() {
			return 61;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			ProjectDao.dropTable(db, true);
			ProjectDao.createTable(db, true);
		}

	}

	static class MigrationToV61 extends Migration {

		@Override
		public int oldVersion() {
			return 60;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			// FILE and POST both end up empty, with the columns of the current model.
			FileDao.dropTable(db, true);
			FileDao.createTable(db, true);
			PostDao.dropTable(db, true);
			PostDao.createTable(db, true);
		}

	}

	static class MigrationToV60 extends Migration {

		@Override
		public int oldVersion() {
			return 59;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			CommunityDao.dropTable(db, true);
			CommunityDao.createTable(db, true);
		}

	}

	static class MigrationToV59 extends Migration {

		@Override
		public int oldVersion() {
			return 58;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			ProjectDao.dropTable(db, true);
			ProjectDao.createTable(db, true);
			PostDao.dropTable(db, true);
			PostDao.createTable(db, true);
		}

	}

	static class MigrationToV58 extends Migration {

		@Override
		public int oldVersion() {
			return 57;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			// Rebuilds eleven tables in one step and empties all of them. USER and APP are not
			// touched here, so the stored user and the App row survive this step.
			FileDao.dropTable(db, true);
			FileDao.createTable(db, true);

			CommunityDao.dropTable(db, true);
			CommunityDao.createTable(db, true);

			PostDao.dropTable(db, true);
			PostDao.createTable(db, true);

			ChannelDao.dropTable(db, true);
			ChannelDao.createTable(db, true);

			InvitationDao.dropTable(db, true);
			InvitationDao.createTable(db, true);

			UserCommunityDao.dropTable(db, true);
			UserCommunityDao.createTable(db, true);

			ProjectDao.dropTable(db, true);
			ProjectDao.createTable(db, true);

			QueueUploadFileDao.dropTable(db, true);
			QueueUploadFileDao.createTable(db, true);

			QueueUploadPostDao.dropTable(db, true);
			QueueUploadPostDao.createTable(db, true);

			PlaceDao.dropTable(db, true);
			PlaceDao.createTable(db, true);

			ReadCheckpointDao.dropTable(db, true);
			ReadCheckpointDao.createTable(db, true);
		}

	}

	static class MigrationToV57 extends Migration {

		@Override
		public int oldVersion() {
			return 56;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			ProjectDao.dropTable(db, true);
			ProjectDao.createTable(db, true);
		}

	}

	static class MigrationToV56 extends Migration {

		@Override
		public int oldVersion() {
			return 55;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			ProjectDao.dropTable(db, true);
			ProjectDao.createTable(db, true);
		}

	}

	static class MigrationToV55 extends Migration {

		@Override
		public int oldVersion() {
			return 54;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			// Only the read-checkpoint table is reset; every other table keeps its rows.
			ReadCheckpointDao.dropTable(db, true);
			ReadCheckpointDao.createTable(db, true);
		}

	}

	static class MigrationToV54 extends Migration {

		@Override
		public int oldVersion() {
			return 53;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			UserDao.dropTable(db, true);
			UserDao.createTable(db, true);
		}

	}

	static class MigrationToV53 extends Migration {

		@Override
		public int oldVersion() {
			return 52;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			PostDao.dropTable(db, true);
			PostDao.createTable(db, true);
		}

	}

	static class MigrationToV52 extends Migration {

		@Override
		public int oldVersion() {
			return 51;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			// Both upload queue tables are emptied, so any uploads still queued before the upgrade
			// are dropped.
			QueueUploadFileDao.dropTable(db, true);
			QueueUploadFileDao.createTable(db, true);

			QueueUploadPostDao.dropTable(db, true);
			QueueUploadPostDao.createTable(db, true);
		}

	}

	static class MigrationToV51 extends Migration {

		@Override
		public int oldVersion() {
			return 50;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			PostDao.dropTable(db, true);
			PostDao.createTable(db, true);
		}

	}

	static class MigrationToV50 extends Migration {

		@Override
		public int oldVersion() {
			return 49;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			CommunityDao.dropTable(db, true);
			CommunityDao.createTable(db, true);
		}

	}

	static class MigrationToV49 extends Migration {

		@Override
		public int oldVersion() {
			return 48;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			ProjectDao.dropTable(db, true);
			ProjectDao.createTable(db, true);
		}

	}

	static class MigrationToV48 extends Migration {

		@Override
		public int oldVersion() {
			return 47;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			// Community rows are discarded, while APP is only extended, so its existing row keeps
			// its values.
			CommunityDao.dropTable(db, true);
			CommunityDao.createTable(db, true);
			// Feature flags added to app
			if (!tableColumns(db, "APP").contains("FEATURE_FLAGS_JSON")) {
				// The column check guards this line, so running the step against an APP table that
				// already has the column does not fail with a duplicate-column error.
				db.execSQL("ALTER TABLE APP ADD COLUMN FEATURE_FLAGS_JSON STRING;");
			}
		}

	}

	static class MigrationToV47 extends Migration {

		@Override
		public int oldVersion() {
			return 46;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			ProjectDao.dropTable(db, true);
			ProjectDao.createTable(db, true);
		}

	}

	static class MigrationToV46 extends Migration {

		@Override
		public int oldVersion() {
			return 45;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			ProjectDao.dropTable(db, true);
			ProjectDao.createTable(db, true);
		}

	}

	static class MigrationToV45 extends Migration {

		@Override
		public int oldVersion() {
			return 44;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			// Only CHANNEL is rebuilt; this step touches no other table.
			ChannelDao.dropTable(db, true);
			ChannelDao.createTable(db, true);
		}

	}

	static class MigrationToV44 extends Migration {

		@Override
		public int oldVersion() {
			return 43;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			PostDao.dropTable(db, true);
			PostDao.createTable(db, true);
		}

	}

	static class MigrationToV43 extends Migration {

		@Override
		public int oldVersion() {
			return 42;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			ProjectDao.dropTable(db, true);
			ProjectDao.createTable(db, true);
		}

	}

	static class MigrationToV42 extends Migration {

		@Override
		public int oldVersion() {
			return 41;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			ChannelDao.dropTable(db, true);
			ChannelDao.createTable(db, true);
		}

	}

	/**
	 * Stays in the list as a step that changes nothing, so an upgrade across 40 to 41 logs it and
	 * leaves the schema as it is.
	 */
	static class MigrationToV41 extends Migration {

		@Override
		public int oldVersion() {
			return 40;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			// nothing to do
		}

	}

	static class MigrationToV40 extends Migration {

		@Override
		public int oldVersion() {
			return 39;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			PostDao.dropTable(db, true);
			PostDao.createTable(db, true);
		}

	}

	static class MigrationToV39 extends Migration {

		@Override
		public int oldVersion() {
			return 38;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			PostDao.dropTable(db, true);
			PostDao.createTable(db, true);
		}

	}

	static class MigrationToV38 extends Migration {

		@Override
		public int oldVersion() {
			return 37;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			ChannelDao.dropTable(db, true);
			ChannelDao.createTable(db, true);
		}

	}

	static class MigrationToV37 extends Migration {

		@Override
		public int oldVersion() {
			return 36;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			ProjectDao.dropTable(db, true);
			ProjectDao.createTable(db, true);
		}

	}

	static class MigrationToV36 extends Migration {

		@Override
		public int oldVersion() {
			return 35;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			CommunityDao.dropTable(db, true);
			CommunityDao.createTable(db, true);
			ChannelDao.dropTable(db, true);
			ChannelDao.createTable(db, true);
		}

	}

	static class MigrationToV35 extends Migration {

		@Override
		public int oldVersion() {
			return 34;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			PostDao.dropTable(db, true);
			PostDao.createTable(db, true);
		}

	}

	static class MigrationToV34 extends Migration {

		@Override
		public int oldVersion() {
			return 33;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			InvitationDao.dropTable(db, true);
			InvitationDao.createTable(db, true);
		}

	}

	static class MigrationToV33 extends Migration {

		@Override
		public int oldVersion() {
			return 32;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			ProjectDao.dropTable(db, true);
			ProjectDao.createTable(db, true);
		}

	}

	static class MigrationToV32 extends Migration {

		@Override
		public int oldVersion() {
			return 31;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			// altered user, type is left out of the copied columns
			db.execSQL("ALTER TABLE USER RENAME TO USER2;");
			// With false, there is no IF NOT EXISTS; this succeeds because USER was just renamed
			// away, and the new table gets the current model's columns.
			UserDao.createTable(db, false);
			String fields = "";
			String sep = "";
			// The copy names every current User column except Type that already exists in USER2.
			List<String> oldColumns = tableColumns(db, "USER2");
			Property[] clAllProperties = UserDao.AllProperties;
			for (Property property : clAllProperties) {
				// The comparison is by identity against the Property object in UserDao.Properties,
				// not by column name.
				if (property == UserDao.Properties.Type || !oldColumns.contains(property.columnName)) {
					continue;
				}
				// Builds a comma list. For example, if USER2 has columns A, B and TYPE and the
				// model also has C, fields becomes A,B.
				fields += sep + property.columnName;
				sep = ",";
			}
			// Copies rows by naming matching columns on both sides; model columns missing from
			// fields take the new table's defaults. If no column matched, fields is empty and the
			// statement is not valid SQL, so the step throws.
			db.execSQL("INSERT INTO USER(" + fields + ") SELECT " + fields + " FROM USER2");
			// Runs only after the copy succeeds; a failing INSERT stops the step before USER2 is
			// dropped.
			db.execSQL("DROP TABLE USER2;");
		}

	}

	static class MigrationToV31 extends Migration {

		@Override
		public int oldVersion() {
			return 30;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			PostDao.dropTable(db, true);
			PostDao.createTable(db, true);
			ProjectDao.dropTable(db, true);
			ProjectDao.createTable(db, true);
		}

	}

	static class MigrationToV30 extends Migration {

		@Override
		public int oldVersion() {
			return 29;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			// nothing to do
		}

	}

	static class MigrationToV29 extends Migration {

		@Override
		public int oldVersion() {
			return 28;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			// The old table must be moved aside first so that AppDao.createTable can create APP
			// with the current model's columns.
			db.execSQL("ALTER TABLE APP RENAME TO APP2;");
			// Same rebuild as for USER, but only the current App columns that already exist in
			// APP2 are copied.
			AppDao.createTable(db, false);
			String fields = "";
			String sep = "";
			List<String> oldColumns = tableColumns(db, "APP2");
			Property[] clAllProperties = AppDao.AllProperties;
			for (Property property : clAllProperties) {
				// No property is excluded here, unlike the USER rebuild; the only filter is
				// whether the column already exists in APP2.
				if (!oldColumns.contains(property.columnName)) {
					continue;
				}
				fields += sep + property.columnName;
				sep = ",";
			}
			// Copies the App row or rows across; new model columns stay at the new table's
			// defaults.
			db.execSQL("INSERT INTO APP(" + fields + ") SELECT " + fields + " FROM APP2");
			db.execSQL("DROP TABLE APP2;");
		}

	}

	static class MigrationToV28 extends Migration {

		@Override
		public int oldVersion() {
			return 27;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			CommunityDao.dropTable(db, true);
			CommunityDao.createTable(db, true);
		}

	}

	static class MigrationToV27 extends Migration {

		@Override
		public int oldVersion() {
			return 26;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			CommunityDao.dropTable(db, true);
			CommunityDao.createTable(db, true);
			ChannelDao.dropTable(db, true);
			ChannelDao.createTable(db, true);
		}

	}

	static class MigrationToV26 extends Migration {

		@Override
		public int oldVersion() {
			return 25;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			ChannelDao.dropTable(db, true);
			ChannelDao.createTable(db, true);
		}

	}

	static class MigrationToV25 extends Migration {

		@Override
		public int oldVersion() {
			return 24;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			PostDao.dropTable(db, true);
			PostDao.createTable(db, true);
		}

	}

	static class MigrationToV24 extends Migration {

		@Override
		public int oldVersion() {
			return 23;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			// PLACE is rebuilt before POST, and both are emptied.
			PlaceDao.dropTable(db, true);
			PlaceDao.createTable(db, true);
			PostDao.dropTable(db, true);
			PostDao.createTable(db, true);
		}

	}

	static class MigrationToV23 extends Migration {

		@Override
		public int oldVersion() {
			return 22;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			QueueUploadFileDao.dropTable(db, true);
			QueueUploadFileDao.createTable(db, true);
			// Only created if absent and never dropped, so an existing post upload queue keeps its
			// rows while the file queue is emptied.
			QueueUploadPostDao.createTable(db, true);
		}

	}

	static class MigrationToV22 extends Migration {

		@Override
		public int oldVersion() {
			return 21;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			// Creates the file upload queue only if it is missing; an existing table is left as it
			// is.
			QueueUploadFileDao.createTable(db, true);
		}

	}

	static class MigrationToV21 extends Migration {

		@Override
		public int oldVersion() {
			return 20;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			// SQLite's ADD COLUMN leaves existing FILE rows with NULL in the new column, and
			// throws if the column already exists.
			db.execSQL("ALTER TABLE FILE ADD COLUMN ADJUSTED_DOMINANT_COLOR INTEGER;");
		}

	}

	static class MigrationToV20 extends Migration {

		@Override
		public int oldVersion() {
			return 19;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			// A plain DROP TABLE without IF EXISTS throws if PROJECT is absent, which aborts the
			// upgrade; the recreate then uses the current model.
			db.execSQL("DROP TABLE PROJECT;");
			ProjectDao.createTable(db, true);
		}

	}

	static class MigrationToV19 extends Migration {

		@Override
		public int oldVersion() {
			return 18;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			// Same pattern as the PROJECT step: INVITATION must exist or the drop throws.
			db.execSQL("DROP TABLE INVITATION;");
			InvitationDao.createTable(db, true);
		}

	}

	static class MigrationToV18 extends Migration {

		@Override
		public int oldVersion() {
			return 17;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			db.execSQL("DROP TABLE POST;");
			PostDao.createTable(db, true);
		}

	}

	static class MigrationToV17 extends Migration {

		@Override
		public int oldVersion() {
			return 16;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			// Creates PROJECT only when absent; an existing table and its rows are kept.
			ProjectDao.createTable(db, true);
		}

	}

	static class MigrationToV16 extends Migration {

		@Override
		public int oldVersion() {
			return 15;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			db.execSQL("DROP TABLE POST;");
			PostDao.createTable(db, true);
		}

	}

	static class MigrationToV15 extends Migration {

		@Override
		public int oldVersion() {
			return 14;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			db.execSQL("ALTER TABLE APP ADD COLUMN CHANNELS_WITH_ACTIVITY STRING;");
		}
	}

	static class MigrationToV14 extends Migration {

		@Override
		public int oldVersion() {
			return 13;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			db.execSQL("DROP TABLE POST;");
			PostDao.createTable(db, true);
		}

	}

	static class MigrationToV13 extends Migration {

		@Override
		public int oldVersion() {
			return 12;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			// Each of the three drops requires its table to exist. The channel table that follows
			// is created only if missing.
			db.execSQL("DROP TABLE TAGPAGE;");
			db.execSQL("DROP TABLE USER_TAGPAGE;");
			db.execSQL("DROP TABLE TAGPAGE_POST;");
			ChannelDao.createTable(db, true);
		}

	}

	static class MigrationToV12 extends Migration {

		@Override
		public int oldVersion() {
			return 11;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			// COMMENT is dropped outright, while FILE and POST keep their rows and gain columns
			// that hold NULL for existing rows.
			db.execSQL("DROP TABLE COMMENT;");
			db.execSQL("ALTER TABLE FILE ADD COLUMN DOMINANT_COLOR INTEGER;");
			db.execSQL("ALTER TABLE POST ADD COLUMN OWNER_POST_ID STRING;");
		}

	}

	static class MigrationToV11 extends Migration {

		@Override
		public int oldVersion() {
			return 10;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			// LocalImagePath added
			db.execSQL("ALTER TABLE POST ADD COLUMN LOCAL_IMAGE_PATH STRING;");
		}

	}

	static class MigrationToV10 extends Migration {

		@Override
		public int oldVersion() {
			return 9;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			// Three separate ALTER statements, because SQLite adds only one column per ALTER
			// TABLE; existing posts get NULL in each.
			db.execSQL("ALTER TABLE POST ADD COLUMN POST_TYPE STRING;");
			db.execSQL("ALTER TABLE POST ADD COLUMN PARENT_POST_ID STRING;");
			db.execSQL("ALTER TABLE POST ADD COLUMN CONTAINER_ITEM_COUNT INTEGER;");
		}

	}

	static class MigrationToV9 extends Migration {

		@Override
		public int oldVersion() {
			return 8;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			db.execSQL("ALTER TABLE FILE ADD COLUMN ORIGINAL_URL STRING;");
		}

	}

	static class MigrationToV4 extends Migration {

		@Override
		public int oldVersion() {
			return 3;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			// ACTIVITY is added to the old table before the rename, so the old table holds that
			// column when the copy below runs.
			db.execSQL("ALTER TABLE COMMUNITY ADD COLUMN ACTIVITY STRING;");
			db.execSQL("ALTER TABLE COMMUNITY RENAME TO COMMUNITY2;");
			// Creates COMMUNITY fresh with the current model's columns; false is fine because the
			// old table now lives under COMMUNITY2.
			CommunityDao.createTable(db, false);
			StringBuffer columns = new StringBuffer();
			String sep = "";
			Property[] clAllProperties = CommunityDao.AllProperties;
			for (Property property : clAllProperties) {
				// These four model columns are left out of the copy, so copied rows get the new
				// table's defaults for them. Every other current column is named on both sides and
				// must exist in COMMUNITY2, or the INSERT throws.
				if (property == CommunityDao.Properties.LastPostSeenId) {
					continue;
				}
				if (property == CommunityDao.Properties.PostTouchedAt) {
					continue;
				}
				if (property == CommunityDao.Properties.PostCreatedAt) {
					continue;
				}
				if (property == CommunityDao.Properties.InvitationCount) {
					continue;
				}
				columns.append(sep);
				columns.append(property.columnName);
				sep = ",";
			}
			String fields = columns.toString();
			// Matching columns are copied by name, and then the renamed table is dropped.
			db.execSQL("INSERT INTO COMMUNITY(" + fields + ") SELECT " + fields + " FROM COMMUNITY2");
			db.execSQL("DROP TABLE COMMUNITY2;");
			// POST changes ride along in the same step; existing posts get NULL in both new
			// columns.
			db.execSQL("ALTER TABLE POST ADD COLUMN OPENED_AT INTEGER;");
			db.execSQL("ALTER TABLE POST ADD COLUMN COMMENTS_OPENED_AT INTEGER;");
		}

	}

	static class MigrationToV3 extends Migration {

		@Override
		public int oldVersion() {
			return 2;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			db.execSQL("ALTER TABLE POST ADD COLUMN META_JSON STRING;");
		}

	}

	static class MigrationToV2 extends Migration {

		@Override
		public int oldVersion() {
			return 1;
		}

		@Override
		public void migrate(SQLiteDatabase db) {
			// TAGPAGE gains a column here and is dropped entirely by the step to version 13.
			db.execSQL("ALTER TABLE TAGPAGE ADD COLUMN BANNER_SHOWN INTEGER;");
		}

	}

	/**
	 * Prefix of the per-user database file name; initLocalDatabase appends the user id, so user id
	 * 42 opens foko-db42.
	 */
	private static final String DB_FILE = "foko-db";
	private static final String TAG = "FokoDataManager";

	/**
	 * Set by createInstance and cleared by destroyInstance; getInstance returns null outside that
	 * window.
	 */
	private static FokoDataManager singleton;
	/**
	 * Monitor taken only around the assignment in createInstance.
	 */
	private static final Object lock = new Object();

	/**
	 * Returns the singleton instance of this class.
	 * 
	 * @return instance of the datamanager
	 */
	public static FokoDataManager getInstance() {
		// Null before createInstance and after destroyInstance, so callers must handle a missing
		// instance.
		return singleton;
	}

	public static FokoDataManager createInstance(Context context, FokoSession session) {
		// Throws on a second call while an instance exists; after destroyInstance the check passes
		// again.
		if (singleton != null) {
			throw new IllegalStateException("This method should only be called once.");
		}

		synchronized (lock) {
			// The constructor may open the user's database on the calling thread, including any
			// schema upgrade.
			singleton = new FokoDataManager(context, session);
		}
		return singleton;
	}

	public static void destroyInstance() {
		// Only clears the static reference; the old instance's database and helper stay open
		// unless onLogout ran first.
		singleton = null;
	}

	/**
	 * Used to build the helper, to reach the content resolver and string resources, and to delete
	 * the database file.
	 */
	private Context mContext;

	/**
	 * The session, database and helper below are set together in initLocalDatabase and cleared
	 * together in destroyCurrentDB.
	 */
	private DaoSession daoSession;
	private SQLiteDatabase db;
	private FokoOpenHelper mHelper;

	/**
	 * Opens a database only if the session already names a user; otherwise everything stays null
	 * until onSignup or onLogin.
	 */
	private FokoDataManager(Context context, FokoSession session) {

		mContext = context;

		// Initialize the database.
		setupLocalDatabase(session);
	}

	/**
	 * Initializes the local database for the given user.
	 * 
	 * @param newUserId
	 */
	public void onSignup(String newUserId) {
		// Replaces whatever database is open with one for this user id; the previous file is
		// emptied and deleted first.
		initLocalDatabase(newUserId);
	}

	public void onLogin(String token, User user) {
		try {
			// A null session means no database is open yet, so one is opened for the logged-in
			// user before any record is written.
			if (daoSession == null) {
				onSignup(user.getId());
			}
			// The user record is stored first, and its id and first email are then copied into the
			// App row. Only after both writes is the start task launched with Login as its source.
			co.eldador.app.dao.User curUser = createCurrentUser(user);
			initAppEntity(curUser, token);

			Logger.i(TAG, "StartTask-onLogin");
			FokoApplication fokoApplication = FokoApplication.instance;
			fokoApplication.runStartTask(StartTask.StartDataSource.Login);

		} catch (Exception e) {
			// Any failure is logged and posted as a StartTaskExceptionEvent on the default
			// EventBus instead of being thrown. This includes a null user, which raises a
			// NullPointerException from user.getId() when no session exists, or
			// createCurrentUser's IllegalArgumentException otherwise.
			Logger.e("FokoDataManager: onLogin:", e);
			EventBus.getDefault().post(new StartTask.StartTaskExceptionEvent(e));
		}
	}

	/**
	 * Handles logout by dropping all tables and deleting the current database.
	 */
	public void onLogout() {
		try {
			// Errors while emptying, closing or deleting are logged and swallowed, so logout never
			// throws to its caller.
			destroyCurrentDB();
		} catch (Exception e) {
			Logger.e("FokoDataManager.onLogout", e);
		}
	}

	private void destroyCurrentDB() {
		// drop and recreate all tables
		if (db != null) {
			// Every table is emptied by drop and recreate before the file is deleted, so the
			// contents are gone even when the deletion below is skipped.
			DaoMaster.dropAllTables(db, true);
			DaoMaster.createAllTables(db, true);
		}

		// clean up db resources
		String dbName = null;
		if (mHelper != null) {
			// The name must be read before the helper is closed and nulled, because nothing else
			// keeps it.
			dbName = mHelper.getDatabaseName();
			mHelper.close();
			mHelper = null;
		}
		if (db != null) {
			db.close();
			db = null;
		}
		// After this, getSession throws until initLocalDatabase runs again.
		if (daoSession != null) {
			daoSession = null;
		}
		// Deletion needs the name taken from the helper; with no helper, no file is deleted.
		if (dbName != null && mContext != null) {
			mContext.deleteDatabase(dbName);
		}
	}

	/**
	 * Returns the {@link DaoSession} interface to access the data layer. This will throw an exception if the session is not yet initialized.
	 * 
	 * @return {@link DaoSession}
	 */
	public DaoSession getSession() {
		// Fails loudly instead of returning null, so DAO access before signup or login shows up at
		// once.
		if (daoSession == null) {
			throw new IllegalStateException("DAO Session has not yet been created.");
		}
		return daoSession;
	}

	public SQLiteDatabase getDB() {
		// Unlike getSession, this returns null rather than throwing when no database is open.
		return db;
	}

	private void setupLocalDatabase(final FokoSession session) {
		// Skips opening when both are already set, so a repeated call leaves the open database
		// alone.
		if (db == null || daoSession == null) {
			if (session.getCurrentUserId() != null) {
				// users exists
				initLocalDatabase(session.getCurrentUserId());
			}
		}
	}

	private void initLocalDatabase(String userId) {
		// Null or empty ids throw before anything is closed, so the current database stays open in
		// that case.
		if (userId == null || userId.isEmpty()) {
			throw new IllegalStateException("user needs an Id.");
		}

		// destroy old db first
		try {
			// Always closes and deletes the open database, even one for the same user id, so
			// reopening for the same user starts from an empty file.
			destroyCurrentDB();
		} catch (Exception e) {
			// A failure here is only logged; opening the new database still goes ahead.
			Logger.e("FokoDataManager.initLocalDatabase", e);
		}

		// init db resources
		mHelper = new FokoOpenHelper(mContext, DB_FILE + userId, null);
		// getWritableDatabase creates the file and calls onCreate, or runs onUpgrade when the
		// stored version is older than the helper's.
		db = mHelper.getWritableDatabase();
		// IdentityScopeType.None turns off greenDAO's entity cache, so each load returns new
		// objects rather than shared instances.
		daoSession = new DaoMaster(db).newSession(IdentityScopeType.None);
	}

	/**
	 * Works through the content resolver rather than the DAO session, deleting up to three stored
	 * users that could clash with the new one before inserting it.
	 */
	private co.eldador.app.dao.User createCurrentUser(final User user) {
		if (user == null) {
			throw new IllegalArgumentException("user cannot be null");
		}

		// The converted object is both the source of the email used in the third lookup and the
		// row inserted at the end.
		co.eldador.app.dao.User daoUser = FokoudModelConverter.toDAOUser(user);

		// Ensure old users are removed from disk.
		co.eldador.app.dao.User oldUser = co.eldador.app.dao.User.getCurrentUser(getContext().getContentResolver());
		if (oldUser != null) {
			oldUser.delete(getContext().getContentResolver());
		}

		// Ensure previous users with same Ids are dropped.
		oldUser = co.eldador.app.dao.User.getUserWithId(user.getId(), getContext().getContentResolver());
		if (oldUser != null) {
			oldUser.delete(getContext().getContentResolver());
		}

		// Ensure previous users with same email are dropped.
		oldUser = co.eldador.app.dao.User.getUserWithEmail(daoUser.getFirstEmail(), getContext().getContentResolver());
		if (oldUser != null) {
			oldUser.delete(getContext().getContentResolver());
		}

		// insert new item
		daoUser.insert(getContext().getContentResolver());

		// The inserted object is returned so initAppEntity can read its id and first email.
		return daoUser;
	}

	private void initAppEntity(co.eldador.app.dao.User curUser, String token) {
		// Treated as a single row: a null result means none exists yet. Both branches set the same
		// three fields and differ only in insert versus update.
		App app = App.getInstance(getContext().getContentResolver());
		if (app == null) {
			app = new App();
			app.setCurrentUserId(curUser.getId());
			app.setEmail(curUser.getFirstEmail());
			app.setToken(token);
			app.insert(getContext().getContentResolver());
		} else {
			app.setCurrentUserId(curUser.getId());
			app.setEmail(curUser.getFirstEmail());
			app.setToken(token);
			app.update(getContext().getContentResolver());
		}
	}

	public Context getContext() {
		return mContext;
	}

	public String getContentProviderAuthority() {
		// Taken from a string resource, so the authority comes from the app's resources.
		return getContext().getString(R.string.app_content_provider_authority);
	}

	public String getContentProviderURIScheme() {
		// Always the standard content scheme constant from ContentResolver.
		return ContentResolver.SCHEME_CONTENT;
	}

	/**
	 * Opens the per-user database file and, on upgrade, runs the registered schema steps against
	 * it.
	 */
	static class FokoOpenHelper extends DaoMaster.OpenHelper {

		/**
		 * Must stay in ascending version order: onUpgrade applies matching steps in list order, so
		 * each step can rely on the earlier ones having run.
		 */
		private List<Migration> migrations = new ArrayList<Migration>();

		public FokoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
			// One instance per step class; a new step takes effect only once it is added here
			// after the current highest step.
			migrations.add(new MigrationToV2());
			migrations.add(new MigrationToV3());
			migrations.add(new MigrationToV4());
			migrations.add(new MigrationToV9());
			migrations.add(new MigrationToV10());
			migrations.add(new MigrationToV11());
			migrations.add(new MigrationToV12());
			migrations.add(new MigrationToV13());
			migrations.add(new MigrationToV14());
			migrations.add(new MigrationToV15());
			migrations.add(new MigrationToV16());
			migrations.add(new MigrationToV17());
			migrations.add(new MigrationToV18());
			migrations.add(new MigrationToV19());
			migrations.add(new MigrationToV20());
			migrations.add(new MigrationToV21());
			migrations.add(new MigrationToV22());
			migrations.add(new MigrationToV23());
			migrations.add(new MigrationToV24());
			migrations.add(new MigrationToV25());
			migrations.add(new MigrationToV26());
			migrations.add(new MigrationToV27());
			migrations.add(new MigrationToV28());
			migrations.add(new MigrationToV29());
			migrations.add(new MigrationToV30());
			migrations.add(new MigrationToV31());
			migrations.add(new MigrationToV32());
			migrations.add(new MigrationToV33());
			migrations.add(new MigrationToV34());
			migrations.add(new MigrationToV35());
			migrations.add(new MigrationToV36());
			migrations.add(new MigrationToV37());
			migrations.add(new MigrationToV38());
			migrations.add(new MigrationToV39());
			migrations.add(new MigrationToV40());
			migrations.add(new MigrationToV41());
			migrations.add(new MigrationToV42());
			migrations.add(new MigrationToV43());
			migrations.add(new MigrationToV44());
			migrations.add(new MigrationToV45());
			migrations.add(new MigrationToV46());
			migrations.add(new MigrationToV47());
			migrations.add(new MigrationToV48());
			migrations.add(new MigrationToV49());
			migrations.add(new MigrationToV50());
			migrations.add(new MigrationToV51());
			migrations.add(new MigrationToV52());
			migrations.add(new MigrationToV53());
			migrations.add(new MigrationToV54());
			migrations.add(new MigrationToV55());
			migrations.add(new MigrationToV56());
			migrations.add(new MigrationToV57());
			migrations.add(new MigrationToV58());
			migrations.add(new MigrationToV59());
			migrations.add(new MigrationToV60());
			migrations.add(new MigrationToV61());
			migrations.add(new MigrationToV62());
			migrations.add(new MigrationToV63());
			migrations.add(new MigrationToV64());
			migrations.add(new MigrationToV65());
			migrations.add(new MigrationToV66());
			migrations.add(new MigrationToV67());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The base helper's upgrade runs first, before any step in the list.
			super.onUpgrade(db, oldVersion, newVersion);

			for (Migration migration : migrations) {
				// Logged for every registered step, applied or not; the second message below
				// appears only for steps that run.
				Logger.i("MIGRATION", "Migrating from " + migration.oldVersion() + " to " + migration.newVersion());
				// Selects steps that lie wholly inside the range. Upgrading from 40 to 67 runs the
				// steps with oldVersion 40 through 66, MigrationToV41 to MigrationToV67, and skips
				// MigrationToV2 through MigrationToV40.
				if (migration.oldVersion() >= oldVersion && migration.newVersion() <= newVersion) {
					Logger.i("MIGRATION", "Migrating from " + migration.oldVersion() + " to " + migration.newVersion());
					migration.migrate(db);
				}
			}
		}

	}

}
