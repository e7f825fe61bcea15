/*
 * Wraps a completed order and its user in an XMPP message that can be passed as a Parcelable.
 * writeToParcel writes order and then user, and the Parcel constructor reads them back in that
 * order using each type's own class loader. The fields have package access and no setters.
 */
package com.dramevia.android.xmpp.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.dramevia.android.rest.entity.User;
import com.dramevia.android.xmpp.XmppMessage;

public class OrderCompletedDao extends XmppMessage implements Parcelable {
    OrderDao order;
    User user;

    public OrderCompletedDao(int i) {
        super(i);
    }

    ;

    public OrderCompletedDao() {
        super(0);
    }

    ;

    public OrderDao getOrder() {
        return order;
    }

    public User getUser() {
        return user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(order, flags);
        dest.writeParcelable(user, flags);

    }

    public static final Parcelable.Creator<OrderCompletedDao> CREATOR
            = new Parcelable.Creator<OrderCompletedDao>() {
        public OrderCompletedDao createFromParcel(Parcel in) {
            return new OrderCompletedDao(in);
        }

        public OrderCompletedDao[] newArray(int size) {
            return new OrderCompletedDao[size];
        }
    };

    /**
     * Calls super(0), so any value given to the int constructor is not restored from the parcel. A
     * null order or user written earlier reads back as null.
     */
    public OrderCompletedDao(Parcel in) {
        super(0);
        order = in.readParcelable(OrderDao.class.getClassLoader());
        user = in.readParcelable(User.class.getClassLoader());
    }
}
