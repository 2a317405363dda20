// Stand-in for the Fabric SDK's files sender interface, as RetryingSender implements it.
package unnamed;

import java.io.File;
import java.util.List;

interface EventUploader {
    boolean send(List<File> files);
}
