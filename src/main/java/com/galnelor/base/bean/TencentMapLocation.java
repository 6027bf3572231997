/*
 * Mirrors the nesting of the location answer, so the city is read as
 * getResult().getAd_info().getCity(). Each level is null when absent, so check each one before
 * going deeper. There are no setters.
 */
package com.galnelor.base.bean;

/**
 * Answer of the IP location service: {"status":0,"result":{"ad_info":{"city":"..."}}}.
 */
public class TencentMapLocation {
    private int status;
    private Result result;

    public int getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private AdInfo ad_info;

        public AdInfo getAd_info() {
            return ad_info;
        }
    }

    public static class AdInfo {
        private String city;

        public String getCity() {
            return city;
        }
    }
}
