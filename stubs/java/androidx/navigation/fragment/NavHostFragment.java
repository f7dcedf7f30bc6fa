// Stand-in for androidx.navigation's NavHostFragment (navigation-fragment). The served library
// needs AndroidX fragments and this app uses the support library's, so this small host stands in:
// placed in a layout with app:navGraph (an XML graph in res/xml), it shows the graph's start
// destination and lets its NavController move between the destinations. With
// app:defaultNavHost="true" the Back key pops its destinations first.
package androidx.navigation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.navigation.NavController;

public class NavHostFragment extends Fragment {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private int graphId;
    private boolean defaultNavHost;
    private NavController navController;

    /** The NavController of the NavHostFragment that holds the fragment. */
    public static NavController findNavController(Fragment fragment) {
        for (Fragment f = fragment; f != null; f = f.getParentFragment()) {
            if (f instanceof NavHostFragment) {
                return ((NavHostFragment) f).getNavController();
            }
        }
        // Only the parent chain is searched in this stub; the library also tries each fragment
        // manager's primary navigation fragment and then the fragment's view before throwing.
        throw new IllegalStateException("Fragment " + fragment + " does not have a NavController set");
    }

    public NavController getNavController() {
        return navController;
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        graphId = attrs.getAttributeResourceValue(APP_NS, "navGraph", 0);
        defaultNavHost = attrs.getAttributeBooleanValue(APP_NS, "defaultNavHost", false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (defaultNavHost) {
            requireFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navController = new NavController(this, graphId);
        if (savedInstanceState == null) {
            navController.showStartDestination();
        }
    }

    /** The container of the destinations, with the host's own id. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(getId());
        return frame;
    }
}
