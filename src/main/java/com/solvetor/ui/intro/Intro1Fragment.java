/*
 * Supplies the first intro page's layout resource to the base fragment through getLayout.
 */
package com.solvetor.ui.intro;

import com.solvetor.R;
import com.solvetor.ui.BaseFragment;

public class Intro1Fragment extends BaseFragment {

    @Override
    public int getLayout() {
        return R.layout.fragment_intro_1;
    }

}
