package com.google.firebase.messaging;

/**
 * Stand-in for Firebase Cloud Messaging's message (not served): no push service reaches this
 * machine, so none is ever received.
 */
public class RemoteMessage {
}
