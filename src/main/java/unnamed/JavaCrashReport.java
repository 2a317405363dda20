/*
 * Wraps an identifier and an array of report files as a CrashReport of the JAVA type. The first
 * file acts as the primary one. Headers start as a mutable copy of the default set, so each report
 * owns its own map and callers get only a read-only view of it.
 */
package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class JavaCrashReport implements CrashReport {
    private final Map<String, String> customHeaders;
    private final File[] files;
    private final String identifier;

    public JavaCrashReport(String identifier, File[] files) {
        this.files = files;
        this.customHeaders = new HashMap<>(ReportHeaders.DEFAULT_HEADERS);
        this.identifier = identifier;
    }

    @Override
    public String getFileName() {
        // Assumes files has at least one element; an empty array throws
        // ArrayIndexOutOfBoundsException here and in getFile.
        return files[0].getName();
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public File getFile() {
        return files[0];
    }

    @Override
    public File[] getFiles() {
        return files;
    }

    @Override
    public Map<String, String> getCustomHeaders() {
        return Collections.unmodifiableMap(customHeaders);
    }

    @Override
    public void remove() {
        for (File file : files) {
            DebugUtils.getLogger().d("CrashlyticsCore", "Removing invalid report file at " + file.getPath());
            // The boolean result of delete is not checked, so a file that could not be removed
            // shows up only in the log line above.
            file.delete();
        }
    }

    @Override
    public CrashReport.ReportType getType() {
        return CrashReport.ReportType.JAVA;
    }
}
