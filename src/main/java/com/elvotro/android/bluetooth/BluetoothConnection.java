/*
 * Manages RFCOMM links. A server thread listens for one incoming connection at a time, client
 * threads connect out to a chosen device, and each connected socket gets a ConnectedThread that
 * reads incoming bytes and writes outgoing ones. Connected sockets and their threads are kept in
 * the SocketConfig fetched by startSession, so startSession must run before connectTo, writes or
 * disconnects. Results reach the UI through the handler as what codes: 5 carries a toast string, 6
 * the command-state boolean, 2, 3 and 4 received or sent data, 7 an ACL disconnect, and
 * MSG_CONNECTED a successful insecure connect.
 */
package com.elvotro.android.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.elvotro.android.util.HexUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

@SuppressLint("NewApi")
 public class BluetoothConnection {
    private static final String SERVICE_NAME = "BluetoothConn";
    /**
     * One fixed UUID serves both the listening service record and every outgoing socket.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    com.elvotro.android.lib.Logger2 LOG = com.elvotro.android.lib.Logger2.getLogger(BluetoothConnection.class);
    public static final int MSG_CONNECTED = 2001;
    /**
     * Preference file and key for a flag that is set once an insecure connection succeeds; after
     * that, connectTo uses the insecure path directly.
     */
    private static final String PREFS_NAME = "unsecureBtConnectName";
    private static final String PREF_UNSECURE_KEY = "unsecureBtConnect";
    private ServerSocketThread serverThread;
    // Store Context / Handler / BluetoothAdapter
    private final Handler handler;
    private final Context context;
    private final BluetoothAdapter adapter;
    private AclDisconnectReceiver aclReceiver;
    /**
     * Null until startSession runs, and the connect, write and disconnect paths all read it.
     */
    private SocketConfig socketConfig = null;
    // Mode Settings
    private boolean insecureMode = false;

    // == Constructor
     public BluetoothConnection(Context context, Handler handler) {
        // Registers for ACL disconnects of any device, and the registration stays until
        // unregisterAclReceiver is called.
        adapter = BluetoothAdapter.getDefaultAdapter();
        this.handler = handler;
        this.context = context;
        aclReceiver = new AclDisconnectReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        this.context.registerReceiver(aclReceiver, filter);
    }

    // == Client / Server setup
    public synchronized void startSession() {
        LOG.debug("[startSession] ServerSocketThread start...");
        // Builds a listener only if none exists. The server thread clears serverThread after each
        // accepted client and then calls this again, so listening resumes for the next client.
        if (serverThread == null) {
            LOG.debug("[startSession] mServerSocketThread is dead");
            serverThread= new ServerSocketThread();
            serverThread.startThread();
        } else {
            LOG.debug("[startSession] mServerSocketThread is alive : " + this);
        }
        socketConfig = SocketConfig.getInstance();
    }

    public synchronized void connectTo(BluetoothDevice bluetoothDevice) {
        LOG.debug("[connectTo] ClientSocketThread start...");
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Asks for the adapter to be enabled when it is off, then starts a connect thread straight
        // away.
        if(!mBluetoothAdapter.isEnabled()){
            mBluetoothAdapter.enable() ;
        }

        SharedPreferences sharedPreferences= context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); //创建一个数据保存操作对象
        // Once an insecure connect has succeeded, the stored flag sends every later connect
        // straight to RetryConnectThread. Otherwise ConnectThread tries first and falls back to
        // the insecure thread on failure.
        boolean unsecureBt = sharedPreferences.getBoolean(PREF_UNSECURE_KEY,false);
       if(unsecureBt) {
           LOG.debug("特殊连接通道");
           RetryConnectThread t = new RetryConnectThread(bluetoothDevice);
           t.startThread();
       }else{
           ConnectThread t = new ConnectThread(bluetoothDevice);
           t.startThread();


       }
    }

    /**
     * Called under the instance lock from the connect and server threads. The socket is registered
     * with its reader before the reader starts, because ConnectedThread.run loops only while
     * socketConfig contains the socket.
     */
    public synchronized void onConnected(BluetoothSocket serverSocket) {

        LOG.debug("[connected]");
        showToast(serverSocket.getRemoteDevice().getName() + " has connected.");
        notifyCommandState(true);

        ConnectedThread connectedThread = new ConnectedThread(serverSocket);
        socketConfig.addSocket(serverSocket, connectedThread, 1);
        LOG.debug("[connected] connectedThread hashcode = " + connectedThread.toString());
        connectedThread.startThread();
    }

    public int writeBytes(byte[] bytes){
        return 0;
    }

    // == Write
    public void writeToDevice(BluetoothSocket serverSocket, byte[] bytes) {
        LOG.debug("writeToDevice start...");
        // The write runs on the caller's thread through ConnectedThread.write, which unregisters
        // the socket if the write throws IOException.
        ConnectedThread connectedThread = socketConfig.getConnectedThread(serverSocket);
        LOG.debug("[writeToDevice] connectedThread hashcode = " + connectedThread.toString());
        if (socketConfig.containsSocket(serverSocket)) {
            LOG.debug("[writeToDevice] The socket is alived.");
            connectedThread.write(bytes);
        } else {
            LOG.debug("[writeToDevice] The socket has been closed.");
        }
    }

    /**
     * Each write holds the instance lock, which orders it against other locked writes and against
     * the synchronized connect and disconnect methods.
     */
    public void writeToDevices(Set<BluetoothSocket> mmSocketSet, byte[] bytes) {
        LOG.debug("writeToDevices start...");
        for (BluetoothSocket mmSocket : mmSocketSet) {
            synchronized (this) {
                writeToDevice(mmSocket, bytes);
            }
        }
    }

    public void writeToAllDevices(byte[] bytes) {

        LOG.debug("writeToAllDevices start...");
        // Logs the whole payload as hex, then sends it to each registered socket in turn.
        LOG.debug("bluetooth send "+ HexUtil.bytesToHex(bytes,0,bytes.length));
        for (BluetoothSocket mmSocket : socketConfig.getSockets()) {
            synchronized (this) {
                writeToDevice(mmSocket, bytes);
                LOG.debug("[writeToAllDevices] currentTimeMillis: " + System.currentTimeMillis());
            }
        }
    }

    // == Release Resource
    public void unregisterAclReceiver() {
        if (aclReceiver != null) {
            context.unregisterReceiver(aclReceiver);
        }
    }

    /**
     * Closing the server socket makes a blocked accept() throw. Because listening is already
     * false, the server thread then returns instead of restarting.
     */
    public void disconnectServerSocket() {
        LOG.debug("[disconnectServerSocket] ----------------");
        if (serverThread != null) {
            serverThread.closeServer();
            serverThread = null;
            LOG.debug("[disconnectServerSocket] NULL mServerSocketThread");
        }
    }

    public void disconnectAddress(String address) {
        Set<BluetoothSocket> socketSet = socketConfig.getSocketsByAddress(address);
        for (BluetoothSocket mmSocket : socketSet) {
            disconnectSocket(mmSocket);
        }
    }

    /**
     * Only sockets that are still registered are removed, so repeated disconnects of the same
     * socket post the false command state once. Removal also ends that socket's reader loop at its
     * next check.
     */
    public synchronized void disconnectSocket(BluetoothSocket serverSocket) {
        LOG.debug("[disconnectSocket] ------------------" + serverSocket.toString()
                + " ; device name is " + serverSocket.getRemoteDevice().getName());
        if (!socketConfig.containsSocket(serverSocket)) {
            LOG.debug("[disconnectSocket] mSocketConfig doesn't contain the socket: "
                    + serverSocket.toString() + " ; device name is " +  serverSocket.getRemoteDevice().getName());
        } else {
            notifyCommandState(false);
            socketConfig.removeSocket(serverSocket);
        }
    }

    /**
     * Stops listening first, so no new client is added while the remaining sockets are
     * disconnected one by one.
     */
    public void terminate() {
        LOG.debug("[terminated] --------------");
        disconnectServerSocket();
        for (BluetoothSocket socket : socketConfig.getSockets()) {
            LOG.debug("[terminated] Left Socket(s): " + socketConfig.getSockets().size());
            disconnectSocket(socket);
        }
        LOG.debug("[terminated] Final Left Socket(s): " + socketConfig.getSockets().size());
    }

    // ===== Private method

    private void showToast(String message) {
        // what=5 messages carry the text under the "toast" key.
        Message msg = handler.obtainMessage(5);
        Bundle bundle = new Bundle();
        bundle.putString("toast", message);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
    private void notifyCommandState(boolean state) {
        // what=6 messages carry whether a command link is up: true from onConnected, and false on
        // a disconnect or failed connect.
        Message msg = handler.obtainMessage(6);
        Bundle bundle = new Bundle();
        bundle.putBoolean("REQUEST_COMMAND_STATE", state);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    // ===== Inner Class

    private class ServerSocketThread implements Runnable {
        private BluetoothServerSocket serverSocket = null;
        /**
         * Volatile because closeServer clears it from another thread while run() is blocked in
         * accept().
         */
        private volatile boolean listening = false;
        private Thread thread = null;

        public ServerSocketThread() {
            thread = new Thread(this);
            BluetoothServerSocket mmTempServerSocket = null;
            try {
                LOG.debug("[ServerSocketThread] Enter the listen server socket");
                // If listening fails, listening stays false, so run() skips the accept loop.
                mmTempServerSocket = adapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, SPP_UUID);
                LOG.debug("[ServerSocketThread] serverSocket hash code = " + mmTempServerSocket.hashCode());
                listening = true;
            } catch (IOException e) {
                e.printStackTrace();
                showToast("Listen failed. Restart application again");
                listening = false;
                serverThread=null;
            }
            serverSocket = mmTempServerSocket;

            if(serverSocket != null) {
                String address = serverSocket.toString();
                LOG.debug("[ServerSocketThread] serverSocket name = " + address);
            }
        }

        public void startThread() {
            thread.start();
        }

        @Override
        public void run() {
            LOG.debug("BEGIN ServerSocketThread" + this);
            BluetoothSocket clientSocket = null;

            // accept() blocks until a client connects or the server socket is closed.
            while (listening) {
                try {
                    LOG.debug("[ServerSocketThread] Enter while loop");
                    LOG.debug("[ServerSocketThread] serverSocket hash code = " + serverSocket.hashCode());
                    clientSocket = serverSocket.accept();
                    LOG.debug("[ServerSocketThread] Got client socket");
                } catch (IOException e) {
                    // An exception after closeServer ends the thread. Any other accept error
                    // leaves the loop and restarts listening through startSession.
                    if (!listening) {
                        return;
                    }
                    break;
                }

                // After one client connects, the server socket is closed and serverThread cleared
                // inside the lock, and startSession below opens a new listener, so clients are
                // accepted one at a time.
                if (clientSocket != null) {
                    synchronized (BluetoothConnection.this) {
                        LOG.debug("[ServerSocketThread] " + clientSocket.getRemoteDevice() + " is connected.");
                        onConnected(clientSocket);
                        disconnectServerSocket();
                    }
                    break;
                }
            }
            LOG.debug("[ServerSocketThread] break from while");
            startSession();
        }

        public void closeServer() {
            LOG.debug("[ServerSocketThread] disconnect " + this);
            listening = false;
            try {
                LOG.debug("[ServerSocketThread] disconnect serverSocket name = " + serverSocket.toString());
                serverSocket.close();
                LOG.debug("[ServerSocketThread] mmServerSocket is closed.");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Insecure client connect used as the fallback after a failed ConnectThread and, once it has
     * worked, as the first choice. It waits 2 s before connecting.
     */
    private class RetryConnectThread implements Runnable {
        private final BluetoothSocket socket;
        private final BluetoothDevice device;
        private Thread thread = null;

        public RetryConnectThread(BluetoothDevice device) {
            thread = new Thread(this);
            LOG.debug("[SocketThread] Enter these server sockets");
            this.device = device;

            BluetoothSocket mmTempSocket = null;
            try {
                // If creation fails, socket stays null, and run's catch-all handlers then take the
                // failure path.
                mmTempSocket = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                LOG.debug("第二次连接");
                LOG.debug("[SocketThread] Constructure: Get a BluetoothSocket for a connection, create Rfcomm");
            } catch (Exception e) {
                e.printStackTrace();
            }
            socket = mmTempSocket;
        }

        public void startThread() {
            thread.start();
        }

        @Override
        public void run() {
            LOG.debug("BEGIN ServerSocketThread" + this);
            // Cancel discovery before connecting
            adapter.cancelDiscovery();

            // Make a connection to the BluetoothSocket
            try {
                Thread.sleep(2000);
                // This is a blocking call and will only return on a successful connection or an exception
                socket.connect();
                LOG.debug("第二次蓝牙连接成功");
                LOG.debug("[SocketThread] Return a successful connection");
                // Only this path posts MSG_CONNECTED and saves the insecure flag, so later
                // connectTo calls skip the secure attempt.
                handler.sendEmptyMessage(MSG_CONNECTED);
                SharedPreferences sharedPreferences= context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); //创建一个数据保存操作对象
                SharedPreferences.Editor editor=sharedPreferences.edit(); //创建编辑对象,可以对数据进行操作
                editor.putBoolean(PREF_UNSECURE_KEY,true);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed insecure attempt reports command state false and does not retry.
                notifyCommandState(false);
                try {
                    socket.close();

                    LOG.debug("[SocketThread] Connect fail, close the client socket");
                } catch (IOException e2) {
                    e2.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                thread = null;
                return;
            }

            // Do work to manage the connection (in a separate thread) with this socket
            synchronized (BluetoothConnection.this) {
                onConnected(socket);
                LOG.debug("[SocketThread] " + device + " is connected.");
            }

            thread = null;
            LOG.debug("END mConnectThread");
        }
    }


private class ConnectThread implements Runnable {

        private final BluetoothSocket socket;
        private final BluetoothDevice device;
        private Thread thread = null;

        public ConnectThread(BluetoothDevice device) {
            thread = new Thread(this);
            LOG.debug("[SocketThread] Enter these server sockets");
            this.device = device;

            BluetoothSocket mmTempSocket = null;
            try {
                // The socket type is fixed when the thread is built, from insecureMode at that
                // moment.
                if(insecureMode) {
                    LOG.debug("Insecure connect");
                    mmTempSocket =  device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                }else{
                    LOG.debug("secure connect");

                     mmTempSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                }

                LOG.debug("[SocketThread] Constructure: Get a BluetoothSocket for a connection, create Rfcomm");
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = mmTempSocket;
        }

        public void startThread() {
            thread.start();
        }

        @Override
        public void run() {
            LOG.debug("BEGIN ServerSocketThread" + this);
            // Cancel discovery before connecting
            adapter.cancelDiscovery();

            // Make a connection to the BluetoothSocket
            try {
                // This is a blocking call and will only return on a successful connection or an exception
                socket.connect();
                LOG.debug("[SocketThread] Return a successful connection");
            } catch (Exception e) {
                // On any connect failure, the socket is closed and an insecure RetryConnectThread
                // starts for the same device, so one connectTo can make two attempts.
                e.printStackTrace();
                notifyCommandState(false);
                try {
                    socket.close();

                    LOG.debug("[SocketThread] Connect fail, close the client socket");
                } catch (IOException e2) {
                    e2.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                thread = null;
                // Retry over an insecure RFCOMM socket
                RetryConnectThread t = new RetryConnectThread(device);
                t.startThread();
                return;
            }

            // Do work to manage the connection (in a separate thread) with this socket
            synchronized (BluetoothConnection.this) {
                onConnected(socket);
                LOG.debug("[SocketThread] " + device + " is connected.");
            }

            thread = null;
            LOG.debug("END mConnectThread");
        }
    }

    /**
     * Worker for one socket: run() reads on its own thread, named after the remote device, while
     * write() runs on whichever thread calls it.
     */
    public class ConnectedThread implements Runnable {
        private final BluetoothSocket socket;
        private InputStream inputStream;
        private OutputStream outputStream;
        private Thread thread = null;

        private ConnectedThread(BluetoothSocket socket) {
            thread = new Thread(this, socket.getRemoteDevice().toString());
            this.socket = socket;

            InputStream tempInStream = null;
            OutputStream tempOutStream = null;
            try {
                tempInStream = socket.getInputStream();
                tempOutStream = socket.getOutputStream();
                LOG.debug("[ConnectedThread] Constructure: Set up bluetooth socket i/o stream");
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Either stream stays null if the socket cannot supply it.
            inputStream = tempInStream;
            outputStream = tempOutStream;
        }

        public void startThread() {
            thread.start();
        }

        @Override
        public void run() {
            LOG.debug("BEGIN ConnectedThread" + this);
            byte[] buffer = new byte[1024];
            int bytes;
            LOG.debug("[ConnectedThread] Create string builder");
            // Keeps looping while the socket is registered; removing it from socketConfig stops
            // the loop only after the current blocking read returns.
            while (socketConfig.containsSocket(socket)) {
                try {
                    // Each read of up to 1024 bytes is posted twice: what=4 with the byte count
                    // and remote device, and what=2 with count minus 2 and the hex text. For
                    // example, a 10-byte read posts arg1 10, then arg1 8.
                    bytes = inputStream.read(buffer, 0, 1024);
                    String inputMessage = HexUtil.bytesToHex(buffer, 0, bytes);
                    LOG.debug("[ConnectedThread] Input message: " + inputMessage);
                    byte b = buffer[bytes-1];
                    LOG.debug("[ConnectedThread] read bytes: " + bytes);
                    LOG.debug("[ConnectedThread] Input message: " + inputMessage);
                    LOG.debug("[ConnectedThread] currentTimeMillis: " + System.currentTimeMillis());

                    handler.obtainMessage(4, bytes, -1, socket.getRemoteDevice())
                            .sendToTarget();


                    handler.obtainMessage(2, bytes-2, -1, inputMessage)
                            .sendToTarget();

                    PreferenceManager.getDefaultSharedPreferences(context);
                    continue;
                }catch (IOException e) {
                    // A read error unregisters the socket, which posts command state false, and
                    // the thread ends.
                    disconnectSocket(socket);
                    LOG.debug("[ConnectedThread] disconnect the socket");
                    e.printStackTrace();
                }
                break;
            }

            LOG.debug("[ConnectedThread] break from while");
        }

        public void write(byte[] bytes) {
            try {
                outputStream.write(bytes);
                // After a successful write, the sent array is posted as what=3.
                handler.obtainMessage(3, -1, -1, bytes)
                        .sendToTarget();
            } catch (IOException e) {
                disconnectSocket(socket);
                e.printStackTrace();
            }
        }
    }


    private class AclDisconnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires for an ACL disconnect of any device, not only those with sockets held here,
            // and posts what=7 with no data.
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
                LOG.debug("蓝牙断开 kestrel");
                handler.sendMessage(handler.obtainMessage(7));
            }
        }
    }

    public boolean isInsecureMode() {
        return insecureMode;
    }

    public void setInsecureMode(boolean insecureMode) {
        this.insecureMode = insecureMode;
    }
}
