package com.beldero.mytrips.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.beldero.mytrips.dto.Image;
import com.beldero.mytrips.dto.Place;
import com.beldero.mytrips.dto.Trip;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * Helper class to facilitate database interaction for an application. User needs to configure  DBNAME & DBVERSION
 *
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

  private static final String TAG = DatabaseHelper.class.getName();  
  
  public static final String DB_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
  public static final String DBNAME = "MAPS_PROJECT_DB";
  /**
   * Raising this makes onUpgrade run on existing installs, which drops every table and loses all
   * stored data.
   */
  public static final int DBVERSION = 1;
  /**
   * Suffix for an ORDER BY column that sorts ascending and ignores letter case.
   */
  public static final String ORDER_BY_NOCASE_ASC = " COLLATE NOCASE ASC";
  
  private RuntimeExceptionDao<Place, Long> placeRuntimeDao = null;
  private RuntimeExceptionDao<Trip, Long> tripRuntimeDao = null;
  private RuntimeExceptionDao<Image, Long> imageRuntimeDao = null;

  /**
   * Tables are created and dropped in this order. A DTO missing from this list never gets a table.
   */
  private final Class[] tables = { //
      Place.class, 
      Trip.class, 
      Image.class //
  };

  /**
   * After adding a new dto object, add it to the table list above.
   */
  public DatabaseHelper(final Context context) {
    // the DBVERSION is used to trigger upgrade functionality
    super(context, DatabaseHelper.DBNAME, null, DatabaseHelper.DBVERSION);
  }

  @Override
  public void onCreate(final SQLiteDatabase db, final ConnectionSource connectionSource) {
    // Runs only when the database file does not exist yet.
    createTables();
  }

  @Override
  public void onUpgrade(final SQLiteDatabase db, final ConnectionSource connectionSource,
      final int oldVersion, final int newVersion) {

    Log.i(TAG, "onUpgrade oldVersion: " + oldVersion + " newVersion: " + newVersion);

    // the simplest (but least desirable) approach is to simply delete all data and start over
    try {
      for (final Class c : this.tables) {
        // Passing true ignores errors, so a table that is already missing does not stop the loop.
        TableUtils.dropTable(connectionSource, c, true);
      }
    } catch (final SQLException e) {
      Log.e(TAG, "Unable to drop ORM database tables", e);
      // onUpgrade cannot throw the checked exception, so it is rethrown unchecked. The upgrade
      // then stops before any table is recreated.
      throw new android.database.SQLException();
    }
    // Rebuilds empty tables after the drop, so every row from the old version is gone.
    this.createTables();
  }

  /**
   * Public method for initial setup of database. Creates the tables that do not exist yet.
   *
   */
  public void createTables() {
    try {
      for (final Class c : this.tables) {
        // Existing tables and their rows are kept, so this can be called more than once.
        TableUtils.createTableIfNotExists(connectionSource, c);
      }
    } catch (final SQLException e) {
      Log.e(TAG, "Unable to create ORM database tables", e);
      throw new CreateTableErrorException("Cannot create table");
    }
  }

  /**
   * Returns the RuntimeExceptionDao (Database Access Object) version of a Dao for our Place class.
   * It will create it or just give the cached value.
   *
   */
  public RuntimeExceptionDao<Place, Long> getPlaceRuntimeDao() {
    if (this.placeRuntimeDao == null) {
      this.placeRuntimeDao = getRuntimeExceptionDao(Place.class);
    }
    return this.placeRuntimeDao;
  }

  /**
   * Returns the RuntimeExceptionDao (Database Access Object) version of a Dao for our Trip class.
   * It will create it or just give the cached value.
   *
   */
  public RuntimeExceptionDao<Trip, Long> getTripRuntimeDao() {
    if (this.tripRuntimeDao == null) {
      this.tripRuntimeDao = getRuntimeExceptionDao(Trip.class);
    }
    return this.tripRuntimeDao;
  }

  /**
   * Returns the RuntimeExceptionDao (Database Access Object) version of a Dao for our Image class.
   * It will create it or just give the cached value.
   */
  public RuntimeExceptionDao<Image, Long> getImageRuntimeDao() {
    if (this.imageRuntimeDao == null) {
      this.imageRuntimeDao = getRuntimeExceptionDao(Image.class);
    }
    return this.imageRuntimeDao;
  }

  /**
   * Retrieves all of the {@link Trip} objects
   *
   */
  public List<Trip> getTrips() {
    List<Trip> trips = null;
    final RuntimeExceptionDao<Trip, Long> dao = getTripRuntimeDao();
    final QueryBuilder<Trip, Long> queryBuilder = dao.queryBuilder();
    // Highest _id first.
    queryBuilder.orderBy("_id", false);
    try {
      final PreparedQuery<Trip> preparedQuery = queryBuilder.prepare();
      // If the query fails, the trace is printed and null is returned instead of a list.
      trips = dao.query(preparedQuery);
    } catch (final SQLException e) {
      e.printStackTrace();
    }

    return trips;
  }

  /**
   * Retrieves all of the {@link Place} objects for a particular tripId
   *
   */
  public List<Place> getPlacesByTripId(final long tripId) {
    final RuntimeExceptionDao<Place, Long> dao = getPlaceRuntimeDao();
    List<Place> places = null;
    final QueryBuilder<Place, Long> queryBuilder = dao.queryBuilder();
    try {
      final Where<Place, Long> where = queryBuilder.where();
      where.eq("tripId", tripId);
      // Places come back in their stored orderId sequence, ascending. Returns null if the query
      // fails.
      queryBuilder.orderBy("orderId", true);

      final PreparedQuery<Place> preparedQuery = queryBuilder.prepare();
      places = dao.query(preparedQuery);
    } catch (final SQLException e) {
      e.printStackTrace();
    }
    return places;
  }

  public List<Image> getImagesByPlaceId(final long placeId) {
    final RuntimeExceptionDao<Image, Long> dao = getImageRuntimeDao();

    // No ordering is applied. RuntimeExceptionDao reports SQL failures as unchecked exceptions
    // rather than catching them.
    final List<Image> images = dao.queryForEq("placeId", placeId);
    return images;
  }

  /**
   * Deletes the {@link Trip} and all of its {@link Place} objects
   *
   */
  public void deleteTrip(final Trip trip) {
    // Images must go first, because they are found through the trip's places. Once the places are
    // deleted, those images can no longer be reached by tripId.
    deleteImagesByTripId(trip.getId());
    deletePlacesByTripId(trip.getId());
    getTripRuntimeDao().delete(trip);
  }

  /**
   * Deletes all of the {@link Image} objects for a particular tripId
   *
   */
  public void deleteImagesByTripId(final long tripId) {
    final List<Place> places = getPlacesByTripId(tripId);
    // Runs one image delete per place of the trip.
    for (int i = 0; i < places.size(); i++) {
      deleteImagesByPlaceId(places.get(i).getId());
    }
  }

  /**
   * Deletes all of the {@link Place} objects for a particular tripId
   *
   */
  public void deletePlacesByTripId(final long tripId) {
    final DeleteBuilder<Place, Long> deleteBuilder = getPlaceRuntimeDao().deleteBuilder();
    try {
      final Where<Place, Long> where = deleteBuilder.where();
      where.eq("tripId", tripId);
      getPlaceRuntimeDao().delete(deleteBuilder.prepare());
    } catch (final SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Deletes an individual {@link Place} and deletes all of its {@link Image} objects
   * 
   * @param placeId
   *          The ID of the place to be deleted
   */
  public void deletePlaceById(final long placeId) {
    // The place's images are deleted before the place itself.
    deleteImagesByPlaceId(placeId);
    final DeleteBuilder<Place, Long> deleteBuilder = getPlaceRuntimeDao().deleteBuilder();
    try {
      final Where<Place, Long> where = deleteBuilder.where();
      where.eq("_id", placeId);
      getPlaceRuntimeDao().delete(deleteBuilder.prepare());
    } catch (final SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Deletes all of the {@link Image} objects for a particular placeId
   *
   */
  public void deleteImagesByPlaceId(final long placeId) {
    final DeleteBuilder<Image, Long> deleteBuilder = getImageRuntimeDao().deleteBuilder();
    try {
      final Where<Image, Long> where = deleteBuilder.where();
      where.eq("placeId", placeId);
      // A failure here is only printed. The caller is not told, and the place delete still goes
      // ahead.
      getImageRuntimeDao().delete(deleteBuilder.prepare());
    } catch (final SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Updates an individual {@link Trip}
   *
   */
  public void updateTrip(final Trip trip) {

    try {
      final UpdateBuilder<Trip, Long> updateBuilder = getTripRuntimeDao().updateBuilder();

      // Only title, startDate and endDate are written, and other columns keep their stored values.
      // If no row has this _id, nothing changes.
      updateBuilder.updateColumnValue("title", trip.getTitle());
      updateBuilder.updateColumnValue("startDate", trip.getStartDate());
      updateBuilder.updateColumnValue("endDate", trip.getEndDate());

      updateBuilder.where().eq("_id", trip.getId());

      updateBuilder.update();

    } catch (final SQLException ex) {
      ex.printStackTrace();
    } catch (final Exception ex) {
      // Any failure is printed and swallowed, so the caller cannot tell whether the row changed.
      ex.printStackTrace();
    }
  }

  /**
   * Updates the order of a {@link Place} object
   *
   */
  public void updatePlaceOrder(final Place place) {

    try {
      final UpdateBuilder<Place, Long> updateBuilder = getPlaceRuntimeDao().updateBuilder();

      // Writes only orderId, so reordering leaves every other column untouched.
      updateBuilder.updateColumnValue("orderId", place.getOrderId());

      updateBuilder.where().eq("_id", place.getId());

      updateBuilder.update();

    } catch (final SQLException ex) {
      ex.printStackTrace();
    } catch (final Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Creates an individual {@link Trip} object
   *
   */
  public void createTrip(final Trip trip) {
    getTripRuntimeDao().create(trip);
  }

  /**
   * Creates an individual {@link Place} object
   *
   */
  public void createPlace(final Place place) {
    getPlaceRuntimeDao().create(place);
  }

  /**
   * Creates an individual {@link Image} object
   *
   */
  public void createImage(final Image image) {
    getImageRuntimeDao().create(image);
  }

  /**
   * Deletes an individual {@link Place} object
   *
   */
  public void deletePlace(final Place place) {
    deleteImagesByPlaceId(place.getId());
    // Deletes by the object's id after its images are gone.
    getPlaceRuntimeDao().delete(place);
  }
  
  /**
   * Deletes an individual {@link Image} object
   *
   */
  public void deleteImage(final Image image) {    
    getImageRuntimeDao().delete(image);
  }  

  /**
   * Retrieves an individual {@link Trip} object by dbId
   *
   */
  public Trip getTripByDbId(final long dbId) {
    final RuntimeExceptionDao<Trip, Long> dao = getRuntimeExceptionDao(Trip.class);
    // Returns null when no row has this id.
    final Trip trip = dao.queryForId(dbId);
    return trip;
  }

  /**
   * Retrieves an individual {@link Place} object by dbId
   *
   */
  public Place getPlaceByDbId(final long dbId) {
    final RuntimeExceptionDao<Place, Long> dao = getRuntimeExceptionDao(Place.class);
    // Returns null when no row has this id.
    final Place place = dao.queryForId(dbId);
    return place;
  }

  /**
   * Allows to generate an error message when creating tables fails
   * 
   *
   */
  public class CreateTableErrorException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CreateTableErrorException(final String msg) {
      super(msg);
    }
  }
}
