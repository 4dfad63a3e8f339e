/*
 * Wraps one ByteArrayPair in a public field that a callee can replace for its caller.
 */
package LANRITIX;

/**
* Value Class Holder for ByteArrayPair
*/
public final class ByteArrayPairHolder
{
    public LANRITIX.ByteArrayPair value;

    public ByteArrayPairHolder()
    {
    }

    public ByteArrayPairHolder( LANRITIX.ByteArrayPair value)
    {
        this.value = value;
    }
}
