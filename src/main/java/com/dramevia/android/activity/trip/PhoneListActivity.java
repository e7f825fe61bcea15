/*
 * Lists phone rows from the device contacts and, when one is tapped, opens an SMS composer
 * addressed to that number with a promo-code message naming the contact. onCreate inflates the
 * layout, then getNumber reads the contacts provider into numberList as name/number pairs. It
 * binds them to the ListView through PhoneListAdapter and registers this activity as the click
 * listener.
 */
package com.dramevia.android.activity.trip;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dramevia.android.activity.BaseActivity;
import com.taxionfly.android.R;

import java.util.ArrayList;

public class PhoneListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView list;
    /**
     * Each entry is {display name, number}; the adapter and onItemClick read indexes 0 and 1.
     */
    private ArrayList<String[]> numberList;
    private Button test;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_list_layout);
        list = (ListView) findViewById(R.id.phone_list);
        test = (Button) findViewById(R.id.test);
        numberList = new ArrayList<>();
        getNumber(getContentResolver());
        test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test button only turns its own background red.
                v.setBackgroundColor(getResources().getColor(R.color.red));
            }
        });
    }

    /**
     * Runs the contacts query synchronously on the calling thread, which is the main thread when
     * called from onCreate.
     */
    public void getNumber(ContentResolver cr) {
        // Cursor to get phone numbers from Contact database
        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, null);
        // Continue till cursor reach to the end of file
        while (phones.moveToNext()) {
            // Get the name of the contact. It is in the column 'DISPLAY_NAME'
            String name = phones.getString(phones
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            // Get the number of the contact. It is in the column 'DATA1'
            String number = phones
                    .getString(phones
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // No deduplication: a contact with two numbers yields two rows, and repeated numbers
            // appear twice.
            numberList.add(new String[]{name, number});
        }
        phones.close();// close cursor
        PhoneListAdapter adapter = new PhoneListAdapter(this, R.layout.phone_list_item, numberList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is backed by numberList, so the item is the stored String[] pair.
        String[] phone = (String[]) list.getItemAtPosition(position);
        // An smsto: URI with ACTION_SENDTO targets messaging apps with the number as recipient,
        // e.g. smsto:+15551234567.
        Uri uri = Uri.parse("smsto:"+phone[1]);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        // The sms_body extra prefills the message, with the contact name filling the
        // promo_code_sms_body format placeholder.
        it.putExtra("sms_body", String.format(getResources().getString(R.string.promo_code_sms_body),phone[0]));
        startActivity(it);
    }
}
