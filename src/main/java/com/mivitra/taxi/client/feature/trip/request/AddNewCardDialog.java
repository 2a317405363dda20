/*
 * Shows a dialog where the booking fragment's user picks a stored credit card, from either the
 * cross set or the regular set. The cards come from the local database and pass through
 * CreditCard.filter for the spot flag, and the stored default card is preselected. Confirming
 * hands the chosen card to the fragment. When that card is non-null, it is also saved as the new
 * default locally and reported through the fragment's socket call. The add-card link opens
 * CardEditActivity and then cancels the dialog, using the dialog reference that show() stores.
 */
package com.mivitra.taxi.client.feature.trip.request;

import unnamed.CreditCard;
import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.feature.payment.CardEditActivity;
import com.mivitra.taxi.client.feature.trip.NewBookFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.CardAdapter;
import unnamed.CardsResponse;
import unnamed.DatabaseManager;

public class AddNewCardDialog extends AlertDialog.Builder {

    private Context context;
    private AlertDialog dialog;
    private CardsResponse.AddCardInfo addCardInfo;

    @BindView(R.id.lvCards)
    ListView lvCards;
    @BindView(R.id.tvAddNewCard)
    View tvAddNewCard;

    private boolean cross;

    /**
     * The cross flag decides which card set is loaded, which token is stored as the default, and
     * whether the add-card link is shown. The spot flag only feeds the card filter.
     */
    public AddNewCardDialog(final NewBookFragment fragment, final boolean cross, CardsResponse.AddCardInfo addCardInfo, boolean spot) {
        super(fragment.getActivity(), R.style.AppCompat_AlertDialog);
        context = fragment.getContext();
        this.cross = cross;
        this.addCardInfo = addCardInfo;
        // The cast needs the fragment's context to be an Activity, or it throws
        // ClassCastException.
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        View v = layoutInflater.inflate(R.layout.dialog_card_management, null, false);

        // Binding must happen before lvCards and tvAddNewCard are used below, since they are null
        // until then.
        ButterKnife.bind(this, v);
        setView(v);

        List<CreditCard> cards = filterCards(spot, DatabaseManager.getInstance(context).getCreditCards(cross));
        CardAdapter adapter = new CardAdapter(context);
        CreditCard card = DatabaseManager.getInstance(context).getCreditCardDefault(cross);
        // Say the default card was filtered out, so indexOf gives -1. Or say there is no default
        // at all. Either way the selection falls back to index 0. The match relies on
        // CreditCard.equals.
        int defaultCardIndex = 0;
        if (card != null) {
            defaultCardIndex = cards.indexOf(card);
        }
        adapter.addAll(cards);
        adapter.setSelectedIndex(defaultCardIndex > -1 ? defaultCardIndex : 0);

        lvCards.setAdapter(adapter);
        // A tap only moves the selection in the adapter. Nothing is saved until the positive
        // button is pressed.
        lvCards.setOnItemClickListener((parent, view, position, id) -> {
            adapter.setSelectedIndex(position);
        });

        setPositiveButton(R.string.yes, (dialog, id) -> {
            CreditCard paymentCard = adapter.getItem();
            // The fragment receives the result even when it is null. The default card and the
            // socket update are only touched for a non-null card.
            fragment.setSelectedCard(paymentCard);
            if (paymentCard != null) {
                // Regular cards are stored as default by their local token, and cross cards by
                // their cross token.
                if (!cross) {
                    DatabaseManager.getInstance(context).updateCreditCardDefault(paymentCard.getLocalToken());
                } else {
                    DatabaseManager.getInstance(context).updateCreditCardDefaultCross(paymentCard.getCrossToken());
                }
                fragment.callSocketSetDefaultCard(paymentCard.getId());
            }
        });

        setNegativeButton(R.string.no, (dialog, id) -> dialog.cancel());

        // The add-card link is hidden only when booking does not require a card and the dialog is
        // not for cross cards.
        if (!DatabaseManager.getInstance(context).isRequireCreditCardBooking() && !cross) {
            tvAddNewCard.setVisibility(View.GONE);
        } else {
            tvAddNewCard.setVisibility(View.VISIBLE);
        }
    }

    // Removes the cards for which CreditCard.filter returns null.
    private List<CreditCard> filterCards(boolean spot, List<CreditCard> cards) {
        List<CreditCard> filter = new ArrayList<>(cards);
        for (CreditCard card : filter) {
            if (CreditCard.filter(spot, card) == null) {
                cards.remove(card);
            }
        }

        return cards;
    }

    @Override
    public AlertDialog show() {
        // The dialog is kept so onAddCardClick can cancel it later.
        dialog = super.show();
        if (dialog.getWindow() != null) {
            // Clearing these window flags lets the dialog take focus and work with the input
            // method.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        return dialog;
    }

    @OnClick(R.id.tvAddNewCard)
    void onAddCardClick() {
        // The activity is started before the dialog is cancelled.
        context.startActivity(CardEditActivity.getIntent(context, cross, addCardInfo));
        dialog.cancel();
    }
}
