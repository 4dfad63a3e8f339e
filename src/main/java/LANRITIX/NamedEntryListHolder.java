/*
 * Wraps one NamedEntryList in a public field that a callee can replace for its caller.
 */
package LANRITIX;

/**
* Value Class Holder for NamedEntryList
*/
public final class NamedEntryListHolder
{
    public LANRITIX.NamedEntryList value;

    public NamedEntryListHolder()
    {
    }

    public NamedEntryListHolder( LANRITIX.NamedEntryList value)
    {
        this.value = value;
    }
}
