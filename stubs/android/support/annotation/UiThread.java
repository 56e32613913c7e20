// Stand-in for the Android support library's @UiThread annotation: a marker with no effect.
package android.support.annotation;

public @interface UiThread {
}
