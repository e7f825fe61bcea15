/*
 * Turns payment transactions into list rows showing the creation day and month, the amount
 * converted by the transaction currency's exchange rate with that currency's code, and the
 * unconverted amount with a dollar sign. list_item_payment is inflated only when no view is
 * offered; otherwise the ViewHolder kept as the view's tag is reused.
 */
package com.dramevia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramevia.android.balance.PaymentTransactionDao;
import com.dramevia.android.utils.TextFormatter;
import com.dramevia.android.utils.TimeUtils;
import com.taxionfly.android.R;

public class PaymentHistoryAdapter extends PagingBaseAdapter<PaymentTransactionDao>{
	
	
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public PaymentTransactionDao getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Keeps the row's four text views so findViewById runs only on first inflation.
	 */
	static final class ViewHolder{
		TextView dateDay;
		TextView dateMoth;
		TextView price;
		TextView price_usd;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		Context context = parent.getContext();
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_payment, null, false);
			vh = new ViewHolder();
			vh.dateDay = ((TextView)convertView.findViewById(R.id.balance_date));
			vh.dateMoth = ((TextView)convertView.findViewById(R.id.balance_moth));
			vh.price = ((TextView)convertView.findViewById(R.id.balance_price));
			vh.price_usd = ((TextView)convertView.findViewById(R.id.balance_usd));
			convertView.setTag(vh);			
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.dateDay.setText(TimeUtils.getDateOrder(items.get(position).getCreatedDate()));
		vh.dateMoth.setText(TimeUtils.getMonthOrder(items.get(position).getCreatedDate()));
		vh.price.setText(TextFormatter.doubleToStringMathTwoSign(items.get(position).getAmount() * items.get(position).getCurrency().getExchangeRate())  + " " + items.get(position).getCurrency().getCode());
		// The raw amount is shown without conversion, so an amount of 10 at rate 2 shows 20 with
		// the code in the price field and the unconverted 10 here, followed by " $".
		vh.price_usd.setText(String.valueOf(items.get(position).getAmount()) + " $");
		return convertView;
	}
}
