package com.telnovik.session.protocol;

public final class PDefinitions {

    // connection constants
    public static final short BEEHIVE_PORT = 2414;
    public static final long NOSESSIONID   = -1;
    public static final int  NOPORT        = -1;

    // protocol from client to hive hub
    public static final int CONN_CLIENT   = 0x42454543; // client identification
    public static final int CONN_GUEST    = 0x47554553; // guest identification
    public static final int CONN_KILL     = 0x4b494c4c; // kill daemon
    public static final int CONN_OKAY     = 0x4f4b4159; // successful transaction
    public static final int CONN_OPEN     = 0x4f50454e; // open session
    public static final int CONN_OPTIONS  = 0x4f505453; // set options
    public static final int CONN_QUIT     = 0x51554954; // quit session
    public static final int CONN_SERVER   = 0x42454553; // server identification
    public static final int CONN_SESSION  = 0x42534944; // session ID

    // protocol between client and server
    // Diffie-Hellman
    public static final int CONN_DH_STAGE1 = 0x44485331; // Diffie-Hellman stage 1
    public static final int CONN_DH_STAGE2 = 0x44485332; // Diffie-Hellman stage 2
    public static final int CONN_DH_STAGE3 = 0x44485333; // Diffie-Hellman stage 3
    public static final int CONN_DH_STAGE4 = 0x44485334; // Diffie-Hellman stage 4

    public static final int CONN_SH_STAGE1 = 0x53485331; // SH stage 1
    public static final int CONN_SH_STAGE2 = 0x53485332; // SH stage 2

    public static final int CONN_GET_CERT         = 0x47434552; // request a certificate
    public static final int CONN_GET_USERLIST     = 0x4c495354; // request user list
    public static final int CONN_SEARCH_USER      = 0x53524348; // search for user
    public static final int CONN_USER             = 0x55534552; // user
    public static final int CONN_USER_CERT        = 0x55434552; // user certificate
    public static final int CONN_USER_COUNT       = 0x55434e54; // user count
    public static final int CONN_INFO_USER        = 0x494e464f; // request user info
    public static final int CONN_USER_INFO        = 0x55494e46; // user info


    // protocol error constants
    public static final int CONN_ACCESS_ERR      = 0x41434345; // Error requesting resource
    public static final int CONN_AUTH_ERR        = 0x41555448; // Authentication error
    public static final int CONN_DECODING_ERR    = 0x4445434f; // Message decoding error
    public static final int CONN_ERR_MSG         = 0x4552524d; // error message follows
    public static final int CONN_FORBIDDEN       = 0x464f5242; // Forbidden access to resource
    public static final int CONN_PARM_ERR        = 0x5041524d; // Parameter error
    public static final int CONN_PROT_ERR        = 0x50524f54; // Protocol error
    public static final int CONN_SERVER_BUSY     = 0x42555359; // Session server busy
    public static final int CONN_SERVER_FULL     = 0x46554c4c; // Session server full
    public static final int CONN_SPOOFING_ERR    = 0x53504f4f; // Spoofing error
    public static final int CONN_TIMEOUT_ERR     = 0x54494d45; // Timeout error
    public static final int CONN_TOO_MANY_USERS  = 0x4d414e59; // too many users
    public static final int CONN_USER_UNKNOWN    = 0x4a444f45; // user unknown
}
