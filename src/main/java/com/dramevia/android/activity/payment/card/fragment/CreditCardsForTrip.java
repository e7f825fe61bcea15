/*
 * Card list used to choose how to pay for a trip. It reuses the base fetch-and-list flow with its
 * own layout, adapter and a click listener that selects the card, and adds a cash button and an
 * add-card menu action. Choosing cash ends the host activity with an OK result carrying a blank
 * card model.
 */
package com.dramevia.android.activity.payment.card.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dramevia.android.activity.payment.card.adder.AddCardActivity;
import com.dramevia.android.activity.payment.card.fragment.adapter.CardsForTripAdapter;
import com.dramevia.android.activity.payment.card.fragment.callback.SelectCardForTripCallback;
import com.dramevia.android.rest.entity.CreditCardModel;
import com.taxionfly.android.R;

import java.util.ArrayList;

public class CreditCardsForTrip extends BaseCardListFragment implements android.view.View.OnClickListener
{
	@Override
	protected BaseAdapter onCreateAdapter() 
	{
		return new CardsForTripAdapter(getActivity(), getCreditCards());
	}

	@Override
	protected AdapterView.OnItemClickListener onCreateOnItemClick() 
	{
		return new SelectCardForTripCallback(getActivity());
	}

	@Override
	protected int onCreateView() 
	{
		return R.layout.fragment_card_list_for_trip;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		// Inflates through the activity's inflater rather than the one passed in, then forces the
		// add-card item visible.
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
				// Copies into an ArrayList because putParcelableArrayList needs one, and the base
				// list may be an immutable empty list or another List type.
				ArrayList<CreditCardModel> cards = new ArrayList<CreditCardModel> ();
				cards.addAll(getCreditCards());
				Bundle args = new Bundle();
				// The current cards travel to AddCardActivity under the key "card".
				args.putParcelableArrayList("card",cards );
				Intent i = new Intent(getActivity(), AddCardActivity.class);
				i.putExtras(args);
				startActivity(i);
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The cash view must exist in fragment_card_list_for_trip; this fragment is its click
		// listener.
		view.findViewById(R.id.cash).setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onStart ( ) 
	{
		// super.onStart starts the card fetch before the title is set.
		super.onStart();
		setActionBarTitle(R.string.paymant_method);
	}

	@Override
	public void onClick(View v) 
	{
		// Set the cash option but as a card with default credentials
		Intent intent = new Intent ();
		// Asign it.
		intent.putExtra("selected_payment", new CreditCardModel());
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}
	
}
