package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's protobuf-lite message info, called under this shrunk name.
 */
public interface h5 {
    /**
     * The message's default instance.
     */
    j5 a();

    /**
     * The syntax the message was declared in.
     */
    t5 b();

    /**
     * Whether the message is a message-set wire format message.
     */
    boolean c();
}
