/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.fenvelio.wh3re;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.fenvelio.wh3re.permission.C2D_MESSAGE";
    }
}
