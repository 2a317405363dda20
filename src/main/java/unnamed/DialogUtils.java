/*
 * Shows alert dialogs, yes/no confirmations, a progress spinner and centered toasts for an
 * Activity. Every dialog is built through getBuilder with the app theme and displayed by
 * showDialog, which first cancels the dialog held in the static currentDialog and then stores the
 * new one. As a result, at most one tracked dialog is showing and a spinner is replaced by the
 * next message. All dialogs are non-cancelable, so only their buttons dismiss them. Each button
 * cancels its dialog before running its ClickCallback, and toasts also dismiss the tracked dialog.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mivitra.carresagroup.R;

public class DialogUtils {

  /**
   * Shared by every activity; it is set only in showDialog and cleared only by closeMessage while
   * still showing. A dialog closed by its own button therefore stays referenced until the next
   * showDialog replaces it.
   */
  private static AlertDialog currentDialog;

  /**
   * activity must be non-null because it inflates the layout before showDialog's null check. The
   * message goes into tv_content_mess of dialog_custom. OK cancels the dialog and then calls
   * clickCallback, which is not null-checked.
   */
  public static void showMessage(Activity activity, @StringRes int message, final ClickCallback clickCallback) {
    AlertDialog.Builder builder = getBuilder(activity);
    View popupWindowLayout = activity.getLayoutInflater().inflate(R.layout.dialog_custom, null);
    ((TextView) popupWindowLayout.findViewById(R.id.tv_content_mess)).setText(message);
    builder.setView(popupWindowLayout);
    builder.setCancelable(false)
        .setPositiveButton(R.string.ok, (dialog, which) -> {
          dialog.cancel();
          clickCallback.onClick();
        });

    showDialog(activity, builder);
  }

  /**
   * Same as the resource-ID overload, but takes literal text.
   */
  public static void showMessage(Activity activity, String message, final ClickCallback clickCallback) {
    AlertDialog.Builder builder = getBuilder(activity);
    View popupWindowLayout = activity.getLayoutInflater().inflate(R.layout.dialog_custom, null);
    ((TextView) popupWindowLayout.findViewById(R.id.tv_content_mess)).setText(message);
    builder.setView(popupWindowLayout);
    builder.setCancelable(false)
        .setPositiveButton(R.string.ok, (dialog, which) -> {
          dialog.cancel();
          clickCallback.onClick();
        });
    showDialog(activity, builder);
  }

  /**
   * Skipped for a null or finishing activity. Any Throwable while building or showing is
   * swallowed, so a failure just means no toast appears. closeMessage runs before show, so a toast
   * also removes the tracked dialog, such as a progress spinner.
   */
  public static void showToast(Activity activity, @StringRes int message, boolean longShow) {
    if (activity != null && !activity.isFinishing()) {
      try {
        Toast toast = new Toast(activity);
        toast.setView(activity.getLayoutInflater().inflate(R.layout.transient_notification, null, false));
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(longShow ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setText(message);
        closeMessage();
        toast.show();
      } catch (Throwable ignore) {
      }
    }
  }

  /**
   * Same as the resource-ID overload, but takes literal text.
   */
  public static void showToast(Activity activity, String message, boolean longShow) {
    if (activity != null && !activity.isFinishing()) {
      try {
        Toast toast = new Toast(activity);
        toast.setView(activity.getLayoutInflater().inflate(R.layout.transient_notification, null, false));
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(longShow ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setText(message);
        closeMessage();
        toast.show();
      } catch (Throwable ignore) {
      }
    }
  }

  /**
   * OK only dismisses; no callback runs.
   */
  public static void showMessage(Activity activity, @StringRes int message) {
    AlertDialog.Builder builder = getBuilder(activity);
    View popupWindowLayout = activity.getLayoutInflater().inflate(R.layout.dialog_custom, null);
    ((TextView) popupWindowLayout.findViewById(R.id.tv_content_mess)).setText(message);
    builder.setView(popupWindowLayout);
    builder.setCancelable(false)
        .setPositiveButton(R.string.ok, (dialog, which) -> {
          dialog.cancel();
        });
    showDialog(activity, builder);
  }

  /**
   * The caller's view is used as the whole body, and the button with the given label only
   * dismisses the dialog.
   */
  public static void showMessage(Activity activity, View contentView, String buttonText) {
    AlertDialog.Builder builder = getBuilder(activity)
        .setCancelable(false)
        .setView(contentView)
        .setPositiveButton(buttonText, (dialog, which) -> {
          dialog.cancel();
        });

    showDialog(activity, builder);
  }

  /**
   * Uses the builder's own message area rather than dialog_custom, so the text takes the theme's
   * default message style.
   */
  public static void showMessage(Activity activity, String text) {
    AlertDialog.Builder builder = getBuilder(activity)
        .setCancelable(false)
        .setMessage(text)
        .setPositiveButton(R.string.ok, (dialog, which) -> {
          dialog.cancel();
        });

    showDialog(activity, builder);
  }

  /**
   * Unlike the String overload, this uses setMessage rather than the custom layout. Only "yes"
   * runs clickCallback, and "no" just dismisses.
   */
  public static void showMessageConfirm(Activity activity, @StringRes int message,
                                        final ClickCallback clickCallback) {
    AlertDialog.Builder builder = getBuilder(activity)
        .setCancelable(false)
        .setMessage(message)
        .setPositiveButton(R.string.yes, (dialog, which) -> {
          dialog.cancel();
          clickCallback.onClick();
        })
        .setNegativeButton(R.string.no, (dialog, which) -> {
          dialog.cancel();
        });
    showDialog(activity, builder);
  }

  /**
   * Places the text in dialog_custom and runs clickCallback only on "yes".
   */
  public static void showMessageConfirm(Activity activity, String message, final ClickCallback clickCallback) {
    AlertDialog.Builder builder = getBuilder(activity);
    View popupWindowLayout = activity.getLayoutInflater().inflate(R.layout.dialog_custom, null);
    ((TextView) popupWindowLayout.findViewById(R.id.tv_content_mess)).setText(message);
    builder.setView(popupWindowLayout);
    builder.setCancelable(false)
        .setPositiveButton(R.string.yes, (dialog, which) -> {
          dialog.cancel();
          clickCallback.onClick();
        })
        .setNegativeButton(R.string.no, (dialog, which) -> {
          dialog.cancel();
        });
    showDialog(activity, builder);
  }

  /**
   * Note the parameter order: the negative label comes before the positive one. Only the positive
   * button runs clickCallback.
   */
  public static void showMessageConfirm(Activity activity, @StringRes int message, @StringRes int txtNegative,
                                        @StringRes int txtPositive, final ClickCallback clickCallback) {
    AlertDialog.Builder builder = getBuilder(activity);
    View popupWindowLayout = activity.getLayoutInflater().inflate(R.layout.dialog_custom, null);
    ((TextView) popupWindowLayout.findViewById(R.id.tv_content_mess)).setText(message);
    builder.setView(popupWindowLayout);
    builder.setCancelable(false)
        .setPositiveButton(txtPositive, (dialog, which) -> {
          dialog.cancel();
          clickCallback.onClick();
        })
        .setNegativeButton(txtNegative, (dialog, which) -> {
          dialog.cancel();
        });
    showDialog(activity, builder);
  }

  /**
   * Same as the resource-ID overload, but the message is literal text.
   */
  public static void showMessageConfirm(Activity activity, String message, @StringRes int txtNegative,
                                        @StringRes int txtPositive, final ClickCallback clickCallback) {
    AlertDialog.Builder builder = getBuilder(activity);
    View popupWindowLayout = activity.getLayoutInflater().inflate(R.layout.dialog_custom, null);
    ((TextView) popupWindowLayout.findViewById(R.id.tv_content_mess)).setText(message);
    builder.setView(popupWindowLayout);
    builder.setCancelable(false)
        .setPositiveButton(txtPositive, (dialog, which) -> {
          dialog.cancel();
          clickCallback.onClick();
        })
        .setNegativeButton(txtNegative, (dialog, which) -> {
          dialog.cancel();
        });
    showDialog(activity, builder);
  }

  /**
   * Each button runs its own callback after cancelling the dialog, so both listeners must be
   * non-null.
   */
  public static void showMessageConfirm(Activity activity, @StringRes int message, @StringRes int txtNegative,
                                        @StringRes int txtPositive,
                                        final ClickCallback negativeListener, final ClickCallback positiveListener) {
    AlertDialog.Builder builder = getBuilder(activity);
    View popupWindowLayout = activity.getLayoutInflater().inflate(R.layout.dialog_custom, null);
    ((TextView) popupWindowLayout.findViewById(R.id.tv_content_mess)).setText(message);
    builder.setView(popupWindowLayout);
    builder.setCancelable(false)
        .setPositiveButton(txtPositive, (dialog, which) -> {
          dialog.cancel();
          positiveListener.onClick();
        })
        .setNegativeButton(txtNegative, (dialog, which) -> {
          dialog.cancel();
          negativeListener.onClick();
        });
    showDialog(activity, builder);
  }

  /**
   * Yes/no confirmation around a caller-supplied view; only "yes" runs clickCallback.
   */
  public static void showMessageConfirm(Activity activity, View messageView, final ClickCallback clickCallback) {
    AlertDialog.Builder builder = getBuilder(activity)
        .setCancelable(false)
        .setView(messageView)
        .setPositiveButton(R.string.yes, (dialog, which) -> {
          dialog.cancel();
          clickCallback.onClick();
        })
        .setNegativeButton(R.string.no, (dialog, which) -> {
          dialog.cancel();
        });

    showDialog(activity, builder);
  }

  /**
   * Caller-supplied view with custom labels, negative label first; only the positive button runs
   * clickCallback.
   */
  public static void showMessageConfirm(Activity activity, View messageView, @StringRes int txtNegative,
                                        @StringRes int txtPositive, final ClickCallback clickCallback) {
    AlertDialog.Builder builder = getBuilder(activity)
        .setCancelable(false)
        .setView(messageView)
        .setPositiveButton(txtPositive, (dialog, which) -> {
          dialog.cancel();
          clickCallback.onClick();
        })
        .setNegativeButton(txtNegative, (dialog, which) -> {
          dialog.cancel();
        });

    showDialog(activity, builder);
  }

  /**
   * A dialog built from this but shown without showDialog is not stored in currentDialog, so
   * closeMessage cannot dismiss it.
   */
  public static AlertDialog.Builder getBuilder(Activity activity) {
    return new AlertDialog.Builder(activity, R.style.AppCompat_AlertDialog);
  }

  /**
   * The spinner has no buttons and cannot be cancelled. It stays until closeMessage runs or
   * another dialog, or a toast, replaces it.
   */
  public static void showProgress(Activity activity) {
    closeMessage();

    View view = activity.getLayoutInflater().inflate(R.layout.progress_bar, null, false);

    AlertDialog.Builder builder = getBuilder(activity)
        .setCancelable(false)
        .setView(view);

    showDialog(activity, builder);
  }

  /**
   * Any exception from cancel is ignored. The reference is cleared only when the dialog was still
   * showing.
   */
  public static void closeMessage() {
    try {
      if (currentDialog != null && currentDialog.isShowing()) {
        currentDialog.cancel();
        currentDialog = null;
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Does nothing for a null or finishing activity. Closing the previous dialog first keeps a
   * single tracked dialog. A Throwable from create or show is swallowed, and currentDialog may
   * then hold a dialog that never appeared.
   */
  private static void showDialog(Activity activity, AlertDialog.Builder builder) {
    if (activity != null && !activity.isFinishing()) {
      try {
        closeMessage();
        currentDialog = builder.create();
        currentDialog.show();
      } catch (Throwable ignore) {
      }
    }
  }

  /**
   * A no-argument action, run after its dialog has already been cancelled.
   */
  public interface ClickCallback {
    void onClick();
  }

}
