/*
 * Robolectric tests that sign in a new driver against the Backend from TestSupport and open the
 * ratings, notifications, invite and FAQ screens, checking what each shows against the data that
 * backend holds. fromMenu follows the real route from home through MenuActivity, and
 * TestSupport.next picks up each activity started on the way. The paging tests scroll the lists
 * and call failNextPage, which fails the next page once offline and once through a swapped backend
 * route, always restoring that route, and then show the page still arrives at the next scroll.
 * Direct reads and edits of the backend's data are made while holding the backend object's lock.
 */
package com.mivinix;

import static com.mivinix.TestSupport.driver;
import static com.mivinix.TestSupport.text;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivinix.activity.aboutapplication.ContactUsActivity;
import com.mivinix.activity.aboutapplication.FAQActivity;
import com.mivinix.activity.aboutapplication.InviteActivity;
import com.mivinix.activity.home.MenuActivity;
import com.mivinix.activity.home.NewHomeActivity;
import com.mivinix.activity.user.NotificationActivity;
import com.mivinix.activity.user.YourRatings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import standin.Backend;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ratings, notifications, invite code, FAQ and contact, each opened from the menu. */
@RunWith(RobolectricTestRunner.class)
public class AboutScreensTest {

    /** The menu's rows (MenuActivity.onDrawerItemSelected positions). */
    private static final int RATINGS = 3, NOTIFICATIONS = 4, INVITE = 5, FAQ = 6;

    /**
     * Calls TestSupport.backend() before each test and drops the result, so whatever it prepares
     * is in place before a test signs in.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
    }

    /** From home, opens the menu and taps its row, and returns the screen the row starts. */
    private static <T extends Activity> T fromMenu(NewHomeActivity home, int row, Class<T> screen) throws Exception {
        home.findViewById(R.id.openMenu).performClick();
        MenuActivity menu = TestSupport.next(home, MenuActivity.class);
        // A null view is passed: only the position picks the row, using the constants above.
        menu.onDrawerItemSelected(null, row);
        return TestSupport.next(menu, screen);
    }

    /** Waits until the screen shows this text. */
    private static void waitForText(Activity activity, String text) throws Exception {
        // A plain substring match on TestSupport.screenText, so the text may sit in any view and
        // need not fill it.
        TestSupport.idleUntil(() -> TestSupport.screenText(activity).contains(text));
    }

    /** Whether the screen shows a row of these texts, one after the other with any one text between them. */
    private static boolean showsRow(String screen, String... texts) {
        StringBuilder row = new StringBuilder();
        for (String text : texts) {
            // Between two texts the pattern allows exactly one other line: for ("A", "B") it
            // builds \QA\E\n[^\n]*\n\QB\E, which finds "A\n10 minutes ago\nB" but neither "A\nB"
            // nor texts three lines apart; Pattern.quote keeps "." and "!" literal.
            row.append(row.length() == 0 ? "" : "\n[^\n]*\n").append(Pattern.quote(text));
        }
        return Pattern.compile(row.toString()).matcher(screen).find();
    }

    /** Scrolls the list from its top to its end, as the driver does to see more. */
    private static void scrollDown(RecyclerView list) {
        // The large upward scroll first sets the list at its top, so the following downward scroll
        // moves all the way to the end again and gives the list a fresh scroll to react to, even
        // if it already sat at the bottom.
        list.scrollBy(0, -100000);
        list.scrollBy(0, 100000);
        // Runs the main looper's queued work so the loading caused by the scroll has been handled
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the phone's active network (null: offline) and returns the one it had. */
    private static NetworkInfo setNetwork(NetworkInfo network) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = manager.getActiveNetworkInfo();
        // Changes only what getActiveNetworkInfo reports, through Robolectric's shadow; returning
        // the old value lets the caller go back online with the same network.
        shadowOf(manager).setActiveNetworkInfo(network);
        return before;
    }

    /**
     * Scrolls to the end offline, then with the stand-in answering the list's call with this
     * failure: each time the load-more row goes and the message shows. Back online, the caller
     * scrolls again for the next page.
     */
    private static void failNextPage(Activity screen, RecyclerView list, String call, Backend.Fail failure) throws Exception {
        View more = screen.findViewById(R.id.loadMoreLayout);
        // First try offline: the screen must show the no-internet message and keep the load-more
        // row hidden.
        NetworkInfo online = setNetwork(null);
        scrollDown(list);
        waitForText(screen, screen.getString(R.string.message_internet));
        assertEquals(View.GONE, more.getVisibility());
        setNetwork(online);

        // The real handler is saved so the finally block can put it back even when the wait below
        // fails; otherwise this route would keep failing for everything that uses the backend
        // afterwards.
        Backend.Handler handler = TestSupport.backend().routes.get(call);
        // The handler throws the Fail instead of answering, and the screen is expected to show the
        // Fail's own message.
        TestSupport.backend().routes.put(call, r -> {
            throw failure;
        });
        try {
            scrollDown(list);
            waitForText(screen, failure.getMessage());
        } finally {
            TestSupport.backend().routes.put(call, handler);
        }
        // Both failed tries must leave the load-more row hidden, so the caller's next scroll can
        // ask for the same page again.
        assertEquals(View.GONE, more.getVisibility());
    }

    /** Ratings: a later page that did not come (offline, HTTP error) comes at the next scroll. */
    @Test
    public void ratingsShowAverageSharesAndReviewsPageByPage() throws Exception {
        String number = TestSupport.newDriver();
        YourRatings ratings = fromMenu(TestSupport.signIn(number, TestSupport.PASSWORD), RATINGS, YourRatings.class);
        RecyclerView list = ratings.findViewById(R.id.recyclerViewReviews);
        // 10 rows is the first page; the remaining review comes with page two.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 10);

        // The seed orders' 11 reviews: (5+4+5+3+5+4+4+5+2+4+5)/11; all 14 accepted, 1 cancelled by the driver.
        assertEquals("your average rating is 4.2", text(ratings, R.id.averageRatingText));
        // 46/11 is 4.18; the 0.3 delta accepts any bar value from 3.9 to 4.5.
        assertEquals(4.2f, ((RatingBar) ratings.findViewById(R.id.averageRatingOfDriver)).getRating(), 0.3f);
        assertEquals("100%", text(ratings, R.id.percentageAccepted));
        // 1 cancellation out of 14 accepted orders is 7.14%, shown as a whole percentage.
        assertEquals("7%", text(ratings, R.id.percentageCancelled));
        String first = TestSupport.screenText(ratings);
        // Among the newest reviews a reviewer's name must be followed, one line later, by that
        // review's feedback.
        assertTrue(first, showsRow(first, "Sara Al-Harbi", "Quick and careful, thank you"));

        // Page two fails offline and then with an HTTP 500 answer before the scroll below finally
        // loads it.
        failNextPage(ratings, list, "getDriverRatings", new Backend.Fail("Reviews are unavailable", 500));
        scrollDown(list);
        // 11 rows: the 10 of page one plus the one review page two holds.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 11);
        // A second scroll brings the added last rows on screen, so their texts appear in
        // screenText.
        scrollDown(list);
        String last = TestSupport.screenText(ratings);
        // The oldest review comes with the second page; a review without feedback shows its reason.
        assertTrue(last, showsRow(last, "Faisal Al-Qahtani", "Helpful and kind"));
        assertTrue(last, showsRow(last, "Sara Al-Harbi", "On time"));
        assertEquals(View.GONE, ratings.findViewById(R.id.noReviewsFound).getVisibility());
    }

    /** Notifications: a later page that did not come (offline, a failure answer) comes at the next scroll. */
    @Test
    public void notificationsShowTitleTextAndTimeAndLoadTheNextPage() throws Exception {
        String number = TestSupport.newDriver();
        NotificationActivity screen = fromMenu(TestSupport.signIn(number, TestSupport.PASSWORD), NOTIFICATIONS,
                NotificationActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerViewNotifications);
        // 10 rows is the first page, 4 more come with page two.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 10);

        // Newest first: one with text and no title (shown as from the admin), one with a title and no text.
        String first = TestSupport.screenText(screen);
        // Each item shows its title, its age and then its text; the untitled one shows "Admin" as
        // its title, and the one without text runs straight into the next item's title.
        assertTrue(first, first.contains("Admin\n10 minutes ago\nYour weekly summary is ready.\n"
                + "Account checked\n15 minutes ago\nKeep your location on\n45 minutes ago\n"
                + "Keep location services on while online so customers can follow their delivery."));

        // A Fail without a status code, where the ratings test passes 500, so this test covers the
        // other kind of failure answer.
        failNextPage(screen, list, "getDriverNotification", new Backend.Fail("Notifications are unavailable"));
        scrollDown(list);
        // 14 rows: the 10 of page one plus the 4 on page two.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 14);
        scrollDown(list);
        String last = TestSupport.screenText(screen);
        // The oldest notification, at the end of page two, must be shown with its full text.
        assertTrue(last, showsRow(last, "Welcome", "Welcome aboard! Go online from the home screen to start receiving delivery requests."));
        assertEquals(View.GONE, screen.findViewById(R.id.noNotificationFound).getVisibility());
    }

    @Test
    public void noNotificationsShowTheEmptyMessage() throws Exception {
        String number = TestSupport.newDriver();
        // The list is cleared under the backend's lock, as every direct edit in these tests is
        // made, before the screen asks for it.
        synchronized (TestSupport.backend()) {
            driver(number).notifications.clear();
        }
        NotificationActivity screen = fromMenu(TestSupport.signIn(number, TestSupport.PASSWORD), NOTIFICATIONS,
                NotificationActivity.class);
        View empty = screen.findViewById(R.id.noNotificationFound);
        // With no items the screen must switch on the empty message instead of showing an empty
        // list.
        TestSupport.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.user_no_notifications), ((TextView) empty).getText().toString());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerViewNotifications)).getAdapter().getItemCount());
    }

    @Test
    public void inviteShowsCopiesAndSharesTheOwnCode() throws Exception {
        String number = TestSupport.newDriver();
        InviteActivity invite = fromMenu(TestSupport.signIn(number, TestSupport.PASSWORD), INVITE, InviteActivity.class);
        // The expected code comes from the backend's record for this driver, not from the screen.
        String code = driver(number).inviteCode;
        TestSupport.idleUntil(() -> text(invite, R.id.myInviteCode).equals(code));
        // The apply button shows because this new driver has applied no code yet.
        assertEquals(View.VISIBLE, invite.findViewById(R.id.applyPromoCode).getVisibility());

        invite.findViewById(R.id.copyMyInviteCode).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts exactly the code, with nothing around it, as the clip's first item.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        invite.findViewById(R.id.shareMyInviteToOthers).performClick();
        // Sharing starts a chooser that wraps an ACTION_SEND intent whose text is the bare code.
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(code, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Types a code on the invite screen and applies it. */
    private static void apply(InviteActivity invite, String code) {
        ((EditText) invite.findViewById(R.id.promoCodeAppliedByDriverEditText)).setText(code);
        // Each call replaces the field's text, so a second apply on the same screen sends only the
        // new code.
        invite.findViewById(R.id.applyPromoCode).performClick();
    }

    @Test
    public void inviteAppliesAnotherDriversCode() throws Exception {
        // A second driver is created only for a valid code that is not this driver's own.
        String other = driver(TestSupport.newDriver()).inviteCode;
        String number = TestSupport.newDriver();
        NewHomeActivity home = TestSupport.signIn(number, TestSupport.PASSWORD);
        InviteActivity invite = fromMenu(home, INVITE, InviteActivity.class);
        TestSupport.idleUntil(() -> invite.findViewById(R.id.applyPromoCode).getVisibility() == View.VISIBLE);

        // Lower-cased input must still be accepted, and the backend stores the code in its
        // original case.
        apply(invite, other.toLowerCase());
        TestSupport.idleUntil(() -> text(invite, R.id.alreadyAppliedCodeFromServer).equals(other));
        assertEquals(View.GONE, invite.findViewById(R.id.applyPromoCode).getVisibility());
        assertEquals(other, driver(number).appliedInviteCode);

        // Opened again, the screen shows the applied code and offers no second apply.
        InviteActivity again = fromMenu(home, INVITE, InviteActivity.class);
        TestSupport.idleUntil(() -> text(again, R.id.alreadyAppliedCodeFromServer).equals(other));
        assertEquals(View.GONE, again.findViewById(R.id.applyPromoCode).getVisibility());
        // Instead of the apply button, the opened screen shows the coupon details.
        assertEquals(View.VISIBLE, again.findViewById(R.id.couponDetail).getVisibility());
    }

    @Test
    public void inviteRefusesAWrongOwnOrSecondCodeWithTheServersMessage() throws Exception {
        String other = driver(TestSupport.newDriver()).inviteCode;
        String number = TestSupport.newDriver();
        NewHomeActivity home = TestSupport.signIn(number, TestSupport.PASSWORD);
        // Two screens opened before any code is applied (as on two phones).
        InviteActivity invite = fromMenu(home, INVITE, InviteActivity.class);
        // This second screen is opened before any code is applied, so it still offers the apply
        // button and its later apply can only be refused by the server.
        InviteActivity stale = fromMenu(home, INVITE, InviteActivity.class);
        TestSupport.idleUntil(() -> invite.findViewById(R.id.applyPromoCode).getVisibility() == View.VISIBLE
                && stale.findViewById(R.id.applyPromoCode).getVisibility() == View.VISIBLE);

        apply(invite, "NOSUCHCODE");
        waitForText(invite, "Invalid invite code");
        apply(invite, driver(number).inviteCode);
        waitForText(invite, "You cannot apply your own invite code");
        // Neither refused code is stored, and the button stays so the driver can try again.
        assertNull(driver(number).appliedInviteCode);
        assertEquals(View.VISIBLE, invite.findViewById(R.id.applyPromoCode).getVisibility());

        apply(invite, other);
        TestSupport.idleUntil(() -> text(invite, R.id.alreadyAppliedCodeFromServer).equals(other));
        apply(stale, other);
        // The server refuses the second code, and the first one applied stays stored.
        waitForText(stale, "You have already applied an invite code");
        assertEquals(other, driver(number).appliedInviteCode);
    }

    /** The contact messages the stand-in holds from this driver. */
    private static List<JSONObject> messagesOf(String number) throws Exception {
        List<JSONObject> mine = new ArrayList<>();
        // The backend's message list is read under its lock; each message is kept when its user_id
        // equals this driver's id.
        synchronized (TestSupport.backend()) {
            for (JSONObject message : TestSupport.backend().accounts.contactMessages) {
                if (message.getString("user_id").equals(driver(number).id)) {
                    mine.add(message);
                }
            }
        }
        return mine;
    }

    @Test
    public void faqListsItsQuestionsAndContactUsSendsTheMessage() throws Exception {
        String number = TestSupport.newDriver();
        FAQActivity faq = fromMenu(TestSupport.signIn(number, TestSupport.PASSWORD), FAQ, FAQActivity.class);
        ExpandableListView questions = faq.findViewById(R.id.expandableListView_faq);
        // The FAQ must list exactly 5 questions once loaded.
        TestSupport.idleUntil(() -> questions.getExpandableListAdapter().getGroupCount() == 5);
        waitForText(faq, "When can I cancel a delivery?");
        // Expanding the third group must show its answer text.
        questions.expandGroup(2);
        waitForText(faq, "You can cancel an accepted delivery before the package is picked up.");

        faq.findViewById(R.id.tv_faq_contact).performClick();
        ContactUsActivity contact = TestSupport.next(faq, ContactUsActivity.class);
        Spinner reasons = contact.findViewById(R.id.spinner_contact_us);
        // The driver's reasons only (role "mover"), in the server's order.
        TestSupport.idleUntil(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 4);
        assertEquals("Payment or earnings", reasons.getAdapter().getItem(1));
        // Position 1 is sent below as reason_id "2", so spinner positions and the server's reason
        // ids differ by one.
        reasons.setSelection(1);
        ((EditText) contact.findViewById(R.id.et_contact_us_type)).setText("  My payout is missing  ");
        // The spaces around the comment must not reach the backend: it stores "My payout is
        // missing".
        contact.findViewById(R.id.btn_contact_us_send).performClick();
        // On a successful send the screen closes itself.
        TestSupport.idleUntil(contact::isFinishing);

        List<JSONObject> sent = messagesOf(number);
        assertEquals(1, sent.size());
        assertEquals("2", sent.get(0).getString("reason_id"));
        assertEquals("My payout is missing", sent.get(0).getString("comment"));
    }

    @Test
    public void contactUsRefusesAnEmptyChoiceOrComment() throws Exception {
        String number = TestSupport.newDriver();
        FAQActivity faq = fromMenu(TestSupport.signIn(number, TestSupport.PASSWORD), FAQ, FAQActivity.class);
        faq.findViewById(R.id.tv_faq_contact).performClick();
        ContactUsActivity contact;
        EditText comment;
        View send;
        // While the stand-in holds back the reasons, nothing is chosen.
        synchronized (TestSupport.backend()) {
            // The screen is created inside the lock, so the reasons request is not answered before
            // Send is tapped.
            contact = TestSupport.next(faq, ContactUsActivity.class);
            comment = contact.findViewById(R.id.et_contact_us_type);
            send = contact.findViewById(R.id.btn_contact_us_send);
            comment.setText("Hello");
            send.performClick();
            // The message appears while the backend still holds its answer, so this check happens
            // on the screen without waiting for the server.
            waitForText(contact, contact.getString(R.string.please_select_reason_to_contact_admin));
        }

        Spinner reasons = contact.findViewById(R.id.spinner_contact_us);
        TestSupport.idleUntil(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 4);
        reasons.setSelection(3);
        // A comment of spaces only counts as empty, in line with the trimming the previous test
        // shows.
        comment.setText("   ");
        send.performClick();
        waitForText(contact, contact.getString(R.string.please_enter_comment));
        assertFalse(contact.isFinishing());
        // The refused send leaves the screen open and stores no message.
        assertTrue(messagesOf(number).isEmpty());
    }
}
