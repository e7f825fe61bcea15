/*
 * Shows server-supplied HTML in a WebView. Subclasses call super.onCreate first so the WebView is
 * bound, then start a request with one of the listener factories. The legal, reasons and error
 * listeners all feed into onRequestEnd, which renders the text or a fallback message. Subclasses
 * override onRequestEnd, call super and add their own cleanup.
 */
package com.dramevia.android.activity.account.signup.info;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.android.volley.Response;
import com.dramevia.android.activity.BaseActivity;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.entity.Legal;
import com.dramevia.android.rest.entity.SignUpReasons;
import com.taxionfly.android.R;

public class BaseInfoActivity extends BaseActivity {

    private WebView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);
        text = (WebView) findViewById(R.id.tv_legal);
        setActionBarHomeMenuEnable();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home button behaves like the back key.
        switch(item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public Response.Listener<Legal> getLegalListener(){
        return new Response.Listener<Legal>() {
            @Override
            public void onResponse(Legal response) {
                if(response != null){
                    onRequestEnd(response.getText());
                } else{
                    onRequestEnd(null);
                }
            }
        };
    }

    public Response.Listener<SignUpReasons[]> getReasonListener(){
        return new Response.Listener<SignUpReasons[]>() {
            @Override
            public void onResponse(SignUpReasons[] response) {
                // Only the first reason is shown, and a null or empty array takes the fallback
                // path.
                if(response != null && response.length != 0){
                    onRequestEnd(response[0].getText());
                } else
                    onRequestEnd(null);
            }
        };
    }

    public ErrorListenerCF getErrorListener(){
        return new ErrorListenerCF() {
            @Override
            public void onErrorResponse(CFRestError error) {
                onRequestEnd(null);
            }
        };
    }

    public void onRequestEnd(String text){
        // Null means no usable text, whether from a null response, an empty array or a request
        // error, and the wrong_behaviour string is then rendered instead.
        if(text != null)
            this.text.loadDataWithBaseURL("", text, "text/html", "UTF-8", "");
        else
            this.text.loadDataWithBaseURL("", getResources().getString(R.string.wrong_behaviour),
                    "text/html", "UTF-8", "");
    }
}
