/*
 * Shows the saved credit cards for one zone (home or cross-zone, picked by crossZone) and lets the
 * user delete several at once. onViewCreated restores crossZone and addCard from saved state or
 * arguments, attaches a CardListAdapter and fills it from DatabaseManager. Bus events drive later
 * changes: a CreditCard event adds a card or marks it default, and a successful CardsResponse
 * reloads from the database. Deletion spans two steps that share selectedCards: the modal action
 * mode collects checked rows and sends a deleteListCreditToken request, and the DeleteCardResponse
 * reply removes those cards from the list and database and moves the default to the first
 * remaining card.
 */
package com.mivitra.taxi.client.feature.payment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivitra.carresagroup.R;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseFragment;
import unnamed.CardListAdapter;
import unnamed.CardsResponse;
import unnamed.CreditCard;
import unnamed.DatabaseManager;
import unnamed.DialogUtils;
import unnamed.JsonRequests;
import unnamed.PaymentMethod;
import unnamed.Request;
import unnamed.DeleteCardResponse;

public class CardFragment extends BaseFragment implements AbsListView.MultiChoiceModeListener {

    @Inject ActionBar actionBar;

    @BindView(R.id.lvCard) ListView mListViewCard;
    @BindView(R.id.btn_add_personal_card) Button btnAddPersonalCard;

    private SparseArray<CreditCard> selectedCards;
    private boolean crossZone;
    private CardsResponse.AddCardInfo addCard;

    /**
     * Both values go into arguments so they survive recreation. onSaveInstanceState writes them
     * again under the same keys.
     */
    public static CardFragment newInstance(boolean bCrossZone, CardsResponse.AddCardInfo addCardInfo) {
        CardFragment fragment = new CardFragment();
        Bundle args = new Bundle();
        args.putBoolean("crossZone",bCrossZone);
        args.putSerializable("addCard",addCardInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_activity;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            crossZone = savedInstanceState.getBoolean("crossZone");
            addCard = (CardsResponse.AddCardInfo)savedInstanceState.getSerializable("addCard");
        } else {
            if (getArguments() != null){
                Bundle bundle = getArguments();
                crossZone = bundle.getBoolean("crossZone");
                addCard = (CardsResponse.AddCardInfo)bundle.getSerializable("addCard");
            }
        }
        setHasOptionsMenu(true);

        CardListAdapter cardListAdapter = new CardListAdapter(getActivity(), bus);
        mListViewCard.setAdapter(cardListAdapter);
        mListViewCard.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListViewCard.setMultiChoiceModeListener(this);
        loadCreditCards();
        setupAds();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean("crossZone", crossZone);
        outState.putSerializable("addCard",addCard);
        super.onSaveInstanceState(outState);
    }

    @Subscribe
    public void onCreditCardChanged(final CreditCard creditCard) {
        // A card event from the other zone is ignored. For example, a cross-zone page does not
        // show a home-zone card.
        if (crossZone == creditCard.isCrossZone()) {
            CardListAdapter adapter = (CardListAdapter)mListViewCard.getAdapter();
            if (adapter != null) {
                // Action 0 appends the card. Action 3 adds it only when the list is empty, then
                // asks the server to make it default. Any other action only refreshes the list.
                switch (creditCard.getAction()) {
                    case 0:
                        adapter.add(creditCard);
                        break;

                    case 3:
                        if (adapter.isEmpty()) {
                            adapter.add(creditCard);
                        }
                        setCardDefault(creditCard.getId());
                        break;
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    private void setCardDefault(String cardId) {
        // A card with an empty id sends no request.
        if (!TextUtils.isEmpty(cardId)) {
            JSONObject params = new JSONObject();

            try {
                params.put("cardId", cardId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Request request = new Request(params, "setCardDefault");
            request.setMode(7);
            sendRequest(request);
        }
    }

    /**
     * The adapter is replaced only when the database returns cards, so an empty or null result
     * keeps whatever the list already shows.
     */
    private void loadCreditCards() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        List<CreditCard> creditCards = DatabaseManager.getInstance(activity).getCreditCards(crossZone);

        if (creditCards != null && !creditCards.isEmpty()) {
            CardListAdapter adapter = (CardListAdapter)mListViewCard.getAdapter();
            adapter.clear();
            adapter.addAll(creditCards);
            adapter.notifyDataSetChanged();
        }

        // The add button is shown when card booking is required or on the cross-zone page. Nothing
        // here hides it again.
        if (DatabaseManager.getInstance(activity).isRequireCreditCardBooking() || crossZone) {
            btnAddPersonalCard.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.btn_add_personal_card)
    void onAddCardClick() {
        startActivity(CardEditActivity.getIntent(getActivity(), crossZone, addCard));
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // Created lazily, and set back to null after a successful delete and when a new action
        // mode starts.
        if (selectedCards == null) {
            selectedCards = new SparseArray<>();
        }

        // Selections are keyed by list position, so unchecking a row removes the same entry it
        // added.
        CreditCard creditCard = (CreditCard) mListViewCard.getAdapter().getItem(position);

        if (checked) {
            selectedCards.put(position, creditCard);
        } else {
            selectedCards.remove(position);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.action_delete, menu);
        // A new mode starts with nothing selected; an earlier mode's selection is kept until here
        // because the delete reply reads it.
        selectedCards = null;
        // Hide actionBar when actionMode is visible.
        actionBar.hide();
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionDelete:
                // Finishing the mode does not clear selectedCards. The entries must stay until
                // onDeleteResponse removes those cards from the list.
                deleteSelectedCards();
                mode.finish();
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Show actionBar when actionMode was destroyed
        actionBar.show();
    }

    private void deleteSelectedCards() {
        if (selectedCards == null || selectedCards.size() == 0 ) {
            return;
        }

        FragmentActivity activity = getActivity();
        PaymentMethod paymentMethod = DatabaseManager.getInstance(activity).getPaymentMethods("credit");
        // The gateway falls back to "Stripe" when no credit payment method is stored. Every card
        // in one request uses the same gateway.
        String gateway = "Stripe";
        if (paymentMethod != null){
            gateway = paymentMethod.getGateway();
        }
        JSONArray creditList = new JSONArray();
        for (int i = 0, count = selectedCards.size(); i < count; i++) {
            CreditCard card = selectedCards.valueAt(i);
            JSONObject objCard = new JSONObject();
            try {
                objCard.put("gateway", gateway);
                objCard.put("localToken",card.getLocalToken());
                objCard.put("crossToken", card.getCrossToken());
                // A card is added to the list only after all three puts succeed, so a card whose
                // put throws is left out of the request.
                creditList.put(objCard);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The progress dialog stays up until onDeleteResponse closes it.
        DialogUtils.showProgress(activity);
        JSONObject json = JsonRequests.getJSONDeleteCard(creditList);
        Request request = new Request(json, "deleteListCreditToken");
        sendRequest(request);
    }

    @Subscribe
    public void onGetListCardResponse(CardsResponse cardsResponse) {
        // A successful card list reply, which CardManagerFragment also receives, reloads this page
        // from the database.
        if (1 == cardsResponse.getReturnCode()) {
            loadCreditCards();
        }
    }

    @Subscribe
    public void onDeleteResponse(DeleteCardResponse response) {
        DialogUtils.closeMessage();
        // Success here is 200, unlike the card list reply, which checks for 1.
        if (response.getReturnCode() != 200) {
            DialogUtils.showToast(getActivity(), R.string.error_connection, false);
        }
        else {
            if (selectedCards == null || selectedCards.size() == 0 ) {
                return;
            }
            for (int i = 0, count = selectedCards.size(); i < count; i++) {
                CardListAdapter adapter = (CardListAdapter)mListViewCard.getAdapter();
                CreditCard card = selectedCards.valueAt(i);
                adapter.remove(card);
                adapter.notifyDataSetChanged();
                // If the default card is deleted and cards remain, the new first card becomes
                // default locally, in the database and on the server. For example, deleting the
                // default from three cards leaves two, and item 0 of those is promoted. Otherwise
                // the card is deleted with no replacement token.
                if (!adapter.isEmpty() && card.isDefault()){
                    DatabaseManager.getInstance(getActivity()).deleteCreditCard(card, adapter.getItem(0).getLocalToken());
                    adapter.getItem(0).setDefault(true);
                    setCardDefault(adapter.getItem(0).getId());
                }
                else {
                    DatabaseManager.getInstance(getActivity()).deleteCreditCard(card, null);
                }

                // Posted with action 2. onCreditCardChanged only refreshes the list for it.
                card.setAction(2);
                bus.post(card);
            }
            // The selection is cleared so a later reply cannot remove the same cards again.
            selectedCards = null;
        }
    }
}
