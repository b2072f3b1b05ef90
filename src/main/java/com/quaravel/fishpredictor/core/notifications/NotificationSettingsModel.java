package com.quaravel.fishpredictor.core.notifications;

import com.quaravel.fishpredictor.server_api.parser.DateParser;

import java.util.Date;

/**
 * Storage class for store notifications settings. (list of selected notification
 * settings for filtering events)
 * 
 */
public class NotificationSettingsModel {
	/**
	 * Name of notification.
	 */
	private String mNotificationName;

	/**
	 * Time of alert.
	 */
	private String mAlertTime;
	/**
	 * Date from.
	 */
	private Date mFrom;
	/**
	 * Date To.
	 */
	private Date mTo;
	/**
	 * Value of use or not this notification.
	 */
	private boolean mIsUseNotification;
	/**
	 * Period type.
	 */
	private String mPeriodType;
	/**
	 * Event stars.
	 */
	private int mStars;
	/**
	 * Name of locatoin for what will created notification.
	 */
	private String mLocationName;
	/**
	 * Id of location for what will created notification.
	 */
	private int mLocationId;

	/**
	 * Constructor.
	 * 
	 * @param _alertTime
	 *            time of alert.
	 * @param _from
	 *            date from.
	 * @param _to
	 *            date to.
	 * @param _isUseNotification
	 *            is user this notification or not.
	 * @param _periodType
	 *            type of period.
	 * @param _stars
	 *            count of stars for this event.
	 * @param _notificationName
	 *            name of notification.
	 * @param _locationName
	 *            name of location for what will created notification.
	 * @param _locationId
	 *            id of location for what will created notification.
	 */
	public NotificationSettingsModel(String _alertTime, Date _from, Date _to,
			boolean _isUseNotification, String _periodType, int _stars,
			String _notificationName, String _locationName, int _locationId) {
		// No values are checked here; the adapter's picker is what keeps from before to, one day
		// apart when it has to correct them.
		this.mAlertTime = _alertTime;
		this.mFrom = _from;
		this.mTo = _to;
		this.mIsUseNotification = _isUseNotification;
		this.mPeriodType = _periodType;
		this.mStars = _stars;
		this.mNotificationName = _notificationName;
		this.mLocationName = _locationName;
		this.mLocationId = _locationId;
	}

	/**
	 * Represent alet time.
	 * 
	 * @return time of alert.
	 */
	public String getAlertTime() {
		return this.mAlertTime;
	}

	/**
	 * Return date from.
	 * 
	 * @return date.
	 */
	public Date getDateFrom() {
		return this.mFrom;
	}

	/**
	 * Get date 'from' as string with right format.
	 * 
	 * @return date.
	 */
	public String getStringDateFrom() {

		// Text form of the from date through DateParser; the adapter parses this same text back
		// when the picker opens, so both must use one format.
		return DateParser.getStrigWithFromat(this.mFrom);
	}

	/**
	 * Get date to.
	 * 
	 * @return date.
	 */
	public Date getDateTo() {
		return this.mTo;
	}

	/**
	 * Get date 'to' as string with right format.
	 * 
	 * @return date.
	 */
	public String getStringDateTo() {
		// Same format as the from date, for the same round trip.
		return DateParser.getStrigWithFromat(this.mTo);
	}

	/**
	 * Return is use this notification or not.
	 * 
	 * @return boolean value.
	 */
	public boolean isUseNotification() {
		return this.mIsUseNotification;
	}

	/**
	 * Method for set is use this notification or not.
	 * 
	 * @param _isUse
	 *            boolean value of use.
	 */
	public void setIsUseNotification(boolean _isUse) {
		// This flag decides both whether the group is expanded and whether these settings are
		// saved.
		this.mIsUseNotification = _isUse;
	}

	/**
	 * Set new time of alert.
	 * 
	 * @param _alertTime
	 *            time of alert.
	 */
	public void setAlertTime(String _alertTime) {
		// Holds the text of one entry from the alert time array, not a parsed time.
		this.mAlertTime = _alertTime;
	}

	/**
	 * Set new value of date from.
	 * 
	 * @param _date
	 *            date.
	 */
	public void setDateFrom(Date _date) {
		this.mFrom = _date;
	}

	/**
	 * Set new value of date to.
	 * 
	 * @param _date
	 *            date.
	 */
	public void setDateTo(Date _date) {
		this.mTo = _date;
	}

	/**
	 * Set new count of stars.
	 * 
	 * @param _starts
	 *            starts count.
	 */
	public void setStart(int _starts) {
		// This sets the star count.
		this.mStars = _starts;
	}

	/**
	 * Return count of stars.
	 * 
	 * @return stars count.
	 */
	public int getStars() {

		return this.mStars;
	}

	/**
	 * Set name of preiod.
	 * 
	 * @param _periodType
	 *            name of period type.
	 */
	public void setPeriodType(String _periodType) {
		this.mPeriodType = _periodType;
	}

	/**
	 * Return type of period.
	 * 
	 * @return type.
	 */
	public String getPeriodType() {
		return this.mPeriodType;
	}

	/**
	 * Return notification name.
	 * 
	 * @return name.
	 */
	public String getNotificationName() {
		// The name doubles as the map key in the adapter and fragment, so it must match one of the
		// six type strings to be found again.
		return mNotificationName;
	}

	/**
	 * Set name for notification.
	 * 
	 * @param _name
	 *            name of notification.
	 */
	public void setNotificationName(String _name) {
		this.mNotificationName = _name;
	}

	/**
	 * Set location name for what will created notification.
	 * 
	 * @param _locName
	 *            name of location.
	 */
	public void setLocationName(String _locName) {
		this.mLocationName = _locName;
	}

	/**
	 * Return location name for what will created notification.
	 * 
	 * @return name of location.
	 */
	public String getLocationName() {
		return this.mLocationName;
	}

	/**
	 * Set location id for what will created notification.
	 * 
	 * @param _id
	 *            of location.
	 */
	public void setLocationId(int _id) {
		this.mLocationId = _id;
	}

	/**
	 * Return location id for what will created notification.
	 * 
	 * @return id of location.
	 */
	public int getLocationId() {
		return this.mLocationId;
	}
}
