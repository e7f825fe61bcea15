/*
 * Shows a heading and a body text taken from intent extras, under an action bar title that is also
 * passed in. GeneralActivity opens it with an item's title in QUESTION, its text in TEXT and its
 * own screen title in ABTITLE.
 */
package com.dramevia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.taxionfly.android.R;

public class OneTextActivity extends BaseActivity {

    public static final String ABTITLE = "actionbartitle";
    public static final String TEXT = "text";
    public static final String QUESTION = "question";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_text);
        // R.id.tv_ holds the body text and R.id.question_tv holds the heading.
        TextView text = (TextView) findViewById(R.id.tv_);
        TextView question = (TextView) findViewById(R.id.question_tv);
        setActionBarHomeMenuEnable();

        Intent intent = getIntent();
        // An extra that was not supplied comes back as null and is passed to the setter as it is.
        if(intent != null){
            setActionBarTitle(intent.getStringExtra(ABTITLE));
            text.setText(intent.getStringExtra(TEXT));
            question.setText(intent.getStringExtra(QUESTION));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
