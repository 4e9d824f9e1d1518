// Stand-in for the UTS runtime's bundled gson (io.dcloud.uts.gson.Gson): hands on to com.google.gson.Gson.
package io.dcloud.uts.gson;

import java.lang.reflect.Type;

public final class Gson {

    private final com.google.gson.Gson gson;

    public Gson(com.google.gson.Gson gson) {
        this.gson = gson;
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
