package com.lanrato.sylador.core.firebase.remoteconfig;

/**
 * The remote config's condition event (its JSON), kept for the events it names.
 */
public class ConditionEvent {
}
