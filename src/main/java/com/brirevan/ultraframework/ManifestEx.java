/*
 * Holds permission name strings in a nested class; its private constructor prevents instances.
 */
package com.brirevan.ultraframework;

public class ManifestEx {

    private ManifestEx() {
    }

    public static class permission {
        public static final String CLEAR_APP_USER_DATA = "android.permission.CLEAR_APP_USER_DATA";
    }
}
