// Stand-in for the crash-report SDK's prompt settings (Crashlytics' PromptSettingsData), with the
// two flags ReportPromptDialog reads.
package unnamed;

class ReportPromptSettings {
    boolean showCancelButton;
    boolean showAlwaysSendButton;
}
