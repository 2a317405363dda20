// Stand-in for the Fabric SDK's file store (FileStore), as MarkerFile asks it for its directory.
package unnamed;

import java.io.File;

interface FilesDirProvider {
    File getFilesDir();
}
