/*
 * Drives MainActivity under Robolectric to check language switching, reading the selected title
 * aloud, font zoom, theme choice, drawer and back handling, and the offline login dialog. Each
 * test gets a fresh activity from launch(), which first makes sure the stub API server is running.
 * Work the activity posts to the main looper runs only when the test idles it, so clicks that
 * recreate the activity or commit fragments are followed by idle(), and drawer moves by settle().
 * After anything that recreates the activity, tests read controller.get() again instead of keeping
 * the old instance.
 */
package ae.gov.norlavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ae.gov.norlavex.utils.Constants;
import ae.gov.norlavex.widget.CustomSelectableTextview;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Selection;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

/** Language, read aloud, font zoom, themes and back, driven through MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Built anew for every test; after a language or theme switch the tests fetch the activity
     * from it again.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void launch() {
        // Runs before the activity is built so the api.base.url property already names the stub
        // server when the activity starts.
        ApiTestSupport.startServer();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Flushes what the activity posted during setup so the views the assertions look up are in
        // place.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the drawer's slide animation, which Robolectric does not draw. */
    private static void settle(MainActivity a) {
        // Thirty steps of 50 ms give the drawer 1.5 s of simulated time; computeScroll after each
        // step advances the slide, which would otherwise stay where it started.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            a.drawerLayout.computeScroll();
        }
    }

    private CustomSelectableTextview title() {
        // The home title; most assertions read or select its text.
        return controller.get().findViewById(R.id.service_title);
    }

    @Test
    public void arabicLabelRebuildsHomeInArabicRightToLeft() {
        // Clicking the Arabic label stores the language and rebuilds the screen; idle() lets that
        // finish before the new instance is fetched.
        controller.get().findViewById(R.id.lang_switch_ar).performClick();
        idle();
        MainActivity a = controller.get();
        assertEquals("ar", a.sharedPreferences.getString("language", ""));
        assertEquals(a.getString(R.string.complaint_suggestions), title().getText().toString());
        // \p{InArabic} matches any character of the Arabic Unicode block, so this fails if the
        // string came out in English.
        assertTrue(title().getText().toString().matches(".*\\p{InArabic}.*"));
        // Both the window and a child view are checked, since a view can set its own direction
        // apart from the decor view.
        assertEquals(View.LAYOUT_DIRECTION_RTL, a.getWindow().getDecorView().getLayoutDirection());
        assertEquals(View.LAYOUT_DIRECTION_RTL, title().getLayoutDirection());

        // Switching back must restore English text and left-to-right layout.
        a.findViewById(R.id.lang_switch_en).performClick();
        idle();
        assertEquals("Complaints & Suggestions", title().getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_LTR, controller.get().getWindow().getDecorView().getLayoutDirection());
    }

    @Test
    public void speakerReadsSelectionInUiLanguageOrHints() {
        MainActivity a = controller.get();
        // commit writes synchronously, so speak sees English as the UI language.
        a.sharedPreferences.edit().putString("language", "en").commit();
        // The activity creates its TextToSpeech during setup; the shadow of the latest instance
        // records the last text spoken and its language.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        // A non-zero music volume lets speak go ahead; it is later set to 0 to reach the volume
        // hint.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Spannable text = (Spannable) title().getText();
        // Selects characters 0 to 3, so the spoken text must equal exactly that span.
        Selection.setSelection(text, 0, 4);
        a.speak(null);
        assertEquals(text.subSequence(0, 4).toString(), tts.getLastSpokenText());
        assertEquals(Locale.US, tts.getCurrentLanguage());

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // Cleared so the null check below proves nothing was spoken at volume 0.
        tts.clearLastSpokenText();
        a.speak(null);
        assertEquals(a.getString(R.string.increasevolume), ShadowToast.getTextOfLatestToast());
        assertEquals(null, tts.getLastSpokenText());

        // One argument places a caret with no selected range. Volume is still 0 here, yet the
        // long-press hint is shown, so the empty-selection check comes before the volume check.
        Selection.setSelection(text, 2);
        a.speak(null);
        assertEquals(a.getString(R.string.please_select_text_by_long_press), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void threeZoomInsGrowTextBySixSpAndAFourthDoesNothing() {
        MainActivity a = controller.get();
        // Size before zooming, in the unit Constants.getFontSizeInSp returns; the increments below
        // are measured in the same unit.
        float before = Constants.getFontSizeInSp(a, title().getTextSize());
        // Three clicks add 2 each, giving before + 6 and a stored increment of 6; the fourth click
        // changes nothing, so 6 is the cap.
        for (int i = 0; i < 3; i++) a.findViewById(R.id.zoom_in).performClick();
        assertEquals(before + 6, Constants.getFontSizeInSp(a, title().getTextSize()), 0.01);
        a.findViewById(R.id.zoom_in).performClick();
        assertEquals(before + 6, Constants.getFontSizeInSp(a, title().getTextSize()), 0.01);
        assertEquals(6, a.sharedPreferences.getInt("font_incremental_size", 0));
    }

    @Test
    public void themePopupPickRecreatesInThatTheme() {
        MainActivity a0 = controller.get();
        // menu_blind opens a popup window of themes; the shadow application keeps the latest popup
        // so one of its items can be clicked.
        a0.findViewById(R.id.menu_blind).performClick();
        shadowOf(a0.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rdwkn_tv).performClick();
        // Picking a theme saves it and rebuilds the activity, so the new instance is fetched after
        // idling.
        idle();
        MainActivity a = controller.get();
        TypedValue primary = new TypedValue();
        // Resolving colorPrimary from the live theme proves the theme was applied, not only saved
        // under app_theme.
        a.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(a.getResources().getColor(R.color.red_wk_primary), primary.data);
        assertEquals("red_weakness", a.sharedPreferences.getString("app_theme", ""));
    }

    @Test
    public void backClosesDrawerThenLeavesContactUsForRefreshedHome() {
        MainActivity a = controller.get();
        // On home, left_menu opens the drawer.
        a.findViewById(R.id.left_menu).performClick();
        settle(a);
        assertTrue(a.drawerLayout.isDrawerOpen(GravityCompat.START));
        // Calls the activity's selection handler directly with the contact us item.
        a.onNavigationItemSelected(((android.support.design.widget.NavigationView)
                a.findViewById(R.id.nav_view)).getMenu().findItem(R.id.contact_us));
        settle(a);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.activity_main_container) instanceof FragContactUs);
        // Signed in meanwhile: home must show the contractor panel once refreshed.
        a.sharedPreferences.edit().putString("UType", "2").commit();

        // Opened without animation so the next back press has an open drawer to close.
        a.drawerLayout.openDrawer(GravityCompat.START, false);
        // The first back only closes the drawer; contact us stays shown.
        a.onBackPressed();
        settle(a);
        assertTrue(!a.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.activity_main_container) instanceof FragContactUs);

        // The second back returns to home with one back-stack entry, and the user-type panel
        // reflects the UType stored while away.
        a.onBackPressed();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.activity_main_container) instanceof FragHome);
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_usertype).getVisibility());
        assertEquals(a.getString(R.string.user_type_contractors),
                ((CustomSelectableTextview) a.findViewById(R.id.user_type)).getText().toString());
    }

    @Test
    public void backOnHomeLeavesTheApp() {
        MainActivity a = controller.get();
        // With home shown there is nothing to go back to, so back finishes the activity.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void zoomOnContactUsKeepsHomeBeneathIt() {
        MainActivity a = controller.get();
        a.onNavigationItemSelected(((android.support.design.widget.NavigationView)
                a.findViewById(R.id.nav_view)).getMenu().findItem(R.id.contact_us));
        idle();
        // Zooming while contact us is shown must keep home beneath it, so back still lands on
        // FragHome.
        a.findViewById(R.id.zoom_in).performClick();
        idle();
        a.onBackPressed();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.activity_main_container) instanceof FragHome);
    }

    @Test
    public void portalHidesToolbarTogglesAndMenuIconActsAsBackDeeperDown() {
        MainActivity a = controller.get();
        // The portal is loaded directly, without going through the wheel.
        a.loadFragment(new CommunityPortalFragment());
        idle();
        assertEquals(View.GONE, a.findViewById(R.id.layout_toggles).getVisibility());
        // On the portal left_menu acts as back: the drawer stays closed, home returns and the
        // toggles show again.
        a.findViewById(R.id.left_menu).performClick();
        settle(a);
        assertTrue(!a.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.activity_main_container) instanceof FragHome);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_toggles).getVisibility());
    }

    @Test
    public void offlineLoginShowsDialogWithOnlyOk() {
        MainActivity a = controller.get();
        // A null active network makes login take its offline path.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline, login shows an alert with only its positive button visible and starts no
        // activity.
        a.login();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
