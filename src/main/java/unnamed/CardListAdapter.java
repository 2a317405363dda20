/*
 * Fills each card row with a brand icon, a holder label, the masked number and a default radio
 * button. setDefault persists the new default in DatabaseManager, clears the flag on every other
 * listed card, redraws the list and posts the tapped card on the bus.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mivitra.carresagroup.R;
import com.squareup.otto.Bus;

import java.util.Locale;

/**
 * The passenger's cards and payment methods of one zone. Tapping a row's radio button makes that
 * card the default: it is stored and posted on the bus with action 3.
 */
public class CardListAdapter extends ArrayAdapter<CreditCard> {
    /**
     * Bus that receives the card just made default.
     */
    private final Bus bus;

    public CardListAdapter(Context context, Bus bus) {
        super(context, R.layout.card_selection_item);
        this.bus = bus;
    }

    /**
     * Icon of a card brand or payment method; unknown names get the Visa icon.
     */
    public static int getBrandIcon(String cardType) {
        // Names are lower-cased with Locale.US and stripped of spaces, so "American Express"
        // becomes "americanexpress" and gets the Amex icon; null becomes "" and falls to the
        // default.
        switch (cardType == null ? "" : cardType.toLowerCase(Locale.US).replace(" ", "")) {
            case "mastercard":
                return R.drawable.ic_mastercard;
            case "americanexpress":
            case "amex":
                return R.drawable.ic_amex;
            case "discover":
                return R.drawable.ic_discover;
            case "jcb":
                return R.drawable.ic_jcb;
            case "cash":
                return R.drawable.ic_cash;
            case "directbilling":
                return R.drawable.ic_direct;
            case "fleetcard":
                return R.drawable.ic_fleet_card;
            case "prepaid":
                return R.drawable.ic_pre_paid;
            default:
                return R.drawable.ic_visa;
        }
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Reuses a recycled row when given one, so every field below must be set on each call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.card_selection_item, parent, false);
        final CreditCard card = getItem(position);
        ((ImageView) view.findViewById(R.id.imCardImage)).setImageResource(getBrandIcon(card.getCardType()));
        TextView holder = view.findViewById(R.id.tvCardHolder);
        // Types 2, 3 and 5 get fixed labels; any other type shows the holder name, or when it is
        // empty the corporate label for type 1 and the personal label otherwise.
        switch (card.getType()) {
            case 2:
                holder.setText(R.string.cash);
                break;
            case 3:
                holder.setText(R.string.direct_billing);
                break;
            case 5:
                holder.setText(R.string.corp_pre_paid);
                break;
            default:
                holder.setText(TextUtils.isEmpty(card.getCardHolder())
                        ? getContext().getString(card.getType() == 1 ? R.string.corporate_card : R.string.personal_card)
                        : card.getCardHolder());
                break;
        }
        TextView number = view.findViewById(R.id.tvCardNumber);
        number.setText(card.getCardMask());
        // Hidden when the mask is null or empty, so payment methods without a number show no blank
        // line.
        number.setVisibility(TextUtils.isEmpty(card.getCardMask()) ? View.GONE : View.VISIBLE);
        // Hidden on every row of this list.
        view.findViewById(R.id.containClient).setVisibility(View.GONE);

        RadioButton radio = view.findViewById(R.id.cbDefault);
        // Set from the model on every bind so a recycled row does not keep another card's check.
        radio.setChecked(card.isDefault());
        radio.setClickable(true);
        // Re-bound on every call because the row may now show a different card; the lambda
        // captures this row's card.
        radio.setOnClickListener(v -> setDefault(card));
        return view;
    }

    private void setDefault(CreditCard card) {
        // Cross-zone cards are stored by their cross token, others by their local token.
        if (card.isCrossZone()) {
            DatabaseManager.getInstance(getContext()).updateCreditCardDefaultCross(card.getCrossToken());
        } else {
            DatabaseManager.getInstance(getContext()).updateCreditCardDefault(card.getLocalToken());
        }
        // Only the item equal to the tapped card, by CreditCard.equals, stays default.
        for (int i = 0; i < getCount(); i++) {
            getItem(i).setDefault(getItem(i).equals(card));
        }
        // Redraws the rows so each radio reflects the new flags.
        notifyDataSetChanged();
        // Set before posting so subscribers can read the action from the posted card.
        card.setAction(3);
        bus.post(card);
    }
}
