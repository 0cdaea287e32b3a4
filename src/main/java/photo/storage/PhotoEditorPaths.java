/*
 * Holds a relative path: the standard Pictures directory name, the file separator, then "Photo
 * Editor".
 */
package photo.storage;

import android.os.Environment;

import java.io.File;

public abstract class PhotoEditorPaths {

	static public final String photoDirectory = new StringBuilder()
			.append(Environment.DIRECTORY_PICTURES).append(File.separator)
			.append("Photo Editor").toString();
}
