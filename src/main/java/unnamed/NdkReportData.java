/*
 * Holder for a set of report directories kept in File's natural path order.
 */
package unnamed;

import java.io.File;
import java.util.TreeSet;

public class NdkReportData {
    public TreeSet<File> timestampedDirectories;
}
