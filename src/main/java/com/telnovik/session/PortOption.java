package com.telnovik.session;

/**
 * Implementation of the Port option.
 *
 */
public final class PortOption extends Option {
    /* TYPE    CONTENT
     * MPOR   [1 x level] [1 x priority] [2 x family] [4 x port]
     * level:
     * - ENFORCE_DEMAND for priority 0
     * - ENFORCE_ALLOWED otherwise
     */

    public static final byte INET = 2;

    /**
     * Index 0..2, matching the Manager.listenPort slot it came from in makeOptions.
     */
    public byte priority;
    public short family;
    public int port;

    public PortOption(byte priority, short family, int port) {
        this.priority = priority;
        this.family = family;
        this.port = port;
        type = OPTION_PORT;
        // The level is derived from the priority here. readOptions then overwrites it with the
        // level received.
        enforceLevel = (byte) (priority == 0 ? ENFORCE_DEMAND : ENFORCE_ALLOWED);
    }

    public String toString() {
        return new String("Type " + type + " Level " + enforceLevel + " Priority "
                          + priority + " Family " + family + " Port " + port);
    }
}
