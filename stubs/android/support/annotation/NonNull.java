// Stand-in for the Android support library's @NonNull annotation: a marker with no effect.
package android.support.annotation;

public @interface NonNull {
}
