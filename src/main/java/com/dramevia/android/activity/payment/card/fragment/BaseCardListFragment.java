/*
 * Base for fragments that list the user's credit cards. Subclasses supply the layout, the row
 * adapter and the item-click listener, and this class fetches the cards from the REST helper each
 * time the fragment starts. onCreate builds the adapter and listener before any view exists, and
 * onCreateView attaches them to the list. Each successful fetch replaces the stored list and
 * builds a fresh adapter over it. An empty result shows an empty-state panel, and a failure shows
 * an alert.
 */
package com.dramevia.android.activity.payment.card.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.dramevia.android.activity.dialog.progress.ProgressDialogActivity;
import com.dramevia.android.fragment.BaseFragment;
import com.dramevia.android.rest.CFRestError;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.entity.CreditCardModel;
import com.dramevia.android.utils.DialogUtils;
import com.taxionfly.android.R;

import java.util.Collections;
import java.util.List;

public abstract class BaseCardListFragment extends BaseFragment
{
	private ListView cardList;
	private List<CreditCardModel>creditCards;
	private BaseAdapter adapter;
	private AdapterView.OnItemClickListener editCardItemCallback;
	private FrameLayout emptyList;
	private TextView emptyListTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Starts with an immutable empty list so getCreditCards never returns null before the
		// first fetch completes.
		this.creditCards = Collections.emptyList();
		// The hooks run here, before the view exists, so their implementations must not touch
		// views.
		this.adapter = onCreateAdapter();
		this.editCardItemCallback = onCreateOnItemClick();
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Calls the subclass's no-argument onCreateView to get the layout id; the two overloads
		// differ only by parameters.
		View v = inflater.inflate(onCreateView(), container, false);
		cardList = (ListView) v.findViewById(R.id.card_list);
		cardList.setAdapter(adapter);
		cardList.setOnItemClickListener(editCardItemCallback);
		emptyList = (FrameLayout)v.findViewById(R.id.empty_list) ;
		emptyListTitle = (TextView)v.findViewById(R.id.empty_list_title);
		return v;
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		getAllCreditCards();
	}

	private void getAllCreditCards()
	{
		ProgressDialogActivity.startProgressDialog(getActivity(), TAG);
		getRestHelper().getAllCreditCards(TAG, new Response.Listener<List<CreditCardModel>>()
		{
			@Override
			public void onResponse(List<CreditCardModel> response) 
			{
				ProgressDialogActivity.removeProgressDialog(getActivity());
				creditCards = response;
				// Adapters are built over the list returned by getCreditCards, so a new adapter is
				// needed for the replaced list to appear.
				adapter = onCreateAdapter();
				cardList.setAdapter(adapter);
				// The null checks allow layouts without the empty-state views, where findViewById
				// returns null.
				if (creditCards.size() == 0 && emptyList != null && emptyListTitle != null)
				{
					emptyList.setVisibility(View.VISIBLE);
					emptyListTitle.setText(getActivity().getResources().getString(R.string.empty_cards));
				}
				if (creditCards.size() != 0 &&  emptyList != null)
				{
					emptyList.setVisibility(View.GONE);	
				}
			}
		}, 
		new ErrorListenerCF()
		{
			@Override
			public void onErrorResponse(CFRestError error) 
			{
				ProgressDialogActivity.removeProgressDialog(getActivity());
				handleHttpErrorAndDisplayMessage();
			}
		});
	}
	
	private void handleHttpErrorAndDisplayMessage()
	{
		adapter.notifyDataSetChanged();
		DialogUtils.showAlert(getActivity(), getString(R.string.error), getString(R.string.loading_cards_error));
	}

	/* Configurable functions */
	protected abstract int onCreateView();
	protected abstract BaseAdapter onCreateAdapter();
	protected abstract AdapterView.OnItemClickListener onCreateOnItemClick();
	
	public List<CreditCardModel> getCreditCards()
	{
		return creditCards;
	}
}
