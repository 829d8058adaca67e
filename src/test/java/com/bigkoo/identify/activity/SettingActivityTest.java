/*
 * Exercises the settings screen reached from the avatar on the Me tab, along with the nickname and
 * password screens it opens. The first test uploads a picture as the avatar, renames the user and
 * logs out, then logs in again to see that both changes were kept. The second breaks the upload
 * and then the profile update, and expects the old empty avatar to stay. The third checks that a
 * password change needs the right old password.
 */
package com.bigkoo.identify.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.identify.R;
import com.bigkoo.identify.TestBase;
import com.bigkoo.identify.bean.MyInfoBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J20: settings opened from the Me tab: avatar, nickname, password, logout. */
public class SettingActivityTest extends TestBase {

    /**
     * Builds and sets up the activity for the intent that from started next, and returns the live
     * instance.
     */
    private static <T extends Activity> T open(Class<T> cls, Activity from) {
        return Robolectric.buildActivity(cls, next(from)).setup().get();
    }

    @Test
    public void avatarNicknameAndLogout() throws Exception {
        login();
        MainActivity main = start(MainActivity.class, null);
        View me = LoginActivityTest.me(main);
        me.findViewById(R.id.ivAvatar).performClick();
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class, next(main)).setup();
        SettingActivity s = c.get();
        // The picture is prepared as in RegisterActivityTest before rlSetAvatar is tapped.
        RegisterActivityTest.picture();
        tap(s, R.id.rlSetAvatar, "头像修改成功");
        String avatar = MyInfoBean.getInstance().getAvatar();
        // The avatar kept in MyInfoBean must be an upload URL; it is saved so it can be compared
        // after logging in again.
        assertTrue(avatar.startsWith("http://img.identify.example/upload/"));

        click(s, R.id.tvEditNickname);
        SettingNicknameActivity n = open(SettingNicknameActivity.class, s);
        type(n, R.id.etNickName, "老酒客");
        tap(n, R.id.tvRight, "昵称修改成功");
        assertTrue(n.isFinishing());
        // The settings screen shows the new nickname only after the pause and resume.
        c.pause().resume();
        assertEquals("老酒客", text(s.getWindow().getDecorView(), R.id.tvNickname));

        tap(s, R.id.tvLogout, "已退出登录");
        assertTrue(s.isFinishing());
        assertFalse(MyInfoBean.getInstance().isLogin());
        // After the logout, a fresh login must bring back the changed nickname and the same
        // avatar.
        login();
        assertEquals("老酒客", MyInfoBean.getInstance().getNickname());
        assertEquals(avatar, MyInfoBean.getInstance().getAvatar());
    }

    @Test
    public void avatarNotSavedSaysSoAndShowsTheOldOne() throws Exception {
        login();
        SettingActivity s = start(SettingActivity.class, null);
        RegisterActivityTest.picture();
        // With /file/upload dropped, the tap must toast an upload failure. With /profile/update
        // dropped, it must toast a network error. In both cases no overlay remains, the avatar
        // view has no drawable and MyInfoBean keeps the empty avatar.
        drop("/file/upload");
        tap(s, R.id.rlSetAvatar, "头像上传失败");
        assertFalse(overlay());
        drop("/profile/update");
        tap(s, R.id.rlSetAvatar, "网络错误，点击重试");
        assertFalse(overlay());
        assertNull(((ImageView) s.findViewById(R.id.ivAvatar)).getDrawable());
        assertEquals("", MyInfoBean.getInstance().getAvatar());
    }

    @Test
    public void passwordChangeChecksTheOldOne() {
        login();
        SettingActivity s = start(SettingActivity.class, null);
        click(s, R.id.tvEditPassword);
        ResetPasswordActivity r = open(ResetPasswordActivity.class, s);
        type(r, R.id.etLoginSecret, "abc123");
        type(r, R.id.etLoginSureSecret, "abc123");
        // Matching new passwords are not enough. Without the old password the screen asks for it,
        // a wrong one (654321) is refused, and 123456 succeeds.
        tap(r, R.id.tvComplete, "请输入密码");
        type(r, R.id.etoldSecret, "654321");
        tap(r, R.id.tvComplete, "原密码错误");
        type(r, R.id.etoldSecret, "123456");
        tap(r, R.id.tvComplete, "密码设置成功");
        assertTrue(r.isFinishing());
        // Logging in with abc123 after logging out proves that the new password was stored.
        MyInfoBean.getInstance().logout();
        login("abc123");
    }
}
