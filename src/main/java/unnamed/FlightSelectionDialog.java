/*
 * Sets up, but does not show, an alert dialog that lists flights in a selectable list; the caller
 * must create and show it. The first flight is preselected, taps move the selection, and Apply
 * passes the adapter's chosen flight to the booking fragment.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.feature.trip.NewBookFragment;
import com.mivitra.taxi.client.feature.trip.request.FlightSelectionAdapter;

import java.util.List;

public class FlightSelectionDialog extends AlertDialog.Builder {

    public FlightSelectionDialog(@NonNull NewBookFragment fragment, List<FlightResult.FlightInfo> flightInfoList) {
        super(fragment.getActivity(), R.style.AppCompat_AlertDialog);
        FragmentActivity activity = fragment.getActivity();
        final View contentView = LayoutInflater.from(activity).inflate(R.layout.flight_dialog, null, false);
        setView(contentView);
        // Back presses and outside taps are ignored, so the two buttons are the only way to close
        // the dialog.
        setCancelable(false);

        ListView lvFlight = ButterKnife.findById(contentView, R.id.lvFlight);
        FlightSelectionAdapter flightSelectionAdapter = new FlightSelectionAdapter(activity);
        // A null or empty list leaves the adapter empty, with no selection set.
        if(flightInfoList != null && !flightInfoList.isEmpty()){
            flightSelectionAdapter.addAll(flightInfoList);
            flightSelectionAdapter.setSelectedPosition(0);
        }
        lvFlight.setAdapter(flightSelectionAdapter);
        lvFlight.setOnItemClickListener((parent, view, position, id) -> flightSelectionAdapter.setSelectedPosition(position));

        setPositiveButton(R.string.apply, (dialog, which) -> {
            final FlightResult.FlightInfo flightInfo = flightSelectionAdapter.getItem();
            // When the adapter returns no item, Apply only closes the dialog and leaves the
            // fragment unchanged.
            if(flightInfo !=null) {
                fragment.setAirportInfo(flightInfo);
            }
        });


        setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());
    }
}
