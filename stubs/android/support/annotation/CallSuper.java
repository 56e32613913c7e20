// Stand-in for the Android support library's @CallSuper annotation: a marker with no effect.
package android.support.annotation;

public @interface CallSuper {
}
