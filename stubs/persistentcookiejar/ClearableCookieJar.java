/*
 * Stand-in for persistent-cookie-jar's cookie jar type (not served by any registry).
 */
package persistentcookiejar;

import okhttp3.CookieJar;

/**
 * Unlike the library's interface, declares no clearSession or clear.
 */
public interface ClearableCookieJar extends CookieJar {
}
