// Stand-in for the Android support library's @Nullable annotation: a marker with no effect.
package android.support.annotation;

public @interface Nullable {
}
