/*
 * Immutable result of one check: whether the HTTP status was 2xx, and the body text; only this
 * package can create one, and toString includes the whole body.
 */
package stkj.com.util.um;

/**
 * The update server's answer: whether it succeeded, and its body.
 */
public class Response {
    private final boolean successful;
    private final String body;

    Response(boolean successful, String body) {
        this.successful = successful;
        this.body = body;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "Response{successful=" + successful + ", body=" + body + '}';
    }
}
