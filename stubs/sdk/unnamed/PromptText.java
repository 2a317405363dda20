// Stand-in for the crash-report SDK's prompt string resolver (Crashlytics' DialogStringResolver),
// as ReportPromptDialog calls it. Gives plain fixed texts.
package unnamed;

import android.app.Activity;

class PromptText {
    PromptText(Activity context, ReportPromptSettings settings) {
    }

    String getTitle() {
        return "Send crash report?";
    }

    String getMessage() {
        return "The app stopped last time. Send a report about it?";
    }

    String getSendButtonTitle() {
        return "Send";
    }

    String getCancelButtonTitle() {
        return "Don't send";
    }

    String getAlwaysSendButtonTitle() {
        return "Always send";
    }
}
