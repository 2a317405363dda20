/*
 * Supplies native crash report data on request as an NdkReportData.
 */
package unnamed;

public interface NdkDataProvider {
    NdkReportData getCrashlyticsNdkData();
}
