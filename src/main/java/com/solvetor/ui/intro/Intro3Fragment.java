/*
 * Supplies the third intro page's layout resource to the base fragment through getLayout.
 */
package com.solvetor.ui.intro;

import com.solvetor.R;
import com.solvetor.ui.BaseFragment;

public class Intro3Fragment extends BaseFragment {

    @Override
    public int getLayout() {
        return R.layout.fragment_intro_3;
    }

}
