/*
 * An empty subclass of BaseFragment that adds nothing.
 */
package com.valnorix.higo.ui.home;

import com.valnorix.higo.widget.fastlist.BaseFragment;

public class FragmentHome extends BaseFragment {
}
