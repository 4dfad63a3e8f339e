package sdk.support.annotation.keep.entry;

/**
 * A marker for the code shrinker: keeps what it marks. It does nothing at run time.
 */
public @interface SdkEntryPoint {
}
