package com.belreria.ae;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belreria.ae.chat.ChatActivity;
import com.belreria.ae.dashboard.DashboardActivity;
import com.belreria.ae.webservices.chat.ChatMessageModel;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ChatMessage;

/** Conversations and one-to-one messages between the stand-in's seeded users. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private static final String AHMED = "Ahmed Al Mansoori";

    private static DashboardActivity chatTab(ScreenDriver driver, String id, String username, String name) {
        AccountTest.signIn(id, username, name, "");
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        AccountTest.tab(driver, dashboard, R.id.action_chat);
        return dashboard;
    }

    /** The chat tab's row with this name, opened. */
    private static ChatActivity open(ScreenDriver driver, DashboardActivity dashboard, String name) {
        ChatActivity chat = (ChatActivity) driver.tapOn(dashboard, name);
        driver.waitUntil(() -> chat.getChatadapter() != null);
        return chat;
    }

    private static List<String> messages(ChatActivity chat) {
        return chat.getMChatMessageListModel().stream().map(ChatMessageModel::getMessage).collect(Collectors.toList());
    }

    private static void send(ScreenDriver driver, ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.write_chat_edit_text)).setText(text);
        driver.tap(chat.findViewById(R.id.chat_box_send));
        driver.waitUntil(() -> !messages(chat).isEmpty() && text.equals(messages(chat).get(0)));
    }

    /** The tab lists the user's conversations and its search narrows them; a row opens that chat. */
    @Test
    public void theChatTabListsConversationsAndOpensOne() {
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = chatTab(driver, "102", "sara.h", "Sara Haddad");
        driver.waitUntil(() -> ScreenDriver.withText(AccountTest.decor(dashboard), "Around 5 pm in Jumeirah?") != null);
        assertTrue(ScreenDriver.withText(AccountTest.decor(dashboard), "Thanks for applying, we will call you.") != null);
        driver.tap(dashboard.findViewById(R.id.iv_search_header));
        ((EditText) dashboard.findViewById(R.id.edtSearch)).setText("gulf");
        driver.settle();
        assertTrue(ScreenDriver.withText(AccountTest.decor(dashboard), AHMED) == null);

        ChatActivity chat = open(driver, dashboard, "Gulf Talent Recruitment");
        assertEquals("Gulf Talent Recruitment", ((TextView) chat.findViewById(R.id.chat_title_text_view)).getText().toString());
        assertEquals(Collections.singletonList("Thanks for applying, we will call you."), messages(chat));
    }

    /** 101 writes to a seller from her ad; the seller finds it in her chat tab and answers; 101 reads the answer. */
    @Test
    public void twoUsersExchangeMessages() {
        AccountTest.signIn("101", "ahmed.k", AHMED, "");
        ScreenDriver driver = new ScreenDriver(false);
        Activity detail = AdDetailTest.openAd(driver, StartTest.laterLaunch(driver), "Land Cruiser", "Toyota Land Cruiser 2019, GCC specs");
        driver.tap(detail.findViewById(R.id.product_detail_screen_chat));
        ChatActivity fromAd = (ChatActivity) driver.next();
        driver.waitUntil(() -> fromAd.getChatadapter() != null);
        send(driver, fromAd, "Is the price negotiable?");
        fromAd.finish();

        ChatActivity sara = open(driver, chatTab(driver, "102", "sara.h", "Sara Haddad"), AHMED);
        assertEquals("Is the price negotiable?", messages(sara).get(0));
        send(driver, sara, "A little, come and see it.");
        sara.finish();

        DashboardActivity ahmed = chatTab(driver, "101", "ahmed.k", AHMED);
        driver.waitUntil(() -> ScreenDriver.withText(AccountTest.decor(ahmed), "A little, come and see it.") != null);
    }

    /** While a chat is open only the newer messages arrive; scrolling up fetches only the older ones. */
    @Test
    public void newerMessagesArriveAndOlderOnesLoadOnScrollingUp() {
        ScreenDriver driver = new ScreenDriver(false);
        List<ChatMessage> stored = ScreenDriver.server().getState().getChatMessages();
        for (int i = 1; i <= 40; i++) {
            stored.add(message(700 + i, i % 2 == 0 ? "101" : "104", i % 2 == 0 ? "104" : "101", "Message " + i));
        }
        ChatActivity chat = open(driver, chatTab(driver, "101", "ahmed.k", AHMED), "Omar Saeed");
        assertEquals(30, messages(chat).size());
        assertEquals("Message 40", messages(chat).get(0));

        stored.add(message(741, "104", "101", "Are you there?"));
        driver.waitUntil(() -> messages(chat).size() == 31);
        assertEquals("Are you there?", messages(chat).get(0));

        // The older messages can't come at first; a drag lets scrolling up ask again. Laid out at once, as the
        // next frames would, before they come: a drag meanwhile and a second scroll up ask no second time.
        RecyclerView list = chat.findViewById(R.id.recycler_view_chat_message_list);
        ScreenDriver.server().setOutage(0);
        layOut(list, 30);
        driver.settle();
        ScreenDriver.server().setOutage(null);
        ScreenDriver.swipeDown(list);
        layOut(list, 0);
        layOut(list, 30);
        ScreenDriver.swipeDown(list);
        layOut(list, 0);
        layOut(list, 31);
        driver.waitUntil(() -> messages(chat).size() == 41);
        driver.settle();
        assertEquals("Message 1", messages(chat).get(40));
        List<String> ordered = messages(chat);
        Collections.reverse(ordered);
        assertEquals(ordered.stream().distinct().count(), 41);
    }

    static void layOut(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    private static ChatMessage message(int id, String from, String to, String text) {
        ChatMessage message = new ChatMessage();
        message.setId(id);
        message.setFromId(from);
        message.setToId(to);
        message.setMessage(text);
        message.setCreatedAt("2026-12-16 10:00:00");
        return message;
    }

    /** A picked and cropped picture goes to the partner as an image message; back on the chat, the partner's reply still arrives. */
    @Test
    public void aPictureGoesAsAnImageMessage() throws IOException {
        ScreenDriver driver = new ScreenDriver(false);
        ChatActivity chat = open(driver, chatTab(driver, "101", "ahmed.k", AHMED), "Sara Haddad");
        File picture = ProfileTest.picture(chat, "bike.png", 0xCC3333);
        byte[] bytes = Files.readAllBytes(picture.toPath());
        driver.tap(chat.findViewById(R.id.chat_box_image_attachment));
        ProfileTest.pickAndCrop(driver, chat, picture);
        driver.waitUntil(() -> !chat.getMChatMessageListModel().get(0).getImage().isEmpty());
        List<ChatMessage> stored = ScreenDriver.server().getState().getChatMessages();
        ChatMessage sent = stored.get(stored.size() - 1);
        assertEquals("101/102", sent.getFromId() + "/" + sent.getToId());
        assertArrayEquals(bytes, ScreenDriver.server().getState().getUploads().get(sent.getImage()));

        // The gallery and the crop screen covered the chat. The polls posted before it paused have run
        // after 6 seconds; the reply comes only by a poll that starts again when the chat is back.
        driver.returnTo(chat);
        sixSeconds(driver);
        stored.add(message(701, "102", "101", "Nice bike!"));
        driver.waitUntil(() -> "Nice bike!".equals(messages(chat).get(0)));
    }

    /** A poll answered with an error or not at all, and a text or a picture that can't be sent: the chat goes on. */
    @Test
    public void theChatGoesOnAfterFailedPollsAndSends() throws IOException {
        ScreenDriver driver = new ScreenDriver(false);
        ChatActivity chat = open(driver, chatTab(driver, "101", "ahmed.k", AHMED), "Sara Haddad");
        List<ChatMessage> stored = ScreenDriver.server().getState().getChatMessages();
        ScreenDriver.server().setOutage(503);
        sixSeconds(driver);
        ScreenDriver.server().setOutage(0);
        sixSeconds(driver);
        ScreenDriver.server().setOutage(null);
        stored.add(message(701, "102", "101", "Are you coming?"));
        driver.waitUntil(() -> "Are you coming?".equals(messages(chat).get(0)));

        ScreenDriver.server().setOutage(0);
        EditText field = chat.findViewById(R.id.write_chat_edit_text);
        field.setText("On my way");
        driver.tap(chat.findViewById(R.id.chat_box_send));
        driver.waitUntil(() -> "On my way".equals(field.getText().toString()));
        driver.tap(chat.findViewById(R.id.chat_box_image_attachment));
        ProfileTest.pickAndCrop(driver, chat, ProfileTest.picture(chat, "map.png", 0x3366CC));
        driver.returnTo(chat);
        driver.waitUntil(() -> chat.findViewById(R.id.ad_chat_progress_indicator).getVisibility() != View.VISIBLE);
        ScreenDriver.server().setOutage(null);
        stored.add(message(702, "102", "101", "See you soon"));
        driver.waitUntil(() -> "See you soon".equals(messages(chat).get(0)));
    }

    private static void sixSeconds(ScreenDriver driver) {
        long later = SystemClock.uptimeMillis() + 6000;
        driver.waitUntil(() -> SystemClock.uptimeMillis() > later);
    }

    /** When the chat's first load fails, a message sent once the network is back brings the conversation. */
    @Test
    public void aMessageSentAfterAFailedFirstLoadBringsTheConversation() {
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = chatTab(driver, "101", "ahmed.k", AHMED);
        driver.waitUntil(() -> ScreenDriver.withText(AccountTest.decor(dashboard), "Sara Haddad") != null);
        ScreenDriver.server().setOutage(0);
        ChatActivity chat = (ChatActivity) driver.tapOn(dashboard, "Sara Haddad");
        ScreenDriver.server().setOutage(null);
        send(driver, chat, "Back online");
        assertEquals("Around 5 pm in Jumeirah?", messages(chat).get(1));
        assertEquals(messages(chat).size(), ((RecyclerView) chat.findViewById(R.id.recycler_view_chat_message_list)).getAdapter().getItemCount());
    }

    /** The chat tab left before its list comes lets the list go; back on the tab, the list shows. */
    @Test
    public void theChatTabLeftBeforeItsListComes() {
        AccountTest.signIn("101", "ahmed.k", AHMED, "");
        ScreenDriver driver = new ScreenDriver(false);
        DashboardActivity dashboard = StartTest.laterLaunch(driver);
        AccountTest.openAndLeave(dashboard, R.id.action_chat);
        driver.settle();
        AccountTest.tab(driver, dashboard, R.id.action_chat);
        driver.waitUntil(() -> ScreenDriver.withText(AccountTest.decor(dashboard), "Sara Haddad") != null);
    }

    /** Tapping a chat push in the tray, which starts the launcher with the push's data, ends in the chat with its sender. */
    @Test
    public void aChatPushOpensTheChatWithItsSender() {
        AccountTest.signIn("101", "ahmed.k", AHMED, "");
        RuntimeEnvironment.getApplication().getSharedPreferences("com.belreria.ae", Context.MODE_PRIVATE).edit()
                .putBoolean("IS_FIRST_TIME_LOGIN", false).putString("SELECTED_LANGUAGE_CODE", "en").commit();
        ScreenDriver driver = new ScreenDriver(false);
        driver.launch(driver.launcherIntent().putExtra("type", "chat").putExtra("from_id", "102")
                .putExtra("name", "Sara Haddad").putExtra("profile", ScreenDriver.server().getState().user("102").getPicture()));
        assertTrue(driver.next() instanceof DashboardActivity);
        ChatActivity chat = (ChatActivity) driver.next();
        driver.waitUntil(() -> chat.getChatadapter() != null);
        assertEquals("Around 5 pm in Jumeirah?", messages(chat).get(0));
    }

    /** The partner's status follows what the realtime database holds for them. */
    @Test
    public void thePartnersStatusFollowsTheDatabase() {
        ScreenDriver driver = new ScreenDriver(false);
        ChatActivity chat = open(driver, chatTab(driver, "101", "ahmed.k", AHMED), "Sara Haddad");
        TextView status = chat.findViewById(R.id.chat_title_user_status_text_view);
        FirebaseDatabase.getInstance().getReference("Users").child("102").updateChildren(Collections.singletonMap("status", "online"));
        driver.idle();
        assertEquals("Online", status.getText().toString());
        FirebaseDatabase.getInstance().getReference("Users").child("102").updateChildren(Collections.singletonMap("status", "offline"));
        driver.idle();
        assertEquals("Offline", status.getText().toString());
        driver.close(chat);
        FirebaseDatabase.getInstance().getReference("Users").child("102").updateChildren(Collections.singletonMap("status", "online"));
        driver.idle();
        assertEquals("Offline", status.getText().toString());
    }
}
