package com.lanrato.sylador.core.resupply.callback;

/** A re-delivery's outcome, with the player's choice to contact customer service. */
public interface ContactServiceCallback<T> extends ResponseCallback<T> {
    void onContactService();
}
