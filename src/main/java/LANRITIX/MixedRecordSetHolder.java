/*
 * Wraps one MixedRecordSet in a public field that a callee can replace for its caller.
 */
package LANRITIX;

/**
* Value Class Holder for MixedRecordSet
*/
public final class MixedRecordSetHolder
{
    public LANRITIX.MixedRecordSet value;

    public MixedRecordSetHolder()
    {
    }

    public MixedRecordSetHolder( LANRITIX.MixedRecordSet value)
    {
        this.value = value;
    }
}
