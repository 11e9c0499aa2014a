/*
 * Wraps an OnlinePayParams so it can travel through an Android Parcel, writing and reading its
 * nine fields in one fixed order. writeToParcel and CREATOR each start a fresh IdentityCollection
 * and pass it to the static write and read methods. These tag each instance with an integer
 * identity, so an object already seen is written as just its identity and restored as the same
 * instance. The field order in write and read must stay identical, because the Parcel carries no
 * field names.
 */
package com.valdador.ep.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OnlinePayParams$$Parcelable implements Parcelable, ParcelWrapper<OnlinePayParams> {
    private OnlinePayParams onlinePayParams$$0;
    public static final Creator<OnlinePayParams$$Parcelable> CREATOR = new Creator<OnlinePayParams$$Parcelable>() {
        public OnlinePayParams$$Parcelable createFromParcel(Parcel parcel) {
            return new OnlinePayParams$$Parcelable(OnlinePayParams$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public OnlinePayParams$$Parcelable[] newArray(int size) {
            return new OnlinePayParams$$Parcelable[size];
        }
    };

    public OnlinePayParams$$Parcelable(OnlinePayParams onlinePayParams$$2) {
        this.onlinePayParams$$0 = onlinePayParams$$2;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.onlinePayParams$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(OnlinePayParams onlinePayParams, Parcel parcel, int flags, IdentityCollection identitycollection) {
        // -1 means this instance has not been written in this pass; any other value is written
        // alone and the fields are skipped.
        int identity = identitycollection.getKey(onlinePayParams);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put returns the new identity, which read later takes from the Parcel as its lookup
            // key.
            parcel.writeInt(identitycollection.put(onlinePayParams));
            parcel.writeString(onlinePayParams.mBody);
            parcel.writeDouble(onlinePayParams.mLatitude);
            parcel.writeInt(onlinePayParams.mIntegral);
            parcel.writeSerializable(onlinePayParams.mPayFee);
            parcel.writeDouble(onlinePayParams.mLongitude);
            parcel.writeString(onlinePayParams.mOutTradeNo);
            parcel.writeString(onlinePayParams.mDetail);
            parcel.writeInt(onlinePayParams.mOrderId);
            parcel.writeInt(onlinePayParams.mActionType);
        }
    }

    public OnlinePayParams getParcel() {
        return this.onlinePayParams$$0;
    }

    public static OnlinePayParams read(Parcel parcel, IdentityCollection identitycollection) {
        int identity = parcel.readInt();
        // A known identity means this object was already rebuilt, or is still being rebuilt, in
        // this pass.
        if (identitycollection.containsKey(identity)) {
            if (identitycollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (OnlinePayParams) identitycollection.get(identity);
        }
        // Claims a new slot and fills it with the empty instance before any field is read.
        int key = identitycollection.reserve();
        OnlinePayParams onlinePayParams = new OnlinePayParams();
        identitycollection.put(key, onlinePayParams);
        onlinePayParams.mBody = parcel.readString();
        onlinePayParams.mLatitude = parcel.readDouble();
        onlinePayParams.mIntegral = parcel.readInt();
        // mPayFee travels as a Serializable, so it is cast back to BigDecimal; a null written by
        // write comes back as null.
        onlinePayParams.mPayFee = (BigDecimal) parcel.readSerializable();
        onlinePayParams.mLongitude = parcel.readDouble();
        onlinePayParams.mOutTradeNo = parcel.readString();
        onlinePayParams.mDetail = parcel.readString();
        onlinePayParams.mOrderId = parcel.readInt();
        onlinePayParams.mActionType = parcel.readInt();
        // Registers the instance under the identity read from the Parcel, so a later repeat of
        // that identity returns this same object.
        identitycollection.put(identity, onlinePayParams);
        return onlinePayParams;
    }
}
