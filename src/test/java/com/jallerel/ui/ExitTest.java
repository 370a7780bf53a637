/*
 * Tests the exit dialogs opened by the back key. With no promotion data the game shows
 * KingExitDialog, whose no button returns to the game and whose yes button kills the process. With
 * data it shows FullExitDialog, which opens the full-banner link and a more-games list. Also
 * checks KingExitDialog's permission form, whose no button runs the given callback.
 */
package com.jallerel.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.widget.ListView;
import android.widget.TextView;

import com.garronex.game.MainActivity;
import com.jallerel.mysdk.Config;
import com.jallerel.mysdk.R;
import com.jallerel.mysdk.SDK;
import com.pellalia.paint.GameHost;
import com.pellalia.paint.StartScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.net.ServerSocket;

/** The exit dialogs the back key brings, with and without promotion data. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @After
    public void tearDown() {
        GameHost.finish();
    }

    static Dialog backKey() {
        // The dialog is read as Robolectric's latest dialog, so any dialog opened after the back
        // key would be returned instead.
        GameHost.back();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void serverDownLeavesListsEmptyAndExitIsKingExitDialog() throws Exception {
        GameHost.prepare();
        // Binding port 0 gets a free port, and the socket closes at once, so nothing listens there
        // and the list request fails.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(Config.SHARE_FILE, 0).edit()
                .putString(Config.SERVER_ADDR, "http://127.0.0.1:" + port + "/list.json").commit();
        GameHost.start(new Intent(app, MainActivity.class));
        // Waits on the SDK's failure line rather than a fixed delay, then runs frames so any later
        // dialog would have had time to appear.
        GameHost.until(() -> ShadowLog.getLogsForTag("mysdk").stream().anyMatch(l -> l.msg.startsWith("load list failed")), 5);
        GameHost.frames(0.2f);
        assertEquals(0, SDK.fullImage.size() + SDK.moreiconImage.size() + SDK.bannerImage.size());
        // With no promotion data, no start dialog is shown at all.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        Dialog exit = backKey();
        assertTrue(exit instanceof KingExitDialog && exit.isShowing());
        // No dismisses the dialog, and the game stays on StartScreen with the process alive.
        exit.findViewById(R.id.no).performClick();
        assertFalse(exit.isShowing());
        GameHost.frames(0.2f);
        assertTrue(GameHost.screen() instanceof StartScreen);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // A second back press opens a new exit dialog, and its yes button kills the process.
        backKey().findViewById(R.id.yes).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void fullExitDialogOpensTheLinkAndListsMoreGames() throws Exception {
        MainActivity activity = GameHost.launch();
        // Which exit dialog appears depends on whether full images have loaded, so the test waits
        // for them first.
        GameHost.until(() -> SDK.fullImage.size() > 0, 5);
        Dialog exit = backKey();
        assertTrue(exit instanceof FullExitDialog && exit.isShowing());

        exit.findViewById(R.id.fullbanner).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().startsWith("market://details?id=com.example.full"));

        exit.findViewById(R.id.more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more instanceof MoreGamesDialog);
        ListView list = more.findViewById(R.id.gamelist);
        // Two entries, matching the two more-icon images in the list; position 1 is the second
        // game.
        assertEquals(2, list.getAdapter().getCount());
        android.view.View item = list.getAdapter().getView(1, null, list);
        assertEquals("More Two", ((TextView) item.findViewById(R.id.appName)).getText().toString());
        item.performClick();
        assertEquals("market://details?id=com.example.m2", shadowOf(activity).getNextStartedActivity().getDataString());
        more.dismiss();

        // Yes both closes the dialog and kills the process.
        exit.findViewById(R.id.yes).performClick();
        assertFalse(exit.isShowing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void permissionFormShowsItsText() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] asked = {false};
        // The message-and-callback constructor turns the dialog into a permission form: a fixed
        // title and the message followed by a settings hint.
        KingExitDialog d = new KingExitDialog(a, "需要存储权限", () -> asked[0] = true);
        d.show();
        assertEquals("权限申请", ((TextView) d.findViewById(R.id.quit_question)).getText().toString());
        assertEquals("需要存储权限，请到“设置”>“应用”>“权限”中开启权限。", ((TextView) d.findViewById(R.id.desc)).getText().toString());
        // Here no runs the callback and then dismisses the dialog; d.no is reachable because the
        // test shares the dialog's package.
        d.no.performClick();
        assertTrue(asked[0]);
        assertFalse(d.isShowing());
    }
}
