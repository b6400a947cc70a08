/*
 * Holds the data the plant-info screen collects before it is turned into JSON with fastjson and
 * posted. The top-level fields hold the chosen item id, the day count, the share text, the name,
 * the template id and the login token. aatpbess maps each dynamic field's id to an Aatpbes entry.
 * Each entry holds either free text or up to four level id/name pairs. fastjson takes the JSON
 * keys from the getters, so renaming a getter or setter changes the submitted payload.
 */
package com.branezo.ui.zhongzhi;

import java.util.HashMap;
import java.util.Map;

public class TijiaoShPlantForm {
    /**
     * Written both by the days dialog and by setupAatpb's radio buttons, so whichever runs last
     * decides the value.
     */
    private String sh_aatpb_id;

    /**
     * Only the part after the comma in the days text, for example "30" from "name,30".
     */
    private String sh_days;

    /**
     * Raw text of the share input; it is never parsed as a number here.
     */
    private String share;

    private String name;

    /**
     * The template id passed in the launching intent's "id" extra.
     */
    private String atp_id;


    /**
     * Copied from the current account in onCreate so that it travels inside the JSON body.
     */
    private String token;

    public String getSh_aatpb_id() {
        return sh_aatpb_id;
    }

    public void setSh_aatpb_id(String sh_aatpb_id) {
        this.sh_aatpb_id = sh_aatpb_id;
    }

    public String getSh_days() {
        return sh_days;
    }

    public void setSh_days(String sh_days) {
        this.sh_days = sh_days;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAtp_id() {
        return atp_id;
    }

    public void setAtp_id(String atp_id) {
        this.atp_id = atp_id;
    }

    public Map<String, Aatpbes> getAatpbess() {
        return aatpbess;
    }

    public void setAatpbess(Map<String, Aatpbes> aatpbess) {
        this.aatpbess = aatpbess;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Created eagerly so callers can put into it without a null check. Keys are field ids, so a
     * later selection for the same field replaces the earlier entry.
     */
    private Map<String, Aatpbes> aatpbess=new HashMap<>();

    /**
     * One answer for a dynamic field. save_type "1" carries content only, and save_type "2"
     * carries level ids and names with content set to "". Levels that are never assigned stay
     * null, while levels cleared by the callers become "".
     */
    public static class Aatpbes{
        private String save_type;
        private String content;
        private String level_1;
        private String level_1_name;
        private String level_2;
        private String level_2_name;
        private String level_3;
        private String level_3_name;
        private String level_4;
        private String level_4_name;

        public String getSave_type() {
            return save_type;
        }

        public void setSave_type(String save_type) {
            this.save_type = save_type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLevel_1() {
            return level_1;
        }

        public void setLevel_1(String level_1) {
            this.level_1 = level_1;
        }

        public String getLevel_1_name() {
            return level_1_name;
        }

        public void setLevel_1_name(String level_1_name) {
            this.level_1_name = level_1_name;
        }

        public String getLevel_2() {
            return level_2;
        }

        public void setLevel_2(String level_2) {
            this.level_2 = level_2;
        }

        public String getLevel_2_name() {
            return level_2_name;
        }

        public void setLevel_2_name(String level_2_name) {
            this.level_2_name = level_2_name;
        }

        public String getLevel_3() {
            return level_3;
        }

        public void setLevel_3(String level_3) {
            this.level_3 = level_3;
        }

        public String getLevel_3_name() {
            return level_3_name;
        }

        public void setLevel_3_name(String level_3_name) {
            this.level_3_name = level_3_name;
        }

        public String getLevel_4() {
            return level_4;
        }

        public void setLevel_4(String level_4) {
            this.level_4 = level_4;
        }

        public String getLevel_4_name() {
            return level_4_name;
        }

        public void setLevel_4_name(String level_4_name) {
            this.level_4_name = level_4_name;
        }
    }
}
