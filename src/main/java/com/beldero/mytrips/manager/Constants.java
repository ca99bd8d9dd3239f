package com.beldero.mytrips.manager;

/**
 * Constant resources with values that cannot be changed
 */
public class Constants {

	public static final String DIRECTORY_NAME = "My Trips";
	public static final String IMAGE_FILE_PREFIX = "IMG_";
	public static final String IMAGE_FILE_SUFFIX = ".jpg";

	/**
	 * Must match the package that holds Place, Trip and Image if that package moves.
	 */
	public static final String DTO_PACKAGE_NAME = "com.beldero.mytrips.dto";

}
