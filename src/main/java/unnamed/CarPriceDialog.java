/*
 * Shows a bottom sheet with a vehicle's capacity, fare breakdown and image, filled once in the
 * constructor from a price response. The fee set whose currency matches currencyISO drives the
 * fare rows. Each row and its divider are hidden when the value is null or zero, and the whole
 * fare block is hidden when no fee set matches. The vehicle image loads asynchronously behind a
 * progress view that hides on success or failure, and only the close button dismisses the sheet.
 */
package unnamed;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.feature.trip.NewBookFragment;

public class CarPriceDialog extends BottomSheetDialog {

    public CarPriceDialog(@NonNull NewBookFragment fragment, CarPriceResponse carPriceResponse, String currencyISO, VehicleType vehicle, String kmMile) {
        // The fragment must be attached, because its activity supplies both the theme context and
        // the inflater.
        super(fragment.getActivity(), R.style.AppCompat_BottomSheetDialog);
        FragmentActivity activity = fragment.getActivity();
        final View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_car_price, null, false);
        setContentView(contentView);
        // With cancelling off, back presses and outside taps do nothing, so btnClose is the only
        // way out.
        setCancelable(false);
        ImageView imvCar = ButterKnife.findById(contentView, R.id.imvCar);
        TextView tvCarName = ButterKnife.findById(contentView, R.id.tvCarName);
        TextView tvMaxPerson = ButterKnife.findById(contentView, R.id.tvMaxPerson);
        TextView tvMaxLuggage = ButterKnife.findById(contentView, R.id.tvMaxLuggage);
        TextView tvMinFare = ButterKnife.findById(contentView, R.id.tvMinFare);
        TextView tvBaseFare = ButterKnife.findById(contentView, R.id.tvBaseFare);
        TextView tvPerKm = ButterKnife.findById(contentView, R.id.tvPerKm);
        TextView tvPerKmLabel = ButterKnife.findById(contentView, R.id.textPerKM);
        TextView tvPerMins = ButterKnife.findById(contentView, R.id.tvPerMins);
        RelativeLayout llMinFare = ButterKnife.findById(contentView, R.id.llMinFare);
        RelativeLayout llBaseFare = ButterKnife.findById(contentView, R.id.llBaseFare);
        RelativeLayout llPerKm = ButterKnife.findById(contentView, R.id.llPerKm);
        RelativeLayout llPerMins = ButterKnife.findById(contentView, R.id.llPerMins);
        View view1 = ButterKnife.findById(contentView, R.id.view1);
        View view2 = ButterKnife.findById(contentView, R.id.view2);
        View view3 = ButterKnife.findById(contentView, R.id.view3);
        View view4 = ButterKnife.findById(contentView, R.id.view4);
        LinearLayout llInfoFare = ButterKnife.findById(contentView, R.id.llInfoFare);
        View progress = ButterKnife.findById(contentView, R.id.progressAvatar);

        CarPriceResponse.FeeRates feeRate = null;
        // feeRate stays null when the fare, its fee list or a matching currency is missing; that
        // null leads to the branch that hides llInfoFare.
        if(carPriceResponse.getFare()!= null && carPriceResponse.getFare().getFeesByCurrencies()!=null
                && carPriceResponse.getFare().getFeesByCurrencies().size() > 0){
            for(CarPriceResponse.FeeRates fee : carPriceResponse.getFare().getFeesByCurrencies()){
                // The first entry with this currency wins, and later duplicates are ignored. An
                // entry without a currency is skipped.
                if(fee.getCurrencyISO() != null && fee.getCurrencyISO().equals(currencyISO)){
                    feeRate = fee;
                    break;
                }
            }
        }

        // A count the server omits is left blank.
        if(carPriceResponse.getMaxPassengers() != null) tvMaxPerson.setText("x"+carPriceResponse.getMaxPassengers());
        if(carPriceResponse.getMaxLuggages() != null) tvMaxLuggage.setText("x"+carPriceResponse.getMaxLuggages());
        if(feeRate != null){
            // Each fare row is paired with a divider (view1 to view4), and both are hidden
            // together so no stray separator is left. A zero minimum fare, for example, removes
            // llMinFare and view1.
            if(feeRate.getMinNow() == null || feeRate.getMinNow() == 0) {
                llMinFare.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
            }
            else{
                // Formats with the fee's own currency, which equals currencyISO because only a
                // matching entry is selected.
                tvMinFare.setText((CurrencyUtils.roundNumber(feeRate.getCurrencyISO(), feeRate.getMinNow())));
            }

            if(feeRate.getStartingNow() == null || feeRate.getStartingNow() == 0) {
                llBaseFare.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
            }
            else{
                tvBaseFare.setText(CurrencyUtils.roundNumber(feeRate.getCurrencyISO(), feeRate.getStartingNow()));
            }

            // The comparison ignores case, so "KM" or "km" picks the per-km label, and any other
            // unit string, such as "mi", picks the per-mile label.
            tvPerKmLabel.setText(kmMile.equalsIgnoreCase("km")? R.string.rate_per_km : R.string.rate_per_mile);
            // The after-second-distance rate takes precedence over the second-distance rate. The
            // row is hidden only when both are missing or zero.
            if(feeRate.getFeeAfterSecondDistance() != null && feeRate.getFeeAfterSecondDistance() != 0){
                tvPerKm.setText(CurrencyUtils.roundNumber(feeRate.getCurrencyISO(), feeRate.getFeeAfterSecondDistance()));
            }else{
                // Reached when the after-second-distance rate is null or 0; for example, with
                // values 0 and 1.2 the row shows 1.2.
                if(feeRate.getFeeSecondDistance() != null && feeRate.getFeeSecondDistance() != 0){
                    tvPerKm.setText(CurrencyUtils.roundNumber(feeRate.getCurrencyISO(), feeRate.getFeeSecondDistance()));
                }else{
                    llPerKm.setVisibility(View.GONE);
                    view3.setVisibility(View.GONE);
                }
            }
            if(feeRate.getFeePerMinute() == null || feeRate.getFeePerMinute() == 0) {
                llPerMins.setVisibility(View.GONE);
                view4.setVisibility(View.GONE);
            }
            else{
                tvPerMins.setText((CurrencyUtils.roundNumber(feeRate.getCurrencyISO(), feeRate.getFeePerMinute())));
            }
        }else{
            // Hides the whole fare section, including every row above, when no fee set matches the
            // currency.
            llInfoFare.setVisibility(View.GONE);
        }

        // isEmpty also covers a null image key, and in that case both the progress view and the
        // image view are hidden.
        if(!TextUtils.isEmpty(vehicle.getIs())) {
            progress.setVisibility(View.VISIBLE);
            // The image URL is the device store's image base URL with the vehicle's key appended
            // directly; no separator is added.
            Glide.with(activity).load(DeviceDbHelper.getInstance(getContext()).getImageUrl() + vehicle.getIs()).asBitmap().listener(new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    progress.setVisibility(View.GONE);
                    // Returning false lets Glide carry on with its default handling of the target;
                    // the listener only hides the progress view.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    progress.setVisibility(View.GONE);
                    return false;
                }
            }).into(imvCar);
        }
        else{
            progress.setVisibility(View.GONE);
            imvCar.setVisibility(View.GONE);
        }
        // Set whether or not an image is shown.
        tvCarName.setText(vehicle.getDisplayName());

        Button btnClose = ButterKnife.findById(contentView, R.id.btnClose);
        // cancel() dismisses the sheet and fires any cancel listener the caller has set.
        btnClose.setOnClickListener(v -> cancel());

    }
}
