package com.fenvotia.mathematicsfaucetpro;

/**
 * Immutable holder of three display strings for one list row. LeaderActivity fills it with rank,
 * name and balance text.
 */
public class DataReferral {
    private String date, name, earning;

    public DataReferral(String date, String name, String earning) {
        this.date = date;
        this.name = name;
        this.earning = earning;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getEarning() {
        return earning;
    }
}
