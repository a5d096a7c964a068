/*
 * Base fragment whose shuffle hook does nothing unless overridden.
 */
package Fragments;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public void shuffle() {
    }
}
