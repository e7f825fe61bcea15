/*
 * Declares the REST endpoints as String-returning interface methods, each carrying its path
 * template in a UriFormat annotation. Templates mark values with %s. Every method has one
 * parameter per placeholder, in the same order, so a template and its signature must change
 * together. The annotation holds only the path, not the HTTP method, so several methods share one
 * path and differ only by name.
 */
package com.dramevia.android.rest;

import com.dramevia.android.application.type.Flow;

public interface RequestParamsBuilder {
    /**
     * Запрос на логин
     */
    @UriFormat(format = "api/v1/login")
    String login();

    /**
     * Запрос на логаут
     */
    @UriFormat(format = "api/v1/logout")
    String logout();

    /**
     * Запрос на информацию
     */
    @UriFormat(format = "api/v1/info")
    String getInfo();

    /**
     * Раздел Информация
     */
    @UriFormat(format = "api/v1/legal")
    String getLegal();

    /**
     * Запрос на отправку водительской информации
     */
    @UriFormat(format = "api/v1/signup/driver")
    String signupDriver();

    @UriFormat(format = "api/v1/signup/passenger")
    String signupPassenger();

    @UriFormat(format = "/api/v1/signup/agreement")
    String getAgreement();

    @UriFormat(format = "api/v1/password/forgot")
    String postForgotPassword();

    /**
     * Two placeholders, two parameters: the country code comes before the company id in both the
     * query and the signature.
     */
    @UriFormat(format = "api/v1/city?countryCode=%s&companyId=%s")
    String getCity(String countryCode, String companyId);

    @UriFormat(format = "api/v1/city/rates")
    String setRateForCalculation();


    /**
     * Аккаунт
     */

    @UriFormat(format = "api/v1/profile/car")
    String getCarInfo();

    /**
     * Same path as getCarInfo; only the method name tells read and update apart.
     */
    @UriFormat(format = "api/v1/profile/car")
    String updateCarInfo();

    @UriFormat(format = "api/v1/profile/image")
    String updatePhotoProfile();

    @UriFormat(format = "api/v1/profile")
    String getProfile();

    /**
     * Same path as getProfile.
     */
    @UriFormat(format = "api/v1/profile")
    String updateProfile();

    @UriFormat(format = "api/v1/balance")
    String getBalance();

    @UriFormat(format = "api/v1/password/change")
    String changePassword();

    @UriFormat(format = "api/v1/profile/license")
    String getLicenseProfile();

    /**
     * Same path as getLicenseProfile.
     */
    @UriFormat(format = "api/v1/profile/license")
    String updateLicenseProfile();

    @UriFormat(format = "api/v1/payment")
    String postPayment();


    /**
     * Takes an int id for one group; getFaqGroup below lists all groups at the parent path.
     */
    @UriFormat(format = "api/v1/faq/groups/%s")
    String getFaqGroupById(int id);

    @UriFormat(format = "api/v1/faq/groups")
    String getFaqGroup();

    @UriFormat(format = "api/v1/payment/history")
    String getPaymentHistory();

    @UriFormat(format = "api/v1/orders/latest")
    String getLatestOrders();

    @UriFormat(format = "api/v1/preferences/addresses")
    String postPrefAddress();

    /**
     * Same path as postPrefAddress; deletePrefAddressForId targets a single entry by String id
     * under it.
     */
    @UriFormat(format = "api/v1/preferences/addresses")
    String getPrefAddress();

    @UriFormat(format = "api/v1/preferences/addresses//%s")
    String deletePrefAddressForId(String id);

    @UriFormat(format = "api/v1/preferences/drivers")
    String getPrefDriver();

    /**
     * Same path as getPrefDriver; deletePrefDriverForId removes one entry by String id.
     */
    @UriFormat(format = "api/v1/preferences/drivers")
    String postPrefDriver();

    @UriFormat(format = "api/v1/preferences/drivers//%s")
    String deletePrefDriverForId(String id);

    @UriFormat(format = "api/v1/orders/new")
    String sendOrder();

    @UriFormat(format = "api/v1/orders/cancel")
    String cancelOrder();

    @UriFormat(format = "api/v1/orders/feedbacks")
    String ordersFeedback();

    @UriFormat(format = "api/v1/orders/arrive")
    String carArrived();

    @UriFormat(format = "api/v1/orders/complete")
    String orderCompleted();

    @UriFormat(format = "api/v1/orders/accept")
    String acceptOrder();

    @UriFormat(format = "api/v1/orders/history")
    String getOrderHistory();

    /**
     * The driver id here is an int, unlike the String ids used by the order, tips and card paths.
     */
    @UriFormat(format = "api/v1/coordinates/%s")
    String getDriverCoordinatesForId(int id);

    /**
     * Four placeholders, one per parameter in order: top-left latitude and longitude, then
     * bottom-right latitude and longitude, all passed as strings.
     */
    @UriFormat(format = "api/v1/coordinates/near?topLeft.latitude=%s&topLeft.longitude=%s&bottomRight.latitude=%s&bottomRight.longitude=%s")
    String getNearbyDrivers(String topLeftLatitude, String topLeftLongitude, String bottomRightLatitude, String bottomRightLongitude);

    @UriFormat(format = "api/v1/coordinates/my")
    String setDriverCoordinates();

    @UriFormat(format = "api/v1/mode/offline")
    String getOffline();

    @UriFormat(format = "api/v1/mode/online")
    String getOnline();

    @UriFormat(format = "api/v1/profile/rate")
    String getRate();


    /**
     * The rate goes into the path, while getRestriction below passes a city id as a query
     * parameter.
     */
    @UriFormat(format = "api/v1/profile/rate/%s")
    String setRestriction(String rate);

    @UriFormat(format = "api/v1/profile/rate/restriction?cityId=%s")
    String getRestriction(String cityId);

    /**
     * New card
     */
    @UriFormat(format = "api/v1/card")
    String addCreditCard();


    /**
     * Get credit card
     */
    @UriFormat(format = "api/v1/card/%s")
    String getCreditCard(String uuid);


    /**
     * Delete credit card
     */
    @UriFormat(format = "api/v1/card/%s")
    String deleteCreditCard(String uuid);


    /**
     * Get all credit card
     */
    @UriFormat(format = "api/v1/card")
    String getAllCreditCards();

    /**
     * Update card info
     */
    @UriFormat(format = "api/v1/card/%s")
    String updateCardInfo(String uuid);


    /**
     * Get html rate
     */
    @UriFormat(format = "api/v1/rate")
    String getHtmlRate();


    /**
     * Get html rate by id
     */
    @UriFormat(format = "api/v1/rate/%s")
    String getHtmlRateById(int id);

    @UriFormat(format = "api/v1/sms/confirm")
    String sendSMSConfirmation();

    @UriFormat(format = "api/v1/sms/resend")
    String requestSMSConfirmationCode();

    @UriFormat(format = "api/v1/device")
    String device();

    @UriFormat(format = "/api/v1/companies/verify")
    String companyId();

    /**
     * The card id sits in the path before the default segment.
     */
    @UriFormat(format = "/api/v1/card/%s/default")
    String putCardDefault(String cardId);

    @UriFormat(format = "/api/v1/promocode/verify")
    String promocodeVerify();

    @UriFormat(format = "/api/v1/promocode")
    String promocodes();


    /**
     * Referral page
     */
    @UriFormat(format = "/api/v1/promocode/referral")
    String refferalPromoCode();

    /**
     * @param flow flow type
     * @return social connect url
     */
    @UriFormat(format = "/api/v1/connect/%s?role=%s&version=%s&locale=%s")
    String connectSocialNet(String socialNet, Flow flow, double version, String locale);

    @UriFormat(format = "api/v1/login/failed")
    String loginFailed();

    /**
     * info for payment
     */
    @UriFormat(format = "api/v1/info/payment")
    String getPayment();


    @UriFormat(format = "/api/v1/cars/rates")
    String getCarsRates();

    /**
     * Tips are paid by tips id, while getTips below looks them up through an order id.
     */
    @UriFormat(format = "/api/v1/tips/%s/pay")
    String payTips(String tipsID);


    /**
     * The order id selects one order's details; getTips puts the same kind of id before a tips
     * segment.
     */
    @UriFormat(format = "/api/v1/orders/%s/details")
    String getOrderContainer(String orderId);


    @UriFormat(format = "/api/v1/orders/%s/tips")
    String getTips(String orderId);


    @UriFormat(format = "/api/v1/sms/phone")
    String getUserPhone();

    /**
     * @return uri to check user valid
     */
    @UriFormat(format = "/api/v1/signup/check")
    String checkUserValid();

    /**
     * Signup reasons for the passenger role; getDriverReason uses the driver segment in the same
     * position.
     */
    @UriFormat(format = "/api/v1/signup/passenger/reasons")
    String getPassengerReason();

    @UriFormat(format = "/api/v1/signup/driver/reasons")
    String getDriverReason();

    @UriFormat(format = "/api/v1/time")
    String getServerTime();

    @UriFormat(format = "/api/v1/trips/estimates")
    String getRouteEstimates();

    @UriFormat(format = "/api/v1/cars/nearby")
    String findCarsNearby();

    /**
     * The user id goes into the path as a String.
     */
    @UriFormat(format = "api/v1/user/%s")
    String deleteUser(String id);

    @UriFormat(format = "api/v1/profile/email")
    String changeEmail();

    @UriFormat(format = "api/v1/profile/car/image")
    String updateCarImage();

    @UriFormat(format = "/api/v1/social/connect")
    String socialConnect();

}
