/*
 * Checks logging in from the Me tab end to end, and each validation message of the login screen.
 * The first test taps the avatar on the Me tab and runs the resulting LoginActivity with the seed
 * account. It then hands the result back to MainActivity so the Me tab refreshes with the masked
 * number. The second test feeds wrong inputs in turn, then drops the network, and checks that no
 * attempt logs in or closes the screen.
 */
package com.bigkoo.identify.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.bigkoo.identify.R;
import com.bigkoo.identify.TestBase;
import com.bigkoo.identify.bean.MyInfoBean;
import com.bigkoo.identify.fragment.MeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J17: logging in from the Me tab, and each check of the login screen. */
public class LoginActivityTest extends TestBase {

    /**
     * Switches MainActivity to the Me tab and returns the MeFragment's root view, or null if no
     * MeFragment is attached. Other test classes reuse it.
     */
    static View me(MainActivity a) {
        click(a, R.id.tabMe);
        for (Fragment f : a.getFragmentManager().getFragments()) {
            if (f instanceof MeFragment) return f.getView();
        }
        return null;
    }

    @Test
    public void loginFromMeTabShowsMaskedAccount() {
        MainActivity main = start(MainActivity.class, null);
        View me = me(main);
        assertEquals("点击头像登录", text(me, R.id.tvName));
        me.findViewById(R.id.ivAvatar).performClick();
        Intent i = next(main);
        // The login screen is built from the exact intent that was started, so its result can be
        // delivered back against that same intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        type(login, R.id.etLoginUsername, "13812345678");
        type(login, R.id.etLoginSecret, "123456");
        click(login, R.id.tvLogin);
        waitFor(login::isFinishing);
        assertEquals("登录成功", toast());
        // Robolectric does not route results on its own, so the test passes the same intent and
        // login's result code to trigger MainActivity's result handling.
        shadowOf(main).receiveResult(i, shadowOf(login).getResultCode(), null);
        // The masked name keeps the first 3 and last 4 digits: 13812345678 becomes 138****5678.
        assertEquals("138****5678", text(me, R.id.tvName));
        assertEquals("设置", text(me, R.id.tvRight));
    }

    @Test
    public void eachWrongInputToastsItsMessage() {
        LoginActivity a = start(LoginActivity.class, null);
        // Each row holds username, password and expected toast. The cases are an empty account, a
        // 10-digit number, a password of one space (treated as empty) and a wrong password.
        String[][] cases = {{"", "123456", "请输入账号"}, {"1381234567", "123456", "请输入11位手机号"},
                {"13812345678", " ", "请输入密码"}, {"13812345678", "654321", "登录失败"}};
        for (String[] c : cases) {
            // Clears earlier toasts so that toast() != null waits for this case's own message.
            ShadowToast.reset();
            type(a, R.id.etLoginUsername, c[0]);
            type(a, R.id.etLoginSecret, c[1]);
            click(a, R.id.tvLogin);
            waitFor(() -> toast() != null);
            assertEquals(c[2], toast());
        }
        // With no active network, the toast is checked right away without waitFor, so the answer
        // is expected before any request is made.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(a, R.id.etLoginSecret, "123456");
        click(a, R.id.tvLogin);
        assertEquals("网络不可用，请检查网络", toast());
        // After every failed attempt, neither the singleton's login state nor the screen may have
        // changed.
        assertFalse(MyInfoBean.getInstance().isLogin() || a.isFinishing());
    }
}
