package com.vivo.upgradelibrary.common.interfaces;

/** Country codes that an overseas host app supplies for the upgrade request. */
public interface ICountryCode {
    String networkCountryCode();

    String simCountryCode();

    String userCountryCode();
}
