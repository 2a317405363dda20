/*
 * Lets a passenger link their profile to a corporate account in two steps, or edit an existing
 * link. With no corporate id in the launching intent, the screen opens on a company-id entry
 * panel. A successful lookup stores the returned id, reveals the Save menu item and switches to
 * the corporate details panel. When an id is passed in, mode becomes 1, the details panel opens at
 * once and is prefilled from the traveler info request. Save sends every field to the register
 * request and writes the returned corporate id and status to the local database.
 */
package com.mivitra.taxi.client.feature.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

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
import unnamed.EmailValidator;
import retrofit2.HttpException;
import unnamed.Result;
import unnamed.RxTransformers;

public class AddCorporateActivity extends BaseActivity {
    @BindView(R.id.llCorporateInfo)
    View llCorporateInfo;

    @BindView(R.id.llAddPhone)
    View llAddPhone;

    /**
     * Bound to the edtCompanyId view; its trimmed text is the lookup key sent as "companyId".
     */
    @BindView(R.id.edtCompanyId)
    EditText edtCompanyId;

    @BindView(R.id.edtJobTitle)
    EditText edtJobTitle;

    @BindView(R.id.edtDepartment)
    EditText edtDepartment;

    @BindView(R.id.edtDivision)
    EditText edtDivision;

    @BindView(R.id.edtName)
    EditText edtName;

    @BindView(R.id.edtEmail)
    EditText edtEmail;

    @BindView(R.id.edtCost)
    EditText edtCost;

    @BindView(R.id.edtCorpID)
    EditText edtCorpID;

    @BindView(R.id.edtCorpPO)
    EditText edtCorpPO;

    /**
     * Comes from the intent extra or from the lookup response. A non-empty value decides whether
     * Save is visible, and the value is sent as "corporateId" when saving.
     */
    private String corporateId;

    /**
     * Tracks which panel is showing: COMPANY_ID_STATE is company-id entry and DETAILS_STATE is
     * the details panel. Only showCompanyIdPanel and showDetailsPanel set it, and Back/Up read it to
     * step back one panel.
     */
    private int viewState = COMPANY_ID_STATE;

    private final static int DETAILS_STATE = 2;

    private final static int COMPANY_ID_STATE = 1;

    /**
     * Stays 0 unless the activity is launched with a non-empty corporate id, which sets it to 1.
     * In mode 1, Back/Up always finish and a successful save finishes without a confirmation
     * message.
     */
    private int mode;

    /**
     * A null or empty id starts the add flow; a non-empty id starts the edit flow with the details
     * panel prefilled.
     */
    public static Intent getIntent(Context context, String corporateId) {
        final Intent intent = new Intent(context, AddCorporateActivity.class);
        intent.putExtra("corporateId", corporateId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_company_activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent != null) {
            corporateId = intent.getStringExtra("corporateId");
        }
        // For example, an extra of "abc" gives mode 1 and the details panel, while a missing extra
        // leaves corporateId null and shows company-id entry.
        if (!TextUtils.isEmpty(corporateId)) {
            mode = 1;
            showDetailsPanel();
            loadTravelerInfo();
        } else {
            showCompanyIdPanel();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_save, menu);
        // Save stays hidden until corporateId is non-empty. onNextClick calls
        // invalidateOptionsMenu after setting the id, so this method runs again and shows the
        // item.
        menu.findItem(R.id.actionSave)
                .setVisible(!TextUtils.isEmpty(corporateId));
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows the company-id entry panel and hides the details panel.
     */
    private void showCompanyIdPanel() {
        viewState = COMPANY_ID_STATE;
        llAddPhone.setVisibility(View.VISIBLE);
        llCorporateInfo.setVisibility(View.GONE);
    }

    /**
     * Shows the details panel and hides company-id entry; it is called both on an edit launch and
     * after a successful lookup.
     */
    private void showDetailsPanel() {
        viewState = DETAILS_STATE;
        llAddPhone.setVisibility(View.GONE);
        llCorporateInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Copies each corporate field from the traveler info response into the matching edit field.
     * closeMessage runs on every outcome, and on a null response or an error the fields stay as
     * the layout left them.
     */
    private void loadTravelerInfo() {
        addSubscription(ApiFactory.createApi(this, ApiService.class).getTravelerInfo()
                .compose(RxTransformers.apply())
                .subscribe(response -> {
                    if (response != null) {
                        DialogUtils.closeMessage();
                        final CorporateInfo corporateInfo = response.getCorporateInfo();
                        edtJobTitle.setText(corporateInfo.getTitle());
                        edtDepartment.setText(corporateInfo.getDepartment());
                        edtDivision.setText(corporateInfo.getCorpDivision());
                        edtName.setText(corporateInfo.getManagerName());
                        edtEmail.setText(corporateInfo.getManagerEmail());
                        edtCost.setText(corporateInfo.getCostCentre());
                        edtCorpID.setText(corporateInfo.getCorpId());
                        edtCorpPO.setText(corporateInfo.getCorpPO());
                    } else DialogUtils.closeMessage();
                }, throwable -> {
                    Result.error(throwable);
                    DialogUtils.closeMessage();
                }));
    }

    @OnClick(R.id.btn_next)
    protected void onNextClick() {
        // Trimming makes whitespace-only input count as empty, so it shows the error toast instead
        // of sending a request.
        final String companyId = edtCompanyId.getText().toString().trim();
        if (!TextUtils.isEmpty(companyId)) {
            DialogUtils.showProgress(this);
            final Map<String, Object> params = new HashMap<>();
            params.put("companyId", edtCompanyId.getText().toString().trim());
            addSubscription(ApiFactory.createApi(this, ApiService.class).checkPhoneCompany(params)
                    .compose(RxTransformers.apply())
                    .subscribe(response -> {
                        if (response != null) {
                            DialogUtils.closeMessage();
                            corporateId = response.getId();
                            invalidateOptionsMenu();
                            showDetailsPanel();
                        } else {
                            DialogUtils.closeMessage();
                            DialogUtils.showToast(AddCorporateActivity.this, getString(R.string.server_unavailable), true);
                        }
                    }, throwable -> {
                        Result.error(throwable);
                        DialogUtils.closeMessage();
                        // A 404 from the lookup means no company matched and shows the same error
                        // as empty input. Any other failure shows the server-unavailable toast.
                        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 404) {
                            // no company found for this id
                            DialogUtils.showToast(AddCorporateActivity.this, R.string.error_add_corporate, true);
                        } else {
                            DialogUtils.showToast(this, getString(R.string.server_unavailable), true);
                        }
                    })
            );
        } else {
            DialogUtils.showToast(AddCorporateActivity.this, R.string.error_add_corporate, true);
        }
    }

    /**
     * Sends the whole form to the register request. The email may be empty; a non-empty email must
     * pass EmailValidator.validate, otherwise only the invalid-email toast appears and nothing is
     * sent.
     */
    protected void saveTraveler() {
        final String email = edtEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email) || EmailValidator.validate(email)) {
            DialogUtils.showProgress(this);
            final Map<String, Object> params = new HashMap<>();
            // In the add flow this is the id returned by the lookup; in the edit flow it is the
            // launch extra.
            params.put("corporateId", corporateId);
            params.put("corpId", edtCorpID.getText().toString().trim());
            params.put("costCentre", edtCost.getText().toString().trim());
            params.put("corpPO", edtCorpPO.getText().toString().trim());
            params.put("managerName", edtName.getText().toString().trim());
            params.put("managerEmail", email);
            params.put("corpDivision", edtDivision.getText().toString().trim());
            params.put("title", edtJobTitle.getText().toString().trim());
            params.put("department", edtDepartment.getText().toString().trim());
            addSubscription(ApiFactory.createApi(this, ApiService.class).registerTraveler(params)
                    .compose(RxTransformers.apply())
                    .subscribe(response -> {
                        if (response != null) {
                            DialogUtils.closeMessage();
                            // Stores the returned corporate id and status locally.
                            // CorporateDetailActivity reads this stored id for its edit and remove
                            // actions.
                            DatabaseManager.getInstance(this).updateCorporateId(
                                    response.getPassengerInfo().getCorporateId(),
                                    response.getCorporateInfo().getStatus());
                            // An edit closes at once. A new link first shows traveler_register_ok
                            // and finishes when that message is dismissed.
                            if (mode == 1) finish();
                            else
                                DialogUtils.showMessage(this, R.string.traveler_register_ok, this::finish);
                        } else {
                            DialogUtils.closeMessage();
                            DialogUtils.showToast(this, getString(R.string.server_unavailable), true);
                        }
                    }, throwable -> {
                        Result.error(throwable);
                        DialogUtils.closeMessage();
                        DialogUtils.showToast(this, getString(R.string.server_unavailable), true);
                    })
            );
        } else
            DialogUtils.showToast(this, this.getString(R.string.invalidate_email), false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // In the add flow, Up from the details panel goes back to company-id entry.
                // corporateId and the Save item keep their lookup values. In every other case the
                // screen closes.
                if (mode != 1 && viewState == DETAILS_STATE) {
                    showCompanyIdPanel();
                } else
                    finish();
                return true;
            case R.id.actionSave:
                saveTraveler();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the Up handling, so hardware Back and the toolbar Up behave the same.
        if (mode != 1 && viewState == DETAILS_STATE) {
            showCompanyIdPanel();
        } else
            finish();
    }
}
