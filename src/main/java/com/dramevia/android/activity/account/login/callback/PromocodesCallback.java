/*
 * Base type joining the error listener with a listener for a list of promo codes; subclasses such
 * as ReffPromocodesCallback implement the handlers.
 */
package com.dramevia.android.activity.account.login.callback;

import com.android.volley.Response;
import com.dramevia.android.rest.ErrorListenerCF;
import com.dramevia.android.rest.entity.PromoCode;

import java.util.List;

public abstract class PromocodesCallback extends ErrorListenerCF implements Response.Listener<List<PromoCode>> {

}
