/*
 * Wraps one TripleRecord in a public field that a callee can replace for its caller.
 */
package LANRITIX;

/**
* Value Class Holder for TripleRecord
*/
public final class TripleRecordHolder
{
    public LANRITIX.TripleRecord value;

    public TripleRecordHolder()
    {
    }

    public TripleRecordHolder( LANRITIX.TripleRecord value)
    {
        this.value = value;
    }
}
