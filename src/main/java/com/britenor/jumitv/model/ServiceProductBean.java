/*
 * Holds one priced service option: lecturer and service ids, a unit with its label and day count,
 * a price, a multi flag, and a unit price id and code. Accessors only store and return values, so
 * price, unitDay and the other fields are never computed from one another here.
 */
package com.britenor.jumitv.model;

public class ServiceProductBean {
    /**
     * lecturerId : 10
     * serviceId : 4
     * unit : 1
     * unitStr : 月
     * unitDay : 31
     * price : 1000
     * isMulti : 0
     * unitPriceId : 4
     * unitPriceCode : 0010
     */


        private int lecturerId;
        private int serviceId;
        private int unit;
        private String unitStr;
        private int unitDay;
        private int price;
        /**
         * isMulti is an int flag with no range check, so any number that is set is kept as is.
         */
        private int isMulti;
        private int unitPriceId;
        /**
         * unitPriceCode is a String, not an int, so leading zeros survive: a code such as "0010"
         * stays four characters, whereas as an int it would become 10.
         */
        private String unitPriceCode;

        public int getLecturerId() {
            return lecturerId;
        }

        public void setLecturerId(int lecturerId) {
            this.lecturerId = lecturerId;
        }

        public int getServiceId() {
            return serviceId;
        }

        public void setServiceId(int serviceId) {
            this.serviceId = serviceId;
        }

        public int getUnit() {
            return unit;
        }

        public void setUnit(int unit) {
            this.unit = unit;
        }

        public String getUnitStr() {
            return unitStr;
        }

        public void setUnitStr(String unitStr) {
            this.unitStr = unitStr;
        }

        public int getUnitDay() {
            return unitDay;
        }

        public void setUnitDay(int unitDay) {
            this.unitDay = unitDay;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getIsMulti() {
            return isMulti;
        }

        public void setIsMulti(int isMulti) {
            this.isMulti = isMulti;
        }

        public int getUnitPriceId() {
            return unitPriceId;
        }

        public void setUnitPriceId(int unitPriceId) {
            this.unitPriceId = unitPriceId;
        }

        public String getUnitPriceCode() {
            return unitPriceCode;
        }

        public void setUnitPriceCode(String unitPriceCode) {
            this.unitPriceCode = unitPriceCode;
        }


}
