/*
 * Opens the app's SQLite database through OrmLite, builds its tables on first creation and brings
 * older schemas up to version 4 on upgrade. Profile, geo trace and preferred address rows are
 * reached through DAOs that are created on first use and kept in fields until close() clears them.
 * The CRUD helpers catch SQLException themselves, print it and return a fallback of -1, 0 or null
 * instead of throwing. The trip counter and car type tables are reached through DatabaseCache
 * objects that are built lazily around this helper.
 */
package com.dramevia.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dramevia.android.activity.trip.driver.map.counter.model.Counter;
import com.dramevia.android.activity.trip.driver.order.trip.location.dao.GeoTrace;
import com.dramevia.android.dao.Car;
import com.dramevia.android.dao.CarTypeDAO;
import com.dramevia.android.dao.Country;
import com.dramevia.android.dao.Currency;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.rest.entity.Coordinates;
import com.dramevia.android.rest.entity.PrefAddress;
import com.dramevia.android.rest.entity.Profile;
import com.dramevia.android.rest.entity.User;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.xmpp.dao.OrderDao;
import com.dramevia.android.xmpp.dao.OrderRate;
import com.dramevia.android.xmpp.dao.RateDetails;
import com.dramevia.android.xmpp.dao.UserRatingDao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.taxionfly.android.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DBHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * File name of the SQLite database; changing it makes the app open a different, empty database
	 * file.
	 */
	private static final String DATABASE_NAME = "cof.db";
	/**
	 * Schema version passed to the open helper; raising it makes onUpgrade run with the stored
	 * older version, so each raise needs a matching oldVersion branch there.
	 */
	private static final int DATABASE_VERSION = 4;

	/**
	 * Kept for PrefUtils, which addProfile uses to store the city id.
	 */
	private Context mContext;
	private Dao<Profile, Integer> profileDao = null;
	private Dao<GeoTrace, Integer> geoTraceDao = null;
	private Dao<PrefAddress, Integer> prefAddressDao = null;

    private DatabaseCache<CarTypeDAO, Integer> carType;
	/**
	 * Built on the first getTripCounter() call and dropped again in close().
	 */
	private TripCounterCache counter;

	public DBHelper(Context context) {
		// R.raw.ormlite_config is an OrmLite table config file in raw resources, used to build
		// DAOs from stored field configs instead of reading annotations at runtime.
		super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource source) {
		// Tables are created through the helper's own connection source
		try {
            // This is the same table set that onUpgrade adds for databases older than version 3.
            // It already includes CarTypeDAO and Car, so a fresh install never needs
            // alterOrderContainer.
            createOrderContainerRelations(connectionSource);

            // createTableIfNotExists leaves an existing table untouched, so repeating a create is
            // harmless.
            TableUtils.createTableIfNotExists(connectionSource, Profile.class);
			TableUtils.createTableIfNotExists(connectionSource, GeoTrace.class);
			TableUtils.createTableIfNotExists(connectionSource, PrefAddress.class);
			TableUtils.createTableIfNotExists(connectionSource, Coordinates.class);

		} catch (SQLException e) {
			// As in onUpgrade, a failure here is rethrown, so opening a new database fails
			// instead of running without tables.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Steps are cumulative: upgrading from 2 to 4 runs both blocks, from 3 to 4 only the
        // second, and from 4 none.
        if (oldVersion < 3) {
            try {
                createOrderContainerRelations(connectionSource);
            } catch (SQLException e) {
                // Errors are rethrown so the upgrade is rolled back and the version is not raised.
                throw new RuntimeException(e);
            }
        }

		if (oldVersion < 4) {
			try {
                // Rebuilds the Car table, so any Car rows stored before version 4 are lost.
                alterOrderContainer(connectionSource);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}

    /**
     * Drops Car with ignoreErrors set, so a database without that table still upgrades. It then
     * creates CarTypeDAO if absent and creates Car again from the current class definition.
     */
    private void alterOrderContainer(ConnectionSource connectionSource) throws SQLException {
        //noinspection ConstantConditions
        TableUtils.dropTable(connectionSource, Car.class, true);
        TableUtils.createTableIfNotExists(connectionSource, CarTypeDAO.class);
        TableUtils.createTableIfNotExists(connectionSource, Car.class);
    }

    /**
     * Creates the order-related tables in a fixed order ending with OrderContainer and Counter.
     * Each call skips tables that already exist, so it serves both at creation and during upgrade.
     */
    private void createOrderContainerRelations(ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTableIfNotExists(connectionSource, Currency.class);
        TableUtils.createTableIfNotExists(connectionSource, Country.class);
        TableUtils.createTableIfNotExists(connectionSource, User.class);
        TableUtils.createTableIfNotExists(connectionSource, UserRatingDao.class);
        TableUtils.createTableIfNotExists(connectionSource, RateDetails.class);
        TableUtils.createTableIfNotExists(connectionSource, OrderRate.class);
        TableUtils.createTableIfNotExists(connectionSource, OrderDao.class);
        TableUtils.createTableIfNotExists(connectionSource, CarTypeDAO.class);
        TableUtils.createTableIfNotExists(connectionSource, Car.class);
        TableUtils.createTableIfNotExists(connectionSource, OrderContainer.class);
        TableUtils.createTableIfNotExists(connectionSource, Counter.class);
    }

    /**
	 * Очистка таблицы профилей (удаление всех профилей)
	 */
	public void clearAllData() {
		try {

			Dao<Profile, Integer> daoProfile = getProfileDao();
			// A delete builder with no where clause removes every profile row; errors are only
			// printed.
			DeleteBuilder<Profile, Integer> dbProfile = daoProfile.deleteBuilder();
			daoProfile.delete(dbProfile.prepare());

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get DAO для работы с профилями.
	 * @return Dao<Profile, Integer>
	 * @throws SQLException
	 */
	public Dao<Profile, Integer> getProfileDao() throws SQLException {
		// Built once and reused until close() sets it back to null; the other two DAO getters work
		// the same way.
		if (profileDao == null)
			profileDao = getDao(Profile.class);
		return profileDao;
	}

	public Dao<GeoTrace, Integer> getGeoTraceDao() throws SQLException {
		if (geoTraceDao == null)
			geoTraceDao = getDao(GeoTrace.class);
		return geoTraceDao;
	}

	public Dao<PrefAddress, Integer> getPrefAddress() throws SQLException {
		if (prefAddressDao == null)
			prefAddressDao = getDao(PrefAddress.class);
		return prefAddressDao;
	}

	/**
	 * Synchronized, so concurrent callers get one and the same TripCounterCache instance.
	 */
	public synchronized TripCounterCache getTripCounter() {
		if (counter == null) {
			counter = new TripCounterCache(this);
		}

		return counter;
	}

    public DatabaseCache<CarTypeDAO, Integer> getCarType() {
        if (carType == null) {
            carType = new DatabaseCache<>(this, CarTypeDAO.class);
        }

        return carType;
    }

    public void deleteProfile(int id) {
		try {
			Dao<Profile, Integer> dao = getProfileDao();
			DeleteBuilder<Profile, Integer> db = dao.deleteBuilder();
			// Matches on the uid column, not the generated id, so every row with that uid is
			// removed.
			db.where().eq("uid", id);
			dao.delete(db.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public int addProfile(Profile profile) {
		int id = -1;
		try {
			Dao<Profile, Integer> dao = getProfileDao();
			// The city id is written to preferences before the insert, so it is stored even when
			// the insert fails.
			PrefUtils.saveCityId(mContext, String.valueOf(profile.getCityId()));
			// create returns the number of rows inserted; the row is read back only when that
			// number is above zero.
			int updated = dao.create(profile);
			if (updated > 0) {
				// When several rows share the uid, the id of the last row in the query result is
				// returned. The -1 stays when nothing was inserted or an error was caught.
				List<Profile> rs = dao.queryForEq("uid", profile.getUid());
				Profile p = rs.get(rs.size()-1);
				id = p.getId();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return id;
	}

	public Profile getProfile(int uid) {
		try {
			// Returns the first row with the given uid, or null when there is none or the query
			// fails.
			List<Profile> rs = getProfileDao().queryForEq("uid", uid);
			if (rs != null && !rs.isEmpty()) {
				return rs.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public int updateProfile(Profile profile) {
		int updated = 0;
		try {
			Dao<Profile, Integer> dao = getProfileDao();
			// Every listed column is overwritten from the profile. uid is set to the same value it
			// is matched on, so it stays unchanged.
			UpdateBuilder<Profile, Integer> builder = dao.updateBuilder();
			builder.updateColumnValue("firstName", profile.getFirstName());
			builder.updateColumnValue("lastName", profile.getLastName());
			builder.updateColumnValue("phone", profile.getPhone());
			builder.updateColumnValue("email", profile.getEmail());
			builder.updateColumnValue("photoUrl", profile.getPhotoUrl());
			builder.updateColumnValue("uid", profile.getUid());
			builder.updateColumnValue("cityId", profile.getCityId());
			builder.updateColumnValue("raiting", profile.getRaiting());

			builder.where().eq("uid", profile.getUid());
			// Returns the number of rows changed, which can be more than one when rows share a
			// uid; it is 0 on error.
			updated = builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return updated;
	}

	public int updateEmail(int id, String email) {
		int updated = 0;
		try {
			Dao<Profile, Integer> dao = getProfileDao();
			UpdateBuilder<Profile, Integer> builder = dao.updateBuilder();
			builder.updateColumnValue("email", email);
			// The id argument is compared with the uid column, so callers pass a uid here.
			builder.where().eq("uid", id);
			updated = builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return updated;
	}

	public int updatePhotoUrl(int id, String url) {
		int updated = 0;
		try {
			Dao<Profile, Integer> dao = getProfileDao();
			UpdateBuilder<Profile, Integer> builder = dao.updateBuilder();
			builder.updateColumnValue("photoUrl", url);
			// As in updateEmail, id is matched against uid and the count of changed rows is
			// returned.
			builder.where().eq("uid", id);
			updated = builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return updated;
	}

	public void deleteAllTraces() {
		try {
			Dao<GeoTrace, Integer> dao = getGeoTraceDao();
			DeleteBuilder<GeoTrace, Integer> db = dao.deleteBuilder();
			// Removes every stored trace for all orders at once.
			dao.delete(db.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public int addGeoTrace(GeoTrace geo) {
		int id = -1;
		try {
			Dao<GeoTrace, Integer> dao = getGeoTraceDao();
			// The value returned by create is passed back as it is; -1 remains only when an
			// exception was caught.
			id = dao.create(geo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return id;
	}

	public List<GeoTrace> getTracesForOrderById(int id) {
		try {
			// Returns null rather than an empty list when the order has no traces, so callers must
			// check for null.
			List<GeoTrace> rs = getGeoTraceDao().queryForEq("orderId", id);
			if (rs != null && !rs.isEmpty()) {
				return rs;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public int addPrefAddress(PrefAddress pref) {
		int id = -1;
		try {
			Dao<PrefAddress, Integer> dao = getPrefAddress();
			id = dao.create(pref);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return id;
	}

	public ArrayList<PrefAddress> getPrefAddressAll() {
		try {
			// The list from queryForAll is cast to ArrayList. An empty table gives null, not an
			// empty list.
			ArrayList<PrefAddress> rs = (ArrayList<PrefAddress>) getPrefAddress().queryForAll();
			if (rs != null && !rs.isEmpty()) {
				return rs;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void deleteAllPrefAddress() {
		try {
			Dao<PrefAddress, Integer> dao = getPrefAddress();
			DeleteBuilder<PrefAddress, Integer> db = dao.deleteBuilder();
			dao.delete(db.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void deletePrefAddressById(int id) {
		try {
			Dao<PrefAddress, Integer> dao = getPrefAddress();
			DeleteBuilder<PrefAddress, Integer> db = dao.deleteBuilder();
			// Unlike the profile methods, this matches the generated id column.
			db.where().eq("id", id);
			dao.delete(db.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void close() {
		// Cached DAOs and the trip counter are dropped after the connection closes, so the getters
		// build fresh ones if the helper is used again.
		super.close();
		profileDao = null;
		geoTraceDao = null;
		prefAddressDao = null;
		counter = null;
	}
}
