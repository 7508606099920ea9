/*
 * Computes lowercase hex MD5 digests of files, streams, strings and byte arrays, and derives
 * salted hashes of path segments and package names from them. Byte input is fed to a MessageDigest
 * in 1024-byte chunks, and the 16-byte digest is turned into 32 hex characters by encodeHex or
 * toHexString. getPkgSignatureMD5 parses the first package signature as an X.509 certificate and
 * hashes its Base64 text. getDexMd5 hashes one archive entry through getStreamMD5.
 * getCyFilePathMd5 runs two salted passes over each path segment.
 */
package com.zenlanor.security.utils;

import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class MD5Util {

	/**
	 * Returns null when the path is not a regular file or when opening, reading or digesting
	 * throws.
	 */
	public static String getFileMD5(File file) {
		String value = null;
		if (file.isFile()) {
			byte[] buffer = new byte[1024];
			MessageDigest digest = null;
			FileInputStream in = null;
			try {
				digest = MessageDigest.getInstance("MD5");
				in = new FileInputStream(file);
				int len;
				while ((len = in.read(buffer, 0, 1024)) != -1) {
					digest.update(buffer, 0, len);
				}
				in.close();
			} catch (Exception e) {
				return value;
			}
			// This is reached only after the loop reads to end of file without an exception, so
			// the digest covers the whole file.
			value = MD5Util.encodeHex(digest.digest());
		}
		return value;
	}

	/**
	 * Bytes come from the platform default charset. A null argument throws inside the try and
	 * yields null.
	 */
	public static String getStringMD5(String str) {
		String value = null;
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(str.getBytes());
		} catch (Exception e) {
			return value;
		}
		value = MD5Util.encodeHex(digest.digest());
		return value;
	}

	/**
	 * The stream is read to its end and closed here on success, so the caller cannot reuse it.
	 */
	public static String getStreamMD5(InputStream in) {
		String value = null;
		if (in != null) {
			byte[] buffer = new byte[1024];
			MessageDigest digest = null;
			try {
				digest = MessageDigest.getInstance("MD5");
				int len;
				while ((len = in.read(buffer, 0, 1024)) != -1) {
					digest.update(buffer, 0, len);
				}
				in.close();
			} catch (Exception e) {
				return value;
			}
			value = MD5Util.encodeHex(digest.digest());
		}
		return value;
	}

	private static final char digits[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Each byte becomes two characters, high nibble first. For byte -1 (0xFF), 0xF0 & -1 is 0xF0,
	 * and shifting right by 4 gives 15, which is 'f'; the low nibble also gives 'f', so the output
	 * is "ff".
	 */
	public static String encodeHex(byte[] data) {
		if (data == null) {
			return null;
		}
		int l = data.length;
		// Two characters per byte, so a 16-byte MD5 result sizes the builder to 32.
		StringBuilder out = new StringBuilder(l << 1);

		for (int i = 0; i < l; i++) {
			out.append(digits[(0xF0 & data[i]) >>> 4]);
			out.append(digits[0x0F & data[i]]);
		}
		return out.toString();
	}

	/**
	 * Only NoSuchAlgorithmException is caught; in that case the method returns null.
	 */
	public static String getMD5String(byte[] objData) {
		String result = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(objData);
			result = toHexString(md5.digest(), "");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Integer.toHexString drops leading zeros, so a byte such as 0x05 gives "5" and is padded to
	 * "05". split is appended after every byte. With the empty split passed by getMD5String, the
	 * output matches encodeHex.
	 */
	private static String toHexString(byte[] b, String split) {
		StringBuilder hexString = new StringBuilder();

		for (byte aB : b) {
			String hex = Integer.toHexString(aB & 0xFF);
			if (hex.length() == 1) {
				hexString.append('0');
			}
			hexString.append(hex).append(split);
		}

		return hexString.toString();
	}

	/*
	 * sig : signatures of package to be hashed
	 * 
	 * @return : 0 - signatures hashed data , 1 - issuer
	 */
	public static String[] getPkgSignatureMD5(Signature[] sig) {

		// Only the first signature is used; a null or empty array, or a null first element, gives
		// null.
		if (sig == null || sig.length == 0 || sig[0] == null) {
			return null;
		}
		byte[] sigBytes = sig[0].toByteArray();

		if (sigBytes.length > 0) {

			InputStream input = new ByteArrayInputStream(sigBytes);
			// The array is returned even if certificate parsing throws, leaving its entries null.
			String[] result = new String[2];
			try {
				CertificateFactory cf = CertificateFactory.getInstance("X509");
				X509Certificate c = (X509Certificate) cf
						.generateCertificate(input);

				String signatureData = Base64.encodeToString(c.getEncoded(),
						Base64.NO_WRAP);
				// The hash is taken over the Base64 text of the DER encoding, not over the raw
				// certificate bytes, so it differs from a plain MD5 of the certificate.
				result[0] = MD5Util.getMD5String(signatureData.getBytes());
				result[1] = c.getIssuerDN().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		return null;
	}

	/**
	 * A JarEntry's certificates become available only after its stream has been read to the end.
	 * An IOException gives null.
	 */
	private static Certificate[] loadCertificates(InputStream is, JarEntry je,
			byte[] readBuffer) {
		try {
			/*
			 * We must read the stream for the JarEntry to retrieve its
			 * certificates.
			 */
			while (true) {
				int num = is.read(readBuffer, 0, readBuffer.length);
				if (num == -1) {
					break;
				}
			}
			is.close();
			return je != null ? je.getCertificates() : null;
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * 获取Dex的MD5值
	 * @param apkPath
	 * @return
	 */
	public static String getDexMd5(String apkPath) {
		// Any failure, including a missing entry, is caught and gives null. getStreamMD5 closes
		// the entry stream, and the finally block closes the archive.
		File oldFile = new File(apkPath);
		JarFile jarFile = null;
		try {
			jarFile = new JarFile(oldFile);
			JarEntry je = jarFile.getJarEntry("classes.dex");
			InputStream istream = jarFile.getInputStream(je);
			return getStreamMD5(istream);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (jarFile != null) {
				try {
					jarFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	public static String getCyFilePathMd5(String filepath){
		
		// Only one leading slash is stripped. "/a//B" becomes "a//B", which splits into "a", ""
		// and "B" and gives hash(a) + "+" + "+" + hash(B). Empty segments keep their separators,
		// so the segment count stays visible.
		if(filepath.startsWith("/")) {
			filepath = filepath.substring(1);
		}
		if(TextUtils.isEmpty(filepath))
			return "";

		String[] fileNames = filepath.split("/");
		StringBuilder md5FilePath = new StringBuilder();
		for (int i = 0; i < fileNames.length; i ++){
			if(!TextUtils.isEmpty(fileNames[i])) {
				fileNames[i] = getWrapperStringMd54Path(fileNames[i]);
				// Each segment is lowercased, suffixed and hashed, then the hex result is wrapped
				// in "c" and "you" and hashed again.
				md5FilePath.append(getStringMd5("c" + fileNames[i].toLowerCase() + "you"));
			}
			if(i != fileNames.length - 1)
				md5FilePath.append("+");
		}
		return md5FilePath.toString();
	}
	
	
	public static String getCyPkgNameMd5(String filepath){
		// A single salted pass: no lowercasing and no inner hash, unlike path segments.
		return filepath == null ? null : getStringMd5("c" + filepath + "you");
	}
	
	
	/**
	 * Same result as getStringMD5: default-charset bytes, with null on any exception.
	 */
	public static String getStringMd5(String src) {
		String value = null;
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(src.getBytes());
		} catch (Exception e) {
			return value;
		}
		value = encodeHex(digest.digest());
		return value;
	}
	
	public static String getWrapperStringMd54Path(String src) {
		// Lowercasing before salting makes "Foo" and "foo" hash alike. getWrapperStringMd5 below
		// keeps case.
		return src == null ? null : getStringMd5(src.toLowerCase() + "ijinshan");
	}
	
	public static String getWrapperStringMd5(String src) {
		return src == null ? null : getStringMd5(src + "ijinshan");
	}
}
