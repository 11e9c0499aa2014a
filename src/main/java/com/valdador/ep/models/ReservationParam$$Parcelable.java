/*
 * Carries a ReservationParam through an Android Parcel using Parceler's identity scheme. write
 * sends an identity number and, the first time an object is seen, its five fields. read takes the
 * number back and either returns the instance already built for it or rebuilds one from the fields
 * in the same order. CREATOR and writeToParcel each start a fresh IdentityCollection.
 */
package com.valdador.ep.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ReservationParam$$Parcelable
    implements Parcelable, ParcelWrapper<ReservationParam>
{

    public static final Parcelable.Creator<ReservationParam$$Parcelable> CREATOR = new Parcelable.Creator<ReservationParam$$Parcelable>() {

        @Override
        public ReservationParam$$Parcelable createFromParcel(Parcel parcel)
        {
            return new ReservationParam$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ReservationParam$$Parcelable[] newArray(int size)
        {
            return new ReservationParam$$Parcelable[size];
        }

    }
;
    private ReservationParam reservationParam$$0;

    public ReservationParam$$Parcelable(ReservationParam reservationParam)
    {
        reservationParam$$0 = reservationParam;
    }

    public static ReservationParam read(Parcel parcel, IdentityCollection identityMap)
    {
        // When this identity was seen before, only the number was written, so no fields follow it.
        int identity = parcel.readInt();
        if(identityMap.containsKey(identity))
        {
            // a reserved identity means the instance is still being built
            if(identityMap.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ReservationParam)identityMap.get(identity);
        }
        // The new empty object is stored under a reserved slot before any field is read, then
        // stored again under the parcel's identity once complete, so later references to that
        // number resolve to it.
        int reservedIdentity = identityMap.reserve();
        ReservationParam reservationParam = new ReservationParam();
        identityMap.put(reservedIdentity, reservationParam);
        // The order must match write exactly: phone, name, slot, card number, date; changing one
        // side misaligns every value read after it.
        reservationParam.carPhoneNumber = parcel.readString();
        reservationParam.carUserName = parcel.readString();
        reservationParam.appointmentSlot = parcel.readInt();
        reservationParam.cardNo = parcel.readString();
        // The date goes through Java serialization, so a null date round-trips as null.
        reservationParam.appointmentDate = (Date)parcel.readSerializable();
        identityMap.put(identity, reservationParam);
        return reservationParam;
    }

    public static void write(ReservationParam reservationParam, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        int identity = identityMap.getKey(reservationParam);
        // getKey gives -1 for an object not yet written; a repeat is written as its identity
        // alone, which read turns back into the earlier instance.
        if(identity != -1)
        {
            parcel.writeInt(identity);
            return;
        } else
        {
            parcel.writeInt(identityMap.put(reservationParam));
            parcel.writeString(reservationParam.carPhoneNumber);
            parcel.writeString(reservationParam.carUserName);
            parcel.writeInt(reservationParam.appointmentSlot);
            parcel.writeString(reservationParam.cardNo);
            parcel.writeSerializable(reservationParam.appointmentDate);
            return;
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public ReservationParam getParcel()
    {
        return reservationParam$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        write(reservationParam$$0, parcel, flags, new IdentityCollection());
    }

}
