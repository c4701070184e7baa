/*
 * Computes lowercase hex MD5 digests of a file and of a string encoded in a named charset. A file
 * is hashed either through one read-only memory map or through 4096-byte streamed reads. Every
 * path feeds MessageDigest and turns the 16-byte digest into 32 hex characters via bytesToHex with
 * no separator. The file methods return null on any exception, and md5OfString returns null for an
 * unknown charset.
 */
package com.lantatia.emulian.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * <p>
 * md5
 * </p>
 */
public class Md5Utils {

	public static String md5OfFileMapped(File file) {
		String value = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The whole file is mapped at once, and a single mapping is limited to
			// Integer.MAX_VALUE bytes, so larger files fail and return null.
			MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(byteBuffer);
			value = bytesToHex(md5.digest(), "");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	public static String md5OfFileStream(File file) {
		String value = null;
		FileInputStream in = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buf = new byte[4096];
			int len = 0;
			while ((len = in.read(buf)) != -1) {
				md5.update(buf, 0, len);
			}
			value = bytesToHex(md5.digest(), "");
		} catch (Exception ignored) {
			ignored.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
					// ignored
				}
			}
		}
		return value;
	}

	private static String bytesToHex(byte[] bytes, String separate) {
		StringBuilder md5str = new StringBuilder();
		// 把数组每一字节换成16进制连成md5字符串
		int digital;
		for (byte aByte : bytes) {
			digital = aByte;
			// Adding 256 maps a signed byte to 0..255, e.g. -1 becomes 255 ("ff"); values under 16
			// get a leading 0 so each byte is two digits.
			if (digital < 0) {
				digital += 256;
			}
			if (digital < 16) {
				md5str.append("0");
			}
			md5str.append(Integer.toHexString(digital));
			md5str.append(separate);
		}
		return md5str.toString();
	}

	public static String md5OfString(String file, String code) {
		try {
			return md5OfBytes(file.getBytes(code));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String md5OfBytes(byte[] data) {
		String resultString = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(data);
			resultString = bytesToHex(md.digest(), "");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return resultString;
	}

}
