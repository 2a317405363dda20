/*
 * Shows payment methods as radio-style rows with an icon, a label and an optional masked number.
 * One selected position drives which row is checked and whether that row shows the client id and
 * charge code inputs. Text typed into those inputs is written straight into the CreditCard bound
 * to the row. getItem() without arguments hands back the selected card, and setSelectedIndex moves
 * the selection and redraws.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mivitra.carresagroup.R;

import java.util.Locale;

public class CardAdapter extends ArrayAdapter<CreditCard> {

    private Context context;
    /**
     * Starts at 0, so the first row is selected until setSelectedIndex is called; no bounds check
     * is made here.
     */
    private int selectedIndex = 0;

    public CardAdapter(Context context){
        super(context, 0);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        CardHolder holder;
        View view;

        if(convertView == null){
            holder = new CardHolder();
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            view = inflater.inflate(R.layout.card_selection_item, parent, false);

            holder.defaultRadio = view.findViewById(R.id.cbDefault);
            holder.cardHolderView = view.findViewById(R.id.tvCardHolder);
            holder.cardNumberView = view.findViewById(R.id.tvCardNumber);
            holder.cardImage = view.findViewById(R.id.imCardImage);
            holder.clientIdInput = view.findViewById(R.id.edtClient);
            holder.chargeCodeInput = view.findViewById(R.id.edtCharge);
            holder.clientContainer = view.findViewById(R.id.containClient);

            view.setTag(holder);
        }
        else{
            view = convertView;
            holder = (CardHolder) view.getTag();
        }

        final CreditCard card = getItem(position);

        assert card != null;
        // Visa's icon is the default, so "visa" and any type not matched below both show it.
        int imageResource = R.drawable.ic_visa;
        // Lowercased with Locale.US, so "MasterCard" and "MASTERCARD" both match "mastercard";
        // getCardType must not return null.
        String cardType = card.getCardType().toLowerCase(Locale.US);
        switch (cardType){
            case "visa":
                break;
            case "mastercard":
                imageResource = R.drawable.ic_mastercard;
                break;
            case "american express":
            case "americanexpress":
            case "amex":
                imageResource = R.drawable.ic_amex;
                break;
            case "discover":
                imageResource = R.drawable.ic_discover;
                break;
            case "jcb":
                imageResource = R.drawable.ic_jcb;
                break;
            case "cash":
                imageResource = R.drawable.ic_cash;
                break;
            case "directbilling":
                imageResource = R.drawable.ic_direct;
                break;
            case "fleetcard":
                imageResource = R.drawable.ic_fleet_card;
                break;
            case "prepaid":
                imageResource = R.drawable.ic_pre_paid;
                break;
        }
        // Each bind replaces the row's watchers, so typing into a recycled row updates only the
        // card now bound to it.
        holder.clientIdInput.removeTextChangedListener(holder.clientIdWatcher);
        // The new watcher is kept on the holder so the next bind of this row can remove exactly
        // this one.
        holder.clientIdInput.addTextChangedListener(holder.clientIdWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit overwrites the card's client id with the field's full current text.
                card.setClientId(s.toString());
            }
        });
        holder.chargeCodeInput.removeTextChangedListener(holder.chargeCodeWatcher);
        holder.chargeCodeInput.addTextChangedListener(holder.chargeCodeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit overwrites the card's charge code with the field's full current text.
                card.setChargeCode(s.toString());
            }
        });
        Drawable drawable = ContextCompat.getDrawable(context, imageResource);
        // Non-card payment methods use a fixed label. Otherwise the label follows getType(): 1 is
        // corporate and any other type personal.
        if(cardType.equals("cash")){
            holder.cardHolderView.setText(R.string.cash);
        }else if(cardType.equals("directbilling")){
            holder.cardHolderView.setText(R.string.direct_billing);
        }else if(cardType.equals("fleetcard")){
            holder.cardHolderView.setText(R.string.fleet_card);
        }else if(cardType.equals("prepaid")){
            holder.cardHolderView.setText(R.string.corp_pre_paid);
        }else if(card.getType() == 1){
            holder.cardHolderView.setText(R.string.corporate_card);
        }else{
            holder.cardHolderView.setText(R.string.personal_card);
        }
        holder.cardImage.setImageDrawable(drawable);

        // show number
        if(!TextUtils.isEmpty(card.getCardMask())){
            String cardMask = card.getCardMask();
            // Corporate cards (type 1) with masks longer than four characters show the holder name
            // and the mask's last four characters. Example: holder "Fleet A" and mask
            // "************4242" give "Fleet A *4242". A mask of exactly four characters is shown
            // as is.
            if(card.getType() == 1 && cardMask.length() > 4){
                String lastFourDigits = cardMask.substring(cardMask.length()-4, cardMask.length());
                cardMask = String.format(Locale.US,"%s *%s", card.getCardHolder(), lastFourDigits);
            }
            // Visibility is set in both branches because a recycled row may have hidden the number
            // for an earlier card.
            holder.cardNumberView.setVisibility(View.VISIBLE);
            holder.cardNumberView.setText(cardMask);
        }
        else{
            holder.cardNumberView.setVisibility(View.GONE);
        }

        // set default card
        if(selectedIndex == position){
            // show client id and charge code inputs for card types 1, 3 and 5
            if(card.getType() == 1
                    || card.getType() == 3
                    || card.getType() == 5){
                holder.clientContainer.setVisibility(View.VISIBLE);
            }
            else{
                holder.clientContainer.setVisibility(View.GONE);
            }
            holder.defaultRadio.setChecked(true);
        }
        else{
            // Every row other than the selected one hides the inputs and is unchecked, so at most
            // one row looks selected.
            holder.clientContainer.setVisibility(View.GONE);
            holder.defaultRadio.setChecked(false);
        }

        return view;
    }

    /**
     * This overload takes no position and returns the card at selectedIndex. It gives null when
     * the index is out of range, including an empty list, because the exception from the
     * superclass is caught.
     */
    public CreditCard getItem(){
        try{
            return super.getItem(selectedIndex);
        }
        catch (Throwable ex){
            return null;
        }
    }

    /**
     * notifyDataSetChanged rebinds the visible rows, so the old row unchecks and the new row
     * checks and shows its inputs when its type allows.
     */
    public void setSelectedIndex(int index){
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Besides the row's views, holds the watchers now attached to the two inputs so a rebind can
     * detach them.
     */
    final class CardHolder{
        TextView cardNumberView;
        TextView cardHolderView;
        EditText clientIdInput;
        EditText chargeCodeInput;
        TextWatcher clientIdWatcher;
        TextWatcher chargeCodeWatcher;
        RadioButton defaultRadio;
        ImageView cardImage;
        View clientContainer;
    }
}
