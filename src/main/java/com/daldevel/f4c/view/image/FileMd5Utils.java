/*
 * Computes a file's MD5 as a 32-character lowercase hex string on a new background thread, then
 * hands it to a callback.
 */
package com.daldevel.f4c.view.image;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算MD5工具类
 * 
 */
public class FileMd5Utils {

	/**
	 * 异步计算文件的MD5值
	 * 
	 * @param file
	 * @param callback
	 *            异步计算完成后的回调
	 */
	public static void computeMd5Async(final File file,
			final Md5Callback callback) {
		// Each call starts its own thread, so the callback runs on that thread and not on the
		// caller's thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				MessageDigest digest;
				FileInputStream in = null;
				try {
					digest = MessageDigest.getInstance("MD5");
					// A null or missing file, or any I/O or digest error, ends the thread without
					// calling the callback.
					if (file == null) {
						return;
					} else {
						if (!file.exists()) {
							return;
						}
					}
					in = new FileInputStream(file);
					// A 10 MiB buffer is allocated per call, and the file is fed to the digest in
					// chunks of up to that size.
					byte[] buffer = new byte[10 * 1024 * 1024];
					int len;
					// read returns -1 at end of stream, which ends the loop.
					while ((len = in.read(buffer)) > 0) {
						digest.update(buffer, 0, len);
					}
					// Signum 1 makes the 16 digest bytes read as a non-negative number, so no
					// minus sign can appear.
					BigInteger bigInt = new BigInteger(1, digest.digest());
					String md5Value = bigInt.toString(16);
					// BigInteger drops leading zeros: a digest whose first byte is 0x0f gives 31
					// hex digits, so one "0" is prepended.
					while (md5Value.length() < 32) {
						md5Value = "0" + md5Value;
					}
					callback.onMd5Computed(md5Value);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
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
			}
		}).start();

	}

	public interface Md5Callback {
		/**
		 * Md5的计算的回调
		 * 
		 * @param md5Value
		 */
		void onMd5Computed(String md5Value);
	}
}
