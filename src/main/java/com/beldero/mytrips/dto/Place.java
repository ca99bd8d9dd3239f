/*
 * ORMLite table of a trip's stored places. tripId ties each row to a Trip's id and orderId holds
 * its position in the list. The address parts and coordinates match those a Destination carries.
 */
package com.beldero.mytrips.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A stored place of a trip; orderId is its position in the trip's list.
 */
@DatabaseTable
public class Place {

  /**
   * The database assigns it on insert, which is why the tests read getId only after createPlace.
   */
  @DatabaseField(generatedId = true, columnName = "_id")
  private long id;
  /**
   * Holds the owning Trip's id, copied from trip.getId() once that trip is stored.
   */
  @DatabaseField
  private long tripId;
  /**
   * Counted from zero in the tests: the first place is 0 and the next is 1.
   */
  @DatabaseField
  private int orderId;
  @DatabaseField
  private String countryCode;
  @DatabaseField
  private String countryName;
  @DatabaseField
  private String featureName;
  @DatabaseField
  private String localityName;
  /**
   * Decimal degrees, for example 45.9 with longitude 6.9, which the route screen joins as
   * 45.9,6.9.
   */
  @DatabaseField
  private double latitude;
  @DatabaseField
  private double longitude;

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setTripId(long tripId) {
    this.tripId = tripId;
  }

  public int getOrderId() {
    return orderId;
  }

  public void setOrderId(int orderId) {
    this.orderId = orderId;
  }

  public String getCountryCode() {
    return countryCode;
  }

  public void setCountryCode(String countryCode) {
    this.countryCode = countryCode;
  }

  public String getCountryName() {
    return countryName;
  }

  public void setCountryName(String countryName) {
    this.countryName = countryName;
  }

  public String getFeatureName() {
    return featureName;
  }

  public void setFeatureName(String featureName) {
    this.featureName = featureName;
  }

  public String getLocalityName() {
    return localityName;
  }

  public void setLocalityName(String localityName) {
    this.localityName = localityName;
  }

  public double getLatitude() {
    return latitude;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }
}
