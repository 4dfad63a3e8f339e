package sdk.support.annotation.entry.point;

/**
 * A marker for the code shrinker: keeps what it marks. It does nothing at run time.
 */
public @interface SdkEntryPoint {
}
