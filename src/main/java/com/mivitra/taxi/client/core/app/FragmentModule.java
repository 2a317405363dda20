package com.mivitra.taxi.client.core.app;

import com.mivitra.taxi.client.feature.about.AboutFragment;
import com.mivitra.taxi.client.feature.intro.IntroFragment;
import com.mivitra.taxi.client.feature.location.SearchLocationFragment;
import com.mivitra.taxi.client.feature.mybook.MyBookFragment;
import com.mivitra.taxi.client.feature.payment.CardFragment;
import com.mivitra.taxi.client.feature.payment.CardManagerFragment;
import com.mivitra.taxi.client.feature.profile.ProfileFragment;
import com.mivitra.taxi.client.feature.promo.PromoFragment;
import com.mivitra.taxi.client.feature.receipt.ReceiptFragment;
import com.mivitra.taxi.client.feature.refer.ReferFragment;
import com.mivitra.taxi.client.feature.trip.NewBookFragment;
import com.mivitra.taxi.client.feature.trip.request.VehicleHorizontalScrollView;

/**
 * A module for UI-related fragment dependencies. To be used only in the activity graph.
 */
@dagger.Module(
        addsTo = ActivityModule.class,
        injects = {
                IntroFragment.class,
                MyBookFragment.class,
                SearchLocationFragment.class,
                NewBookFragment.class,
                AboutFragment.class,
                ReferFragment.class,
                ProfileFragment.class,
                ReceiptFragment.class,
                CardFragment.class,
                CardManagerFragment.class,
                VehicleHorizontalScrollView.class,
                PromoFragment.class
        },
        library = true
)
public class FragmentModule implements BaseModule {
}
