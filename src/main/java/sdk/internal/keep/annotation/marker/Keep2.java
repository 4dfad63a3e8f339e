package sdk.internal.keep.annotation.marker;

/**
 * A marker for the code shrinker: keeps what it marks. It does nothing at run time.
 */
public @interface Keep2 {
}
