package annotation.sdk.core.keep.type;

/**
 * A marker for the code shrinker: keeps what it marks. It does nothing at run time.
 */
public @interface Keep {
}
