// Stand-in for the Fabric SDK's analytics settings (AnalyticsSettingsData) that NoOpEventStorage
// takes; no members are used.
package unnamed;

class AnalyticsSettingsData {
}
