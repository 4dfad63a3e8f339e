package LANRITIX;

/**
* Value Class Holder for LongQuad
*/
public final class LongQuadHolder
{
    /**
     * Out-parameter box for a LongQuad; null until assigned.
     */
    public LANRITIX.LongQuad value;

    public LongQuadHolder()
    {
    }

    public LongQuadHolder( LANRITIX.LongQuad value)
    {
        this.value = value;
    }
}
