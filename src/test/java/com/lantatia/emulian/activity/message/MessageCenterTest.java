/*
 * Covers the message centre and the Q&A chat under Robolectric, checking what the screens show
 * against the records of TestApplication's fake server. The centre is opened from the bell of the
 * "me" tab. Its ViewPager pages are fragments found by the tag FragmentPagerAdapter gives them,
 * and each page is laid out by measure before rows are read, because list views create row views
 * only during layout. Row helpers allow for header rows and the first visible position, tapRow
 * clicks through the list as a user would, and record looks up a server record by a numeric field
 * under the server's lock. The chat tests host the Q&A list in a bare activity and advance the
 * main looper so that the chat polls.
 */
package com.lantatia.emulian.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lantatia.emulian.R;
import com.lantatia.emulian.fragment.QAListFragment;
import com.lantatia.emulian.Screens;
import com.lantatia.emulian.TestApplication;
import com.lantatia.emulian.Ui;
import com.lantatia.emulian.activity.BaseWebViewActivity;
import com.lantatia.emulian.activity.ChatActivity;
import com.lantatia.emulian.activity.MainActivity;
import com.lantatia.emulian.activity.UserMsgDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The message centre from the bells, reading notices, messages and leave-messages, answering one; the Q&A chat. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @Test
    public void readingANoticeAndAMessageLowersTheUnreadCounts() {
        Screens.logIn("13800000001", "123456");
        MainActivity main = Screens.meTab();
        View me = main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_ME).getView();
        View meBadge = me.findViewById(R.id.message_unread_count_layout);
        TextView meCount = me.findViewById(R.id.message_unread_count_tv);
        // The me tab's badge starts at 1 unread.
        assertTrue(Ui.await(() -> meBadge.getVisibility() == View.VISIBLE && "1".equals(meCount.getText().toString())));

        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.TAG_HOME);
        Ui.idle(200);
        // The home tab's bell opens the same centre; its intent is taken off Robolectric's queue
        // of started intents here, so it is not the one followed below.
        main.findViewById(R.id.message_iv).performClick();
        Intent fromHome = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), fromHome.getComponent().getClassName());

        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainActivity.TAG_ME);
        Ui.idle(200);
        // The me tab's message button opens the centre that the rest of the test uses.
        main.findViewById(R.id.message_btn).performClick();
        MessageCenterActivity centre = Screens.follow();
        TabLayout tabs = centre.findViewById(R.id.tabs);
        // Tab titles carry unread counts in brackets; once loaded, messages and leave-messages
        // have one each.
        assertTrue(Ui.await(() -> "消息(1)".equals(title(tabs, 1))));
        assertEquals("留言(1)", title(tabs, 2));
        // Keeps only the digits of the notices title, so 通知(3) gives 3; a title with no digits
        // would make parseInt fail, so the test needs at least one unread notice.
        int unreadNotices = Integer.parseInt(title(tabs, 0).replaceAll("\\D", ""));

        ListView notices = list(centre, 0);
        assertTrue(Ui.await(() -> rows(notices) >= 3));
        assertEquals("规则变更", rowText(notices, 0, R.id.message_title_tv));
        assertEquals("木材交易保障金规则调整", rowText(notices, 0, R.id.message_content_tv));
        // Tapping a notice opens it in a web screen and marks it read.
        tapRow(notices, 0);
        BaseWebViewActivity web = Screens.follow();
        assertNotNull(web);
        // The count drops by one and the bracket goes at zero: 3 unread gives 通知(2), while 1
        // unread gives plain 通知.
        assertTrue(Ui.await(() -> title(tabs, 0).equals(unreadNotices > 1 ? "通知(" + (unreadNotices - 1) + ")" : "通知")));
        // Reading the notice is logged as the only noticelog record.
        assertEquals(1, TestApplication.server.records("noticelog").size());
        // row lays the list out again, so the unread dot is read from the rebound row.
        assertEquals(View.GONE, row(notices, 0).findViewById(R.id.message_unread_view).getVisibility());

        pageTo(centre, 1);
        ListView messages = list(centre, 1);
        assertTrue(Ui.await(() -> rows(messages) == 2));
        assertEquals("求购有新报价", rowText(messages, 0, R.id.message_title_tv));
        tapRow(messages, 0);
        UserMsgDetailActivity detail = Screens.follow();
        assertEquals("您发布的求购【桉木板材】收到1条新报价。",
                ((TextView) detail.findViewById(R.id.user_msg_tv)).getText().toString());
        // The message with itemid 2 is stored as read, its tab loses the count, and the me badge
        // hides.
        assertEquals(1L, record("message", "itemid", 2).get("isread"));
        assertTrue(Ui.await(() -> "消息".equals(title(tabs, 1))));
        assertTrue(Ui.await(() -> meBadge.getVisibility() == View.GONE));
    }

    @Test
    public void aLeaveMessageIsReadAndAnswered() {
        MessageCenterActivity centre = openCentre();
        TabLayout tabs = centre.findViewById(R.id.tabs);
        pageTo(centre, 2);
        RecyclerView threads = recycler(centre, 2);
        assertTrue(Ui.await(() -> threads.getAdapter().getItemCount() > 0));
        // holder skips the wrapper's header rows by asking for a row that has the user name view;
        // the first thread holds one unread post.
        View thread = holder(threads, 0, R.id.leave_message_user_name_tv).itemView;
        assertEquals("13800000002", ((TextView) thread.findViewById(R.id.leave_message_user_name_tv)).getText().toString());
        assertEquals("1", ((TextView) thread.findViewById(R.id.unread_count_tv)).getText().toString());
        thread.performClick();

        LeaveMsgSecondActivity posts = Screens.follow();
        RecyclerView postList = posts.findViewById(R.id.recycler_view);
        assertTrue(Ui.await(() -> postList.getAdapter().getItemCount() == 1));
        View post = holder(postList, 0, R.id.leave_message_second_detail_layout).itemView;
        assertEquals("价格多少？可以送到广西贵港吗？",
                ((TextView) post.findViewById(R.id.leave_message_second_last_tv)).getText().toString());
        // The post's detail area opens the whole conversation.
        post.findViewById(R.id.leave_message_second_detail_layout).performClick();

        LeaveMsgDetailActivity conversation = Screens.follow();
        RecyclerView lines = conversation.findViewById(R.id.recycler_view);
        assertTrue(Ui.await(() -> lines.getAdapter().getItemCount() == 3));
        // Opening the conversation marks leavemsg 3 read; the tab title and the thread's badge
        // follow, and the thread row is looked up again because it is rebound.
        assertEquals(1L, record("leavemsg", "id", 3).get("isread"));
        assertTrue(Ui.await(() -> "留言".equals(title(tabs, 2))));
        assertTrue(Ui.await(() -> holder(threads, 0, R.id.leave_message_user_name_tv).itemView.findViewById(R.id.unread_count_layout).getVisibility() == View.GONE));

        Ui.type((EditText) conversation.findViewById(R.id.edit_text), "含税2150元/方，贵港可送货。");
        conversation.findViewById(R.id.send_btn).performClick();
        // Sending adds a fourth line and stores record 4 from 1001 to 1002, still unread for its
        // receiver.
        assertTrue(Ui.await(() -> lines.getAdapter().getItemCount() == 4));
        Map<String, Object> reply = record("leavemsg", "id", 4);
        assertEquals("含税2150元/方，贵港可送货。", reply.get("content"));
        // The numeric fields are read through Number, so Integer and Long values compare the same
        // way.
        assertEquals(1001L, ((Number) reply.get("from_user")).longValue());
        assertEquals(1002L, ((Number) reply.get("to_user")).longValue());
        assertEquals(0L, ((Number) reply.get("isread")).longValue());
    }

    @Test
    public void theCustomerServiceTabListsTheContacts() {
        MessageCenterActivity centre = openCentre();
        pageTo(centre, 3);
        View page = page(centre, 3);
        se.emilsjolander.stickylistheaders.StickyListHeadersListView contacts = page.findViewById(R.id.sticky_header_list_view);
        // The contacts adapter is null until it loads, hence the null check before counting three
        // entries.
        assertTrue(Ui.await(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 3));
        // texts gathers the text of every TextView on the laid-out page, so the contact and group
        // labels are found without knowing their rows.
        assertTrue(texts(page).contains("王晓梅0775-4201001"));
        assertTrue(texts(page).contains("交易客服"));
    }

    @Test
    public void aQaChatSendsAndFetchesMessages() {
        ListView threads = qaThreads();
        assertEquals("桉木方料有现货吗？", rowText(threads, 0, R.id.msg_tv));
        tapRow(threads, 0);

        ChatActivity chat = Screens.follow();
        ListView lines = chat.findViewById(R.id.listView);
        // The chat shows the three lines stored for the thread.
        assertTrue(Ui.await(() -> rows(lines) == 3));

        Ui.type((EditText) chat.findViewById(R.id.edit_text), "有现货，100x100规格。");
        chat.findViewById(R.id.send_btn).performClick();
        assertTrue(Ui.await(() -> rows(lines) == 4));
        // The sent line is stored as chatmsg 4 under the sender's user name, and the input is
        // cleared afterwards.
        Map<String, Object> sent = record("chatmsg", "id", 4);
        assertEquals("muye_buyer", sent.get("username"));
        assertEquals("有现货，100x100规格。", sent.get("word"));
        assertEquals("", ((EditText) chat.findViewById(R.id.edit_text)).getText().toString());

        synchronized (TestApplication.server) {
            // Adds a reply from the other side straight into the server's records, under its lock,
            // with the next id and a time in seconds.
            Map<String, Object> answer = new java.util.LinkedHashMap<>();
            answer.put("id", 5L);
            answer.put("chatid", "1");
            answer.put("username", "13800000002");
            answer.put("word", "好的，我明天来看货。");
            answer.put("time", System.currentTimeMillis() / 1000);
            TestApplication.server.records("chatmsg").add(answer);
        }
        // the next poll, 3 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The poll brings only the new reply, so the list grows by one to five.
        assertTrue(Ui.await(() -> rows(lines) == 5));
        assertTrue(texts(lines).contains("好的，我明天来看货。"));
        chat.finish();
    }

    @Test
    public void anEmptyChatMessageIsNotSent() {
        ListView threads = qaThreads();
        tapRow(threads, 0);
        ChatActivity chat = Screens.follow();
        ListView lines = chat.findViewById(R.id.listView);
        // On failure the message shows the row count that was reached.
        assertTrue(String.valueOf(rows(lines)), Ui.await(() -> rows(lines) == 3));

        Ui.type((EditText) chat.findViewById(R.id.edit_text), "   ");
        // The button is disabled for blank text, yet performClick still runs the listener of a
        // disabled view, so the app's own blank check is reached as well: it toasts and sends
        // nothing, which leaves three records and three lines.
        assertFalse(chat.findViewById(R.id.send_btn).isEnabled());
        chat.findViewById(R.id.send_btn).performClick();
        Ui.idle(300);
        assertEquals("不能发送空内容", ShadowToast.getTextOfLatestToast());
        assertEquals(3, TestApplication.server.records("chatmsg").size());
        assertEquals(3, rows(lines));
        chat.finish();
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Logged in, the centre opened by the bell of the "me" tab. */
    private static MessageCenterActivity openCentre() {
        Screens.logIn("13800000001", "123456");
        Screens.meTab().findViewById(R.id.message_btn).performClick();
        return Screens.follow();
    }

    /** The Q&A threads (nothing in the app hosts their list, so a bare screen does), logged in. */
    private static ListView qaThreads() {
        Screens.logIn("13800000001", "123456");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QAListFragment fragment = new QAListFragment();
        // The fragment is added to the content frame of a bare FragmentActivity and committed at
        // once, so that its view exists.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Ui.idle(200);
        // Laid out by hand so that the list creates its rows.
        measure(fragment.getView());
        ListView threads = find(fragment.getView(), ListView.class);
        assertTrue(Ui.await(() -> rows(threads) >= 1));
        // the buyer's phone has fetched the thread before: the chat's first poll, which runs beside its history, brings
        // nothing that the history shows too (which of the two the server answers first is up to the threads)
        synchronized (TestApplication.server) {
            TestApplication.server.records("chat").get(0).put("tgetid", 3L);
        }
        return threads;
    }

    private static String title(TabLayout tabs, int position) {
        // String.valueOf turns a null tab text into "null" instead of throwing.
        return String.valueOf(tabs.getTabAt(position).getText());
    }

    private static void pageTo(MessageCenterActivity centre, int position) {
        TabLayout tabs = centre.findViewById(R.id.tabs);
        // Selecting a tab pages the pager, and the assertion checks that the pager followed.
        tabs.getTabAt(position).select();
        Ui.idle(200);
        assertEquals(position, ((ViewPager) centre.findViewById(R.id.view_pager)).getCurrentItem());
    }

    private static View page(MessageCenterActivity centre, int position) {
        ViewPager pager = centre.findViewById(R.id.view_pager);
        // android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives its
        // fragments; a page not yet created fails the assertion.
        Fragment fragment = centre.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + pager.getId() + ":" + position);
        assertNotNull("no page " + position, fragment);
        View view = fragment.getView();
        measure(view);
        return view;
    }

    private static ListView list(MessageCenterActivity centre, int position) {
        View page = page(centre, position);
        ListView list = find(page, ListView.class);
        assertNotNull(list);
        return list;
    }

    private static RecyclerView recycler(MessageCenterActivity centre, int position) {
        return find(page(centre, position), RecyclerView.class);
    }

    private static void measure(View view) {
        // Lays the view out at exactly 1080 by 1920, so that list views create row views for the
        // items that fit.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The row of the i-th item of a list (after its header rows), laid out. */
    private static View row(ListView list, int i) {
        measure(list);
        // Child index = header rows + item index − first visible position; with one header, item 0
        // and the list at its top, this is child 1.
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    /** The item rows of a list, without its header and footer rows. */
    private static int rows(ListView list) {
        // A list without an adapter counts as empty.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String rowText(ListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    private static void tapRow(ListView list, int i) {
        // Adapter positions include the header rows, so the item index is shifted by them, and the
        // item id is taken from the adapter at that position.
        int position = list.getHeaderViewsCount() + i;
        list.performItemClick(row(list, i), position, list.getAdapter().getItemId(position));
        Ui.idle(300);
    }

    /** The position-th row holding a view of that id (the wrapper's header rows have none), laid out. */
    private static RecyclerView.ViewHolder holder(RecyclerView list, int position, int id) {
        measure(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(i));
            // position counts down only on rows that hold the id, so position 0 is the first such
            // row and the header rows are skipped; only laid-out children are searched.
            if (h.itemView.findViewById(id) != null && position-- == 0) {
                return h;
            }
        }
        throw new AssertionError("no row");
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth first, root before children, children in order; the first match wins and null
        // means none was found.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View root) {
        List<String> result = new ArrayList<>();
        measure(root);
        collect(root, result);
        return result;
    }

    private static void collect(View view, List<String> into) {
        // EditTexts and buttons are TextViews too, so their texts are collected as well.
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static Map<String, Object> record(String resource, String idField, long id) {
        synchronized (TestApplication.server) {
            for (Map<String, Object> r : TestApplication.server.records(resource)) {
                // Fields that hold no Number never match; comparing by longValue lets Integer and
                // Long ids both match.
                if (r.get(idField) instanceof Number && ((Number) r.get(idField)).longValue() == id) {
                    return r;
                }
            }
        }
        throw new AssertionError("no " + resource + " " + id);
    }
}
