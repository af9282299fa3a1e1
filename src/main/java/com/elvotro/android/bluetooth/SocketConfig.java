package com.elvotro.android.bluetooth;

import android.bluetooth.BluetoothSocket;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The open reader sockets and the thread serving each. A socket stays "alive" while it is held
 * here: BluetoothConnection's reading loop ends once its socket is removed.
 */
public class SocketConfig {
    private static final SocketConfig INSTANCE = new SocketConfig();
    private final Map<BluetoothSocket, BluetoothConnection.ConnectedThread> threads = new ConcurrentHashMap<>();

    public static SocketConfig getInstance() {
        return INSTANCE;
    }

    /** type tells how the socket came (BluetoothConnection adds its connected sockets as 1). */
    public void addSocket(BluetoothSocket socket, BluetoothConnection.ConnectedThread thread, int type) {
        threads.put(socket, thread);
    }

    /** Forgets the socket and closes it, which also ends a read blocked on it. */
    public void removeSocket(BluetoothSocket socket) {
        threads.remove(socket);
        try {
            socket.close();
        } catch (Exception ignored) {
        }
    }

    public BluetoothConnection.ConnectedThread getConnectedThread(BluetoothSocket socket) {
        return threads.get(socket);
    }

    public boolean containsSocket(BluetoothSocket socket) {
        return threads.containsKey(socket);
    }

    /** A copy, so that callers may remove sockets while they walk it. */
    public Set<BluetoothSocket> getSockets() {
        return new HashSet<>(threads.keySet());
    }

    public Set<BluetoothSocket> getSocketsByAddress(String address) {
        Set<BluetoothSocket> found = new HashSet<>();
        for (BluetoothSocket socket : threads.keySet()) {
            if (socket.getRemoteDevice().getAddress().equals(address)) {
                found.add(socket);
            }
        }
        return found;
    }
}
