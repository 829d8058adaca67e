/*
 * Runs password recovery end to end: request a code for an account, submit it, set a new password,
 * then check which password logs in. Each activity is built from the intent the previous one
 * started. The code is read from BackendServer instead of being typed by hand. TestBase resets the
 * backend before each test, so the changed password does not carry over into other tests.
 */
package com.bigkoo.identify.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import backend.BackendServer;

import com.bigkoo.identify.R;
import com.bigkoo.identify.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J19: prove the account by the code, set a new password, log in with it. */
public class FindPasswordActivityTest extends TestBase {

    @Test
    public void codeLetsTheNewPasswordLogIn() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tvForgetSecret);
        FindPasswordActivity f = Robolectric.buildActivity(FindPasswordActivity.class, next(login)).setup().get();
        type(f, R.id.etAccount, "13812345678");
        tap(f, R.id.tvGetCode, "验证码已发送");
        type(f, R.id.etCode, BackendServer.lastCode("13812345678"));
        click(f, R.id.tvNext);
        waitFor(f::isFinishing);
        Intent i = next(f);
        assertEquals("13812345678", i.getStringExtra("name"));
        SettingPasswordActivity s = Robolectric.buildActivity(SettingPasswordActivity.class, i).setup().get();
        type(s, R.id.etLoginSecret, "abc123");
        type(s, R.id.etLoginSureSecret, "abc123");
        tap(s, R.id.tvComplete, "密码设置成功");
        assertTrue(s.isFinishing());

        // The old password must now fail and the new one succeed, which shows the change reached
        // the backend.
        login = start(LoginActivity.class, null);
        type(login, R.id.etLoginUsername, "13812345678");
        type(login, R.id.etLoginSecret, "123456");
        tap(login, R.id.tvLogin, "登录失败");
        type(login, R.id.etLoginSecret, "abc123");
        tap(login, R.id.tvLogin, "登录成功");
    }

    @Test
    public void wrongAccountOrCodeToasts() {
        FindPasswordActivity f = start(FindPasswordActivity.class, null);
        type(f, R.id.etAccount, "1381234567");
        tap(f, R.id.tvGetCode, "请输入11位手机号");
        type(f, R.id.etAccount, "13800000000");
        tap(f, R.id.tvGetCode, "账号不存在");
        type(f, R.id.etAccount, "13812345678");
        tap(f, R.id.tvGetCode, "验证码已发送");
        // No code has been typed yet, so this checks an empty code.
        tap(f, R.id.tvNext, "验证码错误");
        String code = BackendServer.lastCode("13812345678");
        // Picks a six-digit code certain to differ from the real one: if the real code is 000000,
        // 111111 is typed instead.
        type(f, R.id.etCode, code.equals("000000") ? "111111" : "000000");
        tap(f, R.id.tvNext, "验证码错误");
        assertFalse(f.isFinishing());

        // Started directly with the name extra that FindPasswordActivity passes on, to test this
        // screen's own input checks in isolation.
        SettingPasswordActivity s = start(SettingPasswordActivity.class, extras("name", "13812345678"));
        type(s, R.id.etLoginSecret, "abc12");
        tap(s, R.id.tvComplete, "密码不能少于6位");
        type(s, R.id.etLoginSecret, "abc123");
        type(s, R.id.etLoginSureSecret, "abc124");
        tap(s, R.id.tvComplete, "两次输入的密码不一致");
    }
}
