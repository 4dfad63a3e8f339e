/*
 * Wraps one ByteTriple in a public field that a callee can replace for its caller.
 */
package LANRITIX;

/**
* Value Class Holder for ByteTriple
*/
public final class ByteTripleHolder
{
    public LANRITIX.ByteTriple value;

    public ByteTripleHolder()
    {
    }

    public ByteTripleHolder( LANRITIX.ByteTriple value)
    {
        this.value = value;
    }
}
