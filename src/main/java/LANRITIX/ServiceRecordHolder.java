/*
 * Wraps one ServiceRecord in a public field that a callee can replace for its caller.
 */
package LANRITIX;

/**
* Value Class Holder for ServiceRecord
*/
public final class ServiceRecordHolder
{
    public LANRITIX.ServiceRecord value;

    public ServiceRecordHolder()
    {
    }

    public ServiceRecordHolder( LANRITIX.ServiceRecord value)
    {
        this.value = value;
    }
}
