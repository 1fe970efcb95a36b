/*
 * Contract for a paged transaction list view: supplies the query date, receives each page's
 * records with the page number, and switches load-more and the pull or load end.
 */
package com.sk.weichat.wbx.features.details;

import android.support.annotation.NonNull;

import com.sk.weichat.wbx.domain.bean.TransactionBean2;
import com.sk.weichat.wbx.platform.BaseViewAPI;

import java.util.List;

import z1w3.mvp.support.annotations.ViewAPI;

@ViewAPI
public interface DetailListAPI extends BaseViewAPI {

String getQueryDate();

void onCompletedPullAndLoad();

void enableLoadMore(boolean enabled);

void onData(int currentPage, @NonNull List<TransactionBean2> transactionBeans);

}
