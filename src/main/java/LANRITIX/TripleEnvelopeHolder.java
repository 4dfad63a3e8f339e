/*
 * Wraps one TripleEnvelope in a public field that a callee can replace for its caller.
 */
package LANRITIX;

/**
* Value Class Holder for TripleEnvelope
*/
public final class TripleEnvelopeHolder
{
    public LANRITIX.TripleEnvelope value;

    public TripleEnvelopeHolder()
    {
    }

    public TripleEnvelopeHolder( LANRITIX.TripleEnvelope value)
    {
        this.value = value;
    }
}
