package com.vivo.appstore.model.data;

import java.util.LinkedHashMap;

/** The user's own app scores, package name to score, stored as one JSON value (ScoreStore). */
public class ScoreData {
    private LinkedHashMap<String, Integer> maps;

    public LinkedHashMap<String, Integer> getMaps() {
        return maps;
    }

    public void setMaps(LinkedHashMap<String, Integer> maps) {
        this.maps = maps;
    }
}
