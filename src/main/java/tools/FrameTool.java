package tools;

import androidx.fragment.app.Fragment;

/** The plainest tool fragment: shows nothing and removes itself on back (cancel). */
public class FrameTool extends Fragment {
    public void onBack() {
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
