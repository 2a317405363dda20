/*
 * Shows the passenger's corporate account details read-only and lets them edit or remove the link.
 * Every onResume reloads traveler info, so returning from the edit screen shows the saved values.
 * The status code picks the label and colour, and only status 1 reveals the remove button. Edit
 * opens AddCorporateActivity with the locally stored corporate id. Remove asks for confirmation,
 * sends that id to the remove request and, on success, clears the local traveler and corporate
 * records and closes.
 */
package com.mivitra.taxi.client.feature.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivitra.carresagroup.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiFactory;
import unnamed.ApiService;
import unnamed.BaseActivity;
import unnamed.CorporateInfo;
import unnamed.DatabaseManager;
import unnamed.DialogUtils;
import unnamed.Result;
import unnamed.RxTransformers;

public class CorporateDetailActivity extends BaseActivity {

    @BindView(R.id.tvJobTitle)
    TextView tvJobTitle;

    @BindView(R.id.tvDepartment)
    TextView tvDepartment;

    @BindView(R.id.tvCorpDivision)
    TextView tvCorpDivision;

    @BindView(R.id.tvManaName)
    TextView tvManaName;

    @BindView(R.id.tvManaEmail)
    TextView tvManaEmail;

    @BindView(R.id.tvCost)
    TextView tvCost;

    @BindView(R.id.tvCorpID)
    TextView tvCorpID;

    @BindView(R.id.tvCorpPO)
    TextView tvCorpPO;

    @BindView(R.id.tvStatus)
    TextView tvStatus;

    /**
     * Shown while the status is 1 and hidden otherwise; hidden by the layout until the first load.
     */
    @BindView(R.id.btn_remove)
    Button btn_remove;

    @Override
    protected int getLayoutId() {
        return R.layout.corporate_info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fills each text view from the corporate info and maps its status: 0 shows inactivated in
     * red, 1 shows in review in red, 2 shows activated in green, and any other value shows in
     * review in red. For example, status 2 gives green "activated" and hides the remove button.
     */
    private void loadTravelerInfo() {
        addSubscription(ApiFactory.createApi(this, ApiService.class).getTravelerInfo()
                .compose(RxTransformers.apply())
                .subscribe(response -> {
                    if (response != null) {
                        DialogUtils.closeMessage();
                        final CorporateInfo corporateInfo = response.getCorporateInfo();
                        tvJobTitle.setText(corporateInfo.getTitle());
                        tvDepartment.setText(corporateInfo.getDepartment());
                        tvCorpDivision.setText(corporateInfo.getCorpDivision());
                        tvManaName.setText(corporateInfo.getManagerName());
                        tvManaEmail.setText(corporateInfo.getManagerEmail());
                        tvCost.setText(corporateInfo.getCostCentre());
                        tvCorpID.setText(corporateInfo.getCorpId());
                        tvCorpPO.setText(corporateInfo.getCorpPO());
                        switch (corporateInfo.getStatus()) {
                            case 0:
                                tvStatus.setText(getString(R.string.inactivated));
                                tvStatus.setTextColor(ContextCompat.getColor(this, R.color.red));
                                break;
                            case 1:
                                tvStatus.setText(getString(R.string.inrreview));
                                tvStatus.setTextColor(ContextCompat.getColor(this, R.color.red));
                                break;
                            case 2:
                                tvStatus.setText(getString(R.string.activated));
                                tvStatus.setTextColor(ContextCompat.getColor(this, R.color.green));
                                break;
                            default:
                                tvStatus.setText(getString(R.string.inrreview));
                                tvStatus.setTextColor(ContextCompat.getColor(this, R.color.red));
                                break;
                        }
                        // Each reload sets it again, so a status that changed since the last load
                        // shows or hides it.
                        btn_remove.setVisibility(corporateInfo.getStatus() == 1 ? View.VISIBLE : View.GONE);
                    } else DialogUtils.closeMessage();
                }, throwable -> {
                    Result.error(throwable);
                    DialogUtils.closeMessage();
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume after onCreate and on every return, such as from the edit
        // screen.
        loadTravelerInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionEdit:
                // Passing the stored id gives a non-empty id whenever one is stored, so
                // AddCorporateActivity opens in edit mode with its fields prefilled.
                startActivity(AddCorporateActivity.getIntent(this,
                        DatabaseManager.getInstance(this).getCorporateId()));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @OnClick(R.id.btn_remove)
    protected void onRemoveClick() {
        // The remove request is sent only after the user confirms.
        DialogUtils.showMessageConfirm(this, R.string.confirm_remove, () -> {
            final String corporateId = DatabaseManager.getInstance(this).getCorporateId();
            final Map<String, Object> params = new HashMap<>();
            params.put("corporateId", corporateId);
            addSubscription(ApiFactory.createApi(this, ApiService.class).removeTraveler(params)
                    .compose(RxTransformers.apply())
                    .subscribe(response -> {
                        if (response != null) {
                            DialogUtils.closeMessage();
                            // A 404 code on the response shows the acc_checked message and keeps
                            // the local records. A success clears both local records and closes
                            // the screen; any other failure keeps them and shows server_unavailable.
                            if (response.code() == 404) {
                                DialogUtils.showMessage(this, R.string.acc_checked);
                            } else if (response.isSuccessful()) {
                                DatabaseManager.getInstance(this).removeTraveler();
                                DatabaseManager.getInstance(this).removeUserCorporate();
                                finish();
                            } else {
                                DialogUtils.showToast(this, getString(R.string.server_unavailable), true);
                            }
                        } else {
                            DialogUtils.closeMessage();
                        }
                    }, throwable -> {
                        Result.error(throwable);
                        DialogUtils.closeMessage();
                    }));
        });
    }
}
