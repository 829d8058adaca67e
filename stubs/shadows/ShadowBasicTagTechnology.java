// Robolectric 影子类: 在测试中代替 NFC 标签硬件 (Robolectric 下 NfcA 无法连接真实标签)
// 标签对命令 0x1A+挑战码 的应答为 SHA-256(标签 id ‖ 挑战码) 的前 8 个字节
package shadows;

import android.nfc.Tag;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;

@Implements(className = "android.nfc.tech.BasicTagTechnology", isInAndroidSdk = false)
public class ShadowBasicTagTechnology {
    @RealObject
    private Object realObject;
    private boolean connected;

    /**
     * Always succeeds here; Android's connect can throw IOException when the tag is lost.
     */
    @Implementation
    protected void connect() throws IOException {
        connected = true;
    }

    @Implementation
    protected void close() throws IOException {
        connected = false;
    }

    @Implementation
    protected boolean isConnected() {
        return connected;
    }

    /**
     * Ignores raw, and any command under two bytes or not led by 0x1A fails.
     */
    @Implementation
    protected byte[] transceive(byte[] data, boolean raw) throws IOException {
        if (!connected) {
            throw new IOException("Not connected");
        }
        if (data.length < 2 || data[0] != 0x1A) {
            throw new IOException("Transceive failed");
        }
        Tag tag = ReflectionHelpers.getField(realObject, "mTag");
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(tag.getId());
            digest.update(data, 1, data.length - 1);
            return Arrays.copyOf(digest.digest(), 8);
        } catch (Exception e) {
            throw new IOException("Transceive failed", e);
        }
    }
}
