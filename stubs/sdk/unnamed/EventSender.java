// Stand-in for the answers SDK's (Fabric Answers) files sender, as RetryingSender wraps it.
package unnamed;

import java.io.File;
import java.util.List;

interface EventSender {
    boolean send(List<File> files);
}
