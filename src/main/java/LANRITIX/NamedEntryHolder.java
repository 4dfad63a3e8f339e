/*
 * Wraps one NamedEntry in a public field that a callee can replace for its caller.
 */
package LANRITIX;

/**
* Value Class Holder for NamedEntry
*/
public final class NamedEntryHolder
{
    public LANRITIX.NamedEntry value;

    public NamedEntryHolder()
    {
    }

    public NamedEntryHolder( LANRITIX.NamedEntry value)
    {
        this.value = value;
    }
}
