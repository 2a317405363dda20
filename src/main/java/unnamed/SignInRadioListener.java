package unnamed;

import android.widget.EditText;
import android.widget.RadioGroup;

import com.mivitra.taxi.client.feature.signin.SignInActivity;

/**
 * Radio-group listener that passes the six inputs and the new selection to
 * SignInActivity.applyServerLocation.
 */
public final class SignInRadioListener implements RadioGroup.OnCheckedChangeListener {

    private final SignInActivity activity;
    private final EditText firstEdit;
    private final EditText secondEdit;
    private final EditText thirdEdit;
    private final EditText fourthEdit;
    private final EditText fifthEdit;
    private final EditText sixthEdit;

    public SignInRadioListener(SignInActivity activity, EditText firstEdit, EditText secondEdit, EditText thirdEdit, EditText fourthEdit, EditText fifthEdit, EditText sixthEdit) {
        this.activity = activity;
        this.firstEdit = firstEdit;
        this.secondEdit = secondEdit;
        this.thirdEdit = thirdEdit;
        this.fourthEdit = fourthEdit;
        this.fifthEdit = fifthEdit;
        this.sixthEdit = sixthEdit;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The six fields are passed in constructor order.
        activity.applyServerLocation(firstEdit, secondEdit, thirdEdit, fourthEdit, fifthEdit, sixthEdit, group, checkedId);
    }
}
