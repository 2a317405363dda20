/*
 * Forwards radio-group changes to SignInActivity.applyServerLocation, along with the six text
 * fields given at construction. It holds no logic of its own.
 */
package unnamed;

import android.widget.EditText;
import android.widget.RadioGroup;

import com.mivitra.taxi.client.feature.signin.SignInActivity;

public final class SignInRadioListener implements RadioGroup.OnCheckedChangeListener {

    private final SignInActivity activity;
    private final EditText dispatchEdit;
    private final EditText mapEdit;
    private final EditText imageEdit;
    private final EditText mapsWebEdit;
    private final EditText mapsWebChinaEdit;
    private final EditText fleetEdit;

    public SignInRadioListener(SignInActivity activity, EditText dispatchEdit, EditText mapEdit, EditText imageEdit, EditText mapsWebEdit, EditText mapsWebChinaEdit, EditText fleetEdit) {
        this.activity = activity;
        this.dispatchEdit = dispatchEdit;
        this.mapEdit = mapEdit;
        this.imageEdit = imageEdit;
        this.mapsWebEdit = mapsWebEdit;
        this.mapsWebChinaEdit = mapsWebChinaEdit;
        this.fleetEdit = fleetEdit;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Passes the fields in constructor order, then the group and the checked button id, all
        // unchanged.
        activity.applyServerLocation(dispatchEdit, mapEdit, imageEdit, mapsWebEdit, mapsWebChinaEdit, fleetEdit, group, checkedId);
    }
}
