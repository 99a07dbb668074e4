/*
 * Province record whose cities each hold their district names as plain strings. The private fields
 * have setters, so a JSON parser can fill them.
 */
package anda.travel.passenger.data.entity;

import java.util.List;

/** A province of province.json, with its cities and their districts. */
public class JsonBean {
    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public void setCity(List<CityBean> city) {
        this.city = city;
    }

    /**
     * Returns the province name, the same value as getName.
     */
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String name;
        /**
         * District names only, without codes.
         */
        private List<String> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }
    }
}
