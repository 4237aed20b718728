/*
 * Exposes one permission name string as a compile-time constant inside a nested class.
 */
package com.mivinix;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.mivinix.permission.C2D_MESSAGE";
    }
}
