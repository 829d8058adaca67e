/*
 * Covers registering from the login screen, completing the profile with a nickname and avatar, and
 * each rule the register form checks. picture() writes a PNG into the public pictures folder for
 * the avatar picker. The second test uses drop() to fail one backend path at a time. It checks
 * each failure message and that no overlay is left showing, and that the final success stores the
 * latest uploaded avatar. The first test proves the registration by logging out and back in with
 * the same credentials.
 */
package com.bigkoo.identify.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.bigkoo.identify.R;
import com.bigkoo.identify.TestBase;
import com.bigkoo.identify.bean.MyInfoBean;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** J18: register from the login screen, complete the profile; the password rules. */
public class RegisterActivityTest extends TestBase {

    /**
     * Writes a blank 800x600 bitmap as PNG at quality 100. FileOutputStream overwrites p.png, so
     * calling this again does not fail.
     */
    static void picture() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream o = new FileOutputStream(new File(dir, "p.png"))) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    @Test
    public void registerThenSaveNicknameAndAvatar() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tvRegister);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, next(login)).setup().get();
        type(reg, R.id.etAccount, "13700001111");
        type(reg, R.id.etPassword, "abcdef");
        type(reg, R.id.etConfirm, "abcdef");
        click(reg, R.id.tvRegister);
        waitFor(reg::isFinishing);
        // Registering logs the user in straight away, before the profile is completed.
        assertTrue(MyInfoBean.getInstance().isLogin());
        // The register screen hands over to profile completion through its next intent.
        RegisterCompleteActivity done = Robolectric.buildActivity(RegisterCompleteActivity.class, next(reg)).setup().get();
        picture();
        click(done, R.id.ivAvatar);
        type(done, R.id.etNickname, "新酒友");
        click(done, R.id.tvComplete);
        waitFor(done::isFinishing);
        assertEquals("注册成功", toast());

        // Logging out and in again shows that the account and profile came back from the backend,
        // not from the current session.
        MyInfoBean.getInstance().logout();
        login = start(LoginActivity.class, null);
        type(login, R.id.etLoginUsername, "13700001111");
        type(login, R.id.etLoginSecret, "abcdef");
        click(login, R.id.tvLogin);
        waitFor(login::isFinishing);
        assertEquals("新酒友", MyInfoBean.getInstance().getNickname());
        // The avatar is kept as a URL under the upload path.
        assertTrue(MyInfoBean.getInstance().getAvatar().startsWith("http://img.identify.example/upload/"));
        assertEquals("新酒友", text(LoginActivityTest.me(start(MainActivity.class, null)), R.id.tvName));
    }

    @Test
    public void completeAfterFailuresSavesTheLatestAvatar() throws Exception {
        login();
        RegisterCompleteActivity done = start(RegisterCompleteActivity.class, null);
        tap(done, R.id.tvComplete, "昵称不能为空"); // no avatar, no nickname
        // No overlay may stay up after a failed attempt.
        assertFalse(overlay());
        picture();
        click(done, R.id.ivAvatar);
        click(done, R.id.ivAvatar); // picked again: only the latest goes up
        // The test expects requests to the given path to fail until drop(null) clears it.
        drop("/file/upload");
        tap(done, R.id.tvComplete, "头像上传失败");
        assertFalse(overlay());
        drop(null);
        // With uploads working again the avatar goes up, and then the empty nickname is rejected.
        // So the upload runs before the nickname check.
        tap(done, R.id.tvComplete, "昵称不能为空");
        assertFalse(overlay());
        type(done, R.id.etNickname, "新酒友");
        drop("/profile/update");
        // A failing profile update has its own message, even though the avatar upload succeeded.
        tap(done, R.id.tvComplete, "注册失败");
        assertFalse(overlay());
        drop(null);
        tap(done, R.id.tvComplete, "注册成功");
        Map<String, byte[]> uploads = ReflectionHelpers.getStaticField(BackendServer.class, "uploads");
        // Each of the three attempts made after uploads were restored uploaded again, giving three
        // entries. The saved avatar must use the largest key, which the test treats as the latest.
        assertEquals(3, uploads.size());
        assertEquals("http://img.identify.example/upload/" + Collections.max(uploads.keySet()), MyInfoBean.getInstance().getAvatar());
    }

    @Test
    public void wrongInputToastsAndRegistersNothing() {
        RegisterActivity a = start(RegisterActivity.class, null);
        // Each row holds account, password, confirmation and expected toast. The last row uses the
        // seed account, which is already registered.
        String[][] cases = {{"1370000111", "abcdef", "abcdef", "请输入11位手机号"},
                {"13700001111", "abcde", "abcde", "密码不能少于6位"},
                {"13700001111", "abcdef", "abcdeg", "两次输入的密码不一致"},
                {"13812345678", "abcdef", "abcdef", "该账号已注册"}};
        for (String[] c : cases) {
            ShadowToast.reset();
            type(a, R.id.etAccount, c[0]);
            type(a, R.id.etPassword, c[1]);
            type(a, R.id.etConfirm, c[2]);
            click(a, R.id.tvRegister);
            waitFor(() -> toast() != null);
            assertEquals(c[3], toast());
        }
        // None of the failed attempts may log in or close the form.
        assertFalse(MyInfoBean.getInstance().isLogin() || a.isFinishing());
    }
}
