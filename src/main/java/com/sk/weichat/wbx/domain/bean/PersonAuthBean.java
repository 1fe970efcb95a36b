/*
 * Immutable pair of status strings that can travel through a Parcel. writeToParcel writes
 * personRzStatus and then status, and the Parcel constructor reached via CREATOR reads them in
 * that same order, so both sides must keep it.
 */
package com.sk.weichat.wbx.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PersonAuthBean implements Parcelable {
    private final String personRzStatus;
    private final String status;

    public PersonAuthBean(String personRzStatus, String status) {
        this.personRzStatus = personRzStatus;
        this.status = status;
    }

    /**
     * Both fields are strings, so swapping these two reads would silently swap their values
     * instead of failing.
     */
    protected PersonAuthBean(Parcel in) {
        personRzStatus = in.readString();
        status = in.readString();
    }

    public static final Creator<PersonAuthBean> CREATOR = new Creator<PersonAuthBean>() {
        @Override
        public PersonAuthBean createFromParcel(Parcel in) {
            return new PersonAuthBean(in);
        }

        @Override
        public PersonAuthBean[] newArray(int size) {
            return new PersonAuthBean[size];
        }
    };

    public String getPersonRzStatus() {
        return personRzStatus;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(personRzStatus);
        dest.writeString(status);
    }
}
