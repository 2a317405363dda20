/*
 * Shows one intro page: it reads a page index from the "IntroFragment" argument and fills an
 * image, a title and a description for that index. Indexes 0 to 6 map to the one-based resources,
 * so index 3 uses intro_pager_4, intro_title_4 and intro_des_4. The views are bound before
 * onViewCreated runs, and the layout comes from getLayoutId.
 */
package com.mivitra.taxi.client.feature.intro;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.mivitra.carresagroup.R;

import unnamed.BaseFragment;

public class IntroFragment extends BaseFragment {
    @BindView(R.id.imIntro)
    ImageView imIntro;

    @BindView(R.id.titleIntro)
    TextView titleIntro;

    @BindView(R.id.desIntro)
    TextView desIntro;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int position = 0;
        // getInt returns 0 when the key is absent, so missing arguments and an explicit page 0
        // both give position 0, the first page.
        if (getArguments() != null && getArguments().getInt("IntroFragment") != 0) {
            position = getArguments().getInt("IntroFragment");
        }
        // An index outside 0 to 6 matches no case, which leaves the image and texts as the layout
        // defines them.
        switch (position) {
            case 0:
                imIntro.setBackgroundResource(R.drawable.intro_pager_1);
                desIntro.setText(R.string.intro_des_1);
                titleIntro.setText(R.string.intro_title_1);
                break;

            case 1:
                imIntro.setBackgroundResource(R.drawable.intro_pager_2);
                desIntro.setText(R.string.intro_des_2);
                titleIntro.setText(R.string.intro_title_2);
                break;

            case 2:
                imIntro.setBackgroundResource(R.drawable.intro_pager_3);
                desIntro.setText(R.string.intro_des_3);
                titleIntro.setText(R.string.intro_title_3);
                break;

            case 3:
                imIntro.setBackgroundResource(R.drawable.intro_pager_4);
                desIntro.setText(R.string.intro_des_4);
                titleIntro.setText(R.string.intro_title_4);
                break;

            case 4:
                imIntro.setBackgroundResource(R.drawable.intro_pager_5);
                desIntro.setText(R.string.intro_des_5);
                titleIntro.setText(R.string.intro_title_5);
                break;

            case 5:
                imIntro.setBackgroundResource(R.drawable.intro_pager_6);
                desIntro.setText(R.string.intro_des_6);
                titleIntro.setText(R.string.intro_title_6);
                break;

            case 6:
                imIntro.setBackgroundResource(R.drawable.intro_pager_7);
                desIntro.setText(R.string.intro_des_7);
                titleIntro.setText(R.string.intro_title_7);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the imIntro, titleIntro and desIntro views bound above.
        return R.layout.intro_pager_item;
    }
}
