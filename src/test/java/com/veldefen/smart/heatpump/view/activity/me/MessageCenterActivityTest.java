/*
 * Drives the message centre screen under Robolectric against the `cloud` fixture. Messages are
 * seeded there, and invitations are made through the app's own share and login calls. `open`
 * starts the activity and fills the `list` and `refresh` fields, so it must run before `pull`.
 * `pull` then triggers the refresh layout and checks the adapter's item count. `invite` and `row`
 * are public and static so other tests can reuse them.
 */
package com.veldefen.smart.heatpump.view.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPStaticUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.veldefen.smart.heatpump.AppTest;
import com.veldefen.smart.heatpump.R;
import com.veldefen.smart.heatpump.model.bean.cache.UserCacheBean;
import com.veldefen.smart.heatpump.model.repository.HttpDataRepo;
import com.veldefen.smart.heatpump.utils.LoginEncryptUtils;
import com.veldefen.smart.heatpump.view.adapter.MessageCenterAdapter;
import com.veldefen.smart.heatpump.vm.login.LoginResultHandler;
import com.veldefen.smart.retrofit.retrofit.RetrofitSDK;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import io.reactivex.rxjava3.core.Observable;

public class MessageCenterActivityTest extends AppTest {
    /**
     * Set by each `open` call and read by `pull` and the assertions, so they always refer to the
     * most recently opened screen.
     */
    private RecyclerView list;
    private SmartRefreshLayout refresh;

    /** The signed-in owner invites invitee to its first house, then invitee signs in. */
    public static void invite(String owner, String invitee) {
        // Index 0 of the owner's house list is the house that gets shared.
        JSONObject house = cloud.houses(owner).getJSONObject(0);
        await(HttpDataRepo.shareHouse(house.getLongValue("id"), house.getString("name"), invitee));
        // Clears the owner's cached user data before the invitee signs in with "secret1", the
        // password the other tests also sign in with.
        UserCacheBean.getInstance().clearAllCache();
        await(LoginResultHandler.login(invitee, LoginEncryptUtils.encryptPassword(invitee, "secret1"), null));
    }

    public static View row(RecyclerView list, int position) {
        // `findViewHolderForAdapterPosition` gives null for a position that is not laid out, so
        // the row is first scrolled into view and the wait lasts until it is bound.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void await(Observable<JSONObject> call) {
        // A one-element array lets the subscriber lambda set a flag that the waiting lambda can
        // read; the wait ends on the first emitted value.
        boolean[] done = {false};
        call.subscribe(d -> done[0] = true);
        waitFor(() -> done[0]);
    }

    private void open(int count) {
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        list = centre.findViewById(R.id.recycler_view);
        refresh = centre.findViewById(R.id.smart_refresh_layout);
        // Waiting for the exact count also waits out the first page load that starts once the
        // screen is set up.
        waitFor(() -> list.getAdapter().getItemCount() == count);
    }

    /** Pulls up (more) or down, then waits until the layout is at rest. */
    private void pull(boolean more, int count) {
        // Asserts that the layout accepted the request before waiting on it.
        assertTrue(more ? refresh.autoLoadMore() : refresh.autoRefresh());
        waitFor(() -> {
            // Each poll advances the main looper by 2 s so delayed finish callbacks run and the
            // layout can return to `RefreshState.None`.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return refresh.getState() == RefreshState.None;
        });
        assertEquals(count, list.getAdapter().getItemCount());
    }

    private static void session(boolean valid) {
        // Swaps the request authorization between the stored access token and "expired", which the
        // cloud refuses with "not signed in".
        RetrofitSDK.getInstance().setAuthorization(valid ? SPStaticUtils.getString("accessToken") : "expired");
    }

    /** Pages of 20: an empty or failed later page is asked for again; a failed refresh keeps the list. */
    @Test
    public void pagingStepsBackOnEmptyOrFailedPage() {
        String account = signedIn("Flat", "Hall");
        // 21 messages make one full page of 20 plus one message on page 2.
        for (int i = 0; i < 21; i++) cloud.addMessage(account, "Notice " + i, "text");
        open(20);
        pull(true, 21);
        // Page 3 is empty, so the count stays at 21 and page 3 is asked for again on the next
        // pull.
        pull(true, 21);
        for (int i = 0; i < 20; i++) cloud.addMessage(account, "Later " + i, "text");
        // With 41 messages, the re-requested page 3 now holds one, so the count becomes 22.
        pull(true, 22);
        session(false);
        // The refused page 4 leaves the list at 22 and shows the cloud's toast.
        pull(true, 22);
        assertEquals("not signed in\n", latestToast());
        session(true);
        for (int i = 0; i < 20; i++) cloud.addMessage(account, "Last " + i, "text");
        // With 61 messages, page 4 is asked for again and adds one, for 23.
        pull(true, 23);
        session(false);
        // A failed refresh keeps all 23 rows instead of clearing them.
        pull(false, 23);
        session(true);
        // A successful refresh goes back to a single first page of 20, led by the last message
        // added.
        pull(false, 20);
        assertTrue(texts(row(list, 0)).startsWith("Last 19\n"));
    }

    /** Reject changes the invite's state; one answered elsewhere keeps its buttons. */
    @Test
    public void inviteStates() {
        String friend = signedIn("Flat", "Hall");
        invite(signedIn("Barn", "Loft"), friend);
        invite(signedIn("Villa", "Patio"), friend);
        open(2);
        // Row 0 is the Villa invite; its `extAttr` JSON is answered with status 2 outside the
        // screen, so the row still shows its buttons.
        JSONObject elsewhere = JSONObject.parseObject(((MessageCenterAdapter) list.getAdapter()).getItem(0).getString("extAttr"));
        elsewhere.put("status", 2);
        await(HttpDataRepo.handleMessage(elsewhere));

        // Joining an invite that was already answered brings the "already answered" toast and
        // leaves both buttons on the row.
        click(row(list, 0).findViewById(R.id.btn_join));
        waitFor(() -> "invitation already answered\n".equals(latestToast()));
        assertTrue(texts(row(list, 0)).endsWith("Villa\nReject\nJoin\n"));
        click(row(list, 1).findViewById(R.id.btn_reject));
        waitFor(() -> texts(row(list, 1)).endsWith("Barn\nRejected\n"));

        // After reopening, the invite answered with status 2 is listed as Rejected.
        open(2);
        assertTrue(texts(row(list, 0)).endsWith("Villa\nRejected\n"));
    }
}
