/*
 * Wraps one RecordBundle in a public field that a callee can replace for its caller.
 */
package LANRITIX;

/**
* Value Class Holder for RecordBundle
*/
public final class RecordBundleHolder
{
    public LANRITIX.RecordBundle value;

    public RecordBundleHolder()
    {
    }

    public RecordBundleHolder( LANRITIX.RecordBundle value)
    {
        this.value = value;
    }
}
