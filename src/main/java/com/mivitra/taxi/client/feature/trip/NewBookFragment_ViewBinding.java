/*
 * Binds the booking fragment's views, found under a caller-supplied root, into NewBookFragment
 * fields. Taps on eighteen views are sent to the fragment's handler methods through debouncing
 * click listeners. There is no constructor taking only the fragment, so the caller must pass the
 * inflated layout root. Every id is required, and a missing view or wrong type ends binding with
 * an exception partway through. unbind clears the fragment's forty view fields, then detaches each
 * listener from the views kept in this class, and throws if called a second time.
 */
package com.mivitra.taxi.client.feature.trip;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.feature.trip.request.RequestView;

public class NewBookFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; null afterwards is how a repeated unbind is detected.
   */
  private NewBookFragment target;

  /**
   * One field per view that carries a click listener. Four of them (btnIntroPk, tvCreditCard,
   * containPromo, btnIntroType) have no fragment field, so these are their only references for
   * unbind.
   */
  private View llDestinationAdditionalView;
  private View tvAddFromPickUpView;
  private View tvAddToPickUpView;
  private View tvTimePickupView;
  private View tvETAFareView;
  private View btnApplyAirlineView;
  private View btnApplyAirlineToView;
  private View tvAddServicesView;
  private View btnPreBookView;
  private View btnRequestCabView;
  private View imAddDestinationView;
  private View imvRemoveAdditionalAddView;
  private View imbChangeAddView;
  private View imClearDestinationView;
  private View btnIntroPkView;
  private View tvCreditCardView;
  private View containPromoView;
  private View btnIntroTypeView;

  /**
   * Must run on the UI thread. Lookups happen in order, so if one fails, the fields assigned
   * before it stay set and the rest stay untouched. Because the constructor throws, no Unbinder is
   * returned to undo those partial assignments.
   */
  @UiThread
  public NewBookFragment_ViewBinding(final NewBookFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType does lookup and cast in one call. It throws if the id is absent or if
    // the view is not a RequestView.
    target.mRequestView = Utils.findRequiredViewAsType(source, R.id.requestView, "field 'mRequestView'", RequestView.class);
    target.mHeaderConfirm = Utils.findRequiredViewAsType(source, R.id.headerConfirm, "field 'mHeaderConfirm'", LinearLayout.class);
    // Stored as plain View with no cast, so the layout may use any view class for these
    // containers.
    target.mContainTimePickup = Utils.findRequiredView(source, R.id.llTime, "field 'mContainTimePickup'");
    // The same view becomes both a fragment field and the listener holder kept in
    // llDestinationAdditionalView for unbind.
    view = Utils.findRequiredView(source, R.id.llDestinationAdditional, "field 'llDestinationAdditional' and method 'onSearchExtraDestinationClick'");
    target.llDestinationAdditional = view;
    llDestinationAdditionalView = view;
    // A tap is forwarded without the clicked view; the handler takes no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchExtraDestinationClick();
      }
    });
    target.llDestination = Utils.findRequiredView(source, R.id.llDestination, "field 'llDestination'");
    target.viewEta = Utils.findRequiredView(source, R.id.viewEta, "field 'viewEta'");
    target.mContainFlight = Utils.findRequiredView(source, R.id.llFlightInfo, "field 'mContainFlight'");
    target.mContainFlightToAirport = Utils.findRequiredView(source, R.id.llFlightInfoToAirport, "field 'mContainFlightToAirport'");
    target.containMeetGreet = Utils.findRequiredView(source, R.id.containMeetGreet, "field 'containMeetGreet'");
    target.mETAProgressView = Utils.findRequiredView(source, R.id.progressETA, "field 'mETAProgressView'");
    target.mViewHourly = Utils.findRequiredView(source, R.id.llHour, "field 'mViewHourly'");
    target.mViewRideSharing = Utils.findRequiredView(source, R.id.llRideSharing, "field 'mViewRideSharing'");
    target.viewBelowAddServices = Utils.findRequiredView(source, R.id.viewBelowAddServices, "field 'viewBelowAddServices'");
    target.cstBookType = Utils.findRequiredView(source, R.id.cstBookType, "field 'cstBookType'");
    target.imvAddress = Utils.findRequiredViewAsType(source, R.id.imvAddress, "field 'imvAddress'", ImageView.class);
    target.tvNoSupArea = Utils.findRequiredViewAsType(source, R.id.tvNoSupArea, "field 'tvNoSupArea'", TextView.class);
    // castView throws if the found view is not a TextView, and the quoted description appears in
    // that exception's message.
    view = Utils.findRequiredView(source, R.id.tvAddFromPickUp, "field 'mTextViewPickUpLocation' and method 'onSearchFromClick'");
    target.mTextViewPickUpLocation = Utils.castView(view, R.id.tvAddFromPickUp, "field 'mTextViewPickUpLocation'", TextView.class);
    tvAddFromPickUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchFromClick();
      }
    });
    // Pickup and destination text views double as buttons that open their own search handlers.
    view = Utils.findRequiredView(source, R.id.tvAddToPickUp, "field 'mTextViewDestination' and method 'onSearchToClick'");
    target.mTextViewDestination = Utils.castView(view, R.id.tvAddToPickUp, "field 'mTextViewDestination'", TextView.class);
    tvAddToPickUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchToClick();
      }
    });
    target.tvAddDestinationAdditional = Utils.findRequiredViewAsType(source, R.id.tvAddDestinationAdditional, "field 'tvAddDestinationAdditional'", TextView.class);
    target.mTextViewPromo = Utils.findRequiredViewAsType(source, R.id.tvPromoCode, "field 'mTextViewPromo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvTimePickup, "field 'mTextViewTimePickup' and method 'onTimePickupClick'");
    target.mTextViewTimePickup = Utils.castView(view, R.id.tvTimePickup, "field 'mTextViewTimePickup'", TextView.class);
    tvTimePickupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimePickupClick();
      }
    });
    target.mPinView = Utils.findRequiredViewAsType(source, R.id.pinView, "field 'mPinView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvETAFare, "field 'mETAView' and method 'onETAFareClick'");
    target.mETAView = Utils.castView(view, R.id.tvETAFare, "field 'mETAView'", TextView.class);
    tvETAFareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onETAFareClick();
      }
    });
    // Both airline buttons call onApplyAirlineClick and the clicked view is not passed, so the
    // handler cannot tell from its arguments which of the two was tapped.
    view = Utils.findRequiredView(source, R.id.btnApplyAirline, "field 'mApplyAirline' and method 'onApplyAirlineClick'");
    target.mApplyAirline = Utils.castView(view, R.id.btnApplyAirline, "field 'mApplyAirline'", TextView.class);
    btnApplyAirlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApplyAirlineClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnApplyAirlineTo, "field 'mApplyAirlineTo' and method 'onApplyAirlineClick'");
    target.mApplyAirlineTo = Utils.castView(view, R.id.btnApplyAirlineTo, "field 'mApplyAirlineTo'", TextView.class);
    btnApplyAirlineToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApplyAirlineClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAddServices, "field 'tvAddServices' and method 'addServiceClick'");
    target.tvAddServices = Utils.castView(view, R.id.tvAddServices, "field 'tvAddServices'", TextView.class);
    tvAddServicesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addServiceClick();
      }
    });
    // Note and flight inputs are bound without listeners; reading their text is left to the
    // fragment.
    target.edtNote = Utils.findRequiredViewAsType(source, R.id.edtNote, "field 'edtNote'", EditText.class);
    target.edtFlight = Utils.findRequiredViewAsType(source, R.id.edtFlight, "field 'edtFlight'", EditText.class);
    target.edtFlightToAirport = Utils.findRequiredViewAsType(source, R.id.edtFlightToAirport, "field 'edtFlightToAirport'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnPreBook, "field 'btnPreBook' and method 'onPreBookClick'");
    target.btnPreBook = Utils.castView(view, R.id.btnPreBook, "field 'btnPreBook'", Button.class);
    btnPreBookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreBookClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRequestCab, "field 'mButtonRequestCab' and method 'onRequestCabClick'");
    target.mButtonRequestCab = Utils.castView(view, R.id.btnRequestCab, "field 'mButtonRequestCab'", Button.class);
    btnRequestCabView = view;
    // Butter Knife's debounce flag is shared by all its debouncing listeners. A tap here that
    // follows a tap on another debounced view within the same main-thread cycle, such as Pre-Book,
    // is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRequestCabClick();
      }
    });
    // Spinners are bound without selection listeners here, so any item handling is set up
    // elsewhere.
    target.mSpinnerMeetGreet = Utils.findRequiredViewAsType(source, R.id.spnMeetGreet, "field 'mSpinnerMeetGreet'", Spinner.class);
    target.mSpinnerHourly = Utils.findRequiredViewAsType(source, R.id.spnHourly, "field 'mSpinnerHourly'", Spinner.class);
    target.spnBookType = Utils.findRequiredViewAsType(source, R.id.spnBookType, "field 'spnBookType'", Spinner.class);
    // These three are cast to ImageButton; a layout that uses a plain ImageView for any of them
    // fails the cast.
    view = Utils.findRequiredView(source, R.id.imAddDestination, "field 'imAddDestination' and method 'onAddAdditionalAddressClick'");
    target.imAddDestination = Utils.castView(view, R.id.imAddDestination, "field 'imAddDestination'", ImageButton.class);
    imAddDestinationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddAdditionalAddressClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imvRemoveAdditionalAdd, "field 'imvRemoveAdditionalAdd' and method 'onRemoveAdditionalAddressClick'");
    target.imvRemoveAdditionalAdd = Utils.castView(view, R.id.imvRemoveAdditionalAdd, "field 'imvRemoveAdditionalAdd'", ImageButton.class);
    imvRemoveAdditionalAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveAdditionalAddressClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.imbChangeAdd, "field 'imbChangeAdd' and method 'onChangeExDestination'");
    target.imbChangeAdd = Utils.castView(view, R.id.imbChangeAdd, "field 'imbChangeAdd'", ImageButton.class);
    imbChangeAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeExDestination();
      }
    });
    // Clears the destination through the fragment's handler; the view itself is kept as
    // mImClearDestination.
    view = Utils.findRequiredView(source, R.id.imClearDestination, "field 'mImClearDestination' and method 'onClearDestinationClick'");
    target.mImClearDestination = Utils.castView(view, R.id.imClearDestination, "field 'mImClearDestination'", ImageButton.class);
    imClearDestinationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearDestinationClick();
      }
    });
    target.mCbRoundTrip = Utils.findRequiredViewAsType(source, R.id.cbRoundTrip, "field 'mCbRoundTrip'", CheckBox.class);
    target.mCbRideSharing = Utils.findRequiredViewAsType(source, R.id.cbRideSharing, "field 'mCbRideSharing'", CheckBox.class);
    // Bound for its click only. No fragment field is assigned, so btnIntroPkView is the sole
    // reference to this view.
    view = Utils.findRequiredView(source, R.id.btnIntroPk, "method 'onPackageInfoClick'");
    btnIntroPkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPackageInfoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCreditCard, "method 'onCreditCardClick'");
    tvCreditCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreditCardClick();
      }
    });
    // The promo row takes the click, while the promo text inside it is mTextViewPromo, bound above
    // with no listener.
    view = Utils.findRequiredView(source, R.id.containPromo, "method 'onPromoCodeClick'");
    containPromoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPromoCodeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnIntroType, "method 'onTypeTravelClick'");
    btnIntroTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeTravelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewBookFragment target = this.target;
    // A second call throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so the guard above trips on any later call even if one of the
    // following steps throws.
    this.target = null;

    // Fragment fields are cleared first so the fragment no longer points at views of this
    // hierarchy. The views themselves still hold listeners until the steps below.
    target.mRequestView = null;
    target.mHeaderConfirm = null;
    target.mContainTimePickup = null;
    target.llDestinationAdditional = null;
    target.llDestination = null;
    target.viewEta = null;
    target.mContainFlight = null;
    target.mContainFlightToAirport = null;
    target.containMeetGreet = null;
    target.mETAProgressView = null;
    target.mViewHourly = null;
    target.mViewRideSharing = null;
    target.viewBelowAddServices = null;
    target.cstBookType = null;
    target.imvAddress = null;
    target.tvNoSupArea = null;
    target.mTextViewPickUpLocation = null;
    target.mTextViewDestination = null;
    target.tvAddDestinationAdditional = null;
    target.mTextViewPromo = null;
    target.mTextViewTimePickup = null;
    target.mPinView = null;
    target.mETAView = null;
    target.mApplyAirline = null;
    target.mApplyAirlineTo = null;
    target.tvAddServices = null;
    target.edtNote = null;
    target.edtFlight = null;
    target.edtFlightToAirport = null;
    target.btnPreBook = null;
    target.mButtonRequestCab = null;
    target.mSpinnerMeetGreet = null;
    target.mSpinnerHourly = null;
    target.spnBookType = null;
    target.imAddDestination = null;
    target.imvRemoveAdditionalAdd = null;
    target.imbChangeAdd = null;
    target.mImClearDestination = null;
    target.mCbRoundTrip = null;
    target.mCbRideSharing = null;

    // Each listener is an anonymous class that captures the fragment, so clearing it removes the
    // view's path back to the fragment. In each pair, setOnClickListener must come before the
    // field is nulled, or it would be called on null.
    llDestinationAdditionalView.setOnClickListener(null);
    llDestinationAdditionalView = null;
    tvAddFromPickUpView.setOnClickListener(null);
    tvAddFromPickUpView = null;
    tvAddToPickUpView.setOnClickListener(null);
    tvAddToPickUpView = null;
    tvTimePickupView.setOnClickListener(null);
    tvTimePickupView = null;
    tvETAFareView.setOnClickListener(null);
    tvETAFareView = null;
    // The two airline buttons are cleared separately because each holds its own listener instance,
    // even though both call the same handler.
    btnApplyAirlineView.setOnClickListener(null);
    btnApplyAirlineView = null;
    btnApplyAirlineToView.setOnClickListener(null);
    btnApplyAirlineToView = null;
    tvAddServicesView.setOnClickListener(null);
    tvAddServicesView = null;
    btnPreBookView.setOnClickListener(null);
    btnPreBookView = null;
    btnRequestCabView.setOnClickListener(null);
    btnRequestCabView = null;
    imAddDestinationView.setOnClickListener(null);
    imAddDestinationView = null;
    imvRemoveAdditionalAddView.setOnClickListener(null);
    imvRemoveAdditionalAddView = null;
    imbChangeAddView.setOnClickListener(null);
    imbChangeAddView = null;
    imClearDestinationView.setOnClickListener(null);
    imClearDestinationView = null;
    btnIntroPkView.setOnClickListener(null);
    btnIntroPkView = null;
    tvCreditCardView.setOnClickListener(null);
    tvCreditCardView = null;
    containPromoView.setOnClickListener(null);
    containPromoView = null;
    // After this pair the binding holds no views and no fragment. Binding a new view hierarchy
    // needs a new instance, since this one can no longer unbind.
    btnIntroTypeView.setOnClickListener(null);
    btnIntroTypeView = null;
  }
}
