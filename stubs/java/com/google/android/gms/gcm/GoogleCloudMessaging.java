/*
 * Stand-in for Google Play services' GoogleCloudMessaging, written from utility/Gcm.java: hands
 * out registration ids made on this device, without a GCM server.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Each register call makes a new random registration id.
 */
public final class GoogleCloudMessaging {

    private GoogleCloudMessaging() {
    }

    @NotNull
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    @NotNull
    public String register(String... senderIds) throws IOException {
        // senderIds are ignored and no IOException occurs, unlike the real network call.
        return UUID.randomUUID().toString();
    }
}
