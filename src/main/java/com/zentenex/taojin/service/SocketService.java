/*
 * A background thread connects to the feed host and port and reads lines until the stream ends or
 * the service stops. Each line's quotes are stored in the application before one notification is
 * posted to the main thread. mRunning is the stop flag shared by the feed thread, the posted
 * runnable and onDestroy. mSocket is guarded by the service's lock, so onDestroy can close it to
 * unblock a pending connect or readLine. Every failed or ended connection is followed by a
 * RETRY_MS pause before the next attempt.
 */
package com.zentenex.taojin.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.constant.NetConstantValue;
import com.zentenex.taojin.model.LatestProPriceBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Keeps the price feed open while MainActivity lives. The feed sends one line per tick, a JSON
 * array of quotes; each quote goes to MyApplication, then the price-change broadcast goes out on
 * the main thread. A dropped connection is retried after a short pause.
 */
public class SocketService extends Service {

    private static final long RETRY_MS = 3000;
    private static final int CONNECT_TIMEOUT_MS = 5000;

    /**
     * Volatile because onDestroy writes it on the main thread while the feed thread reads it in
     * both of its loops.
     */
    private volatile boolean mRunning;
    /**
     * Only read or written under the service's lock, in readFeed's synchronized block and in
     * closeSocket.
     */
    private Socket mSocket;
    private Thread mThread;
    private Handler mHandler;

    /**
     * A single shared instance lets onDestroy drop every queued post with one removeCallbacks; the
     * flag check also silences a post that runs after the stop.
     */
    private final Runnable mNotifyPriceChange = new Runnable() {
        @Override
        public void run() {
            if (mRunning) {
                sendBroadcast(new Intent(Globparams.TCP_PRICE_CHANGE_ACTION));
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Tied to the main looper so the broadcast goes out from the main thread, not from the
        // feed thread.
        mHandler = new Handler(Looper.getMainLooper());
        mRunning = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readFeed();
            }
        }, "price-feed");
        mThread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // MainActivity starts and stops the service itself, so it is not restarted by the system.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The flag is cleared before the close, so the IOException the close raises in the feed
        // thread ends its loop instead of starting another attempt.
        mRunning = false;
        closeSocket();
        if (mThread != null) {
            // Interrupts a retry sleep, which ends the loop through the InterruptedException
            // branch.
            mThread.interrupt();
        }
        mHandler.removeCallbacks(mNotifyPriceChange);
        super.onDestroy();
    }

    private void readFeed() {
        Gson gson = new Gson();
        while (mRunning) {
            Socket socket = new Socket();
            try {
                // The flag is checked under the same lock closeSocket uses, so either onDestroy
                // sees this socket and closes it, or the loop sees the cleared flag and stops
                // before connecting.
                synchronized (this) {
                    if (!mRunning) {
                        break;
                    }
                    mSocket = socket;
                }
                // Blocks for at most CONNECT_TIMEOUT_MS; host and port are read again on every
                // attempt.
                socket.connect(new InetSocketAddress(NetConstantValue.getSocketHost(),
                        NetConstantValue.getSocketPort()), CONNECT_TIMEOUT_MS);
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                String line;
                // readLine returns null when the server closes the stream, which leads to the
                // retry pause.
                while (mRunning && (line = reader.readLine()) != null) {
                    LatestProPriceBean[] quotes;
                    try {
                        quotes = gson.fromJson(line, LatestProPriceBean[].class);
                    } catch (JsonParseException e) {
                        // a line that is not a quote array is skipped
                        continue;
                    }
                    // Gson gives null for an empty line or the literal null, so those lines are
                    // skipped as well.
                    if (quotes == null) {
                        continue;
                    }
                    MyApplication app = (MyApplication) getApplication();
                    for (LatestProPriceBean quote : quotes) {
                        app.updateLatestPrice(quote);
                    }
                    // One post per line, sent only after all of that line's quotes are stored.
                    mHandler.post(mNotifyPriceChange);
                }
            } catch (IOException e) {
                // connection refused or dropped: retried below
            } finally {
                // Runs after a normal end and after an IOException alike, so each attempt releases
                // its socket before the pause.
                closeSocket();
            }
            if (mRunning) {
                try {
                    Thread.sleep(RETRY_MS);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    /**
     * Shares the lock with readFeed's publish step; setting mSocket to null turns a second call,
     * from onDestroy or from the feed thread's finally, into a no-op.
     */
    private synchronized void closeSocket() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                // already closed
            }
            mSocket = null;
        }
    }
}
