/*
 * Only the id and the inviter's four fields are parcelled here, unlike Play services' Invitation,
 * which also carries its type, variant, creation time and open auto-match places.
 */
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Google Play services' Invitation (obfuscated name multiplayer.a_2): an invitation
 * to a stand-in room; its id is what a room config joins by (realtime.f.a.a(String)).
 */
public final class a_2 implements Parcelable {
    public static final Parcelable.Creator<a_2> CREATOR = new Parcelable.Creator<a_2>() {
        @Override
        public a_2 createFromParcel(Parcel in) {
            String id = in.readString();
            return new a_2(id, new f(in.readString(), in.readString(), in.readInt(), in.readInt() != 0));
        }

        @Override
        public a_2[] newArray(int size) {
            return new a_2[size];
        }
    };

    private final String invitationId;
    private final f inviter;

    public a_2(String invitationId, f inviter) {
        this.invitationId = invitationId;
        this.inviter = inviter;
    }

    /** Invitation id. */
    public String c() {
        return invitationId;
    }

    /** The participant who invited. */
    public f d() {
        return inviter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(invitationId);
        out.writeString(inviter.i());
        out.writeString(inviter.j());
        out.writeInt(inviter.b());
        out.writeInt(inviter.e() ? 1 : 0);
    }
}
