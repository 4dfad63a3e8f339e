package LANRITIX;

/**
* Value Class Holder for TextReply
*/
public final class TextReplyHolder
{
    /**
     * Out-parameter box for a TextReply; null until assigned.
     */
    public LANRITIX.TextReply value;

    public TextReplyHolder()
    {
    }

    public TextReplyHolder( LANRITIX.TextReply value)
    {
        this.value = value;
    }
}
