/*
 * Turns app-level calls into Volley requests for the app's own backend and for Google Maps and
 * Foursquare web services. Most public methods build a URL with one of two parameter builders, or
 * as a literal third-party URL, serialize any body with Gson, and pass both to prepareRequest.
 * That method wraps them in a CFGsonRequest, fills in default headers and a default error
 * listener, disables caching, attaches a retry policy and puts the request on either the secured
 * or the plain queue. The signup and image-upload methods instead assemble a multipart body and
 * enqueue a MultiPartRequest on the secured queue directly. Results come back only through the
 * listeners passed in, and the tag given to prepareRequest is what cancelQueue later matches on
 * both queues.
 */
package com.dramevia.android.rest;

import android.graphics.Bitmap;
import android.location.Location;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dramevia.android.activity.account.login.callback.PromocodesCallback;
import com.dramevia.android.activity.account.login.callback.RestoreOrderContainerCallback;
import com.dramevia.android.activity.account.login.model.LoginResponse;
import com.dramevia.android.activity.account.model.CarAccount;
import com.dramevia.android.activity.account.signup.input.CheckUserValidInput;
import com.dramevia.android.activity.account.social.SocialConnectModel;
import com.dramevia.android.activity.trip.driver.map.stage.waiting.dao.LatestOrder;
import com.dramevia.android.activity.trip.driver.map.stage.waiting.part.rate.lictener.RateIndicatorListener;
import com.dramevia.android.activity.trip.driver.map.stage.withpassenger.rest.OrderCompletedListener;
import com.dramevia.android.activity.trip.driver.order.trip.location.dao.ReverseGeocodeResponse;
import com.dramevia.android.activity.trip.driver.order.trip.location.dao.RouteResponse;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.foursquare.FoursquareSuggestCompletion;
import com.dramevia.android.activity.trip.passenger.address.fragment.search.request.dao.google.GooglePlaceAutoComplete;
import com.dramevia.android.activity.trip.passenger.map.stage.order.locator.service.timer.request.dao.CarsNearby;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.dialog.dao.CarTypeRates;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.filter.dialog.dao.CarsRatesInput;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.liateners.EstimateRouteListener;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.models.RouteEstimates;
import com.dramevia.android.activity.trip.passenger.map.stage.order.part.order.models.RouteInformationInput;
import com.dramevia.android.activity.trip.passenger.tips.model.CardToken;
import com.dramevia.android.activity.trip.passenger.tips.model.Tip;
import com.dramevia.android.application.DrameViaApplication;
import com.dramevia.android.application.searching.service.listener.SearchingOrderStatusListener;
import com.dramevia.android.application.type.Flow;
import com.dramevia.android.balance.HistoryToPost;
import com.dramevia.android.balance.OrdersHistoryDao;
import com.dramevia.android.balance.PaymentDao;
import com.dramevia.android.balance.PaymentHistoryDao;
import com.dramevia.android.balance.PaymentTransactionDao;
import com.dramevia.android.dao.Car;
import com.dramevia.android.dao.DriverRate;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.rest.entity.Balance;
import com.dramevia.android.rest.entity.CFErrorResponse;
import com.dramevia.android.rest.entity.CarRates;
import com.dramevia.android.rest.entity.ChangeEmail;
import com.dramevia.android.rest.entity.ChangePassword;
import com.dramevia.android.rest.entity.Cities;
import com.dramevia.android.rest.entity.CityList;
import com.dramevia.android.rest.entity.CompanyId;
import com.dramevia.android.rest.entity.CompletedOrder;
import com.dramevia.android.rest.entity.Coordinates;
import com.dramevia.android.rest.entity.CreditCardModel;
import com.dramevia.android.rest.entity.DeleteUser;
import com.dramevia.android.rest.entity.DeviceInfoBody;
import com.dramevia.android.rest.entity.DriverCoordinate;
import com.dramevia.android.rest.entity.DriverNearby;
import com.dramevia.android.rest.entity.FaqGroup;
import com.dramevia.android.rest.entity.FaqGroupById;
import com.dramevia.android.rest.entity.Info;
import com.dramevia.android.rest.entity.Legal;
import com.dramevia.android.rest.entity.License;
import com.dramevia.android.rest.entity.LoginBody;
import com.dramevia.android.rest.entity.Message;
import com.dramevia.android.rest.entity.PlacesResponse;
import com.dramevia.android.rest.entity.PrefAddress;
import com.dramevia.android.rest.entity.PrefDriver;
import com.dramevia.android.rest.entity.Profile;
import com.dramevia.android.rest.entity.PromoCode;
import com.dramevia.android.rest.entity.PromoCodeValue;
import com.dramevia.android.rest.entity.Rating;
import com.dramevia.android.rest.entity.Restriction;
import com.dramevia.android.rest.entity.SMSConfirmation;
import com.dramevia.android.rest.entity.SendOrder;
import com.dramevia.android.rest.entity.SignUpReasons;
import com.dramevia.android.rest.entity.UpdateCreditCard;
import com.dramevia.android.rest.entity.User;
import com.dramevia.android.rest.entity.UserPhone;
import com.dramevia.android.rest.entity.UserUpdate;
import com.dramevia.android.rest.request.CFGsonRequest;
import com.dramevia.android.rest.request.MultiPartRequest;
import com.dramevia.android.rest.retry.AuthRetryPolicyNoRetry;
import com.dramevia.android.rest.retry.SimpleRetryPolicy;
import com.dramevia.android.utils.TimeUtils;
import com.dramevia.android.xmpp.dao.OrderDao;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.squareup.mimecraft.Multipart;
import com.squareup.mimecraft.Part;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no per-request state beyond its two queues, two URL builders and the application
 * reference. Each public method builds a fresh request and returns before any network work
 * happens, so the only way a caller learns the outcome is through the listeners it supplied.
 */
public class RestHelper {

	/**
	 * Template for a multipart part header. String.format(CONTENT_DISPOSITION, EMAIL) yields
	 * form-data; name="email", so the part name of each text field is exactly the constant passed
	 * in.
	 */
	private static final String CONTENT_DISPOSITION = "form-data; name=\"%s\"";
	private static final String PLAIN_TEXT = "text/plain; charset=utf-8";
	/**
	 * Text parts declare UTF-8 plain text with 7bit transfer encoding, while image parts use
	 * TRANSFER_ENCODING_BINARY because their bodies are raw PNG bytes rather than text.
	 */
	private static final String TRANSFER_ENCODING = "7bit";
	private static final String TRANSFER_ENCODING_BINARY = "binary";

	/**
	 * Header name that getAgreement, getPassengerReason and getDriverReason fill with their last
	 * argument; these three are the only calls in this class that give prepareRequest a non-null
	 * header map.
	 */
	public static final String COMPANY_ID_HEADER = "Company-ID";
	/**
	 * Field names used as multipart part names by the signup methods. They are public, so changing
	 * a value changes the field name for every piece of code that sends it.
	 */
	public static final String EMAIL = "email";
	public static final String PASSWORD = "password";
	public static final String PHONE = "phone";
	public static final String CITY_ID = "cityId";
	public static final String COUNTRY_CODE = "countryCode";
	/**
	 * Sign-up parameters
	 */
	public static final String FIRST_NAME = "firstName";
	public static final String LAST_NAME = "lastName";
    public static final String COMPANY_ID = "companyId";
	/**
	 * Dotted names such as car.model are sent verbatim as multipart field names in signupDriver;
	 * its image parts use the same literal strings as CAR_IMAGE and LICENSE_IMAGE.
	 */
	public static final String CAR_MODEL = "car.model";
	public static final String CAR_YEAR = "car.year";
	public static final String CAR_SEATS = "car.seats";
	public static final String CAR_REGNUMBER = "car.registrationNumber";
	public static final String LICENSE_ID = "license.licenseId";
	public static final String PROFILE_IMAGE = "profileImage";
	public static final String CAR_IMAGE = "car.image";
	public static final String LICENSE_IMAGE = "license.image";

    /**
     * Sent only when a social login supplies them; both signup methods skip these parts when the
     * value is null or empty.
     */
    public static final String SOCIAL_PROVIDER = "provider";
	public static final String PROVIDER_USER_ID = "providerUserId";

	/**
	 * Builds URLs under the secure API path. In this class every URL it produces is sent with
	 * isSecureSession true or enqueued directly on mSecureReqQueue.
	 */
	private final RequestParamsBuilder secureMethodUriBuilder;
    /**
     * Builds URLs under the plain API path. Its URLs, like the third-party map and place URLs, are
     * sent with isSecureSession false and so go to mReqQueue.
     */
    private final RequestParamsBuilder methodUriBuilder;

	/**
	 * Queue for plain-path and third-party requests. mSecureReqQueue takes everything built by
	 * secureMethodUriBuilder plus every multipart upload. Both queues come from the constructor
	 * and are not reassigned anywhere in this class.
	 */
	private RequestQueue mReqQueue;
	private RequestQueue mSecureReqQueue;
	/**
	 * Passed to both builder factories and returned by getApplication.
	 */
	private DrameViaApplication application;

	/**
	 * Fallback used by prepareRequest when a caller passes a null error listener. It rethrows the
	 * VolleyError wrapped in a RuntimeException on the thread that delivers responses, so a failed
	 * request without its own error listener ends in an uncaught exception rather than being
	 * ignored.
	 */
	private Response.ErrorListener mDefaultListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			throw new RuntimeException(error);
		}
	};


    /**
     * Both queues must already exist. The constructor stores them and derives the two URL builders
     * from the given paths: apiPath feeds methodUriBuilder and secureApiPath feeds
     * secureMethodUriBuilder. After construction nothing in this class changes either pairing.
     */
    public RestHelper(RequestQueue securedReqQueue, String secureApiPath, RequestQueue reqQueue, String apiPath, DrameViaApplication application) {
		mReqQueue = reqQueue;
		this.application = application;
		mReqQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return false;
			}
		});

		mSecureReqQueue = securedReqQueue;
		mSecureReqQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return false;
			}
		});

		methodUriBuilder = MethodParamsBuilderFactory.createURIBuilder(apiPath, application);
		secureMethodUriBuilder = MethodSecureParamsBuilderFactory.createURIBuilder(secureApiPath, application);
	}

	/**
	 * Sends passenger registration as multipart form data on the secured queue. Seven text parts
	 * are always present, in this order: the two names, email, password, phone, then latitude and
	 * longitude. The profile image, social provider, provider user id and company id parts are
	 * appended after them only when supplied. userLocation must not be null, because its
	 * coordinates are read unconditionally.
	 */
	public void signupPassenger(Object tag, Response.Listener<User> responseListener, Response.ErrorListener errorListener, String firstName,
								String lastName, String email, String password, String phone,
								Bitmap profileImage, Location userLocation, String socialProvider, String socialProviderUserId, String companyId) {
		HashMap<String, String> headers = new HashMap<>();

		// The stream is created even without an image, but it is only written and read when
		// profileImage is non-null. PNG is lossless, so the quality value of 100 does not change
		// the bytes produced.
		ByteArrayOutputStream streamProfile = new ByteArrayOutputStream();
		if (profileImage != null) {
			profileImage.compress(Bitmap.CompressFormat.PNG, 100, streamProfile);
		}

		final Multipart.Builder multipartBodyBuilder = new Multipart.Builder()
				.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, FIRST_NAME)).body(firstName).build())
				.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, LAST_NAME)).body(lastName).build())
				.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, EMAIL)).body(email).build())
				.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, PASSWORD)).body(password).build())
				.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, PHONE)).body(phone).build())
				.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, "currentLocation.latitude"))
						.body(String.valueOf(userLocation.getLatitude())).build())
				.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, "currentLocation.longitude"))
						.body(String.valueOf(userLocation.getLongitude())).build());

		// The image part carries the fixed filename user.png and the field name profileImage,
		// which matches PROFILE_IMAGE; its bytes are whatever compress wrote above.
		if (profileImage != null) {
			multipartBodyBuilder.addPart(
					new Part.Builder().contentType("image/png; name=user.png").contentEncoding(TRANSFER_ENCODING_BINARY).contentDisposition("form-data; name=\"profileImage\"; filename=\"user.png\"")
							.body(streamProfile.toByteArray())
							.build()
			);
		}

		// TextUtils.isEmpty is true for both null and the empty string, so either value omits the
		// part entirely instead of sending an empty field.
		if (!TextUtils.isEmpty(socialProvider)) {
			multipartBodyBuilder.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, SOCIAL_PROVIDER))
					.body(socialProvider).build());
		}

		if (!TextUtils.isEmpty(socialProviderUserId)) {
			multipartBodyBuilder.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, PROVIDER_USER_ID))
					.body(socialProviderUserId).build());
		}

		if (!TextUtils.isEmpty(companyId)) {
			multipartBodyBuilder.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, RestHelper.COMPANY_ID))
					.body(companyId).build());
		}

		// The request is built and enqueued here rather than through prepareRequest. It therefore
		// gets SimpleRetryPolicy explicitly instead of the policy setUpRequestPolicy would pick,
		// and it goes out with an empty header map.
		final Multipart multipartBody = multipartBodyBuilder.build();
		final MultiPartRequest<User> multiPartRequest = new MultiPartRequest<>(secureMethodUriBuilder.signupPassenger(), User.class,
				null, headers, responseListener, errorListener, multipartBody);
		multiPartRequest.setRetryPolicy(new SimpleRetryPolicy());
		addToSecuredQueue(multiPartRequest);
	}

	/**
	 * Driver registration, like signupPassenger but without a location. It adds the city, license
	 * and car fields and up to three PNG image parts (profile, license, car), each added only when
	 * its bitmap is non-null. The request is enqueued inside try, and the finally block then
	 * closes all three streams whether building the body succeeded or threw.
	 */
	public void signupDriver(Object tag, Response.Listener<User> responseListener, Response.ErrorListener errorListener, String firstName,
							 String lastName, String email, String password, String phone,
							 Bitmap profileImage, String licenseId, Bitmap licenseImage, Bitmap carImage, String carModel, String carYear,
							 String carSeats, String carRegNo, String cityId, String socialProvider, String socialProviderUserId, String companyId) {
		HashMap<String, String> headers = new HashMap<>();

		ByteArrayOutputStream streamProfile = new ByteArrayOutputStream();
		if (profileImage != null) {
			profileImage.compress(Bitmap.CompressFormat.PNG, 100, streamProfile);
		}

		ByteArrayOutputStream streamLicense = new ByteArrayOutputStream();
		if (licenseImage != null) {
			licenseImage.compress(Bitmap.CompressFormat.PNG, 100, streamLicense);
		}

		ByteArrayOutputStream streamCar = new ByteArrayOutputStream();
		if (carImage != null) {
			carImage.compress(Bitmap.CompressFormat.PNG, 100, streamCar);
		}

		try {
			// Eleven text parts are always sent, with cityId second after firstName. carYear and
			// carSeats travel here as text parts, unlike updateCarProfile, which sends them as
			// JSON numbers.
			final Multipart.Builder multipartBuilder = new Multipart.Builder()
					.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, FIRST_NAME)).body(firstName).build())
					.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, CITY_ID)).body(cityId).build())
					.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, LAST_NAME)).body(lastName).build())
					.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, EMAIL)).body(email).build())
					.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, PASSWORD)).body(password).build())
					.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, PHONE)).body(phone).build())
					.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, LICENSE_ID)).body(licenseId).build())
					.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, CAR_MODEL)).body(carModel).build())
					.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, CAR_YEAR)).body(carYear).build())
					.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, CAR_SEATS)).body(carSeats).build())
					.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, CAR_REGNUMBER)).body(carRegNo)
							.build());

			if (profileImage != null) {
				multipartBuilder.addPart(
						new Part.Builder().contentType("image/png; name=user.png").contentEncoding(TRANSFER_ENCODING_BINARY).contentDisposition("form-data; name=\"profileImage\"; filename=\"user.png\"")
								.body(streamProfile.toByteArray())
								.build()
				);
			}
			// The license and car images use the part names license.image and car.image, the same
			// strings as LICENSE_IMAGE and CAR_IMAGE, each with its own fixed filename.
			if (licenseImage != null) {
				multipartBuilder.addPart(
						new Part.Builder().contentType("image/png; name=license.png").contentEncoding(TRANSFER_ENCODING_BINARY).contentDisposition("form-data; name=\"license.image\"; filename=\"license.png\"")
								.body(streamLicense.toByteArray())
								.build()
				);
			}
			if (carImage != null) {
				multipartBuilder.addPart(
						new Part.Builder().contentType("image/png; name=car.png").contentEncoding(TRANSFER_ENCODING_BINARY).contentDisposition("form-data; name=\"car.image\"; filename=\"car.png\"")
								.body(streamCar.toByteArray())
								.build()
				);
			}

			// The same empty-check rule as in signupPassenger: optional social and company parts
			// follow the image parts and are left out when null or empty.
			if (!TextUtils.isEmpty(socialProvider)) {
				multipartBuilder.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, SOCIAL_PROVIDER))
						.body(socialProvider).build());
			}

			if (!TextUtils.isEmpty(socialProviderUserId)) {
				multipartBuilder.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, PROVIDER_USER_ID))
						.body(socialProviderUserId).build());
			}

			if (!TextUtils.isEmpty(companyId)) {
				multipartBuilder.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, RestHelper.COMPANY_ID))
						.body(companyId).build());
			}

			final Multipart multipartBody = multipartBuilder.build();
			// Like the passenger signup, this goes straight to the secured queue with
			// SimpleRetryPolicy and an empty header map.
			final MultiPartRequest<User> multiPartRequest = new MultiPartRequest<>(secureMethodUriBuilder.signupDriver(), User.class,
					null, headers, responseListener, errorListener, multipartBody);
			multiPartRequest.setRetryPolicy(new SimpleRetryPolicy());
			addToSecuredQueue(multiPartRequest);
		} finally {
			if (streamCar != null) {
				try {
					streamCar.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (streamLicense != null) {
				try {
					streamLicense.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (streamProfile != null) {
				try {
					streamProfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Posts the credentials, flow and rateLevel as JSON to the secure login URL.
	 * setUpRequestPolicy compares each URL with secureMethodUriBuilder.login(), so this is the one
	 * prepareRequest call that gets SimpleRetryPolicy instead of AuthRetryPolicyNoRetry.
	 */
	public void login(Object tag, Response.Listener<LoginResponse> responseListener, Response.ErrorListener errorListener, String email, String password, Flow flow, double rateLevel) {
		prepareRequest(secureMethodUriBuilder.login(), Request.Method.POST, LoginResponse.class, null, responseListener, errorListener,
				new Gson().toJson(new LoginBody(email, password, flow, rateLevel)), tag, true);
	}

	/**
	 * Registers the device's push registration id, sent with the fixed type GCM, on the plain
	 * queue.
	 */
	public void sendDeviceInfo(Object tag, Response.Listener<Message> responseListener, Response.ErrorListener errorListener, String registerId) {
		prepareRequest(methodUriBuilder.device(), Request.Method.POST, Message.class, null, responseListener, errorListener,
				new Gson().toJson(new DeviceInfoBody("GCM", registerId)), tag, false);
	}

	/**
	 * Serializes the whole SMSConfirmation object as the JSON body and reads back a Message.
	 */
	public void sendSMSConfirmation(Object tag, Response.Listener<Message> responseListener, Response.ErrorListener errorListener, SMSConfirmation smsConfirmation) {
		prepareRequest(methodUriBuilder.sendSMSConfirmation(), Request.Method.POST, Message.class, null, responseListener, errorListener,
				new Gson().toJson(smsConfirmation), tag, false);
	}

	/**
	 * A GET with no body; the reply is parsed into UserPhone.
	 */
	public void getUserPhone(Object tag, Response.Listener<UserPhone> responseListener, Response.ErrorListener errorListener) {
		prepareRequest(methodUriBuilder.getUserPhone(), Request.Method.GET, UserPhone.class, null, responseListener, errorListener,
				null, tag, false);
	}

	/**
	 * Uses the same URL as getUserPhone; only the HTTP method (PUT) and the JSON body differ, so
	 * the two calls stay tied to one endpoint.
	 */
	public void putUserPhone(Object tag, Response.Listener<Message> responseListener, Response.ErrorListener errorListener, UserPhone userPhone) {
		prepareRequest(methodUriBuilder.getUserPhone(), Request.Method.PUT, Message.class, null, responseListener, errorListener,
				new Gson().toJson(userPhone), tag, false);
	}

	/**
	 * Asks the backend for a confirmation code with a plain GET and no body.
	 */
	public void requestSMSConfirmationCode(Object tag, Response.Listener<Message> responseListener, Response.ErrorListener errorListener) {
		prepareRequest(methodUriBuilder.requestSMSConfirmationCode(), Request.Method.GET, Message.class, null, responseListener, errorListener,
				null, tag, false);
	}

	/**
	 * The success listener is typed to CFErrorResponse, so the body of a successful response is
	 * parsed into that type rather than into Message.
	 */
	public void getOnline(Object tag, Response.Listener<CFErrorResponse> responseListener, Response.ErrorListener errorListener) {
		prepareRequest(methodUriBuilder.getOnline(), Request.Method.GET, CFErrorResponse.class, null, responseListener, errorListener,
				null, tag, false);
	}

	public void getOffline(Object tag, Response.Listener<Message> responseListener, Response.ErrorListener errorListener) {
		prepareRequest(methodUriBuilder.getOffline(), Request.Method.GET, Message.class, null, responseListener, errorListener,
				null, tag, false);
	}

	/**
	 * A POST with no body; prepareRequest passes the null body straight to setBody.
	 */
	public void getLoginFailed(Object tag, Response.Listener<Message> responseListener, Response.ErrorListener errorListener) {
		prepareRequest(methodUriBuilder.loginFailed(), Request.Method.POST, Message.class, null, responseListener, errorListener,
				null, tag, false);
	}

	/**
	 * A GET with no body on the plain queue; the reply is parsed into Message.
	 */
	public void logout(Object tag, Response.Listener<Message> responseListener, Response.ErrorListener errorListener) {
		prepareRequest(methodUriBuilder.logout(), Request.Method.GET, Message.class, null, responseListener, errorListener,
				null, tag, false);
	}

	/**
	 * Only the id of deleteUser is used: it is converted to a string and placed in the URL, and
	 * the DELETE has no body.
	 */
	public void deleteUser(Object tag, Response.Listener<Message> responseListener, Response.ErrorListener errorListener, DeleteUser deleteUser) {
		prepareRequest(methodUriBuilder.deleteUser(String.valueOf(deleteUser.getId())), Request.Method.DELETE, Message.class, null, responseListener, errorListener,
				null, tag, false);
	}

	/**
	 * Reuses DeleteUser only as a holder for the id placed in the path of the DELETE.
	 */
	public void deletePrefAddress(Object tag, Response.Listener<Message> responseListener, Response.ErrorListener errorListener, DeleteUser deleteUser) {
		prepareRequest(methodUriBuilder.deletePrefAddressForId(String.valueOf(deleteUser.getId())), Request.Method.DELETE, Message.class, null, responseListener, errorListener,
				null, tag, false);
	}

	/**
	 * Reads the server time wrapped in a Message; the request has no body.
	 */
	public void getServerTime(Object tag, Response.Listener<Message> responseListener, Response.ErrorListener errorListener) {
		prepareRequest(methodUriBuilder.getServerTime(), Request.Method.GET, Message.class, null, responseListener, errorListener,
				null, tag, false);
	}

	/**
	 * Same pattern as deletePrefAddress, with the id going to the preferred-driver path.
	 */
	public void deletePrefDriver(Object object, Response.Listener<Message> responseListener, Response.ErrorListener errorListener, DeleteUser deleteUser) {
		prepareRequest(methodUriBuilder.deletePrefDriverForId(String.valueOf(deleteUser.getId())), Request.Method.DELETE, Message.class, null, responseListener, errorListener,
				null, object, false);
	}

	/**
	 * Reads the profile from the secure URL on the secured queue.
	 */
	public void getProfile(Object tag, Response.Listener<Profile> responseListener, Response.ErrorListener errorListener) {
		prepareRequest(secureMethodUriBuilder.getProfile(), Request.Method.GET, Profile.class, null, responseListener, errorListener, null, tag, true);
	}

	/**
	 * The numeric id is handed to the builder as an int, and the GET carries no body.
	 */
	public void getDriverCoordinatesForId(Object tag, Response.Listener<DriverCoordinate> responseListener, Response.ErrorListener errorListener, int id) {
		prepareRequest(methodUriBuilder.getDriverCoordinatesForId(id), Request.Method.GET, DriverCoordinate.class, null, responseListener, errorListener, null, tag, false);
	}

	/**
	 * A Class object cannot describe ArrayList<FaqGroup> because of type erasure, so an anonymous
	 * TypeToken subclass captures the full generic type, and the Type overload of prepareRequest
	 * is used with a null Class.
	 */
	public void getFaqGroup(Object tag, Response.Listener<ArrayList<FaqGroup>> responseListener, Response.ErrorListener errorListener) {
		Type type = new TypeToken<ArrayList<FaqGroup>>() {}.getType();
		prepareRequest(methodUriBuilder.getFaqGroup(), Request.Method.GET, null, type, null, responseListener, errorListener, null, tag, false);
	}

	/**
	 * Same TypeToken approach for the list of entries of one group, with the group id placed in
	 * the URL.
	 */
	public void getFaqGroupById(Object tag, Response.Listener<ArrayList<FaqGroupById>> responseListener, Response.ErrorListener errorListener, int id) {
		Type type = new TypeToken<ArrayList<FaqGroupById>>() {}.getType();
		prepareRequest(methodUriBuilder.getFaqGroupById(id), Request.Method.GET, null, type, null, responseListener, errorListener, null, tag, false);
	}

	/**
	 * Same TypeToken approach, here parsing the reply into ArrayList<Info>.
	 */
	public void getInfo(Object tag, Response.Listener<ArrayList<Info>> responseListener, Response.ErrorListener errorListener) {
		Type type = new TypeToken<ArrayList<Info>>() {}.getType();
		prepareRequest(methodUriBuilder.getInfo(), Request.Method.GET, null, type, null, responseListener, errorListener, null, tag, false);
	}

	/**
	 * Reads the legal text into Legal on the plain queue.
	 */
	public void getLegal(Object tag, Response.Listener<Legal> responseListener, Response.ErrorListener errorListener) {
		prepareRequest(methodUriBuilder.getLegal(), Request.Method.GET, Legal.class, null, responseListener, errorListener, null, tag, false);
	}

	/**
	 * Parses the payment response into Legal, the same type getLegal uses.
	 */
	public void getPayment(Object tag, Response.Listener<Legal> responseListener, Response.ErrorListener errorListener) {
		prepareRequest(methodUriBuilder.getPayment(), Request.Method.GET, Legal.class, null, responseListener, errorListener, null, tag, false);
	}

	/**
	 * Requests the reply with String.class as the response type, so the listener receives a
	 * String.
	 */
	public void getRateHtml(Object tag, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
		prepareRequest(methodUriBuilder.getHtmlRate(), Request.Method.GET, String.class, null, responseListener, errorListener, null, tag, false);
	}

	/**
	 * Same as getRateHtml, with the id selecting the page through the builder.
	 */
	public void getRateHtmlById(Object tag, Response.Listener<String> responseListener, Response.ErrorListener errorListener, int id) {
		prepareRequest(methodUriBuilder.getHtmlRateById(id), Request.Method.GET, String.class, null, responseListener, errorListener, null,
				tag, false);
	}

	/**
	 * Sends the new email together with the password as JSON to the secure URL and receives the
	 * updated Profile.
	 */
	public void changeEmail(Object tag, Response.Listener<Profile> responseListener,
							Response.ErrorListener errorListener, String newEmail, String password) {
		prepareRequest(secureMethodUriBuilder.changeEmail(), Request.Method.POST, Profile.class, null, responseListener, errorListener,
				new Gson().toJson(new ChangeEmail(newEmail, password)),
				tag, true);
	}

	public void forgotPassword(Object tag, Response.Listener<Message> responseListener,
							   Response.ErrorListener errorListener, String email) {
		// JsonObject escapes the email when serialized, so quotes or backslashes in it cannot
		// break the JSON; the body is {"email":...}.
		JsonObject body = new JsonObject();
		body.addProperty("email", email);
		prepareRequest(secureMethodUriBuilder.postForgotPassword(), Request.Method.POST, Message.class, null, responseListener, errorListener,
				body.toString(),
				tag, true);
	}

	/**
	 * Goes through the plain URL builder and the plain queue, unlike changeEmail, which uses the
	 * secure ones.
	 */
	public void changePassword(Object tag, Response.Listener<Message> responseListener,
							   Response.ErrorListener errorListener, String oldPassword,
							   String newPassword, String confirmPassword) {
		prepareRequest(methodUriBuilder.changePassword(), Request.Method.POST, Message.class, null, responseListener, errorListener,
				new Gson().toJson(new ChangePassword(oldPassword, newPassword, confirmPassword)),
				tag, false);
	}

	/**
	 * Serializes the whole UserUpdate and receives the resulting Profile.
	 */
	public void updateProfile(Object tag, Response.Listener<Profile> responseListener, Response.ErrorListener errorListener, UserUpdate user) {
		prepareRequest(secureMethodUriBuilder.updateProfile(), Request.Method.POST, Profile.class, null, responseListener, errorListener,
				new Gson().toJson(user), tag, true);
	}

	/**
	 * Posts the SendOrder as JSON; the parsed OrderDao reaches responseListener.
	 */
	public void sendOrder(Object tag, Response.Listener<OrderDao> responseListener, Response.ErrorListener errorListener, SendOrder order) {
		prepareRequest(secureMethodUriBuilder.sendOrder(), Request.Method.POST, OrderDao.class, null, responseListener, errorListener,
				new Gson().toJson(order), tag, true);
	}

	/**
	 * The array class LatestOrder[].class lets Gson parse a JSON array without a TypeToken, so the
	 * listener receives a plain array.
	 */
	public void getLatestOrders(Object tag, Response.Listener<LatestOrder[]> responseListener, Response.ErrorListener errorListener) {
		prepareRequest(secureMethodUriBuilder.getLatestOrders(), Request.Method.GET, LatestOrder[].class, null, responseListener, errorListener, null, tag, true);
	}

	/**
	 * Posts the PaymentDao to the plain payment URL and reads back a PaymentTransactionDao.
	 */
	public void sendPayment(Object tag, Response.Listener<PaymentTransactionDao> responseListener,
							   Response.ErrorListener errorListener, PaymentDao payment) {
		prepareRequest(methodUriBuilder.postPayment(), Request.Method.POST, PaymentTransactionDao.class, null, responseListener, errorListener,
				new Gson().toJson(payment),
				tag, false);
	}

	/**
	 * Built with JsonObject so the free-text reason is escaped. For orderId 7 and reason ok the
	 * body is {"orderId":7,"comment":"ok"}.
	 */
	public void cancelOrder(Object tag, Response.Listener<Message> responseListener, Response.ErrorListener errorListener, int orderId, String reason) {
		JsonObject body = new JsonObject();
		body.addProperty("orderId", orderId);
		body.addProperty("comment", reason);
		prepareRequest(secureMethodUriBuilder.cancelOrder(), Request.Method.POST, Message.class, null, responseListener, errorListener,
				body.toString(), tag, true);
	}

	/**
	 * The body is concatenated by hand, which works because orderId is an int and needs no
	 * escaping; 42 gives { "orderId" : 42 }.
	 */
	public void acceptOrder(Object tag, Response.Listener<Message> responseListener, Response.ErrorListener errorListener, int orderId) {
		prepareRequest(secureMethodUriBuilder.acceptOrder(), Request.Method.POST, Message.class, null, responseListener, errorListener,
				"{ \"orderId\" : " + orderId + " }", tag, true);
	}

	/**
	 * Same hand-built body shape as acceptOrder, sent to the car-arrived URL.
	 */
	public void carArrived(Object tag, Response.Listener<Message> responseListener, Response.ErrorListener errorListener, int orderId) {
		prepareRequest(secureMethodUriBuilder.carArrived(), Request.Method.POST, Message.class, null, responseListener, errorListener,
				"{ \"orderId\" : " + orderId + " }", tag, true);
	}

	/**
	 * OrderCompletedListener is passed as both the success and the error listener, so it must
	 * implement both interfaces, and a failure never falls through to mDefaultListener.
	 */
	public void orderCompleted(Object tag, OrderCompletedListener responseListener, CompletedOrder completedOrder) {
		prepareRequest(secureMethodUriBuilder.orderCompleted(), Request.Method.POST, Message.class, null, responseListener, responseListener,
				new Gson().toJson(completedOrder), tag, true);
	}

	/**
	 * Serializes the whole Rating object as the feedback body.
	 */
	public void orderFeedbak(Object tag, Response.Listener<Message> responseListener, Response.ErrorListener errorListener, Rating ratingFeedback) {
		prepareRequest(secureMethodUriBuilder.ordersFeedback(), Request.Method.POST, Message.class, null, responseListener, errorListener,
				new Gson().toJson(ratingFeedback), tag, true);
	}

	/**
	 * The four corner coordinates are converted to strings for the builder. The reply is parsed
	 * into ArrayList<DriverNearby> through a TypeToken, which the List-typed listener accepts.
	 */
	public void getNearbyDrivers(Object tag, Response.Listener<List<DriverNearby>> responseListener, Response.ErrorListener errorListener, double tlLat, double tlLon, double brLat, double brLon) {
		Type type = new TypeToken<ArrayList<DriverNearby>>() {}.getType();
		prepareRequest(methodUriBuilder.getNearbyDrivers(String.valueOf(tlLat), String.valueOf(tlLon),
				String.valueOf(brLat), String.valueOf(brLon)), Request.Method.GET, null, type, null,
				responseListener, errorListener, null, tag, false);
	}

	/**
	 * Wraps lat and lon in Coordinates inside a DriverCoordinate, together with the in-order flag
	 * and the rate, and sends it on the plain queue.
	 */
	public void setDriverCoordinate(Object tag, Response.Listener<Message> responseListener, Response.ErrorListener errorListener, double lat, double lon, boolean isInOrder, float driverRate) {
		prepareRequest(methodUriBuilder.setDriverCoordinates(), Request.Method.POST, Message.class, null, responseListener, errorListener,
				new Gson().toJson(new DriverCoordinate(new Coordinates(lat, lon), isInOrder, driverRate)), tag, false);
	}

	/**
	 * The rate's id selects the URL, while the whole DriverRate is also sent as the body.
	 */
	public void setRestriction(Object tag, Response.Listener<Restriction> responseListener, Response.ErrorListener errorListener, DriverRate driverRate) {
		prepareRequest(secureMethodUriBuilder.setRestriction(driverRate.getId()), Request.Method.POST, Restriction.class, null, responseListener, errorListener,
				new Gson().toJson(driverRate), tag, true);
	}

	public void setPrefAddress(Object tag, Response.Listener<PrefAddress> responseListener,
							   Response.ErrorListener errorListener, PrefAddress prefAddress) {
		// Posts the PrefAddress and receives the stored PrefAddress back.
		prepareRequest(methodUriBuilder.postPrefAddress(), Request.Method.POST, PrefAddress.class, null, responseListener, errorListener,
				new Gson().toJson(prefAddress),
				tag, false);
	}

	public void setPrefDriver(Object tag, Response.Listener<PrefDriver> responseListener,
							  Response.ErrorListener errorListener, PrefDriver prefDriver) {
		// Same pattern for PrefDriver on the plain queue.
		prepareRequest(methodUriBuilder.postPrefDriver(), Request.Method.POST, PrefDriver.class, null, responseListener, errorListener,
				new Gson().toJson(prefDriver),
				tag, false);
	}

	/*
		Remote third-party service functions
	 */
	private static final String GOOGLE_APIS = System.getProperty("google.apis.url", "https://maps.googleapis.com");
	/**
	 * Base URLs read once at class load from system properties, with the public endpoints as
	 * fallback. Setting google.apis.url or foursquare.api.url before this class loads redirects
	 * every map, place and venue request built below.
	 */
	private static final String FOURSQUARE_API = System.getProperty("foursquare.api.url", "https://api.foursquare.com");

	/**
	 * The language code is joined into the format string before formatting, then %s turns each
	 * double into text through Double.toString, so the separator is always a dot. For example, lat
	 * 48.85 and lon 2.35 give latlng=48.85,2.35 whatever the device locale.
	 */
	public void reverseGeocode(Object tag, Response.Listener<ReverseGeocodeResponse> responseListener, Response.ErrorListener errorListener, double lat, double lon) {
		String query = String.format(GOOGLE_APIS + "/maps/api/geocode/json?latlng=%s,%s&sensor=true&language="
				+ Locale.getDefault().getLanguage(), lat, lon);
		prepareRequest(query, Request.Method.GET, ReverseGeocodeResponse.class, null, responseListener, errorListener, null, tag, false);
	}

	/**
	 * The search text is URL-encoded before it replaces %s, so spaces become + and & becomes %26
	 * and cannot split the query string.
	 */
	public void findAddresses(Object tag, Response.Listener<GooglePlaceAutoComplete> responseListener, Response.ErrorListener errorListener, String searchQuery, String cityCountryIso) {
		String query = null;
		try {
			query = GOOGLE_APIS + "/maps/api/place/autocomplete/json?input=%s&types=geocode&language="
					+ Locale.getDefault().getLanguage() + "&sensor=true&key=YOUR_GOOGLE_API_KEY";

			// UTF-8 must be supported by every Java platform, so the catch is not expected to run;
			// if it did, query would keep the unfilled template.
			query = String.format(query, URLEncoder.encode(searchQuery, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		prepareRequest(query, Request.Method.GET, GooglePlaceAutoComplete.class, null, responseListener, errorListener, null, tag, false);
	}


	/**
	 * Builds the Foursquare suggestcompletion URL and parses the reply into
	 * FoursquareSuggestCompletion on the plain queue.
	 */
	public void findPlaces(String tag, Response.Listener<FoursquareSuggestCompletion> listener, Response.ErrorListener errorListener, String searchQuery, String coordinates) {
		String query = createFoursquareUrl(searchQuery, coordinates);
		prepareRequest(query, Request.Method.GET, FoursquareSuggestCompletion.class, null, listener, errorListener, null, tag, false);
	}

	/**
	 * Every name=value pair ends with & except radius, so radius must stay last in the
	 * concatenation below. coordinates goes in unencoded and must already be in the form the
	 * service expects, while searchQuery is URL-encoded. The v value comes from the current time
	 * through TimeUtils. limit is fixed at 5 and radius at 1000.
	 */
	private String createFoursquareUrl(String searchQuery, String coordinates) {
		String client_id = "client_id=" + String.format("%s&", "YOUR_FOURSQUARE_CLIENT_ID");
		String client_secret = "client_secret=" + String.format("%s&", "YOUR_FOURSQUARE_CLIENT_SECRET");
		String client_version = "v=" + String.format("%s&", TimeUtils.formatFoursquareDate(System.currentTimeMillis()));
		String client_coordinates = "ll=" + String.format("%s&", coordinates);
		String client_search_query = null;
		try {
			client_search_query = "query=" + String.format("%s&", URLEncoder.encode(searchQuery, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String client_limit = "limit=" + String.format("%s&", "5");
		String client_radius = "radius=" + String.format("%s", "1000");
		
		return FOURSQUARE_API + "/v2/venues/suggestcompletion?" + client_id + client_secret
				+ client_version + client_coordinates + client_search_query + client_limit + client_radius;
	}

	/**
	 * Looks up place details by the given reference string, URL-encoded into the query in the same
	 * way as findAddresses.
	 */
	public void geoPlaceCoordinates(Object tag, Response.Listener<PlacesResponse> responseListener, Response.ErrorListener errorListener, String placesId) {
		String query = null;
		try {
			query = GOOGLE_APIS + "/maps/api/place/details/json?reference=%s&sensor=true&key=YOUR_GOOGLE_API_KEY";
			query = String.format(query, URLEncoder.encode(placesId, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		prepareRequest(query, Request.Method.GET, PlacesResponse.class, null, responseListener, errorListener, null, tag, false);
	}

	/**
	 * The coordinates are concatenated directly. String concatenation of a double uses
	 * Double.toString, so the output has a dot separator, for example origin=52.52,13.405. Metric
	 * units and driving mode are fixed.
	 */
	public void getRoute(Object tag, Response.Listener<RouteResponse> responseListener, Response.ErrorListener errorListener, LatLng fromMarker, LatLng toMarker) {
		String url = GOOGLE_APIS + "/maps/api/directions/json?origin=" +
				fromMarker.latitude + "," + fromMarker.longitude +
				"&destination=" + toMarker.latitude + "," + toMarker.longitude +
				"&sensor=false&units=metric&mode=driving";

		prepareRequest(url, Request.Method.GET, RouteResponse.class, null, responseListener, errorListener, null, tag, false);
	}

	/**
	 * Posts the card model as JSON on the secured queue and reads back a Message.
	 */
	public void addCreditCard(Object tag, Response.Listener<Message> responseListener, Response.ErrorListener errorListener, CreditCardModel creditCard) {
		prepareRequest(secureMethodUriBuilder.addCreditCard(), Request.Method.POST, Message.class, null, responseListener, errorListener,
				new Gson().toJson(creditCard), tag, true);
	}

	/**
	 * Sends the HistoryToPost object as the JSON body of a POST and reads back OrdersHistoryDao.
	 * getPaymentHistory does the same against a plain URL.
	 */
	public void getOrderHistory(Object tag, Response.Listener<OrdersHistoryDao> responseListener, Response.ErrorListener errorListener, HistoryToPost lastOrderId) {
		prepareRequest(secureMethodUriBuilder.getOrderHistory(), Request.Method.POST, OrdersHistoryDao.class, null, responseListener, errorListener,
				new Gson().toJson(lastOrderId), tag, true);
	}

	/**
	 * Same body type as getOrderHistory, but on the plain builder and queue, parsed into
	 * PaymentHistoryDao.
	 */
	public void getPaymentHistory(Object tag, Response.Listener<PaymentHistoryDao> responseListener, Response.ErrorListener errorListener, HistoryToPost lastOrderId) {
		prepareRequest(methodUriBuilder.getPaymentHistory(), Request.Method.POST, PaymentHistoryDao.class, null, responseListener, errorListener,
				new Gson().toJson(lastOrderId), tag, false);
	}

	/**
	 * Copies the LatLng into the Coordinates entity, so the JSON body uses the fields of
	 * Coordinates rather than those of the maps class.
	 */
	public void findCarsNearby(Object tag, Response.Listener<CarsNearby> listener, Response.ErrorListener errorListener, LatLng latLng) {
		Coordinates coordinates = new Coordinates(latLng.latitude, latLng.longitude);
		prepareRequest(methodUriBuilder.findCarsNearby(), Request.Method.POST, CarsNearby.class, null, listener, errorListener,
				new Gson().toJson(coordinates), tag, false);
	}

	/**
	 * Posts the CarsRatesInput and parses a JSON array straight into CarTypeRates[].
	 */
	public void getCarsRates(Object tag, Response.Listener<CarTypeRates[]> responseListener, Response.ErrorListener errorListener, CarsRatesInput carsRatesInput) {
		prepareRequest(methodUriBuilder.getCarsRates(), Request.Method.POST, CarTypeRates[].class, null, responseListener, errorListener,
				new Gson().toJson(carsRatesInput), tag, false);
	}

	/**
	 * Posts the point as Coordinates and parses the reply as ArrayList<CarRates> through a
	 * TypeToken.
	 */
	public void getRateForCalculation(Object tag, Response.Listener<ArrayList<CarRates>> responseListener, Response.ErrorListener errorListener, double lat, double lon) {
		Type type = new TypeToken<ArrayList<CarRates>>() {}.getType();
		prepareRequest(methodUriBuilder.setRateForCalculation(), Request.Method.POST, null, type, null, responseListener, errorListener,
				new Gson().toJson(new Coordinates(lat, lon)), tag, false);
	}

	/**
	 * The card token selects the URL, and only the expiry month and year go in the PUT body.
	 */
	public void updateCreditCard(Object tag, Response.Listener<Message> responseListener, Response.ErrorListener errorListener, String token, String expMonth, String expYear) {
		prepareRequest(secureMethodUriBuilder.updateCardInfo(token), Request.Method.PUT, Message.class, null, responseListener, errorListener,
				new Gson().toJson(new UpdateCreditCard(expMonth, expYear)), tag, true);
	}

	/**
	 * A GET keyed by the token in the URL; the reply is parsed into CreditCardModel.
	 */
	public void getCreditCard(Object tag, Response.Listener<CreditCardModel> responseListener, Response.ErrorListener errorListener, String token) {
		prepareRequest(secureMethodUriBuilder.getCreditCard(token), Request.Method.GET, CreditCardModel.class, null, responseListener, errorListener,
				null, tag, true);
	}

	/**
	 * A PUT with no body; the card id in the URL is the whole request.
	 */
	public void putCardDefault(Object tag, Response.Listener<Message> responseListener, Response.ErrorListener errorListener, String cardId) {
		prepareRequest(secureMethodUriBuilder.putCardDefault(cardId), Request.Method.PUT, Message.class, null, responseListener, errorListener,
				null, tag, true);
	}

	/**
	 * The order id goes into the URL, and the reply is parsed directly into a Tip array.
	 */
	public void getTips(Object tag, Response.Listener<Tip[]> responseListener, Response.ErrorListener errorListener, String orderId) {
		prepareRequest(secureMethodUriBuilder.getTips(orderId), Request.Method.GET, Tip[].class, null, responseListener, errorListener,
				null, tag, true);
	}

	/**
	 * Sends the CardToken as JSON and takes the reply as a String.
	 */
	public void payTips(Object tag, Response.Listener<String> responseListener, Response.ErrorListener errorListener, String tipId, CardToken cardToken) {
		prepareRequest(secureMethodUriBuilder.payTips(tipId), Request.Method.POST, String.class, null, responseListener, errorListener,
				new Gson().toJson(cardToken), tag, true);
	}

	/**
	 * A DELETE keyed by the token; the reply is parsed as CreditCardModel.
	 */
	public void deleteCreditCard(Object tag, Response.Listener<CreditCardModel> responseListener, Response.ErrorListener errorListener, String token) {
		prepareRequest(secureMethodUriBuilder.deleteCreditCard(token), Request.Method.DELETE, CreditCardModel.class, null, responseListener, errorListener,
				null, tag, true);
	}

	/**
	 * The country code and company id are read from cityList and passed to the builder; the list
	 * is parsed through a TypeToken.
	 */
	public void getListCity(Object tag, Response.Listener<ArrayList<Cities>> responseListener, Response.ErrorListener errorListener, CityList cityList) {
		Type type = new TypeToken<ArrayList<Cities>>() {}.getType();
		prepareRequest(methodUriBuilder.getCity(cityList.getCountryCode(), cityList.getCompanyId()), Request.Method.GET, null, type, null,
				responseListener, errorListener, null, tag, false);
	}

	/**
	 * Reads one Restriction for the given rate id from the secure URL.
	 */
	public void getRestriction(Object tag, Response.Listener<Restriction> responseListener, Response.ErrorListener errorListener, String rateId) {
		prepareRequest(secureMethodUriBuilder.getRestriction(rateId), Request.Method.GET, Restriction.class, null, responseListener, errorListener,
				null, tag, true);
	}

	/**
	 * Same URL, method and response type as getRestriction; only the listener type differs, so
	 * RateIndicatorListener must be a Response.Listener<Restriction> for this call to compile.
	 */
	public void getRate(Object tag, RateIndicatorListener responseListener, Response.ErrorListener errorListener, String rateId) {
		prepareRequest(secureMethodUriBuilder.getRestriction(rateId), Request.Method.GET, Restriction.class, null, responseListener, errorListener,
				null, tag, true);
	}


	/**
	 * Reads the balance from the secure URL with no body.
	 */
	public void getBalance(Object tag, Response.Listener<Balance> responseListener, Response.ErrorListener errorListener) {
		prepareRequest(secureMethodUriBuilder.getBalance(), Request.Method.GET, Balance.class, null, responseListener, errorListener,
				null, tag, true);
	}

	/**
	 * The two overloads differ only in listener type. Each passes the same object as the success
	 * and the error listener, so the callback class must implement both Volley interfaces for
	 * OrderContainer.
	 */
	public void getOrderContainer(Object tag, RestoreOrderContainerCallback listener, String orderId) {
		prepareRequest(secureMethodUriBuilder.getOrderContainer(orderId), Request.Method.GET, OrderContainer.class, null, listener, listener,
				null, tag, true);
	}

	public void getOrderContainer(Object tag, SearchingOrderStatusListener listener, String orderId) {
		prepareRequest(secureMethodUriBuilder.getOrderContainer(orderId), Request.Method.GET, OrderContainer.class, null, listener, listener,
				null, tag, true);
	}

	/**
	 * The list of saved cards is parsed through a TypeToken on the secured queue.
	 */
	public void getAllCreditCards(Object tag, Response.Listener<List<CreditCardModel>> responseListener, Response.ErrorListener errorListener) {
		Type type = new TypeToken<ArrayList<CreditCardModel>>() {}.getType();
		prepareRequest(secureMethodUriBuilder.getAllCreditCards(), Request.Method.GET, null, type, null, responseListener, errorListener, null, tag, true);
	}

	/**
	 * Reads every DriverRate from the secure rate URL; setRestriction and getRestriction instead
	 * address a single rate by its id.
	 */
	public void getRateForDriver(Object tag, Response.Listener<ArrayList<DriverRate>> responseListener, Response.ErrorListener errorListener) {
		Type type = new TypeToken<ArrayList<DriverRate>>() {}.getType();
		prepareRequest(secureMethodUriBuilder.getRate(), Request.Method.GET, null, type, null, responseListener, errorListener, null, tag, true);
	}

	/**
	 * Plain-queue list read parsed through a TypeToken, mirroring setPrefAddress and
	 * deletePrefAddress.
	 */
	public void getAllPrefAddress(Object tag, Response.Listener<List<PrefAddress>> responseListener, Response.ErrorListener errorListener) {
		Type type = new TypeToken<ArrayList<PrefAddress>>() {}.getType();
		prepareRequest(methodUriBuilder.getPrefAddress(), Request.Method.GET, null, type, null, responseListener, errorListener, null, tag, false);
	}

	/**
	 * Same pattern as getAllPrefAddress for preferred drivers.
	 */
	public void getAllPrefDriver(Object tag, Response.Listener<List<PrefDriver>> responseListener, Response.ErrorListener errorListener) {
		Type type = new TypeToken<ArrayList<PrefDriver>>() {}.getType();
		prepareRequest(methodUriBuilder.getPrefDriver(), Request.Method.GET, null, type, null, responseListener, errorListener, null, tag, false);
	}

	public void getAgreement(final String tag, final Response.Listener<Legal> responseListener,
							 final ErrorListenerCF errorListener, final String orderId) {
		// Puts the orderId argument into the Company-ID header. The URL carries no parameter, so
		// the header is the only thing that varies per call.
		final HashMap<String, String> headers = new HashMap<>();
		headers.put(COMPANY_ID_HEADER, orderId);
		prepareRequest(methodUriBuilder.getAgreement(), Request.Method.GET, Legal.class, headers, responseListener, errorListener,
				null, tag, false);
	}

	public void getPassengerReason(final String tag, final Response.Listener<SignUpReasons[]> responseListener,
								   final ErrorListenerCF errorListener, final String orderId) {
		// Same header pattern as getAgreement; the reply is parsed as a SignUpReasons array.
		final HashMap<String, String> headers = new HashMap<>();
		headers.put(COMPANY_ID_HEADER, orderId);
		prepareRequest(methodUriBuilder.getPassengerReason(), Request.Method.GET, SignUpReasons[].class, headers, responseListener, errorListener,
				null, tag, false);
	}

	public void getDriverReason(final String tag, final Response.Listener<SignUpReasons[]> responseListener,
								final ErrorListenerCF errorListener, final String orderId) {
		// Same as getPassengerReason, against the driver-reason URL.
		final HashMap<String, String> headers = new HashMap<>();
		headers.put(COMPANY_ID_HEADER, orderId);
		prepareRequest(methodUriBuilder.getDriverReason(), Request.Method.GET, SignUpReasons[].class, headers, responseListener, errorListener,
				null, tag, false);
	}

	/**
	 * Shorthand for callers with a concrete response Class; it passes a null Type so the full
	 * overload receives only the Class.
	 */
	private <T> void prepareRequest(String url, int method, Class<T> responseClazz, Map<String, String> headers, Response.Listener<T> requestCompleteListener, Response.ErrorListener errorListener, String body, Object tag, boolean isSecureSession) {
		prepareRequest(url, method, responseClazz, null, headers, requestCompleteListener, errorListener, body, tag, isSecureSession);
	}

	/**
	 * Central path for every non-multipart request. Missing headers become an empty map and a
	 * missing error listener becomes mDefaultListener, so CFGsonRequest always gets non-null
	 * values for both. The body may be null, as for GET, DELETE and a few POST calls. Caching is
	 * turned off so every call reaches the network. The tag set here is what cancelQueue later
	 * matches.
	 */
	private <T> void prepareRequest(String url, int method, Class<T> responseClazz, Type type, Map<String, String> headers, Response.Listener<T> requestCompleteListener, Response.ErrorListener errorListener, String body, Object tag, boolean isSecureSession) {
		if (headers == null) {
			headers = new HashMap<String, String>();
		}

		final CFGsonRequest<T> request = new CFGsonRequest<>(url, method, responseClazz, type, headers, requestCompleteListener, errorListener != null ? errorListener : mDefaultListener);
		request.setBody(body);
		request.setTag(tag);
		request.setShouldCache(false);
		// The flag chosen by each caller decides the queue, and the same value is handed to
		// setUpRequestPolicy as the policy's secure flag.
		if (isSecureSession) {
			addToSecuredQueue(setUpRequestPolicy(request, url, true));
		} else {
			addToQueue(setUpRequestPolicy(request, url, false));
		}
	}

	/**
	 * Every request except login gets a new AuthRetryPolicyNoRetry that holds this helper, the
	 * request itself and the caller's secure flag. The login URL, recognized by string equality
	 * with secureMethodUriBuilder.login(), gets SimpleRetryPolicy. A fresh policy object is made
	 * per request, so no retry state is shared between requests.
	 */
	private <T> CFGsonRequest<T> setUpRequestPolicy(CFGsonRequest<T> request, String url, boolean isSigninReq) {
		if (!secureMethodUriBuilder.login().equals(url)) {
			AuthRetryPolicyNoRetry policy = new AuthRetryPolicyNoRetry(this);
			policy.setRequest(request);
			policy.setSecureRequest(isSigninReq);
			request.setRetryPolicy(policy);
		} else {
			request.setRetryPolicy(new SimpleRetryPolicy());
		}

		return request;
	}

	/**
	 * Public so other code can enqueue requests it built itself; nothing here sets a retry policy,
	 * tag or cache flag on them.
	 */
	public void addToQueue(Request request) {
		mReqQueue.add(request);
	}

	/**
	 * Public counterpart for the secured queue, also used directly by the multipart methods in
	 * this class.
	 */
	public void addToSecuredQueue(Request request) {
		mSecureReqQueue.add(request);
	}

	/**
	 * Uploads a single PNG part named profileImage on the secured queue. image must be non-null,
	 * since compress is called on it before any check. No retry policy is set here, unlike the
	 * signup uploads.
	 */
	public void updatePhotoProfile(Object tag, Response.Listener<Profile> responseListener, Response.ErrorListener errorListener, Bitmap image) {
		HashMap<String, String> headers = new HashMap<>();

		ByteArrayOutputStream streamProfile = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, streamProfile);

		try {
			Multipart m = new Multipart.Builder().addPart(new Part.Builder().contentType("image/png; name=user.png").contentEncoding(TRANSFER_ENCODING_BINARY).contentDisposition("form-data; name=\"profileImage\"; filename=\"user.png\"")
					.body(streamProfile.toByteArray()).build()).build();

			final MultiPartRequest<Profile> multiPartRequest = new MultiPartRequest<>(secureMethodUriBuilder.updatePhotoProfile(), Profile.class,
					null, headers, responseListener, errorListener, m);
			addToSecuredQueue(multiPartRequest);
		} finally {
			if (streamProfile != null) {
				try {
					streamProfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Unlike the other two image updates, a null image is ignored: no request is sent and neither
	 * listener is called. The part is named image, not car.image as in signupDriver.
	 */
	public void updateCarImage(Object tag, Response.Listener<Car> carPhotoUpdateListener, Response.ErrorListener errorListener, Bitmap image) {
		if (image != null) {
			HashMap<String, String> headers = new HashMap<>();

			ByteArrayOutputStream streamProfile = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.PNG, 100, streamProfile);

			try {
				Multipart m = new Multipart.Builder().addPart(new Part.Builder().contentType("image/png; name=car.png").contentEncoding(TRANSFER_ENCODING_BINARY).contentDisposition("form-data; name=\"image\"; filename=\"car.png\"")
						.body(streamProfile.toByteArray()).build()).build();

				final MultiPartRequest<Car> multiPartRequest = new MultiPartRequest<>(secureMethodUriBuilder.updateCarImage(), Car.class,
						null, headers, carPhotoUpdateListener, errorListener, m);
				addToSecuredQueue(multiPartRequest);
			} finally {
				if (streamProfile != null) {
					try {
						streamProfile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Sends the PNG under the part name image plus a text part licenseId; image must be non-null.
	 * The text part name here is licenseId, while LICENSE_ID used at signup is license.licenseId.
	 */
	public void updateProfileLicense(Object tag, Response.Listener<License> licenseUpdateListener, Response.ErrorListener errorListener, Bitmap image, String licenseId) {
		HashMap<String, String> headers = new HashMap<>();

		ByteArrayOutputStream streamProfile = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, streamProfile);

		try {
			Multipart m = new Multipart.Builder().addPart(new Part.Builder().contentType("image/png; name=license.png").contentEncoding(TRANSFER_ENCODING_BINARY).contentDisposition("form-data; name=\"image\"; filename=\"license.png\"")
					.body(streamProfile.toByteArray()).build())
					.addPart(new Part.Builder().contentType(PLAIN_TEXT).contentEncoding(TRANSFER_ENCODING).contentDisposition(String.format(CONTENT_DISPOSITION, "licenseId"))
							.body(licenseId).build()).build();

			final MultiPartRequest<License> multiPartRequest = new MultiPartRequest<>(secureMethodUriBuilder.updateLicenseProfile(), License.class,
					null, headers, licenseUpdateListener, errorListener, m);
			addToSecuredQueue(multiPartRequest);
		} finally {
			if (streamProfile != null) {
				try {
					streamProfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Copies the four fields into a CarAccount and posts it as JSON, so year and seats are JSON
	 * numbers here, whereas signupDriver sends them as text parts.
	 */
	public void updateCarProfile(Object tag, Response.Listener<Car> carUpdateListener, Response.ErrorListener errorListener, String carModel, int year, int carSeats, String carRegNum) {
		CarAccount carAccount = new CarAccount();
		carAccount.setModel(carModel);
		carAccount.setRegistrationNumber(carRegNum);
		carAccount.setSeats(carSeats);
		carAccount.setYear(year);

		prepareRequest(secureMethodUriBuilder.updateCarInfo(), Request.Method.POST, Car.class, null, carUpdateListener, errorListener,
				new Gson().toJson(carAccount), tag, true);
	}


	/**
	 * Reads the license profile from the secure URL with no body.
	 */
	public void getProfileLicense(Object tag, Response.Listener<License> licenseLoadListener, Response.ErrorListener errorListener) {
		prepareRequest(secureMethodUriBuilder.getLicenseProfile(), Request.Method.GET, License.class, null, licenseLoadListener, errorListener,
				null, tag, true);
	}

	/**
	 * Reads the car details into Car from the secure URL.
	 */
	public void getProfileCar(Object tag, Response.Listener<Car> carLoadListener, Response.ErrorListener errorListener) {
		prepareRequest(secureMethodUriBuilder.getCarInfo(), Request.Method.GET, Car.class, null, carLoadListener, errorListener,
				null, tag, true);
	}

	/**
	 * Posts the PromoCodeValue and expects only a Message; addRefferalPromoCode posts the same
	 * type to another URL and gets back a PromoCode.
	 */
	public void promoCodeVerify(Object tag, Response.Listener<Message> promoCodeVerifyListener, Response.ErrorListener errorListener, PromoCodeValue promoCodeValue) {
		prepareRequest(secureMethodUriBuilder.promocodeVerify(), Request.Method.POST, Message.class, null, promoCodeVerifyListener, errorListener,
				new Gson().toJson(promoCodeValue), tag, true);
	}

	/**
	 * Same body as promoCodeVerify, sent to the referral URL; the reply is parsed into PromoCode.
	 */
	public void addRefferalPromoCode(Object tag, Response.Listener<PromoCode> promoCodeVerifyListener, Response.ErrorListener errorListener, PromoCodeValue promoCodeValue) {
		prepareRequest(secureMethodUriBuilder.refferalPromoCode(), Request.Method.POST, PromoCode.class, null, promoCodeVerifyListener, errorListener,
				new Gson().toJson(promoCodeValue), tag, true);
	}

	/**
	 * The callback serves as both listeners and receives an ArrayList<PromoCode> built through a
	 * TypeToken.
	 */
	public void getPromoCodes(Object tag, PromocodesCallback promocodesClendarLoadListener) {
		Type type = new TypeToken<ArrayList<PromoCode>>() {}.getType();
		prepareRequest(secureMethodUriBuilder.promocodes(), Request.Method.GET, null, type, null, promocodesClendarLoadListener, promocodesClendarLoadListener, null, tag, true);
	}

	/**
	 * Cancels pending requests on both queues whose tag is this object; a cancelled request does
	 * not deliver to its listeners. Volley compares tags by reference, so callers must pass the
	 * same String instance they used when sending.
	 */
	public void cancelQueue(String tag) {
		mSecureReqQueue.cancelAll(tag);
		mReqQueue.cancelAll(tag);
	}

	/**
	 * Returns the application given to the constructor. AuthRetryPolicyNoRetry receives this
	 * helper in setUpRequestPolicy and can reach the application through this getter.
	 */
	public DrameViaApplication getApplication() {
		return application;
	}

    /**
     * Takes separate success and error listeners of the same EstimateRouteListener type, which may
     * be one object, and posts the input as JSON on the plain queue.
     */
    public void getRouteEstimates(String tag, EstimateRouteListener listener, EstimateRouteListener errorListener, RouteInformationInput input) {
        prepareRequest(methodUriBuilder.getRouteEstimates(), Request.Method.POST, RouteEstimates.class, null, listener, errorListener,
                new Gson().toJson(input), tag, false);
    }

	/**
	 * Passes a raw Listener with a null Class and null headers, so CFGsonRequest is given no
	 * response type for this call.
	 */
	public void checkUserValid(String tag, Response.Listener listener, ErrorListenerCF errorListenerCF, CheckUserValidInput input) {
		prepareRequest(methodUriBuilder.checkUserValid(), Request.Method.POST, null,null, listener, errorListenerCF,
				new Gson().toJson(input), tag, false);
	}

	/**
	 * Returns a LoginResponse like login, but through the plain URL builder and plain queue, so it
	 * gets AuthRetryPolicyNoRetry rather than the login retry policy.
	 */
	public void socialConnect(String tag, Response.Listener<LoginResponse> listener, ErrorListenerCF errorListenerCF, SocialConnectModel input) {
		prepareRequest(methodUriBuilder.socialConnect(), Request.Method.POST, LoginResponse.class, null, listener, errorListenerCF,
				new Gson().toJson(input), tag, false);
	}

    /**
     * Posts the CompanyId entity as JSON to the secure URL.
     */
    public void companyId(Object tag, Response.Listener<Message> companyIdListener, Response.ErrorListener errorListener, CompanyId temp) {
        prepareRequest(secureMethodUriBuilder.companyId(), Request.Method.POST, Message.class, null, companyIdListener, errorListener,
                new Gson().toJson(temp), tag, true);
    }

    /**
     * Exposes the plain builder so other code can build URLs with the same API path used here.
     */
    public RequestParamsBuilder getMethodUriBuilder() {
        return methodUriBuilder;
    }

    /**
     * Exposes the secure builder, the same instance setUpRequestPolicy uses to recognize the login
     * URL.
     */
    public RequestParamsBuilder getSecureMethodUriBuilder() {
        return secureMethodUriBuilder;
    }
}
