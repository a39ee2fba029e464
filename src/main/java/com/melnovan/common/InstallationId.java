/*
 * Returns an identifier for this installation. On the first call it creates a file named
 * INSTALLATION in the app's files directory holding a random UUID, and later calls read that file
 * back. The result is cached in a static field, so the file is read at most once per process.
 */
package com.melnovan.common;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 安装标识:首次使用时生成UUID写入文件,之后从该文件读取
 *
 */
public class InstallationId {
	private static String cachedId = null;

	/**
	 * Synchronized so two threads cannot both see the file missing and write different UUIDs; any
	 * I/O error is rethrown as a RuntimeException.
	 */
	public synchronized static String getInstallationId(Context context) {
		if (cachedId == null) {
			File installation = new File(context.getFilesDir(),
					"INSTALLATION");
			try {
				if (!installation.exists()) {
					writeInstallationFile(installation);
				}
				cachedId = readInstallationFile(installation);



			} catch (Exception e) {
				throw new RuntimeException(e);
			}

		}
		return cachedId;
	}

	private static String readInstallationFile(File installation)
			throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		// Reads the whole file in one buffer; the length is cast to int, which is enough for a
		// 36-character UUID.
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();

		return new String(bytes);
	}

	private static void writeInstallationFile(File installation)
			throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}
}
