package com.beldero.mytrips.android;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
