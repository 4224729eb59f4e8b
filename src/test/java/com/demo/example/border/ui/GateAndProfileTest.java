/*
 * Robolectric tests walk a user through the sign-up gate, the paywall, the Profile tab, the
 * publisher's contact links, back navigation and the privacy policy screen. Each test seeds the
 * login and subscription flags through AppPrefs, builds an activity with a full lifecycle and
 * clicks its views. It then reads the intent that activity launched and follows it to the next
 * screen. The next and follow helpers work as a pair: next takes the launched intent, and follow
 * checks its target class before building that activity from the same intent.
 */
package com.demo.example.border.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.demo.example.border.MainActivity;
import com.demo.example.border.R;
import com.demo.example.border.activities.Privacy_Policy_activity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GateAndProfileTest {
    /**
     * Used both as typed input and as the expected stored and displayed value, so its inner spaces
     * show the number is kept exactly as entered.
     */
    private static final String PHONE = "+1 555 0100";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls see successive
     * launches and a null means nothing new was started.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The class-name check fails fast on a wrong screen instead of building it; setup() drives
     * create, start and resume with the same intent the app sent.
     */
    private static <T extends Activity> T follow(Intent i, Class<T> cls) {
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * Casting to TextView also covers EditText fields.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * With no login saved, this HomeActivity finishes at once and starts LoginActivity.
     */
    private HomeActivity launch() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** A signed-up user whose subscription test code set, on the Profile tab. */
    private HomeActivity profile() {
        // Both flags must be set before launch, because HomeActivity forwards a signed-out user to
        // sign-up and an unsubscribed one to the paywall.
        AppPrefs.login(app, PHONE);
        AppPrefs.setSubscribed(app, true);
        HomeActivity home = launch();
        home.selectTab(R.id.nav_profile);
        // Runs work posted to the main looper by the tab switch, so the Profile views exist before
        // they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void newUserSignsUpRefusedWithoutANumberThenReachesThePaywall() {
        HomeActivity home = launch();
        assertTrue(home.isFinishing());
        LoginActivity login = follow(next(home), LoginActivity.class);

        EditText phone = login.findViewById(R.id.edtPhone);
        // Whitespace only: the test expects this to count as no number at all.
        phone.setText("  ");
        login.findViewById(R.id.btnContinue).performClick();
        assertEquals("Enter your phone number to continue", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(next(login));
        assertFalse(AppPrefs.isLoggedIn(app));

        phone.setText(PHONE);
        login.findViewById(R.id.btnContinue).performClick();
        assertTrue(login.isFinishing());
        assertEquals(PHONE, AppPrefs.phone(app));
        // The gate runs again after sign-up: logged in but unsubscribed, HomeActivity finishes and
        // forwards to PaywallActivity.
        HomeActivity gate = follow(next(login), HomeActivity.class);
        assertTrue(gate.isFinishing());
        assertEquals(PaywallActivity.class.getName(), next(gate).getComponent().getClassName());
    }

    @Test
    public void theStoreAnswersUnpaidSoTheUserStaysOnThePaywall() {
        AppPrefs.login(app, PHONE);
        // For a logged-in, unsubscribed user HomeActivity's first launch is the paywall.
        PaywallActivity paywall = follow(next(launch()), PaywallActivity.class);
        paywall.findViewById(R.id.btnSubscribe).performClick();
        assertEquals("Nothing was bought. Your plan is unchanged.", ShadowToast.getTextOfLatestToast());
        assertFalse(paywall.isFinishing());
        assertNull(next(paywall));
        assertFalse(AppPrefs.isSubscribed(app));
    }

    @Test
    public void profileShowsThePhoneAndPlanAndSignsOutToSignUp() {
        HomeActivity home = profile();
        assertEquals(PHONE, text(home, R.id.txtPhone));
        assertEquals("Premium \u00b7 active", text(home, R.id.txtPlan));

        home.findViewById(R.id.btnSignOut).performClick();
        assertFalse(AppPrefs.isLoggedIn(app));
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void publisherContactDialsMailsAndOpensThePrivacyPolicy() {
        HomeActivity home = profile();
        assertEquals(Company.NAME, text(home, R.id.txtCompanyName));
        assertEquals(Company.PHONE_DISPLAY, text(home, R.id.txtCompanyPhone));

        // Each click is followed by next(), which removes that intent, so every check sees only
        // the launch from its own click.
        home.findViewById(R.id.txtCompanyPhone).performClick();
        Intent dial = next(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI uses Company.PHONE while the label shows Company.PHONE_DISPLAY, so the two
        // constants can differ in format.
        assertEquals("tel:" + Company.PHONE, dial.getDataString());

        home.findViewById(R.id.txtCompanyEmail).performClick();
        Intent mail = next(home);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + Company.EMAIL, mail.getDataString());

        home.findViewById(R.id.btnPrivacy).performClick();
        assertEquals(Privacy_Policy_activity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void backFromAnotherTabReturnsHomeAndFromHomeClosesTheApp() {
        HomeActivity home = profile();
        BottomNavigationView nav = home.findViewById(R.id.bottomNav);
        // The first back press from another tab only reselects Home; the second finishes the
        // activity.
        home.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(R.id.nav_home, nav.getSelectedItemId());
        assertFalse(home.isFinishing());
        home.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void mainMenuOpensThePrivacyPolicyNamingThePublisherAndUpClosesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the options-menu entry directly through the shadow rather than through a visible
        // menu.
        shadowOf(main).clickMenuItem(R.id.privacy);
        Privacy_Policy_activity policy = follow(next(main), Privacy_Policy_activity.class);
        String body = text(policy, R.id.txtPolicy);
        assertTrue(body.contains(Company.NAME));
        assertTrue(body.contains(Company.ADDRESS));
        assertTrue(body.contains(Company.EMAIL));

        // android.R.id.home is the toolbar's up arrow, which finishes the policy screen.
        shadowOf(policy).clickMenuItem(android.R.id.home);
        assertTrue(policy.isFinishing());
    }
}
