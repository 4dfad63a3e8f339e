/*
 * Wraps one TextMessage in a public field that a callee can replace for its caller.
 */
package LANRITIX;

/**
* Value Class Holder for TextMessage
*/
public final class TextMessageHolder
{
    public LANRITIX.TextMessage value;

    public TextMessageHolder()
    {
    }

    public TextMessageHolder( LANRITIX.TextMessage value)
    {
        this.value = value;
    }
}
