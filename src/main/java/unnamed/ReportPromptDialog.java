/*
 * Builds a non-cancelable alert that asks the user about sending reports and lets another thread
 * block until they answer. create assembles the dialog with a send button and, depending on
 * settings, cancel and always-send buttons, each of which records the choice in a shared
 * OptInState. Callers use show to display it, await to block until a button releases the latch,
 * then getOptIn to read the result. Because the click listeners release the latch, await must not
 * run on the thread that delivers those clicks.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.util.Linkify;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

class ReportPromptDialog {

    private final OptInState optInState;
    private final AlertDialog.Builder dialogBuilder;

    public static ReportPromptDialog create(Activity context, ReportPromptSettings settings, AutoSendListener listener) {
        final OptInState optInState = new OptInState();

        final PromptText promptText = new PromptText(context, settings);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        final ScrollView messageView = createMessageView(context, promptText.getMessage());

        final DialogInterface.OnClickListener sendClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Recording the choice counts down the latch, which wakes any thread waiting in
                // await.
                optInState.setOptedIn(true);
                dialog.dismiss();
            }
        };

        // With cancelable set to false the back button cannot dismiss the dialog, so only a button
        // press releases the latch.
        dialogBuilder.setView(messageView)
            .setTitle(promptText.getTitle())
            .setCancelable(false)
            .setNeutralButton(promptText.getSendButtonTitle(), sendClickListener);

        // Without this button the user cannot decline; send and always-send both record an opt-in.
        if (settings.showCancelButton) {
            final DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    optInState.setOptedIn(false);
                    dialog.dismiss();
                }
            };

            dialogBuilder.setNegativeButton(promptText.getCancelButtonTitle(), cancelClickListener);
        }

        if (settings.showAlwaysSendButton) {
            final DialogInterface.OnClickListener alwaysSendClickIntListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Tells the listener to stop prompting for later reports before recording the
                    // opt-in for this one.
                    listener.sendUserReportsWithoutPrompting(true);
                    optInState.setOptedIn(true);
                    dialog.dismiss();
                }
            };

            dialogBuilder.setPositiveButton(promptText.getAlwaysSendButtonTitle(), alwaysSendClickIntListener);
        }

        return new ReportPromptDialog(dialogBuilder, optInState);
    }

    @SuppressWarnings("deprecation")
    private static ScrollView createMessageView(final Activity context, String reportMessage) {
        // Density converts dp to pixels. At density 2.0 the 14dp left padding becomes 28px; at 1.5
        // the 5dp message padding gives 7.5, which dpToPx truncates to 7.
        final float scale = context.getResources().getDisplayMetrics().density;

        final int messagePadding = dpToPx(scale, 5);
        final int contentPaddingLeft = dpToPx(scale, 14);
        final int contentPaddingRight = dpToPx(scale, 10);
        final int contentPaddingTop = dpToPx(scale, 2);
        final int contentPaddingBottom = dpToPx(scale, 12);

        final TextView messageTextView = new TextView(context);

        // Turns web addresses, email addresses, phone numbers and map addresses in the message
        // into clickable links.
        messageTextView.setAutoLinkMask(Linkify.ALL);
        messageTextView.setText(reportMessage);
        messageTextView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
        messageTextView.setPadding(messagePadding, messagePadding, messagePadding, messagePadding);
        messageTextView.setFocusable(false);

        final ScrollView scrollView = new ScrollView(context);
        scrollView.setPadding(contentPaddingLeft, contentPaddingTop, contentPaddingRight, contentPaddingBottom);
        scrollView.addView(messageTextView);

        return scrollView;
    }

    private ReportPromptDialog(AlertDialog.Builder dialogBuilder, OptInState optInState) {
        this.optInState = optInState;
        this.dialogBuilder = dialogBuilder;
    }

    public void show() {
        dialogBuilder.show();
    }

    public void await() {
        optInState.waitForResponse();
    }

    public boolean getOptIn() {
        return optInState.isOptedIn();
    }

    private static int dpToPx(float scale, int dp) {
        // The cast truncates toward zero rather than rounding.
        return (int)(dp * scale);
    }

    /**
     * Holds the user's choice and a one-shot latch; optedIn stays at its default of false until a
     * button sets it.
     */
    static class OptInState {
        /**
         * Not volatile: a thread returning from await still sees the value written before
         * countDown, because the latch guarantees that ordering.
         */
        private boolean optedIn = false;
        private final CountDownLatch latch;

        private OptInState() {
            // A count of one means the first button press releases all waiters; any later call
            // only overwrites optedIn.
            this.latch = new CountDownLatch(1);
        }

        void setOptedIn(boolean optIn) {
            optedIn = optIn;
            latch.countDown();
        }

        boolean isOptedIn() {
            return optedIn;
        }

        void waitForResponse() {
            try {
                latch.await();
            } catch (InterruptedException ex) {}
        }
    }

    interface AutoSendListener {
        void sendUserReportsWithoutPrompting(boolean send);
    }
}
