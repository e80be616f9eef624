/*
 * Runs the phonetic activities against a local StubServer. It covers PhoneticMainActivity with its
 * module list and intro video, PhoneticTypeListActivity with its module drawer,
 * PhoneticDetailActivity with point audio, introduction and example tabs, and the error layouts
 * shown when loading fails. setUp points PhoneticConstant at the server and sets up
 * ShadowMediaPlayer so each created player is recorded in devices. Helpers collect or find texts
 * in the view tree, advance the main looper to animate the drawer, fake a Wi-Fi connection and
 * search thread stacks for a running progress poller. Tests wait with await for asynchronous loads
 * before they assert.
 */
package com.alsatia.phonetic.view;

import static com.alsatia.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alsatia.phonetic.PhoneticConstant;
import com.alsatia.phonetic.R;
import com.alsatia.phonetic.model.response.KnowPointPronunIntro;
import com.alsatia.phonetic.module.PhoneticApplication;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The phonetic screens against the phonetic stand-in: main screen, type list, knowledge-point
 * detail, and their loading failures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneticApplication.class)
public class PhoneticScreensTest {

    private StubServer server;
    /**
     * Filled by the create listener with the shadow of every MediaPlayer built during a test.
     * played() counts matches in it.
     */
    private final List<ShadowMediaPlayer> devices = new ArrayList<>();

    @Before
    public void setUp() {
        server = StubServer.start();
        PhoneticConstant.setUrl(server.url(""));
        // Every data source reports a duration of 5000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> devices.add(shadow));
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden view ends the walk for its whole subtree, so only texts that are actually shown
        // are collected. Empty TextViews are left out too.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string, shown or
     * hidden. Returns null when nothing matches.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How many audio players hold this URL as their source. */
    private int played(String url) {
        int count = 0;
        for (ShadowMediaPlayer device : devices) {
            // Compares each recorded source with the DataSource built from the URL, so a player
            // counts once if it was given that exact URL.
            count += DataSource.toDataSource(url).equals(device.getDataSource()) ? 1 : 0;
        }
        return count;
    }

    private static int imageRes(Activity activity, int id) {
        // The resource id the ImageView's current drawable was loaded from, used to tell the play
        // and pause icons apart.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Runs the drawer's slide frame by frame, as drawing the screen would. */
    private static void slide(DrawerLayout drawer) {
        // Sixty 16 ms frames, about one second of looper time. computeScroll is called by hand
        // because nothing draws during the test, and each call advances the drawer's slide by one
        // step.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private ActivityController<PhoneticMainActivity> openMain() throws Exception {
        // setup() takes the activity through create, start and resume. The method then waits until
        // the list shows "语调", the last of the four module names, so the list has loaded before
        // any test touches it.
        final ActivityController<PhoneticMainActivity> controller = Robolectric.buildActivity(PhoneticMainActivity.class).setup();
        final View list = controller.get().findViewById(R.id.activity_phonetic_main_recycler_view);
        await(() -> texts(list).contains("语调"));
        return controller;
    }

    private PhoneticDetailActivity openDetail(String moduleType, String pointId) throws Exception {
        // param2 is always "长音" here. param1 and param3 choose the module type and the point id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneticDetailActivity.class)
                .putExtra("param1", moduleType).putExtra("param2", "长音").putExtra("param3", pointId);
        return Robolectric.buildActivity(PhoneticDetailActivity.class, intent).setup().get();
    }

    private static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the connectivity manager report a connected Wi-Fi network. The two tests that
        // start the intro video by tapping it call this first.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Whether a progress poller of PlayerController is still looping on some thread. */
    private static boolean pollerRunning() {
        // Looks at the stack of every live thread. A single frame of the nested
        // UpdateProgressThread is enough to count as a running poller.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().endsWith("PlayerController$UpdateProgressThread")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void mainScreenShowsModulesAndDrivesIntroVideo() throws Exception {
        onWifi();
        ActivityController<PhoneticMainActivity> controller = openMain();
        PhoneticMainActivity main = controller.get();
        assertEquals("音标特训", ((TextView) main.findViewById(R.id.phonetic_title_iframe_title_tv)).getText().toString());
        // Exactly the four module names, in list order.
        assertEquals("[元音, 连读, 重音, 语调]", texts(main.findViewById(R.id.activity_phonetic_main_recycler_view)).toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.phonetic_video_player_view).getVisibility());
        // Before playback the cover shows the default video image as its background.
        assertEquals(R.drawable.voicebook_video_defaultimage,
                shadowOf(main.findViewById(R.id.play_view_default_rl).getBackground()).getCreatedFromResId());

        // Tapping the cover starts playback. Idling the main looper lets the posted state changes
        // run before the icon is checked.
        main.findViewById(R.id.play_view_default_rl_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While the video plays, the button shows the pause icon and the cover is gone. Tapping
        // the button again shows the play icon.
        assertEquals(R.drawable.video_pause, imageRes(main, R.id.play_view_play_or_pause_iv));
        assertEquals(View.GONE, main.findViewById(R.id.play_view_default_rl).getVisibility());
        main.findViewById(R.id.play_view_play_or_pause_rl).performClick();
        assertEquals(R.drawable.video_play, imageRes(main, R.id.play_view_play_or_pause_iv));

        final SeekBar seekBar = main.findViewById(R.id.play_view_seekbar);
        // setProgress alone does not seek. The tracking callbacks are called by hand because no
        // touch happens, and after the stop callback playback resumes, with the progress text
        // starting at 00:30.
        seekBar.setProgress(30);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.video_pause, imageRes(main, R.id.play_view_play_or_pause_iv));
        await(() -> ((TextView) main.findViewById(R.id.play_view_progresstext)).getText().toString().startsWith("00:30"));

        TextView speed = main.findViewById(R.id.play_view_playspeed);
        // Each tap moves the speed label on: one-and-a-half, double, then back to normal speed.
        speed.performClick();
        assertEquals(main.getString(R.string.one_half_speed), speed.getText().toString());
        speed.performClick();
        assertEquals(main.getString(R.string.double_speed), speed.getText().toString());
        speed.performClick();
        assertEquals(main.getString(R.string.one_speed), speed.getText().toString());

        // Zoom asks for landscape and hides the title bar and the module list. Back then restores
        // portrait and the title instead of finishing the activity.
        main.findViewById(R.id.play_view_zoom_rl).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertEquals(View.GONE, main.findViewById(R.id.phonetic_title_include).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.activity_phonetic_main_recycler_view).getVisibility());
        main.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertEquals(View.VISIBLE, main.findViewById(R.id.phonetic_title_include).getVisibility());
        // After leaving full screen, the video surface is back to the video_height dimension.
        ViewGroup.LayoutParams surface = ((ViewGroup) main.findViewById(R.id.play_view_player)).getChildAt(0).getLayoutParams();
        assertEquals(main.getResources().getDimensionPixelOffset(R.dimen.video_height), surface.height);
        assertFalse(main.isFinishing());
        controller.pause().stop().destroy();
    }

    /** A drag on the seek bar before the video is prepared plays it from the start, with progress. */
    @Test
    public void seekBeforePreparedPlaysWithProgress() throws Exception {
        ActivityController<PhoneticMainActivity> controller = openMain();
        SeekBar seekBar = controller.get().findViewById(R.id.play_view_seekbar);
        // A drag before any play, while the video is not yet prepared. The stop callback must
        // still start playback, and the progress text only gains its "/01:00" total once progress
        // is reported.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        final TextView progress = controller.get().findViewById(R.id.play_view_progresstext);
        await(() -> progress.getText().toString().endsWith("/01:00"));
        controller.pause().stop().destroy();
    }

    /** Play, pause, then a seek (which plays again): destroying the screen stops every poller. */
    @Test
    public void destroyedMainScreenLeavesNoProgressPoller() throws Exception {
        onWifi();
        ActivityController<PhoneticMainActivity> controller = openMain();
        PhoneticMainActivity main = controller.get();
        // Play, pause, then a seek that plays again: each step can start a progress poller, and
        // destroy has to stop every one of them.
        main.findViewById(R.id.play_view_default_rl_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.play_view_play_or_pause_rl).performClick();
        SeekBar seekBar = main.findViewById(R.id.play_view_seekbar);
        seekBar.setProgress(30);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        final TextView progress = main.findViewById(R.id.play_view_progresstext);
        await(() -> progress.getText().toString().startsWith("00:30"));
        controller.pause().stop().destroy();
        // Polled rather than asserted at once, because a poller thread may need a moment to leave
        // its loop after destroy.
        await(() -> !pollerRunning());
    }

    @Test
    public void failedLoadShowsErrorLayoutAndRetryLoadsAgain() throws Exception {
        // With the base URL under nowhere/, the list request fails and the empty layout with its
        // retry button appears.
        PhoneticConstant.setUrl(server.url("nowhere/"));
        final PhoneticMainActivity main = Robolectric.buildActivity(PhoneticMainActivity.class).setup().get();
        final View retry = main.findViewById(R.id.view_empty_layout_network_button);
        await(() -> retry.isShown());
        assertEquals("加载失败，请检查网络后重试", ((TextView) main.findViewById(R.id.view_empty_layout_empty_tv)).getText().toString());

        // The URL is restored before retry, so the same button reloads the four modules and hides
        // the error layout.
        PhoneticConstant.setUrl(server.url(""));
        retry.performClick();
        final View list = main.findViewById(R.id.activity_phonetic_main_recycler_view);
        await(() -> texts(list).size() == 4);
        assertFalse(main.findViewById(R.id.view_empty_layout_empty_root_rl).isShown());
    }

    @Test
    public void cardOpensTypeListAndDrawerSwitchesModule() throws Exception {
        // The click goes to the parent of the "元音" text, the card, rather than to the TextView
        // itself.
        PhoneticMainActivity main = openMain().get();
        ((View) withText(main.findViewById(R.id.activity_phonetic_main_recycler_view), "元音").getParent()).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // type list from that intent.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PhoneticTypeListActivity.class.getName(), opened.getComponent().getClassName());
        PhoneticTypeListActivity typeList = Robolectric.buildActivity(PhoneticTypeListActivity.class, opened)
                .setup().get();
        assertEquals("元音", ((TextView) typeList.findViewById(R.id.phonetic_title_iframe_title_tv)).getText().toString());
        final View content = typeList.findViewById(R.id.activity_phonetic_type_list_framelayout);
        await(() -> texts(content).contains("[ɪ]"));
        // Type headings and their symbols interleave in layout order: a heading, then its points,
        // then the next heading.
        assertEquals("[长音, [ɔ:], [ə:], [i:], 短音, [ɪ]]", texts(content).toString());

        // The title's right button opens the drawer from the end edge. slide plays the animation
        // so isDrawerOpen can report true.
        typeList.findViewById(R.id.phonetic_title_iframe_right_btn).performClick();
        DrawerLayout drawer = typeList.findViewById(R.id.activity_phonetic_type_list_drawerlayout);
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        View drawerList = typeList.findViewById(R.id.left_drawer);
        // The drawer marks the current module as selected.
        assertTrue(withText(drawerList, "元音").isSelected());
        ((View) withText(drawerList, "重音").getParent()).performClick();
        // Picking another module closes the drawer, changes the title and reloads the list. await
        // waits for the new module's point to appear.
        slide(drawer);
        await(() -> texts(content).contains("'table"));
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        assertEquals("重音", ((TextView) typeList.findViewById(R.id.phonetic_title_iframe_title_tv)).getText().toString());
        assertEquals("[单词重音, 'table]", texts(content).toString());
        // Selection moves to the new module and leaves the old one.
        assertTrue(withText(drawerList, "重音").isSelected());
        assertFalse(withText(drawerList, "元音").isSelected());

        withText(content, "'table").performClick();
        Intent detail = shadowOf(typeList).getNextStartedActivity();
        assertEquals(PhoneticDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A point's tap sends the module type, the type name and the point id as param1, param2
        // and param3, the same extras openDetail builds.
        assertEquals("P_Stress", detail.getStringExtra("param1"));
        assertEquals("单词重音", detail.getStringExtra("param2"));
        assertEquals("3001", detail.getStringExtra("param3"));
    }

    /** Opened with the extras a point's tap sends (pinned in cardOpensTypeListAndDrawerSwitchesModule). */
    @Test
    public void pointOpensDetailWithAudioIntroductionAndExampleTabs() throws Exception {
        final PhoneticDetailActivity detail = openDetail("P_PhoneticSymbol", "2002");
        final TextView point = detail.findViewById(R.id.activity_phonetic_detail_syllable_tv);
        await(() -> point.getText().length() > 0);
        assertEquals("长音", ((TextView) detail.findViewById(R.id.phonetic_title_iframe_title_tv)).getText().toString());
        assertEquals("al&au&aw", point.getText().toString());
        // getSpans over all 8 characters of "al&au&aw" must find three ForegroundColorSpans.
        assertEquals(3, ((Spanned) point.getText()).getSpans(0, 8, ForegroundColorSpan.class).length);

        ImageView speaker = detail.findViewById(R.id.activity_phonetic_detail_syllable_iv);
        assertEquals(View.VISIBLE, speaker.getVisibility());
        // Tapping the point row starts the speaker animation and hands point.wav to exactly one
        // player.
        detail.findViewById(R.id.activity_phonetic_detail_syllable_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((AnimationDrawable) speaker.getBackground()).isRunning());
        assertEquals(1, played(server.url("phonetic/media/point.wav")));

        assertEquals("[发音要领, 双唇收圆，舌后部抬起，声音拉长。]",
                texts(detail.findViewById(R.id.activity_phonetic_detail_pronunciation_introduction_ll)).toString());
        detail.findViewById(R.id.view_pronunction_introduction_img_rl).performClick();
        // Tapping the introduction image opens a dialog that repeats the description text.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("双唇收圆，舌后部抬起，声音拉长。", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_pronunction_introduction_descripiton_tv)).getText().toString());

        assertEquals("巩固练习", ((TextView) detail.findViewById(R.id.view_pronunction_example_title)).getText().toString());
        TabLayout tabs = detail.findViewById(R.id.view_pronunction_example_tablayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("对话", tabs.getTabAt(3).getText().toString());
        View pager = detail.findViewById(R.id.view_pronunction_example_viewpager);
        // Collects the texts of the example pages that are shown and checks the word, its phonetic
        // and meaning, a phrase, a sentence and a dialogue are all among them.
        assertTrue(texts(pager).containsAll(java.util.Arrays.asList("al", "ball", "[bɔ:l]", "球", "a tall wall",
                "一堵高墙", "Look at the ball.", "A: Can you call me? B: Sure.")));

        // Tapping a word stops the point's speaker animation and starts the word row's own, and
        // example.wav goes to one player.
        View word = (View) withText(pager, "球").getParent();
        word.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((AnimationDrawable) speaker.getBackground()).isRunning());
        assertTrue(((AnimationDrawable) word.findViewById(R.id.fragment_word_list_item_iv).getBackground()).isRunning());
        assertEquals(1, played(server.url("phonetic/media/example.wav")));
        // A phrase row animates its own icon in the same way.
        View phrase = (View) withText(pager, "一堵高墙").getParent();
        phrase.performClick();
        assertTrue(((AnimationDrawable) phrase.findViewById(R.id.fragment_word_group_list_item_iv).getBackground()).isRunning());
    }

    @Test
    public void singleExampleTagShowsOnePageWithoutTabsOrIntroduction() throws Exception {
        // Point 3001 of P_Stress has a single example tag. It hides the speaker, the introduction
        // and the tab strip, yet its one page still shows "table".
        final PhoneticDetailActivity detail = openDetail("P_Stress", "3001");
        final TextView point = detail.findViewById(R.id.activity_phonetic_detail_syllable_tv);
        await(() -> point.getText().length() > 0);
        assertEquals(View.GONE, detail.findViewById(R.id.activity_phonetic_detail_syllable_iv).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.activity_phonetic_detail_pronunciation_introduction_ll).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.view_pronunction_example_tablayout_ll).getVisibility());
        assertTrue(texts(detail.findViewById(R.id.view_pronunction_example_viewpager)).contains("table"));
    }

    @Test
    public void unknownPointShowsErrorLayout() throws Exception {
        // Point id 9999 must end in the error layout with its retry button shown.
        final PhoneticDetailActivity detail = openDetail("P_PhoneticSymbol", "9999");
        final View retry = detail.findViewById(R.id.view_empty_layout_network_button);
        await(() -> retry.isShown());
    }

    @Test
    public void introductionImageShowsPlaceholderUntilLoaded() throws Exception {
        final PhoneticDetailActivity detail = openDetail("P_PhoneticSymbol", "2002");
        final TextView point = detail.findViewById(R.id.activity_phonetic_detail_syllable_tv);
        await(() -> point.getText().length() > 0);
        // Feeds an introduction whose image URL is not expected to load. Right after setIntroData,
        // the ImageView must already hold the phonetic_xxzx_loading placeholder.
        detail.setIntroData(new Gson().fromJson("{\"imgUrl\":\"" + server.url("phonetic/media/missing.png") + "\"}",
                KnowPointPronunIntro.class));
        ImageView image = detail.findViewById(R.id.view_pronunction_introduction_img);
        assertNotNull(image.getDrawable());
        assertEquals(R.drawable.phonetic_xxzx_loading, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}

