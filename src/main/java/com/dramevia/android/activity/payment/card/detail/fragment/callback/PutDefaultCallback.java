/*
 * Handles the reply to a request that makes a card the default, using a switch and its title
 * label. Each reply first dismisses the progress dialog through the switch's context. A failure
 * unchecks the switch; a success hides both the switch and its title.
 */
package com.dramevia.android.activity.payment.card.detail.fragment.callback;

import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.entity.Message;

import org.jraf.android.backport.switchwidget.Switch;

public class PutDefaultCallback extends ErrorListenerCF implements Response.Listener<Message>
{
	private Switch switcher;
	private TextView switcherIndicatorTitle;
	
	public PutDefaultCallback(Switch switcher, TextView switcherIndicatorTitle)
	{
		this.switcher = switcher; 
		this.switcherIndicatorTitle = switcherIndicatorTitle;
	}
	
	@Override
	public void onErrorResponse(CFRestError error) 
	{
		ProgressDialogActivity.removeProgressDialog(switcher.getContext());
		// Unchecking reverts the switch so it no longer shows the card as default.
		switcher.setChecked(false);
	}


	@Override
	public void onResponse(Message result) 
	{
		ProgressDialogActivity.removeProgressDialog(switcher.getContext());
		switcherIndicatorTitle.setVisibility(View.GONE);
		switcher.setVisibility(View.GONE);
	}
	
}
