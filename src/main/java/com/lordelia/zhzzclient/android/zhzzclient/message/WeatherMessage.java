/*
 * Plain data holder for a weather reply. On top of the BaseMessage envelope it adds a data object
 * with temperature and weather text, plus a nested air-quality object holding a quality label and
 * a PM2.5 value, all kept as strings.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

public class WeatherMessage extends BaseMessage {

    /**
     * Null until setData is called, so callers need to check it before reading temp, weather or
     * aqi.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String temp;
        private String weather;
        /**
         * Nested air-quality details. They may be null even when data is present, so check before
         * calling getQuality or getPm2_5.
         */
        private AqiBean aqi;

        public String getTemp() {
            return temp;
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }

        public String getWeather() {
            return weather;
        }

        public void setWeather(String weather) {
            this.weather = weather;
        }

        public AqiBean getAqi() {
            return aqi;
        }

        public void setAqi(AqiBean aqi) {
            this.aqi = aqi;
        }

        public static class AqiBean {

            private String quality;
            private String pm2_5;

            public String getQuality() {
                return quality;
            }

            public void setQuality(String quality) {
                this.quality = quality;
            }

            public String getPm2_5() {
                return pm2_5;
            }

            public void setPm2_5(String pm2_5) {
                this.pm2_5 = pm2_5;
            }
        }
    }
}
