/*
 * Shows the phone's contacts in a list with a letter side bar and a filter box, and lets the user
 * invite each contact. Contacts arrive through loadContactsFriends, which stores them and posts
 * message 1 to ContactHandler. Only that message builds the ContactAdapter and attaches the side
 * bar and filter listeners, so those features exist only after the first non-empty load. Both the
 * filter and the side bar work on the adapter's data, where the section of each row is the first
 * character of the item's remark.
 */
package com.daldevel.f4c.view.heartwish;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.daldevel.f4c.view.R;
import com.daldevel.f4c.view.adapter.base.AdapterForAbsListView;
import com.daldevel.f4c.view.adapter.holder.ViewHolderForAbsListView;
import com.daldevel.f4c.view.base.BaseActivity;
import com.daldevel.f4c.view.image.CharacterParser;
import com.daldevel.f4c.view.image.ContactComparator;
import com.daldevel.f4c.view.widget.constactview.ClearEditText;
import com.daldevel.f4c.view.widget.constactview.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InviteContactsFriendsActivity extends BaseActivity implements ContactsView {

    private ClearEditText filterEdit;
    private ListView contactsListView;

    private SideBar sideBar;
    /**
     * Created in initData without a Looper argument, so its messages are handled on the thread
     * that ran initData. This lets loadContactsFriends and onResultCode be called from any thread.
     */
    private ContactHandler handler;
    /**
     * Replaced wholesale by each load or refresh; filterContacts reads this list as the unfiltered
     * source.
     */
    private List<ContactItem> contacts = new ArrayList<>();
    private ContactAdapter adapter;
    private CharacterParser characterParser;
    private ContactComparator pinyinComparator;

    private TextView titleView;
    private View backButton;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_invite_constact_friends);

        filterEdit = findViewById(R.id.filter_edit);
        contactsListView = findViewById(R.id.constacts_recyclerview);
        sideBar = findViewById(R.id.sidebar);
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.img_back);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new ContactComparator();
        handler = new ContactHandler();

        titleView.setText("邀请通讯录好友");
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteContactsFriendsActivity.this.finish();
            }
        });

    }

    @Override
    public void loadContactsFriends(List<ContactItem> list) {
        // Null or empty input only shows a toast and leaves contacts and any existing adapter
        // untouched.
        if (list == null || list.size() == 0) {
            Toast.makeText(InviteContactsFriendsActivity.this, "手机没有联系人", Toast.LENGTH_SHORT).show();
            return;
        }
        contacts = list;
        Log.e("InviteContactsFriendsAc", ".list.size = " + list.size());
        if (handler != null)
            handler.sendEmptyMessage(1);
    }

    /**
     * Forwards the code as the message's what value; ContactHandler builds the list only for 1.
     */
    public void onResultCode(int resultCode) {
        if (handler != null)
            handler.sendEmptyMessage(resultCode);
    }

    @Override
    public void onRefreshView(List<ContactItem> list) {
        if (list == null || list.size() == 0) {
            Toast.makeText(InviteContactsFriendsActivity.this, "手机没有联系人", Toast.LENGTH_SHORT).show();
            return;
        }
        contacts = list;
        // Needs message 1 to have been handled first, since adapter stays null until
        // ContactHandler creates it.
        adapter.notifyDataSetChanged();
    }

    private class ContactHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Contacts are loaded: set up the list, the letter side bar and the filter box
                adapter = new ContactAdapter(InviteContactsFriendsActivity.this, contacts);
                contactsListView.setAdapter(adapter);

                sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // Maps the touched letter to the first row whose remark starts with it. A
                        // result of -1 means there is no such row, so the list stays where it is.
                        int position = adapter.getPositionForSection(s.charAt(0));
                        if (position != -1) {
                            contactsListView.setSelection(position);
                        }
                    }
                });

                filterEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Refilters on every edit; afterTextChanged then redraws the list.
                        filterContacts(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        adapter.notifyDataSetChanged();
                    }
                });
            } else if (msg.what == 74) {

            } else if (msg.what == 75) {
            }
        }
    }

    /**
     * Builds the list the adapter shows. Empty text shows all contacts; otherwise a contact is
     * kept when its nickname contains the text, or when the spelling CharacterParser returns for
     * it starts with the text. For "li", a nickname containing "li", or one whose spelling begins
     * with "li", stays in the list.
     */
    private void filterContacts(String text) {
        List<ContactItem> items = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            // Reuses the contacts list itself, so the sort below reorders contacts in place.
            items = contacts;
        } else {
            items.clear();
            for (ContactItem item : contacts) {
                String name = item.getNickname();
                if (name.indexOf(text.toString()) != -1
                        || characterParser.getSpelling(name).startsWith(text.toString())) {
                    items.add(item);
                }
            }
        }
        Collections.sort(items, pinyinComparator);
        adapter.setData(items);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so handleMessage cannot build an adapter on the views of a
        // destroyed activity.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * Binds ContactItem rows and acts as the SectionIndexer, where a section is the character code
     * of the first letter of the item's remark.
     */
    private class ContactAdapter extends AdapterForAbsListView<ContactItem> implements SectionIndexer {

        public ContactAdapter(Context context, List<ContactItem> list) {
            super(context, list, R.layout.item_constact_firends);
        }

        @Override
        public void convert(ViewHolderForAbsListView holder, final ContactItem item, final int position) {
            // Each branch below sets the text, background and clickability, because rows are
            // reused and would otherwise keep the state of an earlier item.
            boolean isInvited = item.isSelected();
            ImageView imageView = holder.getView(R.id.friend_img);
            Bitmap bitmap = item.getAvatar();
            holder.setText(R.id.friend_name, item.getNickname());
            imageView.setImageBitmap(bitmap);
            holder.setText(R.id.friend_phonenumber, item.getPhoneNumber());
            Button inviteBtn = holder.getView(R.id.btn_invite);
            if (!isInvited) {
                inviteBtn.setClickable(true);
                inviteBtn.setText("邀请好友");
                inviteBtn.setBackgroundResource(R.drawable.selector_blue_bg);
                inviteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports interaction 73 with the contact and its row; this class does not
                        // change the item's selected state itself.
                        notifyInteraction(73, item, position);
                    }
                });
            } else {
                inviteBtn.setText("已邀请");
                inviteBtn.setClickable(false);
                inviteBtn.setBackgroundResource(R.drawable.grey_button_normal);
            }
            // Shows the letter header only on the first row of its section: with remarks A, A, B,
            // rows 0 and 2 show a header and row 1 hides it.
            if(position == getPositionForSection(getSectionForPosition(position))){
                holder.getView(R.id.letter).setVisibility(View.VISIBLE);
                holder.setText(R.id.letter,item.getRemark());
            }else{
                holder.getView(R.id.letter).setVisibility(View.GONE);
            }
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        /**
         * Scans linearly for the first row whose upper-cased remark starts with character code i,
         * or returns -1 when none does; for 'B' (66) on remarks A, B, B the answer is 1.
         */
        @Override
        public int getPositionForSection(int i) {
            for(int j = 0;j < getCount();j++){
                char firstChar = getData().get(j).getRemark().toUpperCase().charAt(0);
                if(firstChar == i){
                    return j;
                }
            }
            return -1;
        }

        /**
         * Returns the code of the first character of the row's remark without upper-casing it, so
         * each remark must be non-empty.
         */
        @Override
        public int getSectionForPosition(int i) {
            return getData().get(i).getRemark().charAt(0);
        }
    }
}
