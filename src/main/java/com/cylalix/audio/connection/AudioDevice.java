package com.cylalix.audio.connection;

/**
 * An audio-jack reader as a transceiver: T is what initialize returns, V the context it gets, D what
 * connect takes (a PN, or null to find the reader's PN).
 */
public interface AudioDevice<T, V, D> {
    T initialize(V context, Object... args);

    boolean connect(D param);

    boolean disconnect();

    int transceive(byte[] command, int cmdLen, byte[] result, long timeout);

    boolean cancel();

    Object invokeReflect(Object[] args);
}
