package com.example.ane;

/**
 * Holds the custom permissions declared in AndroidManifest.xml.
 */
public final class Manifest {
	public final static class permission {
		/**
		 * Must equal the permission name declared in AndroidManifest.xml, character for character.
		 */
		public static final String JPUSH_MESSAGE = "com.example.ane.permission.JPUSH_MESSAGE";
	}
}
