/*
 * Holder for a place's id, country, names and coordinates that can travel between screens in an
 * Intent. writeToParcel flattens the fields in a fixed order, and CREATOR rebuilds an object
 * through the private Parcel constructor, which reads them back in that same order.
 */
package com.beldero.mytrips.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place as the places screen holds it; destinationId is the stored Place's id, or -1 while
 * unsaved. Parcelable, so the route screen can be handed the list.
 */
public class Destination implements Parcelable {

  private long destinationId;
  private String countryCode;
  private String countryName;
  private String featureName;
  private String localityName;
  private double latitude;
  private double longitude;

  public Destination() {
  }

  /**
   * Reads in exactly writeToParcel's order: a long, four strings, two doubles. A new field must go
   * at the same place in both methods, or every later field is read wrong.
   */
  private Destination(Parcel in) {
    destinationId = in.readLong();
    countryCode = in.readString();
    countryName = in.readString();
    featureName = in.readString();
    localityName = in.readString();
    latitude = in.readDouble();
    longitude = in.readDouble();
  }

  public long getDestinationId() {
    return destinationId;
  }

  public void setDestinationId(long destinationId) {
    this.destinationId = destinationId;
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

  @Override
  public int describeContents() {
    // None of the fields is a file descriptor, so no contents flags are reported.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(destinationId);
    dest.writeString(countryCode);
    dest.writeString(countryName);
    dest.writeString(featureName);
    dest.writeString(localityName);
    dest.writeDouble(latitude);
    dest.writeDouble(longitude);
  }

  /**
   * Android finds this public static CREATOR by name when unparcelling, for example in
   * getParcelableArrayListExtra on the route screen.
   */
  public static final Parcelable.Creator<Destination> CREATOR = new Parcelable.Creator<Destination>() {
    public Destination createFromParcel(Parcel in) {
      return new Destination(in);
    }

    // Lets the framework allocate typed Destination arrays when reading them from a parcel.
    public Destination[] newArray(int size) {
      return new Destination[size];
    }
  };
}
