package sdk.support.annotation.keep.method;

/**
 * A marker for the code shrinker: keeps what it marks. It does nothing at run time.
 */
public @interface SdkKeep {
}
