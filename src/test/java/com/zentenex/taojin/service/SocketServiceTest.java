/*
 * Starts SocketService through Robolectric the way MainActivity does, counts the price-change
 * broadcasts that a receiver picks up, and then checks the price map the application builds from
 * the feed. It also checks that the count stops growing once the service is destroyed. The
 * receiver is registered before the service starts, so no early broadcast is missed. The count
 * lives in an AtomicInteger because onReceive increments it while the conditions passed to
 * Backend.waitFor read it.
 */
package com.zentenex.taojin.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zentenex.taojin.Backend;
import com.zentenex.taojin.base.MyApplication;
import com.zentenex.taojin.constant.Globparams;
import com.zentenex.taojin.model.LatestProPriceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest {

    @Test
    public void feedFillsThePriceMapAndSendsTheBroadcast() {
        Backend.start();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        final AtomicInteger broadcasts = new AtomicInteger();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter(Globparams.TCP_PRICE_CHANGE_ACTION));

        // started the way MainActivity starts it
        ServiceController<SocketService> service = Robolectric.buildService(SocketService.class,
                new Intent(app, SocketService.class)).create().startCommand(0, 1);
        Backend.waitFor(() -> broadcasts.get() >= 2);

        // setPriceMap must run before getPriceMap is read; every assertion below reads the map it
        // fills.
        app.setPriceMap();
        LatestProPriceBean silver = app.getPriceMap().get("YAG");
        assertTrue(silver.getLatest_price() > 0);
        assertEquals(1, silver.getDuring_type());
        // every non-Fx product of the stand-in is quoted
        assertEquals(15, app.getPriceMap().size());

        service.destroy();
        // The count is snapshotted right after destroy, so any broadcast counted after the pause
        // below was sent by a service that had already stopped.
        int seen = broadcasts.get();
        // The always-true waits around the 1.5 s sleep give a late timer-driven broadcast time to
        // be delivered before the count is compared.
        Backend.waitFor(() -> true);
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        Backend.waitFor(() -> true);
        assertEquals("no broadcast after the service stops", seen, broadcasts.get());
    }
}
