/*
 * Models connection options as a singly linked list chained through next, with one subclass per
 * option type. makeOptions builds the outgoing list from Manager's static port and family
 * settings. writeOptions serializes any list into a length-prefixed block: each entry is a type
 * int, a size int, a level byte and a payload. readOptions parses such a block into a fresh list,
 * tolerating unknown entries only at ENFORCE_ALLOWED. It also appends separate copies of the
 * negotiated crypto and cipher options to the list it is given. The static getters scan a list for
 * the first matching subclass.
 */
package com.telnovik.session;

import com.telnovik.security.BeeInputStream;
import com.telnovik.security.BeeOutputStream;
import com.telnovik.session.protocol.PDefinitions;
import com.telnovik.transaction.PriorityException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.crypto.Cipher;

/**
 * Abstract class for available options
 */
public abstract class Option {
    /*
     * TYPE     CONTENT
     * CIPH     cipher algorithm support
     * CRYP     crypto support
     * MPOR     listen port
     * PRIV     privilege
     * SRVC     service
     * SPOR     server session port
     * SSID     session id
     */

    protected static final int OPTION_CIPHER        = 0x43495048;
    /**
     * Type codes that writeOptions emits and readOptions switches on.
     */
    protected static final int OPTION_CRYPTO        = 0x43525950;
    protected static final int OPTION_PORT          = 0x4D504F52;
    protected static final int OPTION_PRIVILEGE     = 0x50524956;
    protected static final int OPTION_SERVICE       = 0x53525643;
    protected static final int OPTION_SESSION_PORT  = 0x53504F52;
    protected static final int OPTION_SESSION         = 0x53534944;

    /**
     * Enforcement levels carried in each entry. readOptions skips unknown types only at
     * ENFORCE_ALLOWED and accepts a session option only at ENFORCE_DEMAND_UNIQUE.
     */
    public static final int ENFORCE_ALLOWED = 0;
    public static final int ENFORCE_DEMAND = 1;
    public static final int ENFORCE_DEMAND_UNIQUE = 2;

    /**
     * Sent as the level byte of each entry; -1 until a subclass or readOptions sets it.
     */
    protected byte enforceLevel = -1;
    /**
     * A type with no case in writeOptions produces only its type int, with no size or payload.
     */
    protected int type = -1;

    public Option next = null;

    /**
     * Walks recursively to the tail, so the cost and stack depth grow with the list length.
     */
    public void append(Option option) {
        if (next == null) {
            next = option;
        }
        else {
            next.append(option);
        }
    }

    /**
     * The first CipherOption in the list wins; null when there is none.
     */
    public static String getCipherAlgorithm(Option options) {
        Option option = options;

        while (option != null) {
            if (option instanceof CipherOption) {
                return ((CipherOption)option).name;
            }
            option = option.next;
        }
        return null;
    }

    /**
     * Reports the first CryptoOption's enforcement level as the flags, or -1 when no CryptoOption
     * is present.
     */
    public static short getFlags(Option options) {
        Option option = options;

        while (option != null) {
            if (option instanceof CryptoOption) {
                return (short)((CryptoOption)option).enforceLevel;
            }
            option = option.next;
        }
        return -1;
    }

    /**
     * Matches on priority alone. Example: asking for priority 1 when only priorities 0 and 2 are
     * present throws PriorityException.
     */
    public static int getPort(Option options, byte priority)
        throws PriorityException {
        Option option = options;

        while (option != null) {
            if (option instanceof PortOption) {
                if (((PortOption)option).priority == priority) {
                    return ((PortOption)option).port;
                }
            }
            option = option.next;
        }
        throw new PriorityException("Priority expected " + priority);
    }

    /**
     * Returns -1 when the list holds no SessionOption.
     */
    public static long getSessionID(Option options) {
        Option option = options;

        while (option != null) {
            if (option instanceof SessionOption) {
                return ((SessionOption)option).sessionid;
            }
            option = option.next;
        }
        return -1;
    }

    /**
     * Example: listenPort {5000, -1, 6000} gives port options with priority 0 (DEMAND) and 2
     * (ALLOWED). The session-port and session-id options follow.
     */
    public static Option makeOptions(long sessionId) {
        Option options = null;
        Option option = null;

        for (byte i=0; i<3; i++) {
            if (Manager.listenPort[i] >= 0) {
                option = new PortOption(i, (short)Manager.family, Manager.listenPort[i]);
                if (options == null) {
                    options = option;
                }
                else {
                    options.append(option);
                }
            }
        }
        // Appended even when serverSessionPort is still -1.
        options.append(new SessionPortOption((short)Manager.family, Manager.serverSessionPort));
        options.append(new SessionOption(sessionId));

        return options;
    }

    /**
     * Builds and returns a new list from the block. When options is non-null, copies of the
     * CryptoOption and the chosen CipherOption are also appended to it.
     */
    public static Option readOptions(BeeInputStream in, Option options) throws IOException {
        Option option = options;

        int total_options_size    = in.readInt();

        String cipherAlgorithm = null;
        Option rootOption = null;
        Option innerOption = null;
        int option_size = 0;
        int offset = total_options_size;
        // offset counts the bytes left to parse; the loop stops once 8 or fewer remain.
        while (offset > 8) {
            int option_type = in.readInt();
            option_size = in.readInt();
            byte enforce_level = in.readByte();
            offset -= 8;

            // An entry that claims more bytes than remain in the block rejects the whole block.
            if (option_size > offset)
                throw new IOException();
            
            switch (option_type) {
            case OPTION_PORT:
                innerOption = new PortOption(in.readByte(), in.readShort(),
                                             in.readInt());
                innerOption.enforceLevel = enforce_level;
                offset -= 8;
                if (rootOption == null) {
                    rootOption = innerOption;
                }
                else {
                    rootOption.append(innerOption);
                }
                break;
            case OPTION_PRIVILEGE:
                innerOption = new PrivilegeOption(in.readInt());
                innerOption.enforceLevel = enforce_level;
                offset -= 5;
                if (rootOption == null) {
                    rootOption = innerOption;
                }
                else {
                    rootOption.append(innerOption);
                }
                break;
            case OPTION_SERVICE:
                innerOption = new ServiceOption(in.readInt());
                innerOption.enforceLevel = enforce_level;
                offset -= 5;
                if (rootOption == null) {
                    rootOption = innerOption;
                }
                else {
                    rootOption.append(innerOption);
                }
                break;
            case OPTION_CIPHER:
                // client CipherOption: must be supported by us.
                String algo = in.readString();
                if (cipherAlgorithm == null) {
                    try {
                        Cipher.getInstance(algo);
                        cipherAlgorithm = algo;
                    }
                    catch (Exception e) {/* unsupported algorithm is ignored */}
                }
                // Example: the name "AES" has length 3, so offset drops by 4 + 1 + 6 = 11.
                offset -= 4 + 1 + 2 * algo.length();
                break;
            case OPTION_CRYPTO:
                innerOption = new CryptoOption(enforce_level);
                offset--;
                if (rootOption == null) {
                    rootOption = innerOption;
                }
                else {
                    rootOption.append(innerOption);
                }
                // A separate instance goes into the caller's list so the two lists never share a
                // node, which would splice them together through next.
                CryptoOption dp = new CryptoOption(enforce_level);
                if (option == null) {
                    option = (Option)dp;
                }
                else {
                    option.append(dp);
                }
                break;

            case OPTION_SESSION:
                // A session id is accepted only at ENFORCE_DEMAND_UNIQUE.
                if (enforce_level != ENFORCE_DEMAND_UNIQUE)
                    throw new IOException();
                innerOption = new SessionOption(in.readLong());

                innerOption.enforceLevel = enforce_level;
                offset -= 9;
                if (rootOption == null) {
                    rootOption = innerOption;
                }
                else {
                    rootOption.append(innerOption);
                }
                break;
            default:
                // Unknown types are accepted only at ENFORCE_ALLOWED. The level byte was already
                // read, hence size - 1; for example, size 5 skips 4 bytes.
                if (enforce_level != Option.ENFORCE_ALLOWED)
                    throw new IOException();
                in.skip(option_size-1);
                offset -= option_size;
            }
        }
        // The chosen cipher is added after the loop at ENFORCE_DEMAND, once to each list.
        if (cipherAlgorithm != null) {
            innerOption = new CipherOption(cipherAlgorithm);
            innerOption.enforceLevel = Option.ENFORCE_DEMAND;
            if (rootOption == null) {
                rootOption = innerOption;
            }
            else {
                rootOption.append(innerOption);
            }

            CipherOption dp = new CipherOption(cipherAlgorithm);
            dp.enforceLevel = Option.ENFORCE_DEMAND;
            if (option == null) {
                option = (Option)dp;
            }
            else {
                option.append(dp);
            }
        }
        return rootOption;
    }

    /**
     * Entries are buffered first so the total length can be written ahead of them. The size field
     * counts the level byte plus payload: 8 for ports (1+1+2+4), 5 for privilege and service, 9
     * for a session id, 1 for crypto.
     */
    public static void writeOptions(DataOutputStream out, Option options) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        BeeOutputStream entries = new BeeOutputStream(buffer);
        Option option = options;
        while (option != null) {
            entries.writeInt(option.type);
            switch (option.type) {
              case OPTION_PORT:
                entries.writeInt(8);
                entries.writeByte(option.enforceLevel);
                entries.writeByte(((PortOption)option).priority);
                entries.writeShort(((PortOption)option).family);
                entries.writeInt(((PortOption)option).port);
                break;
            case OPTION_PRIVILEGE:
                entries.writeInt(5);
                entries.writeByte(option.enforceLevel);
                entries.writeInt(((PrivilegeOption)option).getPrivilege());
                break;
            case OPTION_SERVICE:
                entries.writeInt(5);
                entries.writeByte(option.enforceLevel);
                entries.writeInt(((ServiceOption)option).getService());
                break;
            case OPTION_SESSION_PORT:
                entries.writeInt(8);
                entries.writeByte(option.enforceLevel);
                entries.writeByte(((SessionPortOption)option).priority);
                entries.writeShort(((SessionPortOption)option).family);
                entries.writeInt(((SessionPortOption)option).port);
                break;
            case OPTION_CIPHER:
                // Example: a 3-character name gives 5 + 6 = 11.
                entries.writeInt(5 + 2 * ((CipherOption)option).name.length());
                entries.writeByte(option.enforceLevel);
                entries.writeString(((CipherOption)option).name);
                break;
            case OPTION_CRYPTO:
                entries.writeInt(1);
                entries.writeByte(option.enforceLevel);
                break;
            case OPTION_SESSION:
                entries.writeInt(9);
                entries.writeByte(option.enforceLevel);
                entries.writeLong(((SessionOption)option).sessionid);
            default:
                break;
            }
            option = option.next;
        }
        // Closing flushes the entry stream into buffer before its bytes are taken.
        entries.close();

        byte msg[] = buffer.toByteArray();
        buffer.close();

        // options block header
        out.writeInt(PDefinitions.CONN_OPTIONS);
        // Length prefix that readOptions reads as its total size.
        out.writeInt(msg.length);
        out.write(msg);
    }
}
