/*
 * Registers FragmentModule's entry points with Dagger. The module has no provides methods, so it
 * only widens which fragments and views the activity graph can inject. Dagger can build the module
 * itself.
 */
package com.mivitra.taxi.client.core.app;

import dagger.internal.ModuleAdapter;

/**
 * A manifest of {@code @Module}s in our object to facilitate reflection.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FragmentModule$$ModuleAdapter extends ModuleAdapter<FragmentModule> {
  // Member-injection keys for the fragments and the one view listed on FragmentModule; each must
  // match that list.
  private static final String[] INJECTS = new String[] {
      "members/com.mivitra.taxi.client.feature.intro.IntroFragment",
      "members/com.mivitra.taxi.client.feature.mybook.MyBookFragment",
      "members/com.mivitra.taxi.client.feature.location.SearchLocationFragment",
      "members/com.mivitra.taxi.client.feature.trip.NewBookFragment",
      "members/com.mivitra.taxi.client.feature.about.AboutFragment",
      "members/com.mivitra.taxi.client.feature.refer.ReferFragment",
      "members/com.mivitra.taxi.client.feature.profile.ProfileFragment",
      "members/com.mivitra.taxi.client.feature.receipt.ReceiptFragment",
      "members/com.mivitra.taxi.client.feature.payment.CardFragment",
      "members/com.mivitra.taxi.client.feature.payment.CardManagerFragment",
      "members/com.mivitra.taxi.client.feature.trip.request.VehicleHorizontalScrollView",
      "members/com.mivitra.taxi.client.feature.promo.PromoFragment",
  };

  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {
  };

  private static final Class<?>[] INCLUDES = new Class<?>[] {
  };

  public FragmentModule$$ModuleAdapter() {
    super(FragmentModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public FragmentModule newModule() {
    return new FragmentModule();
  }
}
