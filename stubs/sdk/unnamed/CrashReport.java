// Stand-in for the crash-report SDK's (Crashlytics) report interface, with the members
// JavaCrashReport and ReportMessage use.
package unnamed;

import java.io.File;
import java.util.Map;

interface CrashReport {
    String getFileName();

    String getIdentifier();

    File getFile();

    File[] getFiles();

    Map<String, String> getCustomHeaders();

    void remove();

    ReportType getType();

    enum ReportType {
        JAVA
    }
}
