/*
 * Stand-in for the AppMetrica analytics SDK, a service that is not rebuilt here: only the members
 * this app calls. It keeps the key and logs what it would report. (The served mobmetricalib 3.16.2
 * throws IllegalArgumentException on the placeholder key in newConfigBuilder, so the app could not
 * start with it.)
 */
package com.yandex.metrica;

public class YandexMetricaConfig {
    final String apiKey;

    private YandexMetricaConfig(String apiKey) {
        this.apiKey = apiKey;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static class Builder {
        private final String apiKey;

        Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(apiKey);
        }
    }
}
