/*
 * Creates and upgrades the local ORMLite database for the cached models listed in TABLES, opened
 * under the name and version from DataBaseUtils.
 */
package com.evmemex.health.database;

import android.database.sqlite.SQLiteDatabase;

import com.evmemex.health.TheApplication;
import com.evmemex.health.model.CHFeed;
import com.evmemex.health.model.CHGroupTask;
import com.evmemex.health.model.CHMedia;
import com.evmemex.health.model.CHMessage;
import com.evmemex.health.model.CHService;
import com.evmemex.health.model.CHUserTask;
import com.evmemex.health.model.CareCoordinator;
import com.evmemex.health.model.Contact;
import com.evmemex.health.model.PlanOfCare;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Opens the local database. It only caches server data, so an upgrade drops every table and
 * creates it again.
 */
public class DataBaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Every table the helper manages; onCreate and onUpgrade both walk this array, so a new cached
	 * model has to be added here.
	 */
	private static final Class<?>[] TABLES = {CHService.class, CHMedia.class, CHMessage.class,
			CHGroupTask.class, PlanOfCare.class, Contact.class, CareCoordinator.class, CHFeed.class,
			CHUserTask.class};

	public DataBaseHelper() {
		// A null cursor factory keeps SQLite's default, and a DATABASE_VERSION higher than the
		// stored one triggers onUpgrade.
		super(TheApplication.getInstance(), DataBaseUtils.DATABASE_NAME, null, DataBaseUtils.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		for (Class<?> table : TABLES) {
			try {
				// IfNotExists lets onUpgrade reuse this method, and a table that fails is only
				// logged while the rest are still created.
				TableUtils.createTableIfNotExists(connectionSource, table);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		for (Class<?> table : TABLES) {
			try {
				// true ignores errors, so a table that does not exist does not stop the loop.
				TableUtils.dropTable(connectionSource, table, true);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// The tables come back empty with the current schema, so every cached model has to be
		// fetched again.
		onCreate(database, connectionSource);
	}
}
