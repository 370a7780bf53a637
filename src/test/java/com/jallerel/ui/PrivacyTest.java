/*
 * Tests the privacy dialogs: the first-launch agreement from SplashActivity, CommonDialog's repeat
 * and age prompts, the policy pages opened from the start screen, and the feedback form. Each
 * policy page opens as a PrivacyDialog. The test reads the URL loaded in its WebView, then closes
 * it with the agree button. Any agreement that opened the page must still be showing underneath.
 */
package com.jallerel.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jallerel.mysdk.R;
import com.jallerel.mysdk.SDK;
import com.pellalia.paint.GameHost;
import com.velvolor.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The agreement, the user agreement and privacy pages, and feedback. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    /**
     * %s takes the page kind: usr for the user agreement, pry for the privacy policy.
     */
    static final String PAGE = "http://policy.example/privacy/nb_%s.php?pkg=com.garronex.paint_official";

    @After
    public void tearDown() {
        GameHost.finish();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The page the latest PrivacyDialog loads; closes it. */
    static String page() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PrivacyDialog && d.isShowing());
        // getLastLoadedUrl reports what the WebView was asked to load, so no network is involved.
        String url = shadowOf((android.webkit.WebView) d.findViewById(R.id.wv)).getLastLoadedUrl();
        d.findViewById(R.id.tv_agree).performClick();
        assertFalse(d.isShowing());
        return url;
    }

    /** Clicks the agreement's two links: each opens its page over the agreement. */
    static void links(Dialog agreement) {
        Spanned des = (Spanned) ((TextView) agreement.findViewById(R.id.tv_des)).getText();
        // Exactly two clickable spans are expected, user agreement first, then privacy; they are
        // invoked with a null view.
        ClickableSpan[] spans = des.getSpans(0, des.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        assertEquals("《用户协议》", des.subSequence(des.getSpanStart(spans[0]), des.getSpanEnd(spans[0])).toString());
        spans[0].onClick(null);
        assertEquals(String.format(PAGE, "usr"), page());
        spans[1].onClick(null);
        assertEquals(String.format(PAGE, "pry"), page());
        assertTrue(agreement.isShowing());
    }

    @Test
    public void firstLaunchAgreementLinks() throws Exception {
        GameHost.prepare();
        // Robolectric starts each test with empty preferences, so the agreed flag is unset and
        // SplashActivity shows the agreement.
        Robolectric.buildActivity(SplashActivity.class).setup();
        links(ShadowDialog.getLatestDialog());
    }

    @Test
    public void againAndAgePromptShowTheirTexts() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog again = new CommonDialog(a).setPrivacyDialogAgain().getDialog();
        assertEquals("隐私保护提示", text(again, R.id.tv_title));
        assertTrue(text(again, R.id.tv_des).startsWith("您需要同意本隐私保护政策，才能继续使用宝宝涂色。"));
        links(again);

        Dialog age = new CommonDialog(a).setAgePrompt().getDialog();
        assertEquals("适龄提醒", text(age, R.id.tv_title));
        assertTrue(text(age, R.id.tv_des).contains("适用于年龄满8周岁及以上的用户"));
        // The age prompt hides its cancel option, so only confirm closes it.
        assertFalse(age.findViewById(R.id.tv_cancel).isShown());
        age.findViewById(R.id.tv_confirm).performClick();
        assertFalse(age.isShowing());
    }

    @Test
    public void startScreenPagesRememberThePersonalSwitch() throws Exception {
        GameHost.launch();
        // The start screen's three buttons share one row at y 620: x 95 for feedback, 190 for the
        // user agreement and 285 for privacy.
        GameHost.tap(190, 620);
        assertEquals(String.format(PAGE, "usr"), page());

        GameHost.tap(285, 620);
        Dialog d = ShadowDialog.getLatestDialog();
        CompoundButton sw = d.findViewById(R.id.switcher);
        // Only the privacy page shows the personalization block, with the switch on by default.
        // Toggling it updates the SDK at once, before the page is closed.
        assertTrue(d.findViewById(R.id.ll_personal).isShown());
        assertTrue(sw.isChecked());
        sw.performClick();
        assertFalse(SDK.getInstance().getPersonal());
        assertEquals(String.format(PAGE, "pry"), page());

        GameHost.tap(285, 620);
        // Reopening the privacy page shows the switch off, so the choice was kept.
        assertFalse(((CompoundButton) ShadowDialog.getLatestDialog().findViewById(R.id.switcher)).isChecked());
    }

    @Test
    public void feedbackRefusesEmptyTextAndThanksForText() throws Exception {
        GameHost.launch();
        GameHost.tap(95, 620);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("意见反馈", text(d, R.id.tv_title));
        // Empty input is refused with a toast and the dialog stays open; once text is entered,
        // confirm thanks the user and closes it.
        d.findViewById(R.id.tv_confirm).performClick();
        assertEquals("输入内容不能为空!", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());

        ((TextView) d.findViewById(R.id.tv_feeback)).setText("好玩");
        d.findViewById(R.id.tv_confirm).performClick();
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
    }
}
