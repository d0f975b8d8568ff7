/*
 * Tests the "me" tab of the main screen and the screens it opens: the profile header, the row
 * navigation and the member-invite dialog. It also covers joining, opening and clearing in the
 * message centre, house renaming, nickname editing and engineering sign-in. `mePage` needs a
 * signed-in account with at least one house, because it waits for the house list. `edit` fills
 * whichever dialog was created last, so it must follow the click that opened that dialog. `invite`
 * and `row` are reused from `MessageCenterActivityTest`.
 */
package com.veldefen.smart.heatpump.view.fragment.main;

import static com.veldefen.smart.heatpump.view.activity.me.MessageCenterActivityTest.invite;
import static com.veldefen.smart.heatpump.view.activity.me.MessageCenterActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.veldefen.smart.heatpump.AppTest;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.model.bean.cache.UserCacheBean;
import com.veldefen.smart.heatpump.view.activity.eng.EngModeLoginActivity;
import com.veldefen.smart.heatpump.view.activity.house.HouseManagerActivity;
import com.veldefen.smart.heatpump.view.activity.main.VeldefenMainActivity;
import com.veldefen.smart.heatpump.view.activity.me.AboutUsActivity;
import com.veldefen.smart.heatpump.view.activity.me.MessageCenterActivity;
import com.veldefen.smart.heatpump.view.activity.me.MessageDetailActivity;
import com.veldefen.smart.heatpump.view.activity.me.MessageSettingActivity;
import com.veldefen.smart.heatpump.view.activity.me.PersonalInfoActivity;
import com.veldefen.smart.heatpump.view.activity.settings.AppSettingActivity;
import com.veldefen.smart.heatpump.view.activity.settings.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class VeldefenMePageFragmentTest extends AppTest {

    /** The main screen, its houses loaded and the "me" tab chosen: the me page's view. */
    private static View mePage() {
        VeldefenMainActivity main = Robolectric.buildActivity(VeldefenMainActivity.class).setup().get();
        // The main screen's house list must load before the tab is switched.
        waitFor(() -> !UserCacheBean.HouseListBean.getInstance().getHouseList().isEmpty());
        click(((SmartTabLayout) main.findViewById(R.id.main_page_tab)).getTabAt(1));
        // A `FragmentPagerAdapter` tags its pages "android:switcher:<pager id>:<position>", so
        // this finds the page at position 1, the tab just clicked.
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        // `isResumed` shows that the tab switch has taken effect, not just that the page exists.
        assertTrue(page instanceof VeldefenMePageFragment && page.isResumed());
        return page.getView();
    }

    /** Types into the input dialog and presses OK. */
    private static void edit(String text) {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText(text);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
    }

    private static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Profile name, each row's screen, invite with no address, then a real one. */
    @Test
    public void mePageShowsProfileOpensRowsAndInvites() {
        signedIn("Lake House", "Kitchen");
        View me = mePage();
        assertTrue(texts(me).startsWith("Tester\nMessages\nHouse management\nMembers\n"));
        // Rows and their screens pair by index; both the header and the avatar open personal info.
        int[] rows = {R.id.ll_header, R.id.iv_avatar, R.id.ll_message, R.id.ll_house, R.id.ll_feedback,
                R.id.ll_setting, R.id.ll_about, R.id.ll_engineering};
        Class<?>[] screens = {PersonalInfoActivity.class, PersonalInfoActivity.class, MessageCenterActivity.class,
                HouseManagerActivity.class, FeedbackActivity.class, AppSettingActivity.class, AboutUsActivity.class,
                EngModeLoginActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(me.findViewById(rows[i]));
            // Each `getNextStartedActivity` call consumes its intent, so each pass sees only the
            // screen its own click started.
            assertEquals(screens[i].getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
        click(me.findViewById(R.id.ll_member));
        // A blank address still reaches the cloud, and the wait lasts for its "email is missing"
        // answer.
        edit(" ");
        waitFor(() -> "email is missing\n".equals(latestToast()));
        click(me.findViewById(R.id.ll_member));
        edit(newAccount());
        waitFor(() -> "Done\n".equals(latestToast()));
    }

    /** An invite and a notice listed; Join goes through the cloud, the notice opens, clear empties. */
    @Test
    public void messageCentreJoinsOpensAndClears() {
        String friend = signedIn("Flat", "Hall");
        // The friend signs in first, then the Lake House owner invites the friend, and `invite`
        // signs the friend back in.
        invite(signedIn("Lake House", "Kitchen"), friend);
        cloud.addMessage(friend, "Filter", "Clean the filter");
        click(mePage().findViewById(R.id.ll_message));
        MessageCenterActivity centre = waitStarted(MessageCenterActivity.class);
        RecyclerView list = centre.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, centre.findViewById(R.id.ll_empty_message).getVisibility());
        // The invite is row 1 and the notice row 0; clicking the invite row opens nothing.
        assertTrue(texts(row(list, 1)).endsWith("Tester invites you to join Lake House\nReject\nJoin\n"));
        click(row(list, 1));
        assertNull(shadowOf(app()).peekNextStartedActivity());
        click(row(list, 1).findViewById(R.id.btn_join));
        waitFor(() -> texts(row(list, 1)).endsWith("Lake House\nJoined\n"));
        // After joining, Lake House is the friend's second house, after the friend's own Flat.
        assertEquals("Lake House", cloud.houses(friend).getJSONObject(1).getString("name"));

        click(row(list, 0));
        MessageDetailActivity detail = waitStarted(MessageDetailActivity.class);
        waitFor(() -> screen(detail).endsWith("\nClean the filter\n"));
        assertTrue(screen(detail).startsWith("Message details\n\nFilter\n"));

        click(centre.findViewById(R.id.right_title));
        MessageSettingActivity settings = waitStarted(MessageSettingActivity.class);
        click(settings.findViewById(R.id.tv_clear_messages));
        // Clearing from the settings screen empties the still-open centre's list and shows its
        // empty view without reopening it.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(settings.isFinishing());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_empty_message).getVisibility());
    }

    /** House rename and invite, nickname edit (the me page follows), engineering sign-in. */
    @Test
    public void houseManagerPersonalInfoAndEngineeringLogin() {
        String account = signedIn("Lake House", "Kitchen", "Attic");
        View me = mePage();
        click(me.findViewById(R.id.ll_house));
        HouseManagerActivity house = waitStarted(HouseManagerActivity.class);
        waitFor(() -> ((RecyclerView) house.findViewById(R.id.home_member_recycler_view)).getAdapter().getItemCount() == 1);
        // The account was made with two rooms, shown as "Rooms 2", and the owner is the house's
        // only member.
        assertTrue(screen(house).contains("Lake House\nEdit\nRooms\n2\nTester\n" + account + "\n"));
        click(house.findViewById(R.id.tv_edit_action));
        edit(" ");
        // A blank house name is refused at once, with no cloud round trip.
        assertEquals("Please enter a home name\n", latestToast());
        click(house.findViewById(R.id.tv_edit_action));
        edit("Lake Cabin");
        waitFor(() -> text(house.findViewById(R.id.tv_home_name)).equals("Lake Cabin"));
        assertEquals("Lake Cabin", cloud.houses(account).getJSONObject(0).getString("name"));
        click(house.findViewById(R.id.btn_invite_member));
        edit(account);
        // Inviting the owner's own account is refused by the cloud as already a member.
        waitFor(() -> "you are already a member\n".equals(latestToast()));

        click(me.findViewById(R.id.ll_header));
        PersonalInfoActivity info = waitStarted(PersonalInfoActivity.class);
        assertTrue(screen(info).contains("Nickname\nTester\nAccount\n" + account + "\n"));
        click(info.findViewById(R.id.ll_nickname));
        edit("");
        assertEquals("Please enter a nickname\n", latestToast());
        click(info.findViewById(R.id.ll_nickname));
        edit("Heat Fan");
        // The nickname change reaches the me page that is still open, the info screen and the
        // cloud record.
        waitFor(() -> text(me.findViewById(R.id.tv_nickname)).equals("Heat Fan"));
        assertEquals("Heat Fan", text(info.findViewById(R.id.tv_nickname)));
        assertEquals("Heat Fan", cloud.accountInfo(account).getString("nickname"));

        click(me.findViewById(R.id.ll_engineering));
        EngModeLoginActivity eng = waitStarted(EngModeLoginActivity.class);
        TextView password = eng.findViewById(R.id.et_eng_password);
        ((TextView) eng.findViewById(R.id.et_eng_account)).setText(account);
        click(eng.findViewById(R.id.btn_eng_login));
        // An empty password is refused locally; the wrong "secret2" is then refused by the cloud,
        // and "secret1" succeeds.
        assertEquals("Please enter the password\n", latestToast());
        password.setText("secret2");
        click(eng.findViewById(R.id.btn_eng_login));
        waitFor(() -> "wrong account or password\n".equals(latestToast()));
        password.setText("secret1");
        click(eng.findViewById(R.id.btn_eng_login));
        // A successful engineering sign-in shows the account and a token in the result view.
        waitFor(() -> text(eng.findViewById(R.id.tv_eng_result)).startsWith("account: " + account + "\ntoken: "));
    }
}
