// NFC 标签认证库 (VAN) 的替身: 向后台取挑战码, 让标签应答, 再由后台核对应答
package cn.tp.sv.vauthlib;

import android.nfc.Tag;
import android.nfc.tech.NfcA;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VAN {
    public boolean usePostMethod;
    public int TransactionType;
    public int StatusCode;
    public String Reason = "";

    private final Tag tag;
    private final NfcA nfcA;

    public VAN(Tag tag, NfcA nfcA) {
        this.tag = tag;
        this.nfcA = nfcA;
    }

    public boolean authenticate(String url1, String url2) throws Exception {
        try {
            String uid = hex(tag.getId());
            JSONObject answer = request(url1, "uid=" + uid + "&type=" + TransactionType);
            if (answer.optInt("code") != 1) {
                return fail(answer);
            }
            String challenge = answer.getJSONObject("json").getString("challenge");
            byte[] cmd = new byte[challenge.length() / 2 + 1];
            cmd[0] = 0x1A;
            for (int i = 1; i < cmd.length; i++) {
                cmd[i] = (byte) Integer.parseInt(challenge.substring(i * 2 - 2, i * 2), 16);
            }
            byte[] resp = nfcA.transceive(cmd);
            answer = request(url2, "uid=" + uid + "&response=" + hex(resp));
            if (answer.optInt("code") != 1) {
                return fail(answer);
            }
            StatusCode = 1;
            return true;
        } catch (Exception e) {
            Reason = String.valueOf(e.getMessage());
            throw e;
        }
    }

    private boolean fail(JSONObject answer) {
        StatusCode = 0;
        Reason = answer.optString("msg");
        return false;
    }

    /** 参数只含十六进制字符与数字, 无需转义; 以 POST 表单正文或 GET 查询串发送 */
    private JSONObject request(String url, String query) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(usePostMethod ? url : url + "?" + query).openConnection();
        if (usePostMethod) {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(query.getBytes("UTF-8"));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        } finally {
            conn.disconnect();
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
