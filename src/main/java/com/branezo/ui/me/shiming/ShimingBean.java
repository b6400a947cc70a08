/*
 * Carries one certification record wrapped in Data, reached by getData().getCertification();
 * either step may return null. A single Certification holds fields for both individuals and
 * organisations, and group_id decides which case applies. The annotation makes xUtils parse
 * replies with JsonResponseParser, and getData and setData bind BaseBean's type to Data.
 */
package com.branezo.ui.me.shiming;

import com.branezo.net.BaseBean;
import com.branezo.net.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ShimingBean extends BaseBean<ShimingBean.Data> {
    protected Data data;

    @Override
    public Data getData() {
        return data;
    }

    @Override
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * An extra level whose only field is certification, so callers need a null check on it as well
     * as on data.
     */
    public static class Data {
        private Certification certification;

        public Certification getCertification() {
            return certification;
        }

        public void setCertification(Certification certification) {
            this.certification = certification;
        }
    }

    /**
     * Every field is a String that defaults to null, so a form filled from this record should map
     * null to empty text before display.
     */
    public static class Certification {
        private String name;
        /** "1" individual, otherwise organisation. */
        private String group_id;
        /** "2" = editable. */
        private String is_status;
        private String is_status_name;
        private String id_number;
        private String address;
        private String id_obverse_pic;
        private String id_reverse_pic;
        private String registration_code;
        private String corporate_representative;
        private String business_licence_pic;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Test with "1".equals(getGroup_id()); that is false for null, so a null value falls into
         * the organisation case.
         */
        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        /**
         * Compare by string, e.g. "2".equals(getIs_status()); is_status_name holds the text to
         * show, so logic uses this field and display uses the name.
         */
        public String getIs_status() {
            return is_status;
        }

        public void setIs_status(String is_status) {
            this.is_status = is_status;
        }

        public String getIs_status_name() {
            return is_status_name;
        }

        public void setIs_status_name(String is_status_name) {
            this.is_status_name = is_status_name;
        }

        public String getId_number() {
            return id_number;
        }

        public void setId_number(String id_number) {
            this.id_number = id_number;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getId_obverse_pic() {
            return id_obverse_pic;
        }

        public void setId_obverse_pic(String id_obverse_pic) {
            this.id_obverse_pic = id_obverse_pic;
        }

        public String getId_reverse_pic() {
            return id_reverse_pic;
        }

        public void setId_reverse_pic(String id_reverse_pic) {
            this.id_reverse_pic = id_reverse_pic;
        }

        public String getRegistration_code() {
            return registration_code;
        }

        public void setRegistration_code(String registration_code) {
            this.registration_code = registration_code;
        }

        public String getCorporate_representative() {
            return corporate_representative;
        }

        public void setCorporate_representative(String corporate_representative) {
            this.corporate_representative = corporate_representative;
        }

        /**
         * One string per picture, so the front and back id pictures and the licence need three
         * separate loads.
         */
        public String getBusiness_licence_pic() {
            return business_licence_pic;
        }

        public void setBusiness_licence_pic(String business_licence_pic) {
            this.business_licence_pic = business_licence_pic;
        }
    }
}
