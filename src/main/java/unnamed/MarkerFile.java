/*
 * Uses an empty named file in the provider's files directory as an on/off flag. create, isPresent
 * and remove each build a fresh File from the directory returned at that moment.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

class MarkerFile {
    private final String fileName;
    private final FilesDirProvider context;

    public MarkerFile(String fileName, FilesDirProvider context) {
        this.fileName = fileName;
        this.context = context;
    }

    public boolean create() {
        boolean success = false;
        try {
            // createNewFile returns false when the file already exists, so create reports false
            // for an existing marker as well as after an IOException.
            success = getFile().createNewFile();
        } catch (IOException e) {
            DebugUtils.getLogger().e("CrashlyticsCore", "Error creating marker: " + fileName, e);
        }
        return success;
    }

    public boolean isPresent() {
        return getFile().exists();
    }

    public boolean remove() {
        return getFile().delete();
    }

    private File getFile() {
        return new File(context.getFilesDir(), fileName);
    }
}
