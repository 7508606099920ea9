/*
 * Callback contract for AdsHttpRequest: parse turns the body text into an object, and action
 * receives the final code plus that object on success. Codes: 0 success, 65536–65541 network,
 * 131072 parse, 196608–196609 other.
 */
package com.zenlanor.monetization.cyads.http;

public interface HttpRequestListener {
	public static final int CODE_SUCCESS = 0;

	public static final int CODE_NETERR = 0x00000000 + 65536;
	public static final int CODE_NETERR_NONET = 0x00000001 + 65536;
	public static final int CODE_NETERR_TIMEOUT = 0x00000002 + 65536;
	public static final int CODE_NETERR_RESPONSECODE_NOTOK = 0x00000003 + 65536;
	public static final int CODE_NETERR_IO1 = 0x00000004 + 65536;
	public static final int CODE_NETERR_IO2 = 0x00000005 + 65536;

	public static final int CODE_OTHERERR = 0x00000000 + 65536 * 3;
	public static final int CODE_OTHERERR_CONNECT = 0x00000001 + 65536 * 3;
	public static final int CODE_PARSEERR = 0x00000000 + 65536 * 2;

	public Object parse( String json);

	public void action( int actionCode, Object object);

}
