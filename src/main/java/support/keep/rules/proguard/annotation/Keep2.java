package support.keep.rules.proguard.annotation;

/**
 * A marker for the code shrinker: keeps what it marks. It does nothing at run time.
 */
public @interface Keep2 {
}
