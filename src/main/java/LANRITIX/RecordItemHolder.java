/*
 * Wraps one RecordItem in a public field that a callee can replace for its caller.
 */
package LANRITIX;

/**
* Value Class Holder for RecordItem
*/
public final class RecordItemHolder
{
    public LANRITIX.RecordItem value;

    public RecordItemHolder()
    {
    }

    public RecordItemHolder( LANRITIX.RecordItem value)
    {
        this.value = value;
    }
}
