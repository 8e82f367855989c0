/*
 * Stand-in for the RongCloud IM SDK (not served by any registry): a voice clip. The recording
 * travels inside the message as Base64; the receiver writes it to a file of its own.
 */
package io.rong.message;

import android.net.Uri;
import android.util.Base64;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@MessageTag(value = "RC:VcMsg", flag = 3)
public class VoiceMessage extends MessageContent {
    private Uri uri;
    private int duration;

    public static VoiceMessage obtain(Uri uri, int duration) {
        VoiceMessage message = new VoiceMessage();
        message.uri = uri;
        message.duration = duration;
        return message;
    }

    public VoiceMessage() {
    }

    public VoiceMessage(byte[] data) {
        JSONObject json = JsonContent.read(data);
        duration = json.optInt("duration");
        String audio = json.optString("content", null);
        if (audio != null) {
            try {
                File file = File.createTempFile("voice", ".amr");
                Files.write(file.toPath(), Base64.decode(audio, Base64.NO_WRAP));
                uri = Uri.fromFile(file);
            } catch (IOException | IllegalArgumentException ignored) {
            }
        }
    }

    public Uri getUri() {
        return uri;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public byte[] encode() {
        String audio = null;
        if (uri != null && uri.getPath() != null) {
            try {
                audio = Base64.encodeToString(Files.readAllBytes(new File(uri.getPath()).toPath()), Base64.NO_WRAP);
            } catch (IOException ignored) {
            }
        }
        // Only "content" and "duration" are written here, and the bytes constructor reads only
        // those two; RongCloud's VoiceMessage also writes and reads its extra text and the sender
        // info under "user".
        return JsonContent.write("content", audio, "duration", duration);
    }
}
