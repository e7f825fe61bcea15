/*
 * Card list shown in payment settings, built on the base fetch-and-list flow. Rows use the
 * list_item_credit_card layout, and tapping a row goes to the edit-card listener. The menu offers
 * an add-card action that opens AddCardActivity with a copy of the cards loaded so far.
 */
package com.dramevia.android.activity.payment.card.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dramevia.android.activity.payment.card.adder.AddCardActivity;
import com.dramevia.android.activity.payment.card.fragment.adapter.CardsSettingsAdapter;
import com.dramevia.android.activity.payment.card.fragment.callback.EditCardItemCallback;
import com.dramevia.android.rest.entity.CreditCardModel;
import com.taxionfly.android.R;

import java.util.ArrayList;

public class CreditCardsSettings extends BaseCardListFragment 
{		
	@Override
	protected BaseAdapter onCreateAdapter() 
	{
		return new CardsSettingsAdapter(getActivity(), R.layout.list_item_credit_card,getCreditCards());
	}

	@Override
	protected AdapterView.OnItemClickListener onCreateOnItemClick() 
	{
		return new EditCardItemCallback(getActivity());
	}

	@Override
	protected int onCreateView() 
	{
		return R.layout.fragment_card_list_settings;
	}
	

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		getActivity().getMenuInflater().inflate(R.menu.add_card, menu);
		menu.findItem(R.id.action_add_card).setVisible(true);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId())
		{
			case R.id.action_add_card:
				// putParcelableArrayList needs an ArrayList copy; before the first fetch completes
				// the copy is empty.
				ArrayList<CreditCardModel> cards = new ArrayList<CreditCardModel> ();
				cards.addAll(getCreditCards());
				Bundle args = new Bundle();
				args.putParcelableArrayList("card",cards );
				Intent i = new Intent(getActivity(), AddCardActivity.class);
				i.putExtras(args);
				startActivity(i);
				break;
			default:
				break;
		}
		// Falls through to the base handler for every item, including add-card.
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onStart() 
	{
		super.onStart();
		// The title is set after super.onStart has begun the card fetch.
		setActionBarTitle(R.string.payment);
	}
}
