/*
 * Holds the program name, version and release strings printed in the help and version banner.
 */
package com.garmera.dns.jWhois;

public class Constant {
	public static final String PG_NAME    = "jWhois";
	public static final String PG_VERSION = "0.9.2";
	public static final String PG_RELEASE = "20121204";
}
