/*
 * Binds credit card models to list rows, reusing recycled rows through a view holder stored as the
 * row's tag. Each row shows the card number behind a mask prefix, the expiration month and year, a
 * default marker, and an icon loaded by Picasso.
 */
package com.dramevia.android.activity.payment.card.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevia.android.rest.entity.CreditCardModel;
import com.squareup.picasso.Picasso;
import com.taxionfly.android.R;

import java.io.File;
import java.util.List;

public class CardsSettingsAdapter extends ArrayAdapter<CreditCardModel>
{
	private int viewItemId;
	/**
	 * Caches the row's child views so recycled rows skip findViewById; every layout passed in must
	 * have these ids.
	 */
	static final class ViewHolder 
	{
		ImageView icon;
		TextView cardNumber;
		TextView cardExpireDate;
		TextView defaultCard;
	}
	
	public CardsSettingsAdapter(Context context, int viewItemId, List<CreditCardModel> data)
	{
		super(context, viewItemId, data);
		this.viewItemId = viewItemId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		final Context context = parent.getContext();
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(viewItemId , null, false);

			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.card_icon);
			holder.cardNumber = (TextView) convertView.findViewById(R.id.card_number);
			holder.cardExpireDate = (TextView) convertView.findViewById(R.id.expire_date);
			holder.defaultCard = (TextView) convertView.findViewById(R.id.default_card);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
			
		CreditCardModel card = getItem(position);
		// File.separator is "/" on Android, so month and year appear as month/year.
		holder.cardExpireDate.setText(card.getExpirationMonth() + File.separator + card.getExpirationYear());
		holder.cardNumber.setText(maskCardNumber(card.getNumber()));	
		if (card.isDefaultSelected())
		{
			holder.defaultCard.setVisibility(View.VISIBLE);	
		}
		else
		{
			// INVISIBLE keeps the marker's space in the row layout.
			holder.defaultCard.setVisibility(View.INVISIBLE);
		}
		// Picasso loads asynchronously and replaces any pending load for the same recycled
		// ImageView.
		Picasso.with(context).load(card.getImageUrl()).into(holder.icon);
		return convertView;
	}
	
	
	private String maskCardNumber(String cardNumber)
	{	
		// Only prefixes the mask_card string and a space; the number is shown as the model holds
		// it.
		return getContext().getResources().getString(R.string.mask_card) + (" ") + cardNumber;
	}
}
