package shrinker.rules.keep.markers.annotation;

/**
 * A marker for the code shrinker: keeps what it marks. It does nothing at run time.
 */
public @interface Keep2 {
}
