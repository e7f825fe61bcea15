/*
 * Balance screen showing a native-currency figure and a dollar figure above two tabs, payments and
 * orders, whose content lives in a ViewPager fed by BalanceTabsAdapter. The TabHost only supplies
 * tab headers. Tab changes move the pager, page swipes move the tabs, and each tab change is
 * logged to Flurry and Google Analytics. On every resume the balance is requested again, shown and
 * stored through PrefUtils.
 */
package com.dramevia.android.activity.payment.balance.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.volley.Response;
import com.dramevia.android.adapter.fragment.BalanceTabsAdapter;
import com.dramevia.android.fragment.BaseFragment;
import com.dramevia.android.fragment.balance.NativeBalance;
import com.dramevia.android.rest.callback.SilentErrorRestCallback;
import com.dramevia.android.rest.entity.Balance;
import com.dramevia.android.utils.PrefUtils;
import com.dramevia.android.utils.TextFormatter;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.taxionfly.android.R;

import java.util.HashMap;
import java.util.Map;

public class BalanceFragment extends BaseFragment implements TabHost.OnTabChangeListener,
        ViewPager.OnPageChangeListener {

    public final static String TAG = BalanceFragment.class.getSimpleName();

    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TextView mBalanceCur;
    private TextView mBalanceUsd;
    private ImageView mAddPayment;
    private BalanceTabsAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBarTitle(R.string.balance_);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current tab's tag, which is the localized tab title, so onCreateView can
        // restore it by tag.
        outState.putString("tab", mTabHost.getCurrentTabTag());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_balance, container, false);
        mTabHost = (TabHost) v.findViewById(android.R.id.tabhost);
        mViewPager = (ViewPager) v.findViewById(R.id.pager);
        mBalanceCur = (TextView) v.findViewById(R.id.balance_big);
        mBalanceUsd = (TextView) v.findViewById(R.id.balance_small);


        // setup() is required before tabs can be added to a TabHost taken from an inflated layout.
        mTabHost.setup();

        // The listener is set before the tabs are added, and TabHost makes the first added tab
        // current. So onTabChanged already runs once here for tab 0 and logs a payments tap.
        mTabHost.setOnTabChangedListener(this);
        // The indicator passed here is not kept: addTab takes only the tag and builds its own
        // indicator view.
        addTab(mTabHost.newTabSpec(getString(R.string.payments)).setIndicator(getString(R.string.payments)), null);
        addTab(mTabHost.newTabSpec(getString(R.string.orders)).setIndicator(getString(R.string.orders)), null);


        adapter = new BalanceTabsAdapter(getChildFragmentManager());

        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(this);


        // When the saved tab differs from the current one, restoring it fires onTabChanged, which
        // also moves the pager to the matching page.
        if (savedInstanceState != null) {
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so returning to the screen always requests the balance again.
        getBalance(false);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        TabWidget widget = mTabHost.getTabWidget();
        // The tab widget's descendant focusability is saved and put back around setCurrentTab, so
        // a swipe leaves that setting as it was.
        int oldFocusability = widget.getDescendantFocusability();
        mTabHost.setCurrentTab(position);
        widget.setDescendantFocusability(oldFocusability);
    }

    @Override
    public void onTabChanged(String tabId) {
        int position = mTabHost.getCurrentTab();

        // Position 0 is the payments tab, added first; every other position counts as orders.
        if (position == 0) {
            sendAnalytics("tap payments", "tap payments");
        } else {
            sendAnalytics("tap orders", "tap orders");
        }
        // Keeps the pager in step with the tabs. When the pager is already on that page, ViewPager
        // reports no new selection, which ends the tab-to-pager round trip.
        mViewPager.setCurrentItem(position);
    }

    private void sendAnalytics(String flurryParameter, String googleAction) {
        sendFlurry(flurryParameter);
        sendGoogle(googleAction);
    }

    private void sendFlurry(String parameter){
        Map<String, String> params = new HashMap<String, String>();
        // Each event carries one parameter, the given label as key with "1" as value, under the
        // fixed event name.
        params.put(parameter, String.valueOf(1));
        FlurryAgent.logEvent("driver profile payments", params);
    }

    private void sendGoogle(String googleAction){
        getDrameViaApplication().getTracker()
                .send(new HitBuilders.EventBuilder()
                    .setCategory("driver profile")
                    .setAction(googleAction).build());
    }

    public void addTab(TabHost.TabSpec tabSpec, Bundle args) {
        final String tag = tabSpec.getTag();

        final View tabview = createTabView(mTabHost.getContext(), tag);

        // A fresh spec is built from the incoming tag alone, with the custom view from
        // createTabView as its indicator.
        TabHost.TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview)
                .setContent(new TabHost.TabContentFactory() {

                    @Override
                    public View createTabContent(String tag) {
                        // Each tab's content is an empty placeholder view because the ViewPager
                        // shows the actual pages.
                        return new View(mTabHost.getContext());
                    }
                });

        mTabHost.addTab(setContent);
    }

    private static View createTabView(final Context context, final String text) {
        // Inflated with a null parent, so layout params on the root of item_tabs_bg are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);

        return view;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    private void getBalance(boolean repeatedRequest) {

        getRestHelper().getBalance(TAG, new Response.Listener<Balance>() {
                    @Override
                    public void onResponse(Balance response) {
                        // The response may arrive after the fragment is detached; in that case
                        // nothing is shown or saved.
                        if (getActivity() == null) return;
                        if (response != null) {
                            mBalanceCur.setText("");
                            String balance = calculateNativeBalance(response);
                            // The response must carry a currency, because its code is read without
                            // a null check.
                            String currencyCode = response.getCurrency().getCode();
                            mBalanceCur.setText(balance + " " + currencyCode);

                            String balanceUSD = calculateUSDBalance(response);
                            mBalanceUsd.setText(balanceUSD + " $");

                            // Stores the formatted strings, not the raw numbers.
                            PrefUtils.saveBalance(getActivity(), balance, currencyCode, balanceUSD);
                        }
                    }
                },
                new SilentErrorRestCallback());
    }

    private String calculateUSDBalance(Balance response) {
        // Adds amount and bonus without any exchange rate. For example, amount 10.5 and bonus 2
        // pass 12.5 to doubleToString, and the caller shows the result followed by " $".
        return TextFormatter.doubleToString(response.getAmount() + response.getBonusAmount());
    }

    private String calculateNativeBalance(Balance response){
        double amount = response.getAmount();
        double exchangeRate = response.getCurrency().getExchangeRate();
        double bonusAmount = response.getBonusAmount();
        // The native figure comes from NativeBalance.calculate, using the amount, the currency's
        // exchange rate and the bonus.
        return NativeBalance.calculate(amount, exchangeRate, bonusAmount);
    }
}
