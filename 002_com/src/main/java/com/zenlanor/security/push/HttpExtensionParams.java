/*
 * Holds a fixed default user-agent string returned by an instance getter.
 */
package com.zenlanor.security.push;

public class HttpExtensionParams {
	private static final String DEFAULT_USERAGENT = "http client (Android)";
	
	public String getDefaultUserAgent() {
		return DEFAULT_USERAGENT;
	}	
}
