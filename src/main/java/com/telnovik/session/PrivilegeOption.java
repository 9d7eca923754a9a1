/*
 * Carries one int privilege code as a privilege-type option. writeOptions sends it as a 5-byte
 * entry (level plus int), and readOptions rebuilds it from that int.
 */
package com.telnovik.session;

/**
 * Implementation of the PrivilegeOption.
 *
 */
public final class PrivilegeOption extends Option {

    private int privilege = -1;

    public static final int PRIVILEGE_ADMIN = 0x41444D4E;
    public static final int PRIVILEGE_BUILDER = 0x424C4452;

    public PrivilegeOption(int privilege) {
        this.privilege = privilege;
        type = OPTION_PRIVILEGE;
    }

    public int getPrivilege() {
        return privilege;
    }

    public String toString() {
        return new String("Privilege " + privilege + " Level " + enforceLevel);
    }
}
