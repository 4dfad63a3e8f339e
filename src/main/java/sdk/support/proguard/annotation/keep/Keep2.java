package sdk.support.proguard.annotation.keep;

/**
 * A marker for the code shrinker: keeps what it marks. It does nothing at run time.
 */
public @interface Keep2 {
}
