/*
 * Forwards a dialog button click to NewBookFragment.onDateTimeSet, along with the calendar, the
 * two pickers and the activity given at construction. All state is fixed when the listener is
 * built and it adds no logic of its own.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.mivitra.taxi.client.feature.trip.NewBookFragment;

import java.util.Calendar;

public final class DateTimeConfirmListener implements DialogInterface.OnClickListener {
    private final NewBookFragment bookFragment;
    private final Calendar calendar;
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final Activity activity;

    public DateTimeConfirmListener(NewBookFragment bookFragment, Calendar calendar, DatePicker datePicker, TimePicker timePicker, Activity activity) {
        this.bookFragment = bookFragment;
        this.calendar = calendar;
        this.datePicker = datePicker;
        this.timePicker = timePicker;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
            // dialog and which pass through unchanged; which is the button id DialogInterface
            // reports for the click.
            bookFragment.onDateTimeSet(calendar, datePicker, timePicker, activity, dialog, which);
    }
}
