/*
 * Input side of wallet sign-up: the view pushes each form field through these setters as it
 * changes, then calls submit so the presenter can validate and send the values it holds.
 */
package com.sk.weichat.wbx.features.signup;

import com.sk.weichat.wbx.constant.Constants;

import z1w3.mvp.support.annotations.PresenterAPI;

@PresenterAPI
public interface OpenWalletPresenter {

    void setRealName(String _realName);

    void setPersonId(String _personId);

    void setPhoneNumber(String _phoneNumber);

    void setNickName(String _nickName);

    void setProfessionType(Constants.ProfessionType _professionType);

    void submit();

}
