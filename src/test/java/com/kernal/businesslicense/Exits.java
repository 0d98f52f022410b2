package com.kernal.businesslicense;

import java.security.Permission;

/** Runs app code that ends the process with System.exit, and tells the status it exited with. */
public final class Exits {
    private Exits() {
    }

    /** The exit status, or null when the code did not exit. */
    public static Integer statusOf(Runnable code) {
        SecurityManager previous = System.getSecurityManager();
        final Integer[] status = new Integer[1];
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int exitStatus) {
                status[0] = exitStatus;
                throw new SecurityException("exit");
            }
        });
        try {
            code.run();
        } catch (SecurityException exited) {
            // the exit was stopped
        } finally {
            System.setSecurityManager(previous);
        }
        return status[0];
    }
}
