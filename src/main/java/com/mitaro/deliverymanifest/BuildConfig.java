package com.mitaro.deliverymanifest;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
