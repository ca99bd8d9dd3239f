/*
 * ORMLite row for a photo file, tied to its Place by placeId. It is also Parcelable so a list of
 * them fits in an Intent, and the parcel carries all five columns in the order writeToParcel
 * writes them.
 */
package com.beldero.mytrips.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A photo file taken at a place. Parcelable, so lists of it can be handed to the gallery.
 */
@DatabaseTable
public class Image implements Parcelable {

  /**
   * Assigned by the database on insert and stored in a column named _id.
   */
  @DatabaseField(generatedId = true, columnName = "_id")
  private long id;
  @DatabaseField
  private String imagePath;
  /**
   * Holds the id of the Place the photo belongs to; images are looked up by this value.
   */
  @DatabaseField
  private long placeId;
  /**
   * fbUploadStatus and twUploadStatus are stored and parcelled as plain ints.
   */
  @DatabaseField
  private int fbUploadStatus;
  @DatabaseField
  private int twUploadStatus;

  public Image() {
  }

  /**
   * Must read in writeToParcel's order: a long, a string, a long, two ints.
   */
  private Image(Parcel in) {
    id = in.readLong();
    imagePath = in.readString();
    placeId = in.readLong();
    fbUploadStatus = in.readInt();
    twUploadStatus = in.readInt();
  }

  public String getImagePath() {
    return imagePath;
  }

  public void setImagePath(String imagePath) {
    this.imagePath = imagePath;
  }

  public void setPlaceId(long placeId) {
    this.placeId = placeId;
  }

  public void setFbUploadStatus(int fbUploadStatus) {
    this.fbUploadStatus = fbUploadStatus;
  }

  public void setTwUploadStatus(int twUploadStatus) {
    this.twUploadStatus = twUploadStatus;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(id);
    dest.writeString(imagePath);
    dest.writeLong(placeId);
    dest.writeInt(fbUploadStatus);
    dest.writeInt(twUploadStatus);
  }

  public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
    public Image createFromParcel(Parcel in) {
      return new Image(in);
    }

    public Image[] newArray(int size) {
      return new Image[size];
    }
  };
}
