// Stand-in for the afinal library's database helper (not served by a registry): opens the configured SQLite file.
package net.tsz.afinal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class FinalDb {

	private final SQLiteDatabase db;

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	public static FinalDb create(DaoConfig config) {
		File dir = config.targetDirectory != null ? new File(config.targetDirectory)
				: config.context.getDatabasePath(config.dbName).getParentFile();
		dir.mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, config.dbName), null);
		db.setVersion(config.dbVersion);
		return new FinalDb(db);
	}

	public static class DaoConfig {
		private Context context;
		private String dbName = "afinal.db";
		private int dbVersion = 1;
		private String targetDirectory;

		public void setContext(Context context) {
			this.context = context;
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}

		public void setDbVersion(int dbVersion) {
			this.dbVersion = dbVersion;
		}

		public void setTargetDirectory(String targetDirectory) {
			this.targetDirectory = targetDirectory;
		}
	}
}
