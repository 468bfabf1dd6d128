/*
 * Carries the data for a third-party sign-in: a credential, an identity type, team and user
 * identifiers, whether a team is bound, and a team id. It is Parcelable, and nullable boxed fields
 * are sent with a leading marker byte so null survives the trip. writeToParcel and the Parcel
 * constructor must handle fields in exactly the same order: credential, identityType,
 * teamIdentifier, userIdentifier, boundTeam, then teamId. boundTeam uses a three-state byte
 * instead of a presence flag. CREATOR rebuilds instances from a parcel.
 */
package com.jalrofen.onnled.jcmes.entity.login;

import android.os.Parcel;
import android.os.Parcelable;

public class MalThirdLoginInfo implements Parcelable {

    private String credential;
    private Integer identityType;
    private String teamIdentifier;
    private String userIdentifier;
    private Boolean boundTeam;//是否存在并绑定团队
    private Long teamId;

    /**
     * The public constructor leaves boundTeam and teamId null; they are set later through setters
     * or come from a parcel.
     */
    public MalThirdLoginInfo(Integer identityType, String credential, String teamIdentifier, String userIdentifier) {
        this.credential = credential;
        this.identityType = identityType;
        this.teamIdentifier = teamIdentifier;
        this.userIdentifier = userIdentifier;
    }

    protected MalThirdLoginInfo(Parcel in) {
        credential = in.readString();
        // Marker byte 0 means the sender had null; otherwise an int follows.
        if (in.readByte() == 0) {
            identityType = null;
        } else {
            identityType = in.readInt();
        }
        teamIdentifier = in.readString();
        userIdentifier = in.readString();
        byte tmpBandingTeam = in.readByte();
        // Decodes the three-state byte: 0 gives null, 1 gives true, and any other value, including
        // the 2 that writeToParcel uses, gives false.
        boundTeam = tmpBandingTeam == 0 ? null : tmpBandingTeam == 1;
        if (in.readByte() == 0) {
            teamId = null;
        } else {
            teamId = in.readLong();
        }
    }

    @Override
    public String toString() {
        // The boundTeam value is printed under the key "bandingTeam".
        return "{" +
                "\"credential\":\"" + credential + '\"' +
                ", \"identityType\":" + identityType +
                ", \"teamIdentifier\":\"" + teamIdentifier + '\"' +
                ", \"userIdentifier\":\"" + userIdentifier + '\"' +
                ", \"bandingTeam\":" + boundTeam +
                ", \"teamId\":" + teamId +
                '}';
    }

    public String getCredential() {
        return credential;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public Integer getIdentityType() {
        return identityType;
    }

    public void setIdentityType(Integer identityType) {
        this.identityType = identityType;
    }

    public String getTeamIdentifier() {
        return teamIdentifier;
    }

    public void setTeamIdentifier(String teamIdentifier) {
        this.teamIdentifier = teamIdentifier;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public Boolean getBondTeam() {
        return boundTeam;
    }

    public void setBondTeam(Boolean bandingTeam) {
        this.boundTeam = bandingTeam;
    }

    public Long getTeamId() {
        return teamId;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.credential);
        // Writes a presence byte before the value because writeInt cannot carry a null Integer.
        if (this.identityType == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(this.identityType);
        }
        dest.writeString(this.teamIdentifier);
        dest.writeString(this.userIdentifier);
        // Encodes null as 0, true as 1, false as 2, matching the decoding in the Parcel
        // constructor.
        dest.writeByte((byte) (boundTeam == null ? 0 : boundTeam ? 1 : 2));
        // Same presence-byte scheme as identityType, followed by a long.
        if (this.teamId == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeLong(this.teamId);
        }
    }

    public static final Creator<MalThirdLoginInfo> CREATOR = new Creator<MalThirdLoginInfo>() {
        @Override
        public MalThirdLoginInfo createFromParcel(Parcel in) {
            return new MalThirdLoginInfo(in);
        }

        @Override
        public MalThirdLoginInfo[] newArray(int size) {
            return new MalThirdLoginInfo[size];
        }
    };
}
