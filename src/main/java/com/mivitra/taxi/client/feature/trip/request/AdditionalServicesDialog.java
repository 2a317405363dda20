/*
 * Shows a dialog listing extra ride services with their fees in the given currency. It can only be
 * closed with its two buttons. On confirm, the booking fragment receives the adapter's service
 * list and the summed fee. Cancelling leaves the fragment as it was.
 */
package com.mivitra.taxi.client.feature.trip.request;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.feature.trip.NewBookFragment;

import java.util.List;

import unnamed.ActiveServiceAdapter;
import unnamed.ServiceInfo;

public class AdditionalServicesDialog extends AlertDialog.Builder {

    @BindView(R.id.lvServices)
    ListView lvServices;

    public AdditionalServicesDialog(final NewBookFragment fragment, List<ServiceInfo> services, List<ServiceInfo> activeServices,
                                    String currencyIso) {
        super(fragment.getActivity(), R.style.AppCompat_AlertDialog);
        Context context = fragment.getContext();
        // The cast needs the fragment's context to be an Activity.
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        View v = layoutInflater.inflate(R.layout.dialog_additional_services, null, false);

        ButterKnife.bind(this, v);
        setView(v);
        // Back presses and taps outside the dialog do not dismiss it. Only yes or no closes it.
        setCancelable(false);

        final ActiveServiceAdapter adapter = new ActiveServiceAdapter(context);
        adapter.setCurrencyISO(currencyIso);
        // activeServices is used whenever it is non-null, even when it is empty. So an empty
        // active list shows an empty dialog rather than the full services list.
        if (activeServices != null) {
            adapter.addAll(activeServices);
        } else {
            adapter.addAll(services);
        }
        adapter.setCurrencyISO(currencyIso);
        lvServices.setAdapter(adapter);

        setPositiveButton(R.string.yes, (dialog, id) -> fragment.setAdditionalServicesFee(adapter.getListService(), adapter.getSumFee()));

        setNegativeButton(R.string.no, (dialog, id) -> dialog.cancel());
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = super.show();
        // Clearing these flags lets the dialog window take focus and work with the input method.
        if (dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        return dialog;
    }
}
