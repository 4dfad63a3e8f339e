package LANRITIX;

/**
* Value Class Holder for IdPayload
*/
public final class IdPayloadHolder
{
    /**
     * Out-parameter box for an IdPayload; null until assigned.
     */
    public LANRITIX.IdPayload value;

    public IdPayloadHolder()
    {
    }

    public IdPayloadHolder( LANRITIX.IdPayload value)
    {
        this.value = value;
    }
}
