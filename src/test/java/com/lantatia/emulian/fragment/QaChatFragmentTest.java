/*
 * Logs in as the first test account and hosts the fragment by itself in a bare FragmentActivity.
 * It then waits for the pull-to-refresh list to hold a thread row and checks that the row names
 * the other account. Finally it clicks that row and reads the intent the application recorded, to
 * check that it starts the chat screen with the chat id and peer account extras.
 */
package com.lantatia.emulian.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lantatia.emulian.R;
import com.lantatia.emulian.Screens;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.activity.ChatActivity;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** QaChatFragment, which nothing hosts, lists the user's Q&A threads and opens the chat of one. */
@RunWith(RobolectricTestRunner.class)
public class QaChatFragmentTest {

    @Test
    public void aThreadOpensItsChat() {
        Screens.logIn("13800000001", "123456");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QaChatFragment fragment = new QaChatFragment();
        // commitNow runs the transaction at once, so the fragment's view already exists when
        // getView is called on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        ListView list = ((PullToRefreshListView) root.findViewById(R.id.refresh_view)).getRefreshableView();
        // A ListView's adapter counts its header and footer rows, so the count has to exceed their
        // sum before any thread row is loaded.
        assertTrue(Ui.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        // The first data row sits just after the headers: with one header it is position 1.
        int position = list.getHeaderViewsCount();
        // A row is built afresh with a null convert view, so the check does not depend on which
        // rows the list has laid out.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals("13800000002", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        list.performItemClick(row, position, list.getAdapter().getItemId(position));

        // getNextStartedActivity takes the intent off the application's recorded queue, so it is
        // the one the row click started.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1", chat.getStringExtra("key_chat_id"));
        assertEquals("13800000002", chat.getStringExtra("key_to_user"));
    }
}
