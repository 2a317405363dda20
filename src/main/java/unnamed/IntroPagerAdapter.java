package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mivitra.taxi.client.feature.intro.IntroFragment;

/**
 * The 7 intro pages: page N is an IntroFragment with its position under the "IntroFragment"
 * argument, which picks its image, title and text.
 */
public class IntroPagerAdapter extends FragmentPagerAdapter {
    private static final int PAGE_COUNT = 7;

    public IntroPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putInt("IntroFragment", position);
        IntroFragment fragment = new IntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
