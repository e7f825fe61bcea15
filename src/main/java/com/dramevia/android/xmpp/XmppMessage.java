/*
 * Carries one parsed XMPP message: an order id given at construction, a type, a system flag and
 * optional order, route statistic, last UID and outside-mode payloads. TripStageLauncher reads the
 * system flag and then the type to choose a handler. The payload fields stay null until set.
 */
package com.dramevia.android.xmpp;

import com.dramevia.android.dao.RouteStatistic;
import com.dramevia.android.order.OrderContainer;
import com.dramevia.android.xmpp.message.OutsideModeMessage;
import com.dramevia.android.xmpp.parser.TYPE;

public class XmppMessage {

    /**
     * Apart from the constructor, only subclasses and code in this package can assign the id,
     * because it has no setter.
     */
    protected  int orderId;
    protected TYPE type;
    /**
     * Defaults to false, so a message goes to the trip-state handlers unless this flag is set.
     */
    private boolean system;
    private OrderContainer orderContainer;
    private RouteStatistic routeContainer;
    private String lastUID;
    private OutsideModeMessage outsideModeMessage;

    public XmppMessage(int orderId) {
        this.orderId = orderId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public TYPE getType() {
        return type;
    }

    public void setSystemMessageFlag(boolean systemFlag) {
        this.system = systemFlag;
    }

    public boolean isMessageSystem() {
        return system;
    }

    public OrderContainer getOrderContainer() {
        return orderContainer;
    }

    public void setOrderContainer(OrderContainer orderContainer) {
        this.orderContainer = orderContainer;
    }

    public RouteStatistic getRouteContainer() {
        return routeContainer;
    }

    public void setRouteContainer(RouteStatistic routeContainer) {
        this.routeContainer = routeContainer;
    }

    public String getLastUID() {
        return lastUID;
    }

    public void setLastUID(String lastUID) {
        this.lastUID = lastUID;
    }

    public OutsideModeMessage getOutsideModeMessage() {
        return outsideModeMessage;
    }

    public void setOutsideModeMessage(OutsideModeMessage outsideModeMessage) {
        this.outsideModeMessage = outsideModeMessage;
    }
}
