/*
 * Carries one int service code as a service-type option. writeOptions sends it as a 5-byte entry
 * (level plus int), and readOptions restores it from that int.
 */
package com.telnovik.session;

/**
 * Implementation of the ServiceOption.
 *
 */
public final class ServiceOption extends Option {

    private int service = -1;

    public static final int SERVICE_SEND = 0x53454E44;
    public static final int SERVICE_RECV = 0x52454356;

    public ServiceOption(int service) {
        this.service = service;
        type = OPTION_SERVICE;
    }

    public int getService() {
        return service;
    }

    public String toString() {
        return new String("service type " + service + " Level " + enforceLevel);
    }
}
