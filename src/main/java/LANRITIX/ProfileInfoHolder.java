/*
 * Wraps one ProfileInfo in a public field that a callee can replace for its caller.
 */
package LANRITIX;

/**
* Value Class Holder for ProfileInfo
*/
public final class ProfileInfoHolder
{
    public LANRITIX.ProfileInfo value;

    public ProfileInfoHolder()
    {
    }

    public ProfileInfoHolder( LANRITIX.ProfileInfo value)
    {
        this.value = value;
    }
}
