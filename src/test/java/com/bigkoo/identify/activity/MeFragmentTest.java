/*
 * Covers the Me tab's entries, and the feedback and about screens reached from it. Each tap is
 * made on the MeFragment's own views and read back as the next started intent, whose target class
 * is compared by full name. The login-state test first checks the logged-out routing. It then logs
 * in and pauses and resumes the same activity so the tab reloads. Finally it checks that
 * favourites, reports and the avatar now open the member screens.
 */
package com.bigkoo.identify.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.bigkoo.identify.R;
import com.bigkoo.identify.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J21 (the Me tab by login state), J22 (feedback) and J23 (about), started from the Me tab. */
public class MeFragmentTest extends TestBase {

    /**
     * Clicks a view inside the Me tab and returns the intent it started, which may be an action
     * intent with no component.
     */
    private static Intent tap(MainActivity a, View me, int id) {
        me.findViewById(id).performClick();
        return next(a);
    }

    /**
     * Meant only for taps that target an activity class, because getComponent() would be null for
     * an action intent.
     */
    private static String opens(MainActivity a, View me, int id) {
        return tap(a, me, id).getComponent().getClassName();
    }

    @Test
    public void entriesByLoginState() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        View me = LoginActivityTest.me(a);
        // While logged out the right-hand link is hidden, and favourites and reports both route to
        // login.
        assertEquals(View.GONE, me.findViewById(R.id.tvRight).getVisibility());
        assertEquals(LoginActivity.class.getName(), opens(a, me, R.id.tvFav));
        assertEquals(LoginActivity.class.getName(), opens(a, me, R.id.tvRep));
        assertEquals(ShareActivity.class.getName(), opens(a, me, R.id.rlShare));
        assertEquals(FeedbackActivity.class.getName(), opens(a, me, R.id.rlFeedback));
        assertEquals(AboutUsActivity.class.getName(), opens(a, me, R.id.rlAboutus));
        // Contact-us starts a dial action instead of a screen, so its action and number are
        // checked instead of a class.
        Intent dial = tap(a, me, R.id.rlContantUs);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:(0000)55501234", dial.getDataString());

        login();
        // Pausing and resuming is what makes the tab read the login state again. The same view
        // object is then expected to change in place.
        c.pause().resume();
        assertEquals("138****5678", text(me, R.id.tvName));
        assertEquals(View.VISIBLE, me.findViewById(R.id.tvRight).getVisibility());
        assertEquals(MyfavActivity.class.getName(), opens(a, me, R.id.tvFav));
        assertEquals(MyReportActivity.class.getName(), opens(a, me, R.id.tvRep));
        // Once logged in, the avatar opens settings instead of login.
        assertEquals(SettingActivity.class.getName(), opens(a, me, R.id.ivAvatar));
    }

    @Test
    public void feedbackIsSent() {
        MainActivity a = start(MainActivity.class, null);
        Intent i = tap(a, LoginActivityTest.me(a), R.id.rlFeedback);
        FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class, i).setup().get();
        // Sending an empty form only shows a prompt, and the screen stays open.
        click(f, R.id.tvRight);
        assertEquals("请填写反馈内容", toast());
        type(f, R.id.etFeedback, "扫码有时很慢");
        click(f, R.id.tvRight);
        // The screen is expected to close only after the send has been answered.
        waitFor(f::isFinishing);
        assertEquals("感谢您的反馈", toast());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        MainActivity a = start(MainActivity.class, null);
        Intent i = tap(a, LoginActivityTest.me(a), R.id.rlAboutus);
        // Texts are read from the decor view, which covers both the title bar and the content.
        View v = Robolectric.buildActivity(AboutUsActivity.class, i).setup().get().getWindow().getDecorView();
        assertEquals("关于我们", text(v, R.id.tvTitle));
        assertEquals("正品鉴定", text(v, R.id.tvAppName));
        assertEquals("版本：1.0", text(v, R.id.tvVersion));
    }
}
