/*
 * Turns order history records into list rows showing the creation day and month, the distance
 * rounded to one decimal with a unit label, the pickup and drop-off addresses, the trip time and
 * the price in the order's currency. getView inflates list_item_balance only for a new row and
 * keeps its text views in a ViewHolder stored as the view's tag, so a recycled row is only
 * rebound. Count and item lookups read the inherited items list directly, and each item id is its
 * position.
 */
package com.dramevia.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.balance.HistoryDao;
import com.dramevia.android.utils.TextFormatter;
import com.dramevia.android.utils.TimeUtils;
import com.taxionfly.android.R;

public class OrderHistoryAdapter extends PagingBaseAdapter<HistoryDao>{
	
	
	/**
	 * Label appended after the distance, fixed at construction; a distance of 12.3 with label "u"
	 * reads "12.3 u".
	 */
	private String unit;
	
	public OrderHistoryAdapter(String units){
		this.unit = units;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public HistoryDao getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static final class ViewHolder{
		TextView dateDay;
		TextView dateMoth;
		TextView from;
		TextView to;
		TextView time;
		TextView destination;
		TextView price;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		Context context = parent.getContext();
		// Only a row with no view to recycle is inflated; a recycled one already carries the
		// holder set as its tag below.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_balance, null, false);
			vh = new ViewHolder();
			vh.dateDay = ((TextView)convertView.findViewById(R.id.balance_date));
			vh.dateMoth = ((TextView)convertView.findViewById(R.id.balance_moth));
			vh.from = ((TextView)convertView.findViewById(R.id.balance_from));
			vh.to = ((TextView)convertView.findViewById(R.id.balance_to));
			vh.time = ((TextView)convertView.findViewById(R.id.balance_time));
			vh.destination = ((TextView)convertView.findViewById(R.id.balance_dest));
			vh.price = ((TextView)convertView.findViewById(R.id.balance_price));
			convertView.setTag(vh);			
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.dateDay.setText(TimeUtils.getDateOrder(items.get(position).getCreatedDate()));
		vh.dateMoth.setText(TimeUtils.getMonthOrder(items.get(position).getCreatedDate()));
		
		// Rounds to one decimal: 12.36 becomes 123.6, rounds to 124 and divides back to 12.4; a
		// whole 5 prints as "5.0".
		String distance = String.valueOf((double)Math.round(items.get(position).getDistance() * 10)/10);
		
		vh.destination.setText(distance + " " + unit);
		vh.from.setText(items.get(position).getAddressFrom());
		
		// A null or empty drop-off address shows "-".
		if(TextUtils.isEmpty(items.get(position).getAddressTo()))
			vh.to.setText("-");
		else
			vh.to.setText(items.get(position).getAddressTo());
			
		// Treats the time as minutes: the int cast drops any fraction before scaling, so 2.7 would
		// give 2 and then 120000 milliseconds.
		Long milisec = (long) ((int) items.get(position).getTime() * 60 * 1000);
		vh.time.setText(TimeUtils.getTimeForOrderHistory(milisec, DrameViaApplication.getAppReference().getApplicationContext()));
		// Total price times the exchange rate of the order rate's currency, followed by that
		// currency's code; 10 at rate 1.5 passes 15 to the formatter.
		vh.price.setText(TextFormatter.doubleToStringMathTwoSign(items.get(position).getTotalPrice() * items.get(position).getOrderRate().getCurrency().getExchangeRate())  + " " + items.get(position).getOrderRate().getCurrency().getCode());
		return convertView;
	}
}
