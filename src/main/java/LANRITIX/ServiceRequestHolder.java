/*
 * Wraps one ServiceRequest in a public field that a callee can replace for its caller.
 */
package LANRITIX;

/**
* Value Class Holder for ServiceRequest
*/
public final class ServiceRequestHolder
{
    public LANRITIX.ServiceRequest value;

    public ServiceRequestHolder()
    {
    }

    public ServiceRequestHolder( LANRITIX.ServiceRequest value)
    {
        this.value = value;
    }
}
