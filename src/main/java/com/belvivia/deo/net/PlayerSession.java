/*
 * Shared state for one player connection: the owning activity, a socket, a running flag, and an
 * endpoint address taken from the deo.notify system property.
 */
package com.belvivia.deo.net;

import com.belvivia.deo.activity.PlayerActivity;

import java.net.Socket;

public final class PlayerSession {
    public String streamUrl = System.getProperty("deo.notify", "services.vendor.example:8001");
    public Socket socket;
    public PlayerActivity activity;
    public boolean running = true;

    public PlayerSession(PlayerActivity activity) {
        this.activity = activity;
    }
}
