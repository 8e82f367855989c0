/*
 * Stand-in for the RongCloud IM SDK (not served by any registry): a picture. The sender keeps
 * the local file; the client uploads the original and only its remote address goes on the wire.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ImgMsg", flag = 3)
public class ImageMessage extends MessageContent {
    private Uri thumbUri;
    private Uri localUri;
    private Uri remoteUri;
    private boolean full;

    public static ImageMessage obtain(Uri thumbUri, Uri localUri, boolean isFull) {
        ImageMessage message = new ImageMessage();
        message.thumbUri = thumbUri;
        message.localUri = localUri;
        message.full = isFull;
        return message;
    }

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        String remote = JsonContent.read(data).optString("imageUri", null);
        remoteUri = remote == null ? null : Uri.parse(remote);
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    /**
     * Writes only the remote address; the SDK's image message also carries a Base64 thumbnail, so
     * a receiver of these bytes gets none.
     */
    @Override
    public byte[] encode() {
        return JsonContent.write("imageUri", remoteUri == null ? null : remoteUri.toString());
    }
}
