/*
 * Defines fixed integer codes, one per user action, kept distinct so code that receives one can
 * tell which action it stands for.
 */
package com.beldero.mytrips.manager;

/**
 * Used for creating or manipulating various action intents
 * 
 */
public class Actions {

	public static final int ACTION_TAKE_PHOTO = 1;
	public static final int ACTION_GALLERY_PHOTO = 2;

	/**
	 * Numbering continues after the two photo codes, so no two codes in this class share a value.
	 */
	public static final int ACTION_DELETE = 3;
	public static final int ACTION_ADD = 4;
	public static final int ACTION_EDIT = 5;
	public static final int ACTION_ROUTE = 6;
	public static final int ACTION_WEATHER = 7;
	public static final int ACTION_PHOTO_VIEW = 8;
	public static final int ACTION_GALLERY = 9;
	public static final int ACTION_VIEW = 10;

}
