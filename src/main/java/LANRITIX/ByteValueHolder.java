package LANRITIX;

/**
* Value Class Holder for ByteValue
*/
public final class ByteValueHolder
{
    /**
     * Out-parameter box for a ByteValue; null until assigned.
     */
    public LANRITIX.ByteValue value;

    public ByteValueHolder()
    {
    }

    public ByteValueHolder( LANRITIX.ByteValue value)
    {
        this.value = value;
    }
}
