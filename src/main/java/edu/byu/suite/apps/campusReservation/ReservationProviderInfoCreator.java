/*
 * Rebuilds a ReservationProviderInfo from a single Bundle read at the parcel's current position,
 * and makes empty typed arrays for the Parcelable framework.
 */
package edu.byu.suite.apps.campusReservation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates a ReservationProviderInfo object from a parcel
 */
public class ReservationProviderInfoCreator implements Parcelable.Creator<ReservationProviderInfo> {

	@Override
	public ReservationProviderInfo createFromParcel(Parcel parcel) {
		return new ReservationProviderInfo(parcel.readBundle());
	}

	@Override
	public ReservationProviderInfo[] newArray(int size) {
		return new ReservationProviderInfo[size];
	}
	
}
