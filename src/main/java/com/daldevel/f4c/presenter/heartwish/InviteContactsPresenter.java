/*
 * On attach, asks the server for share text and reads the phone's contacts on a background thread,
 * then posts the sorted list to the main thread, where it replaces contacts and is shown. Action
 * 73 opens the SMS composer for the chosen contact with the invite text, marks the contact as
 * selected and refreshes the list. contacts is filled and changed on the main thread.
 */
package com.daldevel.f4c.presenter.heartwish;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.daldevel.f4c.presenter.BasePresenter;
import com.daldevel.f4c.processor.api.ApiClient;
import com.daldevel.f4c.processor.bean.ShareTextBean;
import com.daldevel.f4c.processor.util.PinyinUtil;
import com.daldevel.f4c.processor.util.StringUtils;
import com.daldevel.f4c.view.heartwish.ContactItem;
import com.daldevel.f4c.view.heartwish.ContactsView;
import com.daldevel.f4c.view.image.ContactComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the phone's contacts (name, number, sort letter from the name's pinyin, '#' when it is
 * not a letter) and invites one by SMS with the server's share text (73).
 */
public class InviteContactsPresenter extends BasePresenter<ContactsView> {
    private final List<ContactItem> contacts = new ArrayList<>();
    /**
     * Empty until the share text arrives, so an invite sent before that has an empty body.
     */
    private String inviteText = "";

    public InviteContactsPresenter(ContactsView view) {
        super(view);
    }

    @Override
    public void onAttach(final ContactsView view) {
        super.onAttach(view);
        ApiClient.getInstance().fetchShareText(new SharePresenter.ShareTextCallback() {
            @Override
            void onShareText(ShareTextBean.DataBean text) {
                // Title and link are joined with one space.
                inviteText = text.getTitle() + " " + text.getUrl();
            }
        });
        // The resolver is taken here, before the background thread starts, so that thread never
        // touches the view.
        final ContentResolver resolver = view.getContext().getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query runs off the main thread; the finished list is handed over through a
                // main-thread Handler.
                final List<ContactItem> items = readContacts(resolver);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first means a second attach replaces the list rather than
                        // appending to it.
                        contacts.clear();
                        contacts.addAll(items);
                        view.loadContactsFriends(contacts);
                    }
                });
            }
        }).start();
    }

    @Override
    public void dispatchAction(int action, ContactsView view, Object... args) {
        // The base presenter sees every action first; for 73, args[0] must be a ContactItem or the
        // cast throws.
        super.dispatchAction(action, view, args);
        if (action == 73) {
            ContactItem item = (ContactItem) args[0];
            // The number is placed after "smsto:" unencoded, and the body comes from inviteText.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + item.getPhoneNumber()));
            intent.putExtra("sms_body", inviteText);
            view.getActivity().startActivity(intent);
            // Marked as selected once the composer is opened, whether or not a message is then
            // sent.
            item.setSelected(true);
            view.onRefreshView(contacts);
        }
    }

    private static List<ContactItem> readContacts(ContentResolver resolver) {
        List<ContactItem> items = new ArrayList<>();
        // One row per phone number, so a contact with two numbers becomes two items.
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        // A null cursor gives an empty list.
        if (cursor == null) {
            return items;
        }
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            String number = cursor.getString(1);
            // A contact with no name is listed under its number.
            if (StringUtils.isEmpty(name)) {
                name = number;
            }
            ContactItem item = new ContactItem();
            item.setNickname(name);
            item.setPhoneNumber(number);
            // The uppercased pinyin's first letter becomes the sort remark when it is A to Z, e.g.
            // a spelling starting "ZHANG" gives "Z"; a digit, a symbol or an empty spelling gives
            // "#".
            String spelling = StringUtils.isEmpty(name) ? "" : PinyinUtil.toPinyin(name).toUpperCase();
            item.setRemark(!spelling.isEmpty() && spelling.charAt(0) >= 'A' && spelling.charAt(0) <= 'Z'
                    ? spelling.substring(0, 1) : "#");
            items.add(item);
        }
        cursor.close();
        // Sorted with ContactComparator before the list reaches the main thread.
        Collections.sort(items, new ContactComparator());
        return items;
    }
}
