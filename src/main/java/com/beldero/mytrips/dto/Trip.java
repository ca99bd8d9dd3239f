/*
 * ORMLite table of trips: one row each with a generated id, a title, and start and end dates held
 * as plain strings.
 */
package com.beldero.mytrips.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A planned trip. Dates are kept as MM/DD/YYYY text.
 */
@DatabaseTable
public class Trip {

  /**
   * Set by the database when the trip is created; places link to their trip through it.
   */
  @DatabaseField(generatedId = true, columnName = "_id")
  private long id;
  @DatabaseField
  private String title;
  @DatabaseField
  private String startDate;
  @DatabaseField
  private String endDate;

  public long getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getStartDate() {
    return startDate;
  }

  public void setStartDate(String startDate) {
    this.startDate = startDate;
  }

  public String getEndDate() {
    return endDate;
  }

  public void setEndDate(String endDate) {
    this.endDate = endDate;
  }
}
