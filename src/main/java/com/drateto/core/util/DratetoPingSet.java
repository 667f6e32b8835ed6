/*
 * Collects market and IP pairs as SiteFilterBean entries. It accepts only markets that
 * PingController reports as non-TCP keys and skips empty addresses. The array form also records
 * each accepted market in a map that it creates on first use.
 */
package com.drateto.core.util;

import android.text.TextUtils;

import app.controller.PingController;
import quote.model.SiteFilterBean;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public class DratetoPingSet extends HashSet<SiteFilterBean> {
  private final String tag = DratetoPingSet.class.getSimpleName();

  private ConcurrentHashMap<String, String> marketMap;

  public boolean add(String market, String ip) {
    if(!PingController.isNonTcpKey(market) || TextUtils.isEmpty(ip)) {
      return false;
    }

    // Duplicates are decided by SiteFilterBean equality; the result is false if an equal pair is
    // already present.
    return super.add(new SiteFilterBean(market, ip));
  }

  /**
   * Records the market in marketMap even when every address is empty, and returns true in
   * that case.
   */
  public boolean add(String market, String[] ips) {
    if(!PingController.isNonTcpKey(market) || ips == null || ips.length == 0) {
      return false;
    }

    if(marketMap == null) {
      marketMap = new ConcurrentHashMap<>();
    }

    marketMap.put(market, market);
    for(String ip : ips) {
      if(!TextUtils.isEmpty(ip)) {
        super.add(new SiteFilterBean(market, ip));
      }
    }
    return true;
  }

  /**
   * Returns null until the array form of add accepts a market.
   */
  public ConcurrentHashMap<String, String> getMarketMap() {
    return marketMap;
  }
}
