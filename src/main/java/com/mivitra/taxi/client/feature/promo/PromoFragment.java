/*
 * Shows the user's promotions in a list and lets them add a new promotion code. When the view is
 * created it attaches an empty adapter and requests the full list. Entering a code in a confirm
 * dialog sends a check request. The replies come back as subscribed events: a list reply appends
 * all its promotions, and a successful check appends the one promotion returned, or reloads the
 * whole list if nothing is shown yet.
 */
package com.mivitra.taxi.client.feature.promo;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.mivitra.carresagroup.R;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.json.JSONObject;

import unnamed.BaseFragment;
import unnamed.DialogUtils;
import unnamed.JsonRequests;
import unnamed.PromoListResponse;
import unnamed.Promotion;
import unnamed.PromoEvent;
import unnamed.Request;

public class PromoFragment extends BaseFragment {

    @BindView(R.id.lvPromo)
    ListView mPromoList;

    private PromoAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.promo_fragment;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.menu_promo);
        // The adapter must exist before the list is requested, because the reply handler appends
        // to it.
        adapter = new PromoAdapter(getActivity());
        mPromoList.setAdapter(adapter);
        loadPromoList();
        setupAds();
    }

    @OnClick(R.id.btnAddPromo)
    void onAddPromoClick() {
        Activity activity = getActivity();
        // The fragment may be detached by the time of the click, and without an activity no dialog
        // can be built.
        if (activity == null)
            return;
        LayoutInflater inflater = activity.getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_promo, null, false);
        final EditText edtPromo = view.findViewById(R.id.edtPromo);
        ImageView imvClearCode = view.findViewById(R.id.imvClearCode);
        // The clear icon only empties the input; the dialog stays open.
        imvClearCode.setOnClickListener(v -> edtPromo.setText(""));
        DialogUtils.showMessageConfirm(activity, view, R.string.cancel, R.string.apply,
                () -> {
                    // Surrounding spaces are trimmed, so a code entered as " ABC " is checked as
                    // "ABC".
                    String promoCode = edtPromo.getText().toString().trim();
                    checkPromoCode(promoCode);
                });
    }

    private void checkPromoCode(String promoCode) {
        // An empty code sends nothing and shows no progress, so the dialog just closes.
        if (!TextUtils.isEmpty(promoCode)) {
            FragmentActivity activity = getActivity();
            if (activity == null) return;
            // The progress indicator shown here is dismissed in onPromoResponse, which calls
            // closeMessage first thing.
            DialogUtils.showProgress(activity);
            JSONObject data = JsonRequests.getJSONPromotionCode(promoCode);
            Request request = new Request(data, "checkPromotion");
            sendRequest(request);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onPromoResponse(final PromoEvent event) {
        DialogUtils.closeMessage();
        // Any return code other than 1 is treated as a failure and shown as a toast with the
        // event's message code.
        if (event.getReturnCode() != 1) {
            DialogUtils.showToast(getActivity(), event.getMessageCode(), false);
        }
        else {
            // With an empty list, the whole list is fetched again instead of adding the single
            // promotion from the reply.
            if (adapter.isEmpty()) {
                loadPromoList();
                return;
            }
            String responseData = event.getResponse().toString();
            // The reply body is parsed directly into a Promotion through its JSON form.
            Promotion promotion = new Gson().fromJson(responseData, Promotion.class);
            adapter.add(promotion);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadPromoList() {
        sendRequest(new Request("listPromos"));
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onListPromoResponse(PromoListResponse promoList) {
        // The list reply is appended to what the adapter already holds, and a null or empty list
        // changes nothing.
        List<Promotion> list = promoList.getList();
        if (list != null && !list.isEmpty())
            adapter.addAll(list);
    }
}
