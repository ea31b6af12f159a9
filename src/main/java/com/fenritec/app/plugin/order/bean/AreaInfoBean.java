/*
 * Groups the province, city and area AreaEntity records with their combined name strings, with no
 * logic.
 */
package com.fenritec.app.plugin.order.bean;

public class AreaInfoBean {
        public AreaEntity province;
        public AreaEntity city;
        public AreaEntity area;

        public String fullAreaName;
        public String fullCityName;
    }
