/*
 * Builds server endpoint URLs by appending paths to one shared web root.
 */
package com.brinovan.app.http;

public class HttpUrls {
	private static String WEB_ROOT = "http://203.0.113.10:89/";
	
	public static String INDEX = WEB_ROOT + "index.php";
	
}
