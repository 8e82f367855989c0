/*
 * Exactly one of the two methods runs per check, on the check's own thread.
 */
package stkj.com.util.um;

public interface ResponseListener {
    void onResponse(Response response);

    void onError(Exception e);
}
