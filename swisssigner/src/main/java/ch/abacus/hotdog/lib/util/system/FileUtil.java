/*
 * Static helpers that forward to File's delete, createNewFile and mkdirs.
 */
package ch.abacus.hotdog.lib.util.system;

import java.io.File;
import java.io.IOException;

public class FileUtil {

	public static final void delete(File file) {
		file.delete();
	}

	public static final void createNewFile(File file) throws IOException {
		file.createNewFile();
	}

	public static final void mkdirs(File file) {
		file.mkdirs();
	}

}
