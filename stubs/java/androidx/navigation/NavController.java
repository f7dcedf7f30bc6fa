// Stand-in for androidx.navigation's NavController (navigation-runtime), for the NavHostFragment
// stand-in. It reads the host's navigation graph, an XML resource in the published graph format:
//   <navigation app:startDestination="@+id/A">
//     <fragment android:id="@+id/A" android:name="class">
//       <action android:id="@+id/x" app:destination="@+id/B" app:popUpTo="@+id/A" app:popUpToInclusive="true"/>
//     </fragment> ...
// and shows each destination in the host as a child fragment. Each destination shown after the
// first is kept on the host's back stack under its destination id.
package androidx.navigation;

import android.content.res.XmlResourceParser;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import org.xmlpull.v1.XmlPullParser;

public class NavController {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    private static class Action {
        int destination;
        int popUpTo;
        boolean popUpToInclusive;
    }

    private final Fragment host;
    private int startDestination;
    /** Destination id -> fragment class name. */
    private final SparseArray<String> fragmentClasses = new SparseArray<>();
    /** Destination id (0 for the graph's own actions) -> its actions by action id. */
    private final SparseArray<SparseArray<Action>> actions = new SparseArray<>();

    public NavController(Fragment host, int graphId) {
        this.host = host;
        readGraph(graphId);
    }

    private void readGraph(int graphId) {
        XmlResourceParser parser = host.getResources().getXml(graphId);
        try {
            int destination = 0;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.END_TAG && parser.getName().equals("fragment")) {
                    destination = 0;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                int id = parser.getAttributeResourceValue(ANDROID_NS, "id", 0);
                if (parser.getName().equals("navigation")) {
                    // Each navigation tag, nested ones too, overwrites the start destination in
                    // this stub and is not kept as a graph, so nested graphs are unsupported,
                    // unlike the library.
                    startDestination = parser.getAttributeResourceValue(APP_NS, "startDestination", 0);
                } else if (parser.getName().equals("fragment")) {
                    destination = id;
                    fragmentClasses.put(id, parser.getAttributeValue(ANDROID_NS, "name"));
                } else if (parser.getName().equals("action")) {
                    Action action = new Action();
                    action.destination = parser.getAttributeResourceValue(APP_NS, "destination", 0);
                    action.popUpTo = parser.getAttributeResourceValue(APP_NS, "popUpTo", 0);
                    action.popUpToInclusive = parser.getAttributeBooleanValue(APP_NS, "popUpToInclusive", false);
                    if (actions.get(destination) == null) {
                        actions.put(destination, new SparseArray<Action>());
                    }
                    actions.get(destination).put(id, action);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read navigation graph "
                    + host.getResources().getResourceName(graphId), e);
        } finally {
            parser.close();
        }
    }

    /** Shows the graph's start destination, the first one (none is on the back stack yet). */
    public void showStartDestination() {
        show(startDestination, false);
    }

    /** Follows an action of the destination shown (or of the graph itself). */
    public void navigate(int actionId) {
        Action action = findAction(currentDestination(), actionId);
        if (action == null) {
            // Only the shown destination's actions and the graph's own are searched here, and an
            // id naming a destination rather than an action is rejected. The library's navigate
            // also climbs enclosing graphs and accepts a destination id.
            action = findAction(0, actionId);
        }
        if (action == null) {
            throw new IllegalArgumentException("navigation destination "
                    + host.getResources().getResourceName(actionId) + " is unknown to this NavController");
        }
        boolean rootPopped = action.popUpTo != 0 && popUpTo(action.popUpTo, action.popUpToInclusive);
        show(action.destination, !rootPopped);
        host.getChildFragmentManager().executePendingTransactions();
    }

    private Action findAction(int destination, int actionId) {
        SparseArray<Action> ofDestination = actions.get(destination);
        return ofDestination == null ? null : ofDestination.get(actionId);
    }

    private int currentDestination() {
        Fragment shown = host.getChildFragmentManager().findFragmentById(host.getId());
        return shown == null ? startDestination : Integer.parseInt(shown.getTag());
    }

    /**
     * Pops the back stack down to the destination (and it too when inclusive). A destination
     * not on the back stack is taken as the first one shown, under the back stack: all is popped,
     * and true is answered when it is to go too.
     */
    private boolean popUpTo(int destination, boolean inclusive) {
        FragmentManager manager = host.getChildFragmentManager();
        for (int i = manager.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (String.valueOf(destination).equals(manager.getBackStackEntryAt(i).getName())) {
                manager.popBackStack(String.valueOf(destination),
                        inclusive ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
                return false;
            }
        }
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack(manager.getBackStackEntryAt(0).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        return inclusive;
    }

    private void show(int destination, boolean addToBackStack) {
        String className = fragmentClasses.get(destination);
        if (className == null) {
            throw new IllegalArgumentException("No destination "
                    + host.getResources().getResourceName(destination) + " in the navigation graph");
        }
        Fragment fragment = Fragment.instantiate(host.requireContext(), className);
        FragmentTransaction transaction = host.getChildFragmentManager().beginTransaction()
                .replace(host.getId(), fragment, String.valueOf(destination));
        if (addToBackStack) {
            transaction.addToBackStack(String.valueOf(destination));
        }
        transaction.commit();
    }
}
