// Stand-in for the Android support library's Fragment: the framework Fragment, so a <fragment>
// tag in a layout inflates it through the Activity's own FragmentManager.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
